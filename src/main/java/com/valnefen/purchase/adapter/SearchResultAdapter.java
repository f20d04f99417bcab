/*
 * Binds search suggestions to rows, each showing the goods name and the goods count formatted into
 * the search_result_count string. Rows are inflated once and then reused through a ViewHolder kept
 * in the view's tag. setData only swaps the list and does not notify, so the caller has to call
 * notifyDataSetChanged for the list to redraw.
 */
package com.valnefen.purchase.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.SearchResult;

import java.util.List;

/**
 * 搜索联想词 list: each row shows a suggested word and how many goods it finds.
 */
public class SearchResultAdapter extends BaseAdapter {

	private Context mContext;
	private LayoutInflater mInflater;
	private List<SearchResult> mData;

	public SearchResultAdapter(Context context, List<SearchResult> data) {
		mContext = context;
		mInflater = LayoutInflater.from(context);
		mData = data;
	}

	public void setData(List<SearchResult> data) {
		mData = data;
	}

	@Override
	public int getCount() {
		return mData == null ? 0 : mData.size();
	}

	@Override
	public Object getItem(int position) {
		// Unlike getCount, this assumes a non-null list and a position inside it.
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		// A recycled row already holds its ViewHolder in the tag, so its views are not looked up
		// again.
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.view_search_result_item, parent, false);
			holder = new ViewHolder();
			holder.text = (TextView) convertView.findViewById(R.id.search_result_text);
			holder.count = (TextView) convertView.findViewById(R.id.search_result_count);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		SearchResult result = mData.get(position);
		holder.text.setText(result.getGoodsName());
		// The count is put into the format string just as getGoodsCount returns it.
		holder.count.setText(String.format(mContext.getString(R.string.search_result_count),
				result.getGoodsCount()));
		return convertView;
	}

	class ViewHolder {
		TextView text;
		TextView count;
	}

}
