/*
 * Feeds a list view with praise entries, showing either the hot list or the new list according to
 * orderType, or a single placeholder row when the selected list is empty. getView inflates one of
 * two layouts chosen by the numeric type (6 picks the praise-task layout) and hands the row to a
 * ViewHolder, whose setViewUI binds a PraiseBean and attaches click listeners. The praise listener
 * sends a request through NetManager. On a response status of 1 it flips the bean's count and
 * status, copies them into the matching entry of the other list, and repaints the row if it still
 * shows that bean. Image clicks open a detail screen, and report clicks share one ReportDialog.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.ImageDetailActivity;
import com.valnefen.purchase.activity.LoginQQActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.PraiseBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.Report;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.view.MixedTextView;
import com.valnefen.purchase.view.ReportDialog;
import com.valnefen.purchase.view.RoundImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TaskEvaluation extends BaseAdapter {
	/**
	 * Both lists are held by reference, so the praise listener's edits land in the caller's lists,
	 * and the caller's changes appear here after notifyDataSetChanged.
	 */
	private List<PraiseBean> mHotOrderList, mNewOrderList;
	private Activity activity;
	private NetManager netManager;
	/**
	 * Shared by every row of this adapter.
	 */
	private ReportDialog mReportDialog;///////举报处理
	private String taskid, type;
	private PreferenceUtil pf;
	/**
	 * Row kinds used by setViewUI: ITEM_LINE marks a placeholder row and ITEM_INFO a row bound to
	 * data.
	 */
	private final int ITEM_LINE = 0, ITEM_INFO = 1, ITEM_HOT_TITLE = 2,
			ITEM_NEW_TITLE = 4, ITEM_NOKNOWN = 6;
	/**
	 * Values accepted by setOrderType; orderType starts on the hot list.
	 */
	private final int LIST_NEW = 0, LIST_HOT = 1;  
	private int orderType = LIST_HOT;
	/**
	 * Numeric form of type; the value 6 switches the layout, the praise-person line, the report
	 * button and the fields sent with a praise request.
	 */
	private int mType;

	public TaskEvaluation(String taskid, String type, NetManager netManager,
			Activity activity, List<PraiseBean> hotOrderList,
			List<PraiseBean> newOrderList) {
		this.activity = activity;
		this.netManager = netManager;
		mHotOrderList = hotOrderList;
		mNewOrderList = newOrderList;
		this.taskid = taskid;
		this.type = type;
		// parseInt throws NumberFormatException when type is not a decimal integer, so
		// construction fails for such a type.
		this.mType = Integer.parseInt(type);
		this.pf = new PreferenceUtil(activity);
	}

	@Override
	public int getCount() {
		// Stays 1 when both lists are empty and also when only the selected list is empty, so
		// there is always one row to carry the no-data state; e.g. hot empty, new holding 3 and
		// orderType LIST_HOT gives 1.
		int size = 1;

		if (mHotOrderList.size() == 0 && mNewOrderList.size() == 0) {
			size = 1;
		} else if (orderType == LIST_HOT) {
			if (mHotOrderList.size() > 0)
				size = mHotOrderList.size() ;
		} else {
			if (mNewOrderList.size() > 0)
				size = mNewOrderList.size() ;
		}

		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	/**
	 * Any value other than LIST_HOT falls to the new list in getCount and setViewUI. Nothing is
	 * notified here, so a redraw needs notifyDataSetChanged.
	 */
	public void setOrderType(int type) {
		this.orderType = type;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder view = null;

		if (convertView == null) {
			LayoutInflater inflater = LayoutInflater.from(activity);
			
			
			// The layout depends only on mType, which is fixed for the adapter's life, so a
			// recycled convertView always has the layout its holder expects.
			convertView = inflater.inflate(mType==6?R.layout.praisetask_listcontent:R.layout.auditask_listcontent, null);
			view = new ViewHolder(convertView);
			convertView.setTag(view);
		} else {
			view = (ViewHolder) convertView.getTag();
		}
		view.setViewUI(position);


		return convertView;
	}

	/**
	 * Caches the child views of one row. tv_task_praise_person and rel_task_praise_person are
	 * looked up only when mType is 6 and stay null otherwise; every use of them sits behind the
	 * same check.
	 */
	private class ViewHolder {
		RelativeLayout rel_auditask_list;
		TextView tv_taskinfo_type, tv_auditask_user_name, tv_auditask_time,
				tv_auditask_content;
		RoundImageView riv_auditask_user_image;
		ImageView iv_user_share_image, iv_praise_hand;
		Button btn_task_praise, btn_task_report;
		RelativeLayout rel_task_no_data;
		MixedTextView tv_task_praise_person;
		RelativeLayout rel_task_praise_person;
		
		public ViewHolder(View v) {
			rel_auditask_list = (RelativeLayout) v
					.findViewById(R.id.rel_auditask_list);
			tv_taskinfo_type = (TextView) v.findViewById(R.id.tv_taskinfo_type);
			riv_auditask_user_image = (RoundImageView) v
					.findViewById(R.id.riv_auditask_user_image);
			tv_auditask_user_name = (TextView) v
					.findViewById(R.id.tv_auditask_user_name);
			tv_auditask_time = (TextView) v.findViewById(R.id.tv_auditask_time);
			tv_auditask_content = (TextView) v
					.findViewById(R.id.tv_auditask_content);
			iv_user_share_image = (ImageView) v
					.findViewById(R.id.iv_user_share_image);
			btn_task_praise = (Button) v.findViewById(R.id.btn_task_praise);

			rel_task_no_data = (RelativeLayout) v
					.findViewById(R.id.rel_task_no_data);
			iv_praise_hand = (ImageView) v.findViewById(R.id.iv_praise_hand);
			btn_task_report = (Button) v.findViewById(R.id.btn_task_report);
			if(mType==6){
				tv_task_praise_person=(MixedTextView) v.findViewById(R.id.tv_task_praise_person);
				// The FF alpha byte makes the link colour fully opaque.
				tv_task_praise_person.setLinkColor(0xFF295998);
				rel_task_praise_person=(RelativeLayout) v.findViewById(R.id.rel_task_praise_person);	
			}
			
		}

		public void setViewUI(final int position) {

			// *******begin 处理空订单*****************
			int JUDGE_NO_DATA =ITEM_INFO;
			// A row becomes a placeholder when both lists are empty or when the list selected by
			// orderType is empty.
			if (mHotOrderList.size() == 0 && mNewOrderList.size() == 0) {

				JUDGE_NO_DATA = ITEM_LINE;
			}

			if (mHotOrderList.size() == 0 && orderType == LIST_HOT) {

				JUDGE_NO_DATA = ITEM_LINE;
			}

			if (mNewOrderList.size() == 0 && orderType == LIST_NEW) {

				JUDGE_NO_DATA = ITEM_LINE;
			}

			// *******end 处理空订单*****************
			if (JUDGE_NO_DATA == ITEM_LINE) {
	
				
				ViewGroup.LayoutParams params = rel_auditask_list
						.getLayoutParams();
				// A 1-pixel height collapses the data area instead of hiding it. The ITEM_INFO
				// branch checks for exactly this height to restore WRAP_CONTENT when the row is
				// recycled for data.
				params.height = 1;
				rel_auditask_list.setLayoutParams(params);
				// Only types 1, 2 and 6 show the no-data panel; any other type leaves the row
				// collapsed and blank.
				if (type.equals("1") || type.equals("2")|| type.equals("6"))
					rel_task_no_data.setVisibility(View.VISIBLE);
				else
				
					rel_task_no_data.setVisibility(View.GONE);

			} else if (JUDGE_NO_DATA == ITEM_INFO) {
				rel_task_no_data.setVisibility(View.GONE);
				// Visibility and height are reset because a recycled row may have been a
				// placeholder before.
				rel_auditask_list.setVisibility(View.VISIBLE);
				
				ViewGroup.LayoutParams params = rel_auditask_list
						.getLayoutParams();
				if (params.height == 1) {
					params.height = ViewGroup.LayoutParams.WRAP_CONTENT;
					rel_auditask_list.setLayoutParams(params);
				}
				tv_taskinfo_type.setVisibility(View.GONE);

				boolean bHot = orderType == LIST_HOT;
				
				PraiseBean data;
				if (bHot) {
					// position indexes whichever list orderType selects, matching how getCount
					// sized the list.
					data = mHotOrderList.get(position);
				} else {
					data = mNewOrderList.get(position);
				}

				tv_auditask_user_name.setText(data.username);
				GlobalFunc.loadImage(data.avatar, riv_auditask_user_image,
						MyApplication.userOpt);

				// zan is the praise count held as a string. It is parsed as an int later, so it
				// must hold a decimal number.
				btn_task_praise.setText(data.zan);

				// A status of "1" means the current user has already praised this entry: the
				// highlighted hand and coloured count. Any other value gives the plain hand and
				// grey text.
				if (data.status.equals("1")) {
					iv_praise_hand.setImageResource(R.drawable.img_task_praised);
					btn_task_praise.setTextColor(Color.rgb(0xff, 0x44, 0x00));
				} else {
					iv_praise_hand.setImageResource(R.drawable.img_task_praise);
					btn_task_praise.setTextColor(Color.rgb(0xcc, 0xcc, 0xcc));
				}

				// A new listener is built on every bind, so a recycled button always acts on the
				// bean now shown. The tag set next lets the async response tell whether the row
				// still shows that bean.
				btn_task_praise.setOnClickListener(new IPraiseClickListener(
						bHot, data, data.uid, data.status));
				btn_task_praise.setTag(data);
				ViewGroup.LayoutParams temp = tv_auditask_content.getLayoutParams();
				// Empty content collapses the text view to 1 pixel rather than hiding it; content
				// in a recycled row gets WRAP_CONTENT back.
				if(data.content.length()==0)
				{
					temp.height=1;
				}else
				{
					temp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				}
				tv_auditask_content.setLayoutParams(temp);
				tv_auditask_content.setText(data.content);
				
				GlobalFunc.loadImage(data.picthumb, iv_user_share_image,MyApplication.taskPraiseOpt);

				iv_user_share_image.setOnClickListener(new IShareImageClickListener(
						data.pic));

				// addtime is read as seconds and multiplied by 1000 to get milliseconds; e.g. 1500
				// becomes 1500000.
				long tm = Long.parseLong(data.addtime) * 1000;
				String time = GlobalFunc.getTime(tm);
				tv_auditask_time.setText(time);
				
				if(mType==6){
					// Cleared first so a recycled row never keeps the previous entry's names.
					tv_task_praise_person.setMixedText("");			
					ViewGroup.LayoutParams praise_param=rel_task_praise_person.getLayoutParams();
					
					// The praise-person line shows only when the count is non-zero and uname is
					// non-empty; otherwise its container collapses to 1 pixel.
					if(!(Integer.parseInt(data.zan)==0||data.uname==null||data.uname.length()==0)){
						// uname lists names separated by '、'. When there are at least as many
						// names as the count, the names-only string is used; otherwise the string
						// that also shows the count. E.g. uname "A、B" with zan "5" gives 2 < 5, so
						// praise_click_person is formatted with the names and 5.
						String[] result=data.uname.split("、");
						praise_param.height=ViewGroup.LayoutParams.WRAP_CONTENT;
						tv_task_praise_person.setLinkDisplayString(data.uname);
						String text;
						if(result.length>=Integer.parseInt(data.zan))				
							text=String.format(activity.getString(R.string.praise_click_person1), data.uname);
						else
							text=String.format(activity.getString(R.string.praise_click_person), data.uname,data.zan);
						tv_task_praise_person.setMixedText(text);
					}else
					{
						praise_param.height=1;
					}
						
					rel_task_praise_person.setLayoutParams(praise_param);
					// The report button gets a listener only when mType is 6. It carries empty
					// content plus the adapter's taskid and type.
					btn_task_report.setOnClickListener(new IReportImageClickListener(data.id,taskid,type,""));
					
				}
			}


			


		}

		// 点赞监听
		private class IPraiseClickListener implements View.OnClickListener {
			private boolean isHot = false;// 点赞的条目是否来自热门列表
			private String uid;
			private String status;
			private PraiseBean data;

			public IPraiseClickListener(boolean isHot, PraiseBean data,
					String uid, String status) {
				this.uid = uid;
				this.status = status;
				this.data = data;
				this.isHot = isHot;

			}

			@Override
			public void onClick(View view) {
				PreferenceUtil pf = new PreferenceUtil(activity);
				
				// Without a login the user goes to the login screen and no request is sent.
				if (!pf.isLogin()) {
					Intent intent = new Intent(activity,LoginQQActivity.class);
					activity.startActivity(intent);
				} else {
					if(data.status.equals("1")&&mType==6)/////////点过单后 不能再点
						return;
					// Type 6 identifies the entry as imgid; other types send id together with the
					// adapter's type string.
					Map<String, String> params = new HashMap<String, String>();
					params.put("taskid", taskid);
					if(mType==6)
						params.put("imgid", data.id);
					else
					{
						params.put("id", data.id);
						params.put("type", type);
					}					
					params.put("accessToken", pf.getAccessToken());
					

					// The request is asynchronous; the callbacks below run later, when the row may
					// already show another bean.
					netManager.setPraise(mType, "", params,
							new Response.Listener<String>() {
								@Override
								public void onResponse(String response) {
									// Only a status of 1 changes anything. parseInt throws if the
									// status text is not numeric.
									if (Integer.parseInt(netManager.getNetResponseStatus(response)) == 1) {
										PreferenceUtil pf = new PreferenceUtil(
												activity);
										int i;
										// The bean's status decides the toggle. A praised entry
										// loses one from its count and goes to "0"; any other
										// entry gains one and goes to "1". E.g. zan "7" becomes
										// "8" on praise.
										if (data.status.equals("1")
												) {
											Toast.makeText(activity,
													"取消点赞", Toast.LENGTH_SHORT)
													.show();

											i = Integer.parseInt(data.zan);
											data.zan = Integer.toString(--i);
											data.status = "0";

										} else {
											Toast.makeText(activity,
													"已点赞",
													Toast.LENGTH_SHORT).show();

											i = Integer.parseInt(data.zan);

											data.zan = Integer.toString(++i);

											data.status = "1";
											if(mType==6){
												//////////点赞人的处理
												if(!(data.uname==null||data.uname.length()==0))
												{
													// If the first separator is the last character, as
													// in "A、", the user name is appended, giving "A、Me".
													// Otherwise the name is put in front with a
													// separator, so "A、B" becomes "Me、A、B".
													if(data.uname.indexOf('、')==data.uname.length()-1)
														data.uname += pf.getUserName();
													else
														data.uname =pf.getUserName()+"、"+data.uname;
																
												}											
												else
													data.uname =pf.getUserName();
												
											}
											
										}
										// An entry may appear in both lists. The new count, status
										// and (for type 6) names are copied into the first entry
										// of the other list whose id matches numerically;
										// parseLong throws on a non-numeric id.
										if (!isHot) {
											for (i = 0; i < mHotOrderList.size(); i++) {
												PraiseBean temp = mHotOrderList
														.get(i);
												if (Long.parseLong(temp.id) == Long
														.parseLong(data.id)) {
													temp.zan = data.zan;
													temp.status = data.status;
													if(mType==6)
														temp.uname = data.uname;
													break;
												}
											}
										} else {
											for (i = 0; i < mNewOrderList.size(); i++) {
												PraiseBean temp = mNewOrderList
														.get(i);
												if (Long.parseLong(temp.id) == Long
														.parseLong(data.id)) {
													temp.zan = data.zan;
													temp.status = data.status;
													if(mType==6)
														temp.uname = data.uname;
													break;
												}
											}
										}
										// Repaints only while the button's tag is still the
										// clicked bean; a row recycled meanwhile is left for
										// getView to redraw.
										if (btn_task_praise.getTag() == data) {
										btn_task_praise.setText(data.zan);
										if (data.status
												.equals("1")) {
											iv_praise_hand
													.setImageResource(R.drawable.img_task_praised);
											btn_task_praise
													.setTextColor(Color
															.rgb(0xff, 0x44,
																	0x00));
										} else {
											iv_praise_hand
													.setImageResource(R.drawable.img_task_praise);
											btn_task_praise
													.setTextColor(Color
															.rgb(0x6f, 0x6f,
																	0x6f));
										}
										}
										// For type 6 a full refresh also redraws the praise-person
										// line, which the direct repaint above does not touch.
										if(mType==6)
											notifyDataSetChanged();
										
									}
								}
							}, new Response.ErrorListener() {

								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(activity, "点赞失败！",
											Toast.LENGTH_SHORT).show();

								}
							});

				}

			}
		}

		/**
		 * Opens ImageDetailActivity with the full image URL, while the row itself shows the
		 * thumbnail.
		 */
		private class IShareImageClickListener implements View.OnClickListener,
				IConstants {
			private String pic_url = "";

			public IShareImageClickListener(String pic_url) {
				this.pic_url = pic_url;
			}

			@Override
			public void onClick(View view) {

				Intent i = new Intent(activity, ImageDetailActivity.class);
				i.putExtra("task_example_image_url", pic_url);
				((BaseActivity) activity).banim = 2;
				activity.startActivity(i);
				((BaseActivity) activity).banim = 1;
			}
		}

		private class IReportImageClickListener implements View.OnClickListener {

			private String mImgid, mTaskid, mReptype, mContent;

			public IReportImageClickListener(String imgid, String taskid,
					String reptype, String content) {
				mImgid = imgid;
				mTaskid = taskid;
				mReptype = reptype;
				mContent = content;
			}

			@Override
			public void onClick(View view) {
				PreferenceUtil pf = new PreferenceUtil(activity);
				if (!pf.isLogin()) {
					Intent intent = new Intent(activity, LoginQQActivity.class);
					activity.startActivity(intent);
				} else {
					// A fresh Report is built on each click with the current access token.
					Report report = new Report();

					report.setAccessToken(pf.getAccessToken());

					report.setImgid(mImgid);
					report.setTaskid(mTaskid);
					report.setReptype(mReptype);
					report.setContent(mContent);
					// The first click builds the dialog with the report and shows it. Later clicks reuse
					// the instance, replacing its data before show().
					if (mReportDialog == null) {
						mReportDialog = new ReportDialog(activity, report);
						mReportDialog.show();
					} else {
						mReportDialog.setReportData(report);
						mReportDialog.show();
					}
				}

			}
		}

	}
}
