package com.valnefen.purchase.utils;

import android.content.Context;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshListView;

/**
 * Paging guard of one pull-to-refresh list. A pull starts a load only through canLoad and
 * loadStart; the request's onFinish calls loadEnd and refreshComplete. After a short page
 * (checkLoadAll) pull-ups only show a toast until a pull-down or resetLoadAll.
 */
public class PullListUtils {

	private Context mContext;
	private PullToRefreshListView mListView;
	/**
	 * true from loadStart to loadEnd.
	 */
	private boolean mLoading = false;
	/**
	 * true once a page came back shorter than the page size.
	 */
	private boolean mLoadAll = false;

	public PullListUtils(Context context, PullToRefreshListView listView) {
		mContext = context;
		mListView = listView;
	}

	/**
	 * false while a load runs, and for a pull-up once everything is loaded. A refused pull has
	 * its indicator closed here, since no request will close it.
	 */
	public boolean canLoad(boolean isPullDown) {
		if (mLoading) {
			postRefreshComplete();
			return false;
		}
		if (!isPullDown && mLoadAll) {
			postRefreshComplete();
			ToastUtils.show(mContext, "已经全部加载完毕", Toast.LENGTH_SHORT);
			return false;
		}
		return true;
	}

	public void loadStart() {
		mLoading = true;
	}

	public void loadEnd() {
		mLoading = false;
	}

	/**
	 * Closes the pull indicator.
	 */
	public void refreshComplete() {
		mListView.onRefreshComplete();
	}

	/**
	 * A page of fewer than pageSize items marks the list as fully loaded; a full page clears
	 * the mark.
	 */
	public void checkLoadAll(int receivedCount, int pageSize) {
		mLoadAll = receivedCount < pageSize;
	}

	public void resetLoadAll() {
		mLoadAll = false;
	}

	/**
	 * Closes the indicator after the pull that opened it has been handled.
	 */
	private void postRefreshComplete() {
		mListView.post(new Runnable() {
			@Override
			public void run() {
				mListView.onRefreshComplete();
			}
		});
	}
}
