/*
 * Lists the user's rebate orders from a FanOrderBean list in item_taomyorder rows. The list is
 * kept by reference: the constructor and setter store it as given, and appendToList adds to that
 * same object before refreshing. getView sets the shared viewHoder field and then calls
 * setOrderStatus, which writes into that field, so the two must run in that order. Tapping a row
 * checks the network and opens the item through OpenAliSDK by its gid.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.alibaba.OpenAliSDK;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.FanliOrderListBean;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.PreferenceUtil;

import java.util.List;

public class MyorderAdapter extends BaseAdapter {

    private List<FanliOrderListBean.FanOrderBean> myOrderbean;
    /**
     * Shared between getView and setOrderStatus; it points at the holder of the row being bound.
     */
    private ViewHoder viewHoder;
    /**
     * Used for strings, colors and the inflater, while act is used for toasts and the Ali SDK
     * call.
     */
    private android.content.Context context;
    private LayoutInflater inflater;
    private Activity act;

    public MyorderAdapter(Context context, List<FanliOrderListBean.FanOrderBean> myOrderBeans, Activity act) {
        super();
        this.myOrderbean = myOrderBeans;
        this.context = context;
        this.act = act;
        this.inflater = LayoutInflater.from(context);
    }

    public List<FanliOrderListBean.FanOrderBean> getMyOrderbean() {
        return myOrderbean;
    }

    /**
     * Replaces the reference without calling notifyDataSetChanged, so the caller must refresh
     * after using it.
     */
    public void setMyOrderbean(List<FanliOrderListBean.FanOrderBean> myOrderbean) {
        this.myOrderbean = myOrderbean;
    }

    @Override
    public int getCount() {
        return myOrderbean.size();
    }

    @Override
    public Object getItem(int position) {
        return myOrderbean.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row position itself serves as the id.
        return position;
    }

    public void appendToList(List<FanliOrderListBean.FanOrderBean> list) {
        // A null or empty list returns early without a refresh. Otherwise addAll changes the list
        // passed to the constructor, which the caller also holds.
        if (list == null || list.size() == 0) {
            return;
        }
        myOrderbean.addAll(list);
        this.notifyDataSetChanged();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView != null) {
            viewHoder = (ViewHoder) convertView.getTag();
        } else {
            viewHoder = new ViewHoder();
            convertView = inflater.inflate(R.layout.item_taomyorder, null);
            viewHoder.mNetOrder = (LinearLayout) convertView.findViewById(R.id.my_order_item);
            viewHoder.iv_photo = (ImageView) convertView.findViewById(R.id.item_order_image);
            viewHoder.tv_dingdan = (TextView) convertView.findViewById(R.id.order_dindannumeber);
            viewHoder.tv_name = (TextView) convertView.findViewById(R.id.order_shopinfo);
            viewHoder.tv_time = (TextView) convertView.findViewById(R.id.tv_order_time);
            viewHoder.tv_fanli = (TextView) convertView.findViewById(R.id.order_fanli);
            convertView.setTag(viewHoder);
        }
        // The listener parses gid to a long when it is created, so a non-numeric gid throws during
        // getView rather than on click.
        viewHoder.mNetOrder.setOnClickListener(new IOrderClickListener(myOrderbean.get(position).getGid()));
        viewHoder.tv_dingdan.setText(myOrderbean.get(position).getTrade_id());
        viewHoder.tv_name.setText(myOrderbean.get(position).getItem_title());
        // updatetime is treated as seconds and multiplied by 1000 before formatting, so "1500"
        // becomes 1500000.
        viewHoder.tv_time.setText(context.getString(R.string.my_order_update_time) + GlobalFunc.getTime(Long.parseLong(myOrderbean.get(position).updatetime)*1000));
        GlobalFunc.loadImage(myOrderbean.get(position).getTaobaoimg(), viewHoder.iv_photo,MyApplication.dingdanOpt);
        // Must come after viewHoder is assigned above, because setOrderStatus writes into that
        // field.
        setOrderStatus(myOrderbean.get(position).getOrderStatus(), myOrderbean.get(position).getJifenbao());
        return convertView;
    }

    /**
     * Status 0 shows the failed text and color. Any other number shows the rebate text with price
     * filled in. A non-numeric status throws NumberFormatException.
     */
    private void setOrderStatus(String status, String price) {
        int nStatus = Integer.parseInt(status);
        switch (nStatus) {
            case 0: // 订单失效
                viewHoder.tv_fanli.setText(context.getString(R.string.taobao_order_failed));
                viewHoder.tv_fanli.setTextColor(context.getResources().getColor(R.color.tao_order_failed));
                break;
            default:
                // price (the jifenbao value) is inserted into the my_order_fanlied format string.
                viewHoder.tv_fanli.setText(String.format(context.getString(R.string.my_order_fanlied), price));
                viewHoder.tv_fanli.setTextColor(context.getResources().getColor(R.color.tao_order_refunded));
                break;
        }
    }

    /**
     * Child views of one order row; it is created once per inflated view and reused through the
     * view tag.
     */
    class ViewHoder {
        ImageView iv_photo;
        TextView tv_dingdan;
        TextView tv_name;
        TextView tv_score;
        TextView tv_time;
        TextView tv_fanli;
        LinearLayout mNetOrder;
    }

    private class IOrderClickListener implements View.OnClickListener {
        private long mGid;

        public IOrderClickListener(String gid) {
            mGid = Long.parseLong(gid);
        }

        /**
         * With no network a toast is shown. Otherwise the item opens only if the Ali SDK reports a
         * successful init; if it does not, the click does nothing.
         */
        public void onClick(View v) {
            // 判断网络是否可用
            if (!NetWorkUtil.isNetworkAvailable(act)) {
                Toast.makeText(act,
                        act.getString(R.string.index_radio_network_invalid), Toast.LENGTH_SHORT).show();
            } else {
            	// Created per click to read the uid passed to the SDK together with the gid and
            	// the value 1.
            	PreferenceUtil pf = new PreferenceUtil(act);
            	if (OpenAliSDK.isAliSdkInitSuccess()) {
            	    OpenAliSDK.showItemDetailByOpenItemId(act, mGid, 1, pf.getUid());
                }
            }
        }
    }
}
