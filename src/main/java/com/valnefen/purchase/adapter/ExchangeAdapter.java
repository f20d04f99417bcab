/*
 * Shows a user's withdrawal records, one row per MyConvertBean, with status text, amount and time.
 * getView inflates a new row on every call, without reusing convertView, and formats it by status.
 * appendToList adds a page of records to the same list and refreshes the view.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.MyConvertBean;
import com.valnefen.purchase.util.StringUtil;

import java.util.List;

public class ExchangeAdapter extends BaseAdapter{
	private LayoutInflater inflater;
	/**
	 * Must not be null, since getCount calls size() directly. appendToList adds into this list, so
	 * the list passed in by the caller is changed.
	 */
	private List<MyConvertBean> myConvertBeans;
	
	
	public ExchangeAdapter(Context context,List<MyConvertBean> myConvertBeans) {
		super();
		this.myConvertBeans = myConvertBeans;
		inflater = LayoutInflater.from(context);
		
	}

	@Override
	public int getCount() {
		return myConvertBeans.size();
	}

	public void appendToList(List<MyConvertBean> list) {
		// A null or empty page is ignored, which also skips a needless refresh.
		if (list == null || list.size() == 0) {
			return;
		} else {
			myConvertBeans.addAll(list);
			this.notifyDataSetChanged();
		}

	}	
	
	public List<MyConvertBean> getMyConvertBeans() {
		return myConvertBeans;
	}

	public void setMyConvertBeans(List<MyConvertBean> myConvertBeans) {
		this.myConvertBeans = myConvertBeans;
	}

	@Override
	public Object getItem(int position) {
		return myConvertBeans.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {		
		View view = inflater.inflate(R.layout.item_exchange_ex, null);		
		TextView tvType = (TextView) view.findViewById(R.id.tvType);	
		TextView tvMsg = (TextView) view.findViewById(R.id.tvMsg);
		
		// 1 is success (minus sign, orange-red), 2 is failure (plus sign, green, with the server
		// message) and 3 is in progress (minus sign, orange-red). Any other value leaves the type
		// text empty and the amount as inflated. A non-numeric status makes parseInt throw.
		int type = Integer.parseInt(myConvertBeans.get(position).getStatus());
				
		String  strType = "";
		TextView tvMoney = (TextView) view.findViewById(R.id.tvMoney);
		if (type == 1){
			strType = "提现成功";
			tvMsg.setText("");
			// Example: a realpay of "50" is shown as "-50C币".
			tvMoney.setText("-"+myConvertBeans.get(position).getRealpay()+"C币");
			tvMoney.setTextColor(Color.rgb(255, 68, 0));
		}else if (type == 2){
			strType = "提现失败";
			tvMsg.setText(myConvertBeans.get(position).getMsg());
			tvMoney.setText("+"+myConvertBeans.get(position).getRealpay()+"C币");			
			tvMoney.setTextColor(Color.rgb(66, 188, 0));
		}else if (type == 3){
			strType = "提现中";
			tvMsg.setText("");
			tvMoney.setText("-"+myConvertBeans.get(position).getRealpay()+"C币");
			tvMoney.setTextColor(Color.rgb(255, 68, 0));
		}
		
		tvType.setText(strType);
		
		TextView tv_time = (TextView) view.findViewById(R.id.tv_time);
		tv_time.setText(StringUtil.MillToTime(myConvertBeans.get(position).getDateline()));
		
		return view;
	}
}
