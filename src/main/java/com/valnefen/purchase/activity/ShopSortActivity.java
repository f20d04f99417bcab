/*
 * Shows a grid of shopping categories and opens a category page for the one tapped. The category
 * list is not fetched over the network. During onCreate, getGoodsSort parses the JSON held in
 * SORT_SHOP after initViews has created the adapter, then appends the parsed beans to mDatas. A
 * tap reads the bean back from the adapter and passes its id and name to
 * ShoppingTypeDetailsActivity. The head view's left button closes the screen.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.ShopSortAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.ShopSortBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.util.ArrayList;
import java.util.List;

public class ShopSortActivity extends BaseActivity implements
		XHeadViewClickListener, AdapterView.OnItemClickListener, IConstants {
	private XHeadView mSortHead;
	private GridView mSortGrid;

	/**
	 * Backing list handed to the adapter. Entries are only ever appended to it.
	 */
	private List<ShopSortBean> mDatas = new ArrayList<ShopSortBean>();
	private ShopSortAdapter mAdapter;

	/**
	 * Message code that handleMessage acts on.
	 */
	private final int UPDATE_UI = 1000;

	/**
	 * Embedded category response with ten entries, each having cateid, catename and pic_url, plus
	 * info and status fields. The ids are strings and are not all numeric.
	 */
	private final String SORT_SHOP = "{\"data\":[{\"cateid\":\"nine\",\"catename\":\"9.9包邮\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e2026b2954.png\"},{\"cateid\":\"1\",\"catename\":\"配饰\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1dbde11e1.png\"},{\"cateid\":\"2\",\"catename\":\"鞋包\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1dc7a9b4b.png\"},{\"cateid\":\"3\",\"catename\":\"家居\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1dcedd3f2.png\"},{\"cateid\":\"4\",\"catename\":\"男装\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1dd7d67bb.png\"},{\"cateid\":\"5\",\"catename\":\"女装\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1de78bbd1.png\"},{\"cateid\":\"7\",\"catename\":\"化妆品\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1df48266d.png\"},{\"cateid\":\"8\",\"catename\":\"母婴\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1dfd8ada7.png\"},{\"cateid\":\"9\",\"catename\":\"美食\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-09\\/559e1e176b7e4.png\"},{\"cateid\":\"10\",\"catename\":\"数码\",\"pic_url\":\"http:\\/\\/img.shop.example\\/Public\\/cateimg\\/2015-07-10\\/559f7680ea97c.png\"}],\"info\":\"请求成功\",\"status\":1}";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_shop_sort);

		// initViews must run first, because getGoodsSort writes into the adapter that initViews
		// creates.
		initViews();

		getGoodsSort();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);

	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);

	}

	private void initViews() {
		mSortHead = (XHeadView) findViewById(R.id.shop_sort_head);
		mSortGrid = (GridView) findViewById(R.id.shop_sort_grid);

		mSortHead.addXHeadViewClickListener(this);

		mAdapter = new ShopSortAdapter(this);
		mSortGrid.setAdapter(mAdapter);
		mSortGrid.setOnItemClickListener(this);
	}

	private void getGoodsSort() {
		ResponseObject<List<ShopSortBean>> obj = GSONHelper
				.json2ShopSortBean(SORT_SHOP);
		// Data is added only when the parsed state is 1; otherwise the grid stays empty.
		if (obj.getState() == 1) {
			mDatas.addAll(obj.getData());
			mAdapter.setData(mDatas);
			mAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {

		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;

		default:
			break;
		}

	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The bean comes from the adapter, so the position matches what is drawn. A null bean
		// launches nothing.
		ShopSortBean bean = (ShopSortBean) mAdapter.getItem(position);

		if (bean != null) {
			Intent shoppingTypeDetails = new Intent(this,
					ShoppingTypeDetailsActivity.class);
			// cateid is sent as a string under shopping_goods_type, and catename under
			// shopping_goods_title.
			shoppingTypeDetails.putExtra("shopping_goods_type", bean.cateid);
			shoppingTypeDetails.putExtra("shopping_goods_title", bean.catename);
			startActivity(shoppingTypeDetails);
		}

	}

	/**
	 * Runs on the thread that created the activity. An UPDATE_UI message appends its ShopSortBean
	 * list to mDatas and refreshes the grid, so the same list sent twice would appear twice. Any
	 * other message code is ignored.
	 */
	Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case UPDATE_UI:
				mDatas.addAll((List<ShopSortBean>) msg.obj);
				mAdapter.setData(mDatas);
				mAdapter.notifyDataSetChanged();

				break;

			default:
				break;
			}
		}
	};

}
