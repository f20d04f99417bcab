/*
 * Feeds a list of feed entries ("radio" items) into a ListView, one row per entry, showing the
 * user's avatar, name and time above a body that depends on the entry type: a product, a rebate
 * product, a task or an exchange message. While no data is set, a single full-height placeholder
 * row is shown instead, either an empty-state tip or a loading view, chosen by the loading flag.
 * The adapter is also the click listener for product and task bodies: getView stores each entry in
 * the body's tag, and onClick reads it back to open a login, web or task page. setRadioData and
 * setLoadingState only change state, so the caller must refresh the list afterwards.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.TaskInfoActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.Radio;
import com.valnefen.purchase.model.RadioContent;
import com.valnefen.purchase.util.DensityUtil;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.view.RoundImageView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class RadioAdapter extends BaseAdapter implements IConstants,View.OnClickListener{

	/**
	 * Type codes from Radio.getType(); codes 1 and 2 share one layout, and any other code leaves
	 * every body hidden.
	 */
	private final int RADIO_TYPE_PRODUCT = 1;
	
	private final int RADIO_TYPE_REBATE_PRODUCT = 2;
	
	private final int RADIO_TYPE_TASK = 3;
	
	private final int RADIO_TYPE_EXCHANGE = 4;
	
	private final int RADIO_EMPTY_TIPS_TEXT_SIZE = 18;

	// 任务类型名，下标为类型减1 (the task page's titles)
	private final String[] TASK_TYPE_TITLES;
	
	private Context mContext;

	private LayoutInflater mInflater;
	
	private List<Radio> mData;
	
	private SimpleDateFormat mFormatter;
	
	private PreferenceUtil mPreUtils;
	
	private final int RADIO_LIST_HEADER_HEIGHT;
	
	private WindowManager mWindowManager;
	
	//是否显示loading
	private boolean mLoading = false;
	
	public RadioAdapter(Context context,List<Radio> data,boolean loading) {
		mInflater = LayoutInflater.from(context);
		mContext = context;
		// Seven titles in the order of the task type codes, so valid codes run from 1 to 7.
		TASK_TYPE_TITLES = new String[] { context.getString(R.string.task_info_audi),
				context.getString(R.string.task_info_test), context.getString(R.string.task_info_forward),
				context.getString(R.string.task_info_answer), context.getString(R.string.task_info_adv),
				context.getString(R.string.task_info_praise), context.getString(R.string.task_info_game) };
		mData = data;
		// Month, day and 24-hour time; the year is left out.
		mFormatter = new SimpleDateFormat("MM月dd日  HH:mm");
		mPreUtils = new PreferenceUtil(context);
		// Height taken from the placeholder row so it fills the rest of the screen; if this comes
		// to 388 px on a 1920 px tall display, the placeholder is 1532 px.
		RADIO_LIST_HEADER_HEIGHT = DensityUtil.dip2px(context, 193) + 2;
		mWindowManager = (WindowManager) context.getSystemService(
				Context.WINDOW_SERVICE);
		mLoading = loading;
	}
	
	@Override
	public int getCount() {
		// With no data there is still one row, the placeholder, so the list is never empty; an
		// empty but non-null list gives zero rows.
		return mData == null ? 1 : mData.size();
		
	}

	@Override
	public Object getItem(int position) {
		// Returns null for the placeholder row.
		return mData == null ? null : mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		//如果数据信息为空代表当前没有数据需要显示
		if (mData == null) {
			// The empty tip is built in code as a plain TextView, while the loading state inflates
			// its own layout; both get the same height and white background.
			if (!mLoading) {
				TextView tips = new TextView(mContext);
				convertView = tips;
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						mWindowManager.getDefaultDisplay().getHeight()-RADIO_LIST_HEADER_HEIGHT);
				tips.setBackgroundResource(R.color.white);
				tips.setLayoutParams(param);
				tips.setGravity(Gravity.CENTER);
				tips.setTextColor(mContext.getResources().getColor(R.color.index_radio_empty_tips_color));
				tips.setText(mContext.getResources().getString(R.string.index_radio_empty));
				tips.setTextSize(TypedValue.COMPLEX_UNIT_SP, RADIO_EMPTY_TIPS_TEXT_SIZE);
			}else {
				convertView = mInflater.inflate(R.layout.view_index_radio_loading, null);
				AbsListView.LayoutParams param = new AbsListView.LayoutParams(
						ViewGroup.LayoutParams.MATCH_PARENT, 
						mWindowManager.getDefaultDisplay().getHeight()-RADIO_LIST_HEADER_HEIGHT);
				convertView.setBackgroundResource(R.color.white);
				convertView.setLayoutParams(param);
			}
			return convertView;
		}
		
		ViewHolder holder = null;
		// A recycled view is reused only if it can hold a ViewHolder; a TextView (which is what
		// the empty tip is) or any RelativeLayout is thrown away and a new item row is inflated.
		if (convertView == null || 
			convertView instanceof TextView || 
			convertView instanceof RelativeLayout) {
			convertView = mInflater.inflate(R.layout.view_index_radio_item, null);
			holder = new ViewHolder();
			
			/*****各类信息*****/
			//用户信息
			holder.userIcon = (RoundImageView)convertView.findViewById(R.id.index_radio_item_user_icon);
			holder.username = (TextView)convertView.findViewById(R.id.index_radio_item_user_name);
			holder.userTime = (TextView)convertView.findViewById(R.id.index_radio_item_user_product_time);
			//易得类型
			holder.productLayout = (LinearLayout)convertView.findViewById(R.id.index_radio_item_product_layout);
			holder.taskLayout = (LinearLayout)convertView.findViewById(R.id.index_radio_item_task_layout);
			holder.exchangeLayout = (LinearLayout)convertView.findViewById(R.id.index_radio_item_exchange_layout);
			
			/*****易得的商品信息填充*****/
			//易得类型-易得商品内容---易得的积分
			holder.item_product_tips = (TextView)convertView.findViewById(R.id.radio_item_product_tips);
			//易得类型-易得商品内容---商品图片
			holder.item_product_image = (ImageView)convertView.findViewById(R.id.radio_item_product_image);
			//易得类型-易得商品内容---商品名称
			holder.item_product_name = (TextView)convertView.findViewById(R.id.radio_item_product_name);
			//易得类型-易得商品内容---商品现价
			holder.item_product_price = (TextView)convertView.findViewById(R.id.radio_item_product_price);
			//易得类型-易得商品内容---商品原价
			holder.item_product_old_price = (TextView)convertView.findViewById(R.id.radio_item_product_price_old);
			//给原价添加删除线(TextView)
			holder.item_product_old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
			
			/*****易得的任务信息填充*****/
			//易得类型-易得任务内容---易得的积分
			holder.item_task_tips = (TextView)convertView.findViewById(R.id.radio_item_task_tips);
			//易得类型-易得任务内容---商品图片
			holder.item_task_image = (ImageView)convertView.findViewById(R.id.radio_item_task_image);
			//易得类型-易得任务内容---任务内容
			holder.item_task_details = (TextView)convertView.findViewById(R.id.radio_item_task_details);
			
			/*****找我分享信息填充*****/
			holder.item_exchange_tips = (TextView)convertView.findViewById(R.id.radio_item_exchange_text);
			
			convertView.setTag(holder);
		}else {
			holder = (ViewHolder)convertView.getTag();
		}
		
		// All three bodies are hidden first because a recycled row keeps the visibility of the
		// type it showed before; the switch then shows just the one for this entry.
		holder.productLayout.setVisibility(View.GONE);
		holder.taskLayout.setVisibility(View.GONE);
		holder.exchangeLayout.setVisibility(View.GONE);
		
		//加载数据
		Radio radio = mData.get(position);
		/**用户信息加载*/
		//用户头像
		GlobalFunc.loadImage(radio.getAvatar(), holder.userIcon,MyApplication.userOpt);
		//用户名称
		holder.username.setText(radio.getUsername());
		//用户任务时间
		holder.userTime.setText(mFormatter.format(new Date(radio.getTime() * 1000L)));
		
		RadioContent content = radio.getContent();
		switch (radio.getType()) {
			case RADIO_TYPE_PRODUCT:
			case RADIO_TYPE_REBATE_PRODUCT:{
				holder.productLayout.setVisibility(View.VISIBLE);
				//易得积分内容
				if (radio.getType() == RADIO_TYPE_PRODUCT) {
					// RADIO_TYPE_PRODUCT uses the plain product wording. remoney is in cents, so 1250 is shown
					// as 12.50.
					String text = mContext.getResources().getString(R.string.radio_item_product_tips);
					holder.item_product_tips.setText(String.format(text, 
							String.format("%.2f", content.getRemoney() / 100.0d)));
				}else {
					String text = mContext.getResources().getString(R.string.radio_item_rebate_product_tips);
					holder.item_product_tips.setText(String.format(text, 
							String.format("%.2f", content.getRemoney() / 100.0d)));
				}
				//商品图片
				GlobalFunc.loadImage(content.getPic_url(), holder.item_product_image,MyApplication.indexLoadingOpt);
				//商品名称
				holder.item_product_name.setText(content.getTitle());
				//商品现价
				holder.item_product_price.setText(String.format("%.2f", content.getPrice()));
				//商品原价
				holder.item_product_old_price.setText(String.format(mContext.getResources().getString(
						R.string.radio_item_product_price_old), String.format("%.2f", content.getPrice_old())));
				
				// The whole entry is stored as the tag so onClick can read its type and content
				// without knowing the position.
				holder.productLayout.setTag(mData.get(position));
				holder.productLayout.setOnClickListener(this);
				
				break;
			}
				
			case RADIO_TYPE_TASK:{
				holder.taskLayout.setVisibility(View.VISIBLE);
				//任务图片
				GlobalFunc.loadImage(content.getPic_url(), holder.item_task_image,MyApplication.indexLoadingOpt);
				String text = mContext.getResources().getString(R.string.radio_item_task_tips);
				// content type is 1-based: type 1 reads TASK_TYPE_TITLES[0], and zero or a value past the
				// array length throws. Task price is in cents, while the product prices above are
				// formatted as they are.
				holder.item_task_tips.setText(String.format(text, 
						TASK_TYPE_TITLES[content.getType() - 1],String.format("%.2f", content.getPrice() / 100.0d)));
				// Task rows show the task name; product rows use the title field instead.
				holder.item_task_details.setText(content.getName());
				
				holder.taskLayout.setTag(mData.get(position));
				holder.taskLayout.setOnClickListener(this);
				
				break;
			}
			
			case RADIO_TYPE_EXCHANGE:{
				holder.exchangeLayout.setVisibility(View.VISIBLE);
				// Exchange rows get no tag or click listener, so only product and task bodies
				// respond to taps.
				holder.item_exchange_tips.setText(content.getMsg());
				break;
			}
				
		}
		return convertView;
	}
	
	class ViewHolder{
		//用户头像
		RoundImageView userIcon;
		//用户名称
		TextView username;
		//任务时间
		TextView userTime;
		//易得积分商品(易得商品)
		LinearLayout productLayout;
		//易得任务（易得商品）
		LinearLayout taskLayout;
		//找我分享
		LinearLayout exchangeLayout;

		
		//易得积分商品
		TextView item_product_tips;
		ImageView item_product_image;
		TextView item_product_name;
		TextView item_product_price;
		TextView item_product_old_price;
		//易得积分任务
		TextView item_task_tips;
		ImageView item_task_image;
		TextView item_task_details;
		//找我分享
		TextView item_exchange_tips;
	}
	
	/**
	 * Only replaces the reference; passing null brings back the placeholder row, and nothing
	 * redraws until notifyDataSetChanged is called.
	 */
	public void setRadioData(List<Radio> data){
		mData = data;
	}
	
	@Override
	public void onClick(View v) {
		// The tag is the Radio set in getView, so this cast holds for every view this adapter
		// registers on.
		Radio radio = (Radio)v.getTag();
		RadioContent content = radio.getContent();
		
		switch (radio.getType()) {
			//易得积分（可立即购买-普通类型、返利类型）
			case RADIO_TYPE_PRODUCT:
			case RADIO_TYPE_REBATE_PRODUCT:{
				// A logged-out user is sent to LoginActivity instead of the product page, and the
				// tap is not replayed after login.
				if (!mPreUtils.isLogin()) {
					Intent iLogin = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(iLogin);
				}else {
					Intent webIntent = new Intent(mContext,WebViewActivity.class);
					// The stored access token is sent as the uid parameter, followed by the
					// product's gid, in the query string of the URL the web view opens.
					String uid = "uid="+mPreUtils.getAccessToken();
					String gid = "&gid="+content.getGid();
					webIntent.putExtra("intent_data","https://shop.example/jump/goods?" + uid + gid);
					mContext.startActivity(webIntent);
				}
					
				break;
			}
			//任务	
			case RADIO_TYPE_TASK:{
				// Same login gate as for products.
				if (!mPreUtils.isLogin()) {
					Intent iLogin = new Intent(mContext,LoginActivity.class);
					mContext.startActivity(iLogin);
				}else {
					Intent taskIntent = new Intent(mContext, TaskInfoActivity.class);
					// The id is passed as a string, the type as an int, as TaskInfoActivity reads them.
					taskIntent.putExtra("taskid", String.valueOf(content.getTaskid()));
					taskIntent.putExtra("type", content.getType());
					mContext.startActivity(taskIntent);
				}
				break;
			}
			default:break;
		}
	}

	/**
	 * <p>Function: setLoadingState</p>
	 * <p>Description:设置loading状态</p>
	 * @param loading true loading false not
	 * @return void
	 */
	public void setLoadingState(boolean loading){
		// Has no effect on rows already built; it is read only while mData is null, so call
		// notifyDataSetChanged to swap between the tip and the loading view.
		mLoading = loading;
	}
}
