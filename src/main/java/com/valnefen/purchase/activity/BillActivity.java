/*
 * Shows the user's bills from the server as a paged list filtered by bill type. onCreate reads the
 * starting filter index from the intent, builds the index-to-type map and requests page 1.
 * Pull-down, the error page and a new filter choice each reset mCurPage to 1 and mBillData to null
 * before requesting; pull-up keeps both so the next page is added to the list. Every request goes
 * through getBillList, whose callbacks feed setAdapter, advance mCurPage and report the page size
 * to mPullListUtils, which the pull handlers consult through canLoad before loading.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshBase.Mode;
import com.handmark.pulltorefresh.library.PullToRefreshBase.OnRefreshListener2;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.BillAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.Bill;
import com.valnefen.purchase.bean.BillList;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IOnBillFilterSelectedListener;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.PullListUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.view.BillFilterPopupWindow;
import com.valnefen.purchase.view.EmptyView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class BillActivity extends BaseActivity implements XHeadViewClickListener, IConstants, XLoadClickListener, IOnBillFilterSelectedListener, OnRefreshListener2{
	private PullToRefreshListView mPullToRefresh;
	private ListView mBillList;
	private XHeadView mHeadView;
	private XLoadView mLoadView;
	/**
	 * Bills gathered from all pages loaded so far; null means the next result replaces the list
	 * instead of being appended to it.
	 */
	private List<Bill> mBillData;
	private BillAdapter mBillAdapter;
	private RebatePreferencesUtils mPreUtils;
	private BillFilterPopupWindow mBillFilterPopupWindow;
	private LayoutInflater mInflater;
	private EmptyView mEmptyView;
	/**
	 * Filter index to bill-type code; built in initBillTypeFilterMapping and read on every
	 * request.
	 */
	private HashMap<Integer, Integer> BILL_TYPE_FILTER_MAPPING;
	private PullListUtils mPullListUtils;
	/**
	 * Index of the selected filter, used as the key into BILL_TYPE_FILTER_MAPPING and passed to
	 * the popup so it can mark the current choice.
	 */
	private int mCurrentPosition = 0;
	/**
	 * Page number the next request asks for; it starts at 1 and is raised only after a successful
	 * response.
	 */
	private int mCurPage = 1;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_bill);
		mInflater = LayoutInflater.from(this);
		mPreUtils = new RebatePreferencesUtils(this);
		// The extra must be one of the mapped filter indexes, because the looked-up Integer is
		// unboxed into getBillList's int parameter.
		mCurrentPosition = getIntent().getIntExtra("bill_type_default", 0);
		initViews();
		// Must run before the first getBillList call below, which reads the map.
		initBillTypeFilterMapping();
		getBillList(BILL_TYPE_FILTER_MAPPING.get(mCurrentPosition));
	}

	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;

		case XHeadView.XHEAD_RIGHT_CLICK:
			showPopupWindow();
			break;

		default:
			break;
		}
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.bill_head);
		mPullToRefresh = (PullToRefreshListView) findViewById(R.id.bill_list);
		mEmptyView = (EmptyView) findViewById(R.id.bill_empty);
		mBillList = mPullToRefresh.getRefreshableView();
		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);
		mPullToRefresh.setOnRefreshListener(this);
		// BOTH enables pull-down (reload from page 1) and pull-up (next page).
		mPullToRefresh.setMode(Mode.BOTH);
		mLoadView = (XLoadView) findViewById(R.id.bill_xload);
		mLoadView.addXLoadPageClickListener(this);
		mPullListUtils = new PullListUtils(this, mPullToRefresh);
	}

	/**
	 * Builds the filter popup once and reuses it, so each call toggles the same window: it hides
	 * it if showing and otherwise drops it below the header and dims the background.
	 */
	private void showPopupWindow() {
		if (mBillFilterPopupWindow == null) {
			mBillFilterPopupWindow = new BillFilterPopupWindow(this, BILL_FILTER_TITLE_LIST,
					mInflater.inflate(R.layout.view_bill_filter_popup, null), this);
		}
		mBillFilterPopupWindow.setPosition(mCurrentPosition);
		if (mBillFilterPopupWindow.isShowing()) {
			mBillFilterPopupWindow.dismiss();
		} else {
			mBillFilterPopupWindow.showAsDropDown(mHeadView);
			mBillFilterPopupWindow.backgroundAlpha(0.2f);
		}
	}

	@Override
	public void onBillFilterSelected(int position) {
		// Choosing the filter that is already active does nothing; otherwise paging and the
		// gathered list are reset and the load-all state of mPullListUtils is cleared before the
		// first page of the new type is requested.
		if (mCurrentPosition != position) {
			mCurPage = 1;
			mCurrentPosition = position;
			mBillData = null;
			mPullListUtils.resetLoadAll();
			getBillList(BILL_TYPE_FILTER_MAPPING.get(position));
		}
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		// loadStart here pairs with loadEnd in getBillList's onFinish.
		if (mPullListUtils.canLoad(true)) {
			mPullListUtils.loadStart();
			mCurPage = 1;
			mBillData = null;
			getBillList(BILL_TYPE_FILTER_MAPPING.get(mCurrentPosition));
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		// mCurPage and mBillData are left as they are, so the response is appended as the next
		// page.
		if (mPullListUtils.canLoad(false)) {
			mPullListUtils.loadStart();
			getBillList(BILL_TYPE_FILTER_MAPPING.get(mCurrentPosition));
		}
	}

	// filter position -> bill type requested from the server
	private void initBillTypeFilterMapping() {
		if (BILL_TYPE_FILTER_MAPPING == null) {
			BILL_TYPE_FILTER_MAPPING = new HashMap<Integer, Integer>();
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_ALL, BILL_TYPE_ALL);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_APPRENTICE, BILL_TYPE_APPRENTICE);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_EXCHANGE, BILL_TYPE_EXCHANGE);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_RAFFLE, BILL_TYPE_RAFFLE);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_SHOPPING, BILL_TYPE_SHOPPING);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_SYSTEM, BILL_TYPE_SYSTEM);
			BILL_TYPE_FILTER_MAPPING.put(BILL_FILTER_TASK, BILL_TYPE_TASK);
		}
	}

	/**
	 * Requests page mCurPage of the given type with the stored access token. On success, for
	 * example, page 1 with 10 bills builds the adapter, moves mCurPage to 2 and calls
	 * checkLoadAll(10, 10); a later page with 4 bills is appended, moves mCurPage on and calls
	 * checkLoadAll(4, 10).
	 */
	private void getBillList(int type) {
		HttpUtils.getBillList(mPreUtils.getAccessToken(), mCurPage, type, new RebateHttpResponseHandler() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onFinish() {
				super.onFinish();
				// Ends the load started in the pull handlers and stops the refresh indicator.
				mPullListUtils.loadEnd();
				mPullListUtils.refreshComplete();
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				ResponseObject<BillList> res = GSONHelper.json2BillList(content);
				// A state of 1 with data counts as success; on any other state mCurPage is not
				// advanced, so the same page is asked for again next time.
				if (res.getState() == 1 && res.getData() != null) {
					setAdapter(res.getData().getList());
					mCurPage++;
					int size = 0;
					// A missing list counts as zero bills for checkLoadAll.
					if (res.getData().getList() != null) {
						size = res.getData().getList().size();
					}
					mPullListUtils.checkLoadAll(size, 10);
				} else {
					// catch error
					setAdapter(new ArrayList<Bill>());
					ToastUtils.show(BillActivity.this, res.getDescription(), Toast.LENGTH_SHORT);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				// The error view's click comes back through onErrorPageClick, which reloads from
				// page 1.
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
			}

		});
	}

	/**
	 * The list stays visible when either the new page or the bills already loaded are non-empty.
	 * When mBillData is null, the first non-empty page becomes the adapter's backing list and a
	 * new adapter is set; later pages are added to that list in place and the adapter is
	 * refreshed. Because mBillData is only assigned a non-empty list, it is either null or
	 * non-empty. Example: null plus an empty page shows the empty view; 10 loaded plus an empty
	 * page keeps those 10 shown.
	 */
	private void setAdapter(List<Bill> data) {
		if (data != null && data.size() != 0 || mBillData != null && mBillData.size() != 0) {
			mEmptyView.setVisibility(View.GONE);
			mPullToRefresh.setVisibility(View.VISIBLE);
			if (mBillData == null) {
				mBillData = data;
				mBillAdapter = new BillAdapter(this, mBillData);
				mBillList.setAdapter(mBillAdapter);
			} else {
				if (data != null) {
					mBillData.addAll(data);
				}
				mBillAdapter.setData(mBillData);
				mBillAdapter.notifyDataSetChanged();
			}
		} else {
			mEmptyView.setVisibility(View.VISIBLE);
			mPullToRefresh.setVisibility(View.GONE);
		}

	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Shows the loading state and requests page 1 of the current filter from scratch.
		mLoadView.setLoadStatus(XLoadView.XLOAD_LOADING);
		mCurPage = 1;
		mBillData = null;
		getBillList(BILL_TYPE_FILTER_MAPPING.get(mCurrentPosition));
	}

}
