/*
 * Shows a browsing history of products as list rows with title, image, browse time, current and
 * struck-through old price, and a savings line. The list given to the constructor is kept and
 * grown in place by appendToList, which also refreshes the view, so the caller's list and the
 * adapter's list are the same object. getView reuses rows through a ViewHoder in the view's tag,
 * and the first row alone shows a top background image.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ScanListBean;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.SlidingUtil;

import java.text.SimpleDateFormat;
import java.util.List;

public class ScanHistoryAdapter extends BaseAdapter {
	private LayoutInflater inflater;
	private Context context;
	private ViewHoder viewHoder;
	/**
	 * Shared with the caller: getList, getScanListbean and appendToList all act on this same list.
	 */
	private  List<ScanListBean> scanListbeans;

	private Activity act;

	public ScanHistoryAdapter(Context context,
			List<ScanListBean> scanListbeans, Activity act) {
		super();
		this.scanListbeans = scanListbeans;
		this.context = context;
		this.act = act;
		this.inflater = LayoutInflater.from(context);
	}

	public List getList() {
		return scanListbeans;
	}

    public void appendToList(List<ScanListBean>list) {
        // Null or empty input is ignored, so no needless redraw is triggered.
        if (list == null || list.size() == 0) {
            return;
        }
        scanListbeans.addAll(list);
        notifyDataSetChanged();
    }

	public List<ScanListBean> getScanListbean() {
		return scanListbeans;
	}

	public void setScanListbean(List<ScanListBean> scanListbean) {
		this.scanListbeans = scanListbean;
	}

	@Override
	public int getCount() {
		return scanListbeans.size();
	}

	@Override
	public Object getItem(int position) {
		return scanListbeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 // The holder is kept in a field but set again on every call, so it only ever means the
		 // row being bound now.
		 viewHoder = null;
		if (convertView != null) {
			viewHoder =(ViewHoder)convertView.getTag();
		} else {
			viewHoder = new ViewHoder();
			convertView = inflater.inflate(R.layout.item_scan_history, null);
			viewHoder.layoutClick = (LinearLayout) convertView
					.findViewById(R.id.layout1);
			viewHoder.time = (TextView) convertView
					.findViewById(R.id.scan_time);
			viewHoder.title = (TextView) convertView
					.findViewById(R.id.scan_title);
			viewHoder.img = (ImageView) convertView
					.findViewById(R.id.item_scan_image);
			viewHoder.price = (TextView) convertView
					.findViewById(R.id.scan_newprice);
			viewHoder.oldprice = (TextView) convertView
					.findViewById(R.id.scan_oldprice);
			viewHoder.fanli = (TextView) convertView
					.findViewById(R.id.scan_fanli);
			viewHoder.rlayout_isfanli = (RelativeLayout) convertView
					.findViewById(R.id.rlayout_isfanli);
			viewHoder.fanli = (TextView) convertView
					.findViewById(R.id.scan_fanli);
			viewHoder.rlayout_isfanli = (RelativeLayout) convertView
					.findViewById(R.id.rlayout_isfanli);
			viewHoder.topBg = (ImageView) convertView
					.findViewById(R.id.scan_history_item_top_bg);
			convertView.setTag(viewHoder);
		}

		// Set in both branches because a recycled row that was once at position 0 would otherwise
		// keep the top image.
		if (position == 0) {
			viewHoder.topBg.setVisibility(View.VISIBLE);
		} else {
			viewHoder.topBg.setVisibility(View.GONE);
		}

		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
	
		viewHoder.title.setText(scanListbeans.get(position).getTitle());

		GlobalFunc.loadImage(scanListbeans.get(position).getPic_url(),
				viewHoder.img,MyApplication.goodsOpt);

		viewHoder.time.setText(scanListbeans.get(position).getBrowsetime());
		// Price is turned into text by concatenation, while the old price is expected to be a
		// string already.
		viewHoder.price.setText("" + scanListbeans.get(position).getPrice());
		viewHoder.oldprice.setText(scanListbeans.get(position).getPrice_old());
		// Setting the flags replaces the paint's flags with anti-aliasing plus strike-through on
		// each bind.
		viewHoder.oldprice.getPaint().setFlags(
				Paint.ANTI_ALIAS_FLAG | Paint.STRIKE_THRU_TEXT_FLAG);
		// Only the exact string "1" counts as a rebate item; any other value takes the else
		// branch, and a null value throws here.
		if (scanListbeans.get(position).getIsfanli().equals("1")) {
			viewHoder.fanli.setText("购买后最高可省"
					+ scanListbeans.get(position).getJifenbao() + "%");
			viewHoder.rlayout_isfanli.setVisibility(View.GONE);
			String fanli = viewHoder.fanli.getText().toString().trim();
			SpannableStringBuilder style = new SpannableStringBuilder(fanli);
			// Colors the text from the character after "省" to the end, i.e. the percentage: with
			// jifenbao 15 the span covers "15%".
			style.setSpan(
					new ForegroundColorSpan(Color.parseColor("#42bc00")),
					fanli.indexOf("省") + 1, fanli.length(),
					Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			viewHoder.fanli.setText(style);
		} else {
			viewHoder.fanli.setText("暂不省钱");
			// The overlay layout is shown only for items without a rebate and hidden again for
			// rebate items, since rows are recycled.
			viewHoder.rlayout_isfanli.setVisibility(View.VISIBLE);
		}

		return convertView;
	}


	
	class ViewHoder {
 TextView title,time,fanli,oldprice,priced,price;
 ImageView img,topBg;
 RelativeLayout rlayout_isfanli;
 LinearLayout layoutClick;
	}
	
	public class ItemClickListener implements View.OnClickListener {
		private int position;

		public ItemClickListener(int position) {
			this.position = position;
		}
		@Override
		public void onClick(View view) {

			// Opens WebViewActivity with no extras, then runs the right-to-left slide on the
			// activity given to the constructor.
			Intent mIntent = new Intent();
			mIntent.setClass(context, WebViewActivity.class);
			context.startActivity(mIntent);
			SlidingUtil.slidFromRightToLeft(act);
		}
	}
}
