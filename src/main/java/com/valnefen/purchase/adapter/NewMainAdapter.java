/*
 * Lays out goods two per row: row n of item_show shows list entries 2n and 2n+1, so the row count
 * is half the list size rounded up. getView reuses a ListItem holder from the view tag, and
 * setItem1 and setItem2 fill the left and right cells. setItem2 hides the right cell when the list
 * size is odd and the row is the last one. Each cell gets a square image, a struck-through old
 * price, a new badge shown only when the start time falls in the day given by
 * GlobalFunc.getTimeString(), and a click listener that checks login and network. The list is kept
 * by reference, so changes made by the caller show after notifyDataSetChanged.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Paint;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.WebViewActivity;
import com.valnefen.purchase.alibaba.OpenAliSDK;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.GoodsBean;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;

import java.util.List;

import net.tsz.afinal.bitmap.core.BitmapLoadConfig;

public class NewMainAdapter extends BaseAdapter {
    Activity mActivity;
    List<GoodsBean> mGoodsList;
    PreferenceUtil pf;

    public NewMainAdapter(Activity activity, List<GoodsBean> list) {
        this.mActivity = activity;
        this.mGoodsList = list;
        this.pf = new PreferenceUtil(mActivity);
    }

    @Override
    public int getCount() {
        // Ceiling of half the list size: 5 goods give 2 + 1 = 3 rows, 4 goods give 2 rows, and a
        // null list gives 0 rows.
        return mGoodsList == null ? 0 : mGoodsList.size() / 2
                + (mGoodsList.size() % 2);
    }

    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = mActivity.getLayoutInflater().inflate(
                    R.layout.item_show, null);
            // The holder looks up all twelve child views once per inflated view; recycled views
            // reuse it through the tag.
            listItem = new ListItem(convertView);
            convertView.setTag(listItem);
        }else{
            listItem = (ListItem)convertView.getTag();
        }

        listItem.setItem1(position);
        listItem.setItem2(position);
        return convertView;
    }

    /**
     * Reassigned on every getView call, so it only refers to the row bound most recently.
     */
    private ListItem listItem;

    /**
     * Holds the views of both cells of one row; the fields ending in 1 (and ivNew) belong to the
     * left cell, and those ending in 2 or d belong to the right.
     */
    public class ListItem {
        private ImageView ivImg1;
        private ImageView ivImg2;

        private TextView tvTitle1;
        private TextView tvTitle2;

        private TextView tvPrice1;
        private TextView tvPrice2;

        private TextView tvOldPrice1;
        private TextView tvOldPrice2;

        private LinearLayout linItem1;
        private LinearLayout linItem2;

        private ImageView ivNew;
        private ImageView ivNewd;

        public ListItem(View view) {
            this.ivImg1 = (ImageView) view.findViewById(R.id.image);
            this.ivImg2 = (ImageView) view.findViewById(R.id.imaged);
            this.tvTitle1 = (TextView) view.findViewById(R.id.title);
            this.tvTitle2 = (TextView) view.findViewById(R.id.titled);
            this.tvPrice1 = (TextView) view.findViewById(R.id.new_price);
            this.tvPrice2 = (TextView) view.findViewById(R.id.new_priced);
            this.tvOldPrice1 = (TextView) view.findViewById(R.id.old_price);
            this.tvOldPrice2 = (TextView) view.findViewById(R.id.old_priced);
            this.linItem1 = (LinearLayout) view.findViewById(R.id.ll_item1);
            this.linItem2 = (LinearLayout) view.findViewById(R.id.ll_item2);
            this.ivNew = (ImageView) view.findViewById(R.id.ivNew);
            this.ivNewd = (ImageView) view.findViewById(R.id.ivNewd);

        }

        public void setItem1(int position) {
            new BitmapLoadConfig(false, true);
            List<GoodsBean> productList = mGoodsList;
            // 配置图片
            if (ivImg1.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                // Resizing runs only while the image width is still MATCH_PARENT. Once it is set
                // to nW here, rebinding the same recycled view skips this block.
                WindowManager wm = mActivity.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                // Half the screen width after a 4dp gap. If dip2px returns 12, a 1080 px screen
                // gives (1080 - 12) / 2 = 534 px, used for both width and height so the image is
                // square.
                int nW = (width - GlobalFunc.dip2px(mActivity, 4)) / 2;

                ViewGroup.LayoutParams para = ivImg1.getLayoutParams();
                para.height = nW;
                para.width = nW;
                ivImg1.setLayoutParams(para);
            }

            // The left cell always shows entry position * 2, which exists because getCount rounds
            // up.
            GlobalFunc.loadImage(productList.get(position * 2).pic_url,
                    ivImg1, MyApplication.goodsOpt);
            tvTitle1.setText(productList.get(position * 2).title);
            tvPrice1.setText(productList.get(position * 2).price);
            tvOldPrice1.setText("￥"
                    + productList.get(position * 2).price_old);
            // setFlags replaces all paint flags with strikethrough plus anti-alias, so the old
            // price is drawn crossed out.
            tvOldPrice1.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG
                            | Paint.ANTI_ALIAS_FLAG);
            linItem1.setOnClickListener(new IGoodsClickListener(
                    position * 2));

            // The badge is made visible first because a recycled row may have it GONE from an
            // earlier bind.
            ivNew.setVisibility(View.VISIBLE);
            // The day's bounds come from appending fixed clock times to GlobalFunc.getTimeString()
            // and parsing them with GlobalFunc.getTime. The badge stays only when the start time
            // lies inside that inclusive range.
            String tm = GlobalFunc.getTimeString();
            String tmStart = tm + "00:00:00";
            String tmEnd = tm + "23:59:59";
            long tms = GlobalFunc.getTime(tmStart);
            long tme = GlobalFunc.getTime(tmEnd);

            // starttime is in seconds and is scaled to match the parsed bounds, so "1000" becomes
            // 1000000.
            long mytm = Long.parseLong(productList.get(position * 2).starttime) * 1000;
            if (mytm < tms || mytm > tme) {
                ivNew.setVisibility(View.GONE);
            }
        }

        public void setItem2(int position) {
            new BitmapLoadConfig(false, true);
            List<GoodsBean> productList = mGoodsList;
            // 判断如果总数是奇数，并且最后一个条目不存在，则隐藏
            if (position * 2 + 1 == productList.size()) {
                // With 5 goods, row 2 gives 2 * 2 + 1 = 5, which equals the size, so the right
                // cell is hidden and nothing else is bound. INVISIBLE rather than GONE keeps the
                // cell's space in the layout.
                linItem2.setVisibility(View.INVISIBLE);
                return;
            } else {
                // Restores the right cell on recycled rows that were hidden as a last odd row.
                linItem2.setVisibility(View.VISIBLE);
            }

            // 配置图片
            if (ivImg2.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT) {
                WindowManager wm = mActivity.getWindowManager();
                int width = wm.getDefaultDisplay().getWidth();
                int nW = (width - GlobalFunc.dip2px(mActivity, 4)) / 2;

                ViewGroup.LayoutParams para = ivImg2.getLayoutParams();
                para.height = nW;
                para.width = nW;
                ivImg2.setLayoutParams(para);
            }

            GlobalFunc.loadImage(
                    productList.get(position * 2 + 1).pic_url, ivImg2,
                    MyApplication.goodsOpt);
            tvTitle2.setText(productList.get(position * 2 + 1).title);
            tvPrice2.setText(productList.get(position * 2 + 1).price);
            tvOldPrice2.setText("￥"
                    + productList.get(position * 2 + 1).price_old);
            tvOldPrice2.getPaint().setFlags(
                    Paint.STRIKE_THRU_TEXT_FLAG
                            | Paint.ANTI_ALIAS_FLAG);
            linItem2.setOnClickListener(new IGoodsClickListener(
                    position * 2 + 1));

            // As for the left cell, the badge is reset to visible before the range check, because
            // the view may be recycled.
            ivNewd.setVisibility(View.VISIBLE);
            String tm = GlobalFunc.getTimeString();
            String tmStart = tm + "00:00:00";
            String tmEnd = tm + "23:59:59";
            long tms = GlobalFunc.getTime(tmStart);
            long tme = GlobalFunc.getTime(tmEnd);

            // The start time of the right entry, scaled from seconds in the same way as the left
            // one.
            long mytm = Long.parseLong(productList.get(position * 2 + 1).starttime) * 1000;
            if (mytm < tms || mytm > tme) {
                ivNewd.setVisibility(View.GONE);
            }
        }
    }

    /**
     * If the user is not logged in, this opens the login screen. An empty click URL does nothing.
     * With no network, a toast is shown. If the Ali SDK is ready, it opens the item by gid and
     * malltype. Otherwise it loads the click URL in WebViewActivity.
     */
    public class IGoodsClickListener implements View.OnClickListener {
        /**
         * An index into mGoodsList, not a row number: it is 2n for the left cell and 2n+1 for the
         * right cell of row n.
         */
        private int position;

        public IGoodsClickListener(int pos) {
            this.position = pos;
        }

        public void onClick(View v) {
            if (!pf.isLogin()) {
                Intent mIntent = new Intent(mActivity, LoginActivity.class);
                mActivity.startActivity(mIntent);
                SlidingUtil.slidFromRightToLeft(mActivity);
            } else {
                // The click URL is read at click time. It gates the whole branch, even though the
                // SDK path uses only gid and malltype.
                String strurl = mGoodsList.get(position).click;
                if (strurl.length() > 0) {
                    // ①判断网络是否可用
                    if (!NetWorkUtil.isNetworkAvailable(mActivity)) {
                        Toast.makeText(mActivity,
                                mActivity.getString(R.string.index_radio_network_invalid),
                                Toast.LENGTH_SHORT).show();
                    } else {
                        if (OpenAliSDK.isAliSdkInitSuccess()) {
                            // gid is parsed to a long only here, on click, so a non-numeric gid
                            // throws when tapped rather than when bound.
                            OpenAliSDK.showItemDetailByOpenItemId(mActivity, Long
                                    .parseLong(mGoodsList.get(position).gid), mGoodsList
                                    .get(position).malltype, pf.getUid());
                        } else {
                            Intent mIntent = new Intent();
                            mIntent.setClass(mActivity, WebViewActivity.class);
                            // The WebViewActivity receives the click URL under the "intent_data"
                            // key.
                            mIntent.putExtra("intent_data", strurl);
                            mActivity.startActivity(mIntent);
                            SlidingUtil.slidFromRightToLeft(mActivity);
                        }
                    }
                }
            }

        }

    }
}
