/*
 * Shows a paged, pull-to-refresh list of Radio items with a sign-in action in the header. When the
 * network is up, init sets up the list and requests page 1 through getRadios; otherwise it shows a
 * tap-to-retry layout. getRadios calls HttpUtils_2.getIndexRadios, and on success setAdapter
 * appends the page to mRadioList and refreshes RadioAdapter. The pull handlers and the response
 * callbacks share mCurrentPage and mListViewLoading. A pull is ignored while a request is in
 * flight, and a failed request rolls the page number back.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.RadioAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.model.Radio;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.HeadView;
import com.umeng.message.PushAgent;

import java.util.List;

public class IndexActivity extends BaseActivity implements IConstants,
		View.OnClickListener, IRequest, PullToRefreshBase.OnRefreshListener2<ListView> {

	private HeadView mHead;
	private View mIndexListHeader;
	private LinearLayout mNetworkInvalidLayout;
	private ImageView mHelpImage;
	private PullToRefreshListView mIndexRadioList;
	private ListView mRadioContentList;

	private RadioAdapter mRadioAdapter;
	private List<Radio> mRadioList;

	private final int TAB_POSITION_INDEX = 0;
	private final int TAB_POSITION_SHOPPING = 1;
	private final int TAB_POSITION_TASK = 2;
	private final int TAB_POSITION_ME = 3;

	/**
	 * Page last requested or loaded, starting at 1; moved forward before a pull-up request and
	 * moved back when that request does not yield data.
	 */
	private int mCurrentPage = 1;
	/**
	 * Set before each request and cleared in onFinish; the pull handlers skip new requests while
	 * it is true.
	 */
	private boolean mListViewLoading = false;
	/**
	 * Milliseconds before the pull indicator is forced closed, independent of when the response
	 * arrives.
	 */
	private final int LIST_REFRESH_DELAY = 500;

	private PreferenceUtil mPreUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_index);
		tabPager = true;
		init();
	}

	private void init() {
		mPreUtils = new PreferenceUtil(this);
		mHead = (HeadView) findViewById(R.id.index_head);
		mIndexRadioList = (PullToRefreshListView) findViewById(R.id.index_main_radio_list);
		// BOTH enables pull-down, which reloads from page 1, and pull-up, which asks for the next
		// page.
		mIndexRadioList.setMode(PullToRefreshBase.Mode.BOTH);
		mIndexListHeader = LayoutInflater.from(this).inflate(
				R.layout.index_list_header_layout, null);

		mRadioContentList = mIndexRadioList.getRefreshableView();
		mHelpImage = (ImageView) mIndexListHeader
				.findViewById(R.id.index_header_top_tips);
		mNetworkInvalidLayout = (LinearLayout) findViewById(R.id.index_network_invalid);

		// The header is added before any adapter is set on mRadioContentList, which older ListView
		// versions require.
		mRadioContentList.addHeaderView(mIndexListHeader);
		mHead.setOnHeadViewClickListener(this);
		mIndexRadioList.setOnRefreshListener(this);
		mHelpImage.setOnClickListener(this);

		if (Tools.isNetworkEnable(this)) {
			// The adapter starts with mRadioList still null and true as its third argument while
			// page 1 loads.
			mRadioAdapter = new RadioAdapter(this, mRadioList, true);
			mRadioContentList.setAdapter(mRadioAdapter);
			mListViewLoading = true;
			getRadios(mCurrentPage);
		} else
			// network invalid
		{
			mNetworkInvalidLayout.setVisibility(View.VISIBLE);
			mNetworkInvalidLayout.setOnClickListener(this);
		}
	}

	// get radios by page num = currentPage.
	private void getRadios(final int currentPage) {
		HttpUtils_2.getIndexRadios(currentPage,
				new RebateHttpResponseHandler() {

					@Override
					public void onFinish() {
						super.onFinish();
						// Once the request ends, this closes the pull indicator and clears the
						// loading guard so the next pull can start a request.
						mIndexRadioList.onRefreshComplete();
						mListViewLoading = false;
					}

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					@Deprecated
					public void onFailure(Throwable error) {
						super.onFailure(error);
						// Undoes the advance made by onPullUpToRefresh: a failed request for page
						// 3 leaves mCurrentPage at 2, and page 1 is never rolled back.
						if (currentPage > 1) {
							mCurrentPage = currentPage - 1;
						}
						Toast.makeText(
								IndexActivity.this,
								getResources()
										.getString(
												R.string.index_radio_load_data_overtime),
								Toast.LENGTH_LONG).show();
					}

					@Override
					@Deprecated
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						ResponseObject<List<Radio>> response = GSonHelper
								.json2RadioList(content);
						// A page counts as loaded only when state is 1 and data is non-null;
						// anything else rolls back like a failure, so page 4 returning no data
						// leaves mCurrentPage at 3.
						if (response.getState() == 1
								&& response.getData() != null) {
							mCurrentPage = currentPage;
							setAdapter(response.getData());
						} else if (currentPage > 1) {
							mCurrentPage = currentPage - 1;
						}
					}
				});
	}

	private void setAdapter(List<Radio> data) {
		// merge the loaded page into the radio list
		if (mRadioList == null) {
			mRadioList = data;
		} else {
			mRadioList.addAll(data);
		}
		// init the adapter
		if (mRadioAdapter == null) {
			mRadioAdapter = new RadioAdapter(this, mRadioList, false);
			mRadioContentList.setAdapter(mRadioAdapter);
		} else {
			mRadioAdapter.setRadioData(mRadioList);
			mRadioAdapter.setLoadingState(false);
			mRadioAdapter.notifyDataSetChanged();
		}
	}

	@Override
	public void onClick(View v) {
		MainPageActivity parent = (MainPageActivity) getParent();
		switch (v.getId()) {
		// click the network invalid view tools
		case R.id.index_network_invalid:
			// The network is checked again on tap; once it is back, the retry layout is hidden and
			// loading restarts from mCurrentPage with a fresh adapter.
			if (!Tools.isNetworkEnable(this)) {
				Toast.makeText(this, R.string.index_radio_network_invalid,
						Toast.LENGTH_SHORT).show();
			} else {
				mNetworkInvalidLayout.setVisibility(View.GONE);
				mRadioAdapter = new RadioAdapter(this, mRadioList, true);
				mRadioContentList.setAdapter(mRadioAdapter);
				mListViewLoading = true;
				getRadios(mCurrentPage);
			}
			break;
		// click the signIn button on the head view
		case R.id.head_right_layout:
			userSign();
			break;

		default:
			break;
		}
	}

	private void userSign() {
		// Without a login the user is sent to LoginActivity and no request is made.
		if (!mPreUtils.isLogin()) {
			Intent mIntent = new Intent(this, LoginActivity.class);
			startActivity(mIntent);
		} else {
			HttpUtils_2.userSign(mPreUtils.getAccessToken(),
					new RebateHttpResponseHandler() {
						@Override
						public void onFinish() {
							super.onFinish();
						}

						@Override
						public void onStart() {
							super.onStart();
						}

						@Override
						@Deprecated
						public void onFailure(Throwable error, String content) {
							super.onFailure(error, content);
							Toast.makeText(
									IndexActivity.this,
									getResources()
											.getString(
													R.string.index_radio_load_data_overtime),
									Toast.LENGTH_SHORT).show();
						}

						@Override
						@Deprecated
						public void onSuccess(int statusCode, String content) {
							super.onSuccess(statusCode, content);
							ResponseObject response = GSonHelper
									.json2Response(content);
							int status = response.getState();
							// State 1 shows the success text, 0 and -1 show the server's
							// description, 9998 and 9999 go to updateToken and initloginstate, and
							// any other value does nothing.
							switch (status) {
							case 1:
								Toast.makeText(
										IndexActivity.this,
										getResources().getString(
												R.string.index_sign_in_success),
										Toast.LENGTH_SHORT).show();
								break;
							case 0:
							case -1:
								Toast.makeText(IndexActivity.this,
										response.getDescription(),
										Toast.LENGTH_SHORT).show();
								break;
							case 9998:
								// invoke the update token method
								netManager.updateToken("", IndexActivity.this);
								break;
							case 9999:
								initloginstate(); // refresh login state
								break;
							default:
								break;
							}
						}
					});
		}
	}

	@Override
	public void onResponsed(String response) {

	}

	@Override
	public void onError() {

	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase refreshView) {
		if (!mListViewLoading) {
			// The indicator is closed after LIST_REFRESH_DELAY even if the request is still
			// running; onFinish closes it again when the request ends.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIndexRadioList.onRefreshComplete();
				}
			}, LIST_REFRESH_DELAY);
			mCurrentPage = 1;
			// Clearing the list makes the next successful page replace the data instead of being
			// appended; until then the adapter keeps showing the old items.
			mRadioList = null;
			mListViewLoading = true;
			getRadios(mCurrentPage);
		}
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase refreshView) {
		if (!mListViewLoading) {
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mIndexRadioList.onRefreshComplete();
				}
			}, LIST_REFRESH_DELAY);

			// Once a list is loaded, the page number advances before the request is sent.
			if (mRadioList != null) {
				// With pages 1 and 2 loaded, a pull-up requests page 3; with no list yet, the same
				// page is requested again.
				mCurrentPage++;
			}
			mListViewLoading = true;
			getRadios(mCurrentPage);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
	}

	/**
	 * Clears the list and page and requests page 1 without setting mListViewLoading, so a pull can
	 * still start a parallel request.
	 */
	private void resetAndLoadData() {
		mRadioList = null;
		mCurrentPage = 1;
		// When no adapter exists, one is created and setAdapter(null) then runs against it,
		// setting its data to null and its loading state to false; an existing adapter instead
		// gets null data with loading state true.
		if (mRadioAdapter == null) {
			mRadioAdapter = new RadioAdapter(this, mRadioList, true);
			setAdapter(mRadioList);
		} else {
			mRadioAdapter.setRadioData(mRadioList);
			mRadioAdapter.setLoadingState(true);
			mRadioAdapter.notifyDataSetChanged();
		}
		getRadios(mCurrentPage);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// While the index sign-in flag is unset, ShadowActivity is launched with shadow_flag 1 on
		// every resume, not just the first.
		if (!mPreUtils.getIndexSignInFlag()) {
			Intent intent = new Intent(IndexActivity.this, ShadowActivity.class);
			intent.putExtra("shadow_flag", 1);
			startActivity(intent);
		}
	}
}
