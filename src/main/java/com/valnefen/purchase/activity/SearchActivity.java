/*
 * Shows keyword suggestions while the user types and opens a mobile search page for a chosen term.
 * Each text change URL-encodes the input and requests suggestions through
 * HttpUtils.getTaobaoKeyWords. mSearchRequestId numbers those requests so that only the newest
 * response fills the list. The search button, the keyboard's search action and a tap on a
 * suggestion all end in searchWord, which builds the search URL and hands it to ShopWebActivity.
 * An empty input hides the list and shows the tips image instead.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.SearchResultAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.SearchResult;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.umeng.analytics.MobclickAgent;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import net.tsz.afinal.http.AjaxCallBack;

public class SearchActivity extends BaseActivity implements TextWatcher,
		View.OnClickListener, IConstants, AdapterView.OnItemClickListener,
		TextView.OnEditorActionListener {
	private ImageView mTitleBack;
	private ImageView mSearchTips;
	private TextView mSearch;
	private EditText mTitleSearchInput;
	private ListView mSearchResultList;

	/**
	 * The list the adapter currently shows, kept so onItemClick can map a tapped position back to
	 * its goods name. Only a non-empty result replaces it.
	 */
	private List<SearchResult> mSearchResultDatas;

	private SearchResultAdapter mAdapter;

	private RebatePreferencesUtils mPreUtils;

	/**
	 * Number of the latest suggestion request. Raising it makes any older response that is still
	 * pending stale.
	 */
	private int mSearchRequestId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_search);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {

	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Reads the whole field rather than the changed range and does not trim it, so input of
		// only spaces still sends a request. If encoding fails, the raw text is used.
		String keywords = mTitleSearchInput.getText().toString();
		try {
			keywords = URLEncoder.encode(keywords, "utf8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		if (keywords != null && keywords.length() > 0) {
			getSearchResult(keywords);
		} else {
			// Clearing the field raises the counter, so a response still pending for the old text
			// is ignored and cannot show the list again.
			mSearchRequestId++;
			mSearchResultList.setVisibility(View.GONE);
			mSearchTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void afterTextChanged(Editable s) {

	}

	private void initViews() {
		mTitleBack = (ImageView) findViewById(R.id.search_back);
		mSearchResultList = (ListView) findViewById(R.id.search_result_list);
		mTitleSearchInput = (EditText) findViewById(R.id.search_input);
		mSearch = (TextView) findViewById(R.id.search_button);
		mSearchTips = (ImageView) findViewById(R.id.search_content_image);
		// Focus starts in the search field.
		mTitleSearchInput.requestFocus();

		mSearch.setOnClickListener(this);
		mTitleBack.setOnClickListener(this);
		mTitleSearchInput.addTextChangedListener(this);
		mTitleSearchInput.setOnEditorActionListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.search_back:
			finish();
			break;
		case R.id.search_button: {
			// Trimmed so that a field of only spaces counts as empty and shows the empty-input
			// toast instead of searching.
			String keywords = mTitleSearchInput.getText().toString().trim();
			if (keywords != null && keywords.length() > 0) {
				searchWord(keywords);
			} else {
				ToastUtils.makeText(this,
						getResources().getString(R.string.search_input_empty),
						Toast.LENGTH_SHORT).show();
			}
		}
			break;
		default:
			break;
		}

	}

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		switch (actionId) {
		case EditorInfo.IME_ACTION_SEARCH: {
			String keywords = mTitleSearchInput.getText().toString().trim();
			if (keywords != null && keywords.length() > 0) {
				searchWord(keywords);
			} else {
				Toast.makeText(this,
						getResources().getString(R.string.search_input_empty),
						Toast.LENGTH_SHORT).show();
			}
		}
			break;

		default:
			break;
		}
		// Returns true for every action, so the editor's default handling is always consumed.
		return true;
	}

	private void getSearchResult(String keywords) {
		// Each request captures its own number. For example, typing "a" then "ab" issues ids 1 and
		// 2. If the reply for 1 arrives after 2 was sent, 1 != 2 and that reply is dropped.
		final int requestId = ++mSearchRequestId;
		// Receives text that onTextChanged has already URL-encoded.
		HttpUtils.getTaobaoKeyWords(keywords, new AjaxCallBack<String>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onLoading(long count, long current) {
				super.onLoading(count, current);
			}

			@Override
			public void onSuccess(String content) {
				super.onSuccess(content);
				if (requestId != mSearchRequestId) {
					return;
				}
				ResponseObject<List<SearchResult>> response = GSONHelper
						.json2SearchResultList(content);
				// A state other than 1 leaves the list as it was.
				if (response.getState() == 1) {
					setAdapter(response.getData());
				}
			}
		});
	}

	/**
	 * The first non-empty result creates the adapter and attaches the item listener, and later
	 * results go into the same adapter. A null or empty list hides the results and shows the tips
	 * image, leaving the previous data in place.
	 */
	private void setAdapter(List<SearchResult> data) {
		if (data != null && data.size() != 0) {
			mSearchResultDatas = data;
			mSearchResultList.setVisibility(View.VISIBLE);
			mSearchTips.setVisibility(View.GONE);
			if (mAdapter == null) {
				mAdapter = new SearchResultAdapter(this, data);
				mSearchResultList.setAdapter(mAdapter);
				mSearchResultList.setOnItemClickListener(this);
			} else {
				mAdapter.setData(data);
				mAdapter.notifyDataSetChanged();
			}
		} else {
			mSearchResultList.setVisibility(View.GONE);
			mSearchTips.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		if (mSearchResultDatas != null) {
			// The goods name is passed unencoded, because searchWord does the URL encoding.
			searchWord(mSearchResultDatas.get(position).getGoodsName());
		}
	}

	/**
	 * Encodes the term as UTF-8 and falls back to the unencoded text if that fails.
	 */
	private void searchWord(String keywords) {

		try {
			keywords = URLEncoder.encode(keywords, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		// The query carries the encoded term, a fixed pid value, and a unid made of the stored
		// user id followed by the two characters f9.
		String shopUrl = "http://ai.m.taobao.com/search.html?q=" + keywords + "&pid="
			+"YOUR_TAOBAO_PID"+"&unid="+mPreUtils.getUid()+"f9";
		// The URL reaches ShopWebActivity under the extra key shop_url.
		Intent intent = new Intent(this, ShopWebActivity.class);
		intent.putExtra("shop_url", shopUrl);
		startActivity(intent);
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
}
