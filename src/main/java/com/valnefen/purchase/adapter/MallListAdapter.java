/*
 * Shows a mall list in which the first three rows are a header layout and each later row shows one
 * mall's rebate text. Positions are offset by three to index the data. Header views are inflated
 * anew on every call, and data rows size themselves from the screen width. A tap on a row opens
 * the login screen for a logged-out user; otherwise it opens the mall's URL in a web view, with an
 * extra intent_mall flag set to true.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.bean.MallListBean;
import com.valnefen.purchase.util.DeviceInfoUtil;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;

import java.util.List;

public class MallListAdapter extends BaseAdapter {
	private List<MallListBean> mallListBeans;
	private ViewHoder viewHoder;
	private Activity context;
	private LayoutInflater inflater;
	public PreferenceUtil pf;
	public MallListAdapter(Activity context, List<MallListBean> mallListBeans) {
		pf =new PreferenceUtil(context);
		this.mallListBeans = mallListBeans;
		this.context = context;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// Adds three rows for the header. An empty list shows nothing, not even the header.
		return mallListBeans.size() > 0 ? (mallListBeans.size() + 3) : 0;
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// 前三项为头部布局
		if (this.mallListBeans.size() > 0
				&& (position == 0 || position == 1 || position == 2)) {
			// Header rows are inflated without a ViewHoder tag, so they cannot be reused as data
			// rows; the check below discards them.
			convertView = inflater.inflate(R.layout.item_mall_head, null);
		} else {
			if (convertView != null) {
				viewHoder = (ViewHoder) convertView.getTag();
				if(viewHoder == null)convertView = null;  // 头部布局没有ViewHoder，不能复用
			}
			if (convertView != null) {
				viewHoder = (ViewHoder) convertView.getTag();
				
			} else {
				viewHoder = new ViewHoder();
				convertView = inflater.inflate(R.layout.item_malllist_ex, null);
				viewHoder.iv_icon = (ImageView) convertView
						.findViewById(R.id.iv_icon);
				viewHoder.tv_fanli = (TextView) convertView
						.findViewById(R.id.tv_fanli);
				viewHoder.relItem = (LinearLayout) convertView
						.findViewById(R.id.relItem);
				// 设置View内控件的大小。
				int w = DeviceInfoUtil.getDeviceWidth(context);
				// The screen width, minus 20dp, is shared by three items. If the screen is 1080px
				// and 20dp comes to 60px, then w is (1080 - 60) / 3 = 340.
				w = (w - GlobalFunc.dip2px(context, 20)) / 3;

				ViewGroup.LayoutParams params = viewHoder.relItem
						.getLayoutParams();
				// The row height equals this one-third width, so each cell is as tall as it is
				// wide.
				params.height = w;
				viewHoder.relItem.setLayoutParams(params);

				LinearLayout.LayoutParams paramsex = (LinearLayout.LayoutParams) viewHoder.iv_icon
						.getLayoutParams();
				// With w = 340, the icon is 204 wide and 73 tall (204 × 0.36 = 73.44, truncated).
				// Its left margin is 68, which centres it because 0.2 + 0.6 + 0.2 of w fills the
				// cell. Its top margin is 95 (340 × 0.28, truncated) plus 2.5dp.
				paramsex.width = (int) (w * 0.6);
				paramsex.height = (int) (paramsex.width * 0.36d);
				paramsex.leftMargin = (int) (w * 0.2);
				paramsex.topMargin = (int) (w * 0.28)
						+ GlobalFunc.dip2px(context, 2.5f);
				viewHoder.iv_icon.setLayoutParams(paramsex);

				convertView.setTag(viewHoder);
			}
			// Positions 0 to 2 are the header, so position 3 is the first data item, at index 0.
			viewHoder.relItem.setOnClickListener(new ItemClick(position - 3));
			viewHoder.tv_fanli.setText(mallListBeans.get(position - 3)
					.getMaxfanli());

		}

		return convertView;
	}

	// 使用ViewHoder内部类，能使显示效果更加流畅。
	class ViewHoder {
		ImageView iv_icon;
		TextView tv_fanli;
		LinearLayout relItem;
	}

	public class ItemClick implements View.OnClickListener {
		private int pos;

		public ItemClick(int position) {
			pos = position;
		}

		@Override
		public void onClick(View v) {
			// The URL is read before the login check, so pos must be a valid index even when only
			// the login screen opens.
			String url = mallListBeans.get(pos).getUrl();
				// Both branches apply the same slide transition after starting their activity.
				if(!pf.isLogin()){
					Intent mIntent = new Intent();
					mIntent.setClass(context, LoginActivity.class);
					context.startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(context);
				}else{
					Intent mIntent = new Intent();
					mIntent.setClass(context, WebViewActivity.class);
					mIntent.putExtra("intent_data", url);
					mIntent.putExtra("intent_mall", "true");
					context.startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(context);
				}			
		}
	}

}
