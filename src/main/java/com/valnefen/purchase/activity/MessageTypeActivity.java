/*
 * Shows the message categories fetched from the server and opens a detail screen for the tapped
 * category. Each resume starts a fetch with the stored access token. The response handler builds a
 * new adapter from the parsed data and switches between the loading, empty and network-error
 * panels. The loading and network-error panels appear only while the adapter is missing or has no
 * items, so a filled list stays visible during later refreshes.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.adapter.MessageTypeAdapter;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.http.HttpUtils_2;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.MessageType;
import com.valnefen.purchase.util.GSonHelper;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.Tools;
import com.valnefen.purchase.view.HeadView;
import com.valnefen.purchase.view.LoadingView;

import java.util.List;

public class MessageTypeActivity extends BaseActivity implements
		View.OnClickListener, AdapterView.OnItemClickListener, IConstants {

	private HeadView mHead;

	private ListView mTypeList;

	private List<MessageType> mTypeData;

	private MessageTypeAdapter mTypeAdapter;

	private LinearLayout mEmpty;

	private LinearLayout mNetInvalid;

	private LoadingView mLoading;

	private PreferenceUtil mPreUtils;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Assigned before super.onCreate, so the value is already set when the base class's
		// onCreate runs.
		banim=1;
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_message_type);
		// Must exist before onResume, which calls getMessageTypes and reads the access token from
		// it.
		mPreUtils = new PreferenceUtil(this);
		bindViews();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.type_message_net_invalid:
			mNetInvalid.setVisibility(View.GONE);
			mLoading.setVisibility(View.VISIBLE);
			getMessageTypes();
			break;
		case R.id.head_left_layout:
			finish();
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		if (Tools.isNetworkEnable(this)) {
			// On the first resume the adapter is null, so the spinner shows. Once categories are
			// loaded, later resumes refresh without the spinner.
			if (mTypeAdapter == null || mTypeAdapter.getCount() == 0) {
				mLoading.setVisibility(View.VISIBLE);
			}
			getMessageTypes();
		} else {
			// When offline with a list already loaded, the list is left as it is and no error
			// panel appears.
			if (mTypeAdapter == null || mTypeAdapter.getCount() == 0) {
				mNetInvalid.setVisibility(View.VISIBLE);
				mLoading.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 绑定控件
	 */
	private void bindViews() {
		mHead = (HeadView) findViewById(R.id.message_type_head);
		mTypeList = (ListView) findViewById(R.id.message_type_list);
		// The header's clicks come back to onClick, where head_left_layout closes the screen.
		mHead.setOnHeadViewClickListener(this);
		mEmpty = (LinearLayout) findViewById(R.id.type_message_empty);
		mNetInvalid = (LinearLayout) findViewById(R.id.type_message_net_invalid);
		mLoading = (LoadingView) findViewById(R.id.type_message_loading);
		// Tapping the error panel hides it, shows the spinner and runs the fetch again.
		mNetInvalid.setOnClickListener(this);
	}

	/**
	 * 设置适配器
	 */
	private void setAdatper() {
		// Each successful fetch replaces both mTypeData and the adapter, so the list always shows
		// the latest response.
		mTypeAdapter = new MessageTypeAdapter(this, mTypeData);
		mTypeList.setAdapter(mTypeAdapter);
		mTypeList.setOnItemClickListener(this);
	}

	/**
	 * 获取消息类型
	 */
	private void getMessageTypes() {
		HttpUtils_2.getMessageTypes(mPreUtils.getAccessToken(),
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
						// A failed refresh shows the error panel only when nothing is listed yet,
						// so an existing list is not covered.
						if (mTypeAdapter == null || mTypeAdapter.getCount() == 0) {
							mNetInvalid.setVisibility(View.VISIBLE);
							mLoading.setVisibility(View.GONE);
						}
					}

					@Override
					@Deprecated
					public void onSuccess(int statusCode, String content) {
						super.onSuccess(statusCode, content);
						Log.e("DEBUG", "MESSAGE TYPE CONTENT : " + content);
						mTypeData = GSonHelper.json2MessageTypes(content)
								.getData();
						setAdatper();
						mLoading.setVisibility(View.GONE);
						mNetInvalid.setVisibility(View.GONE);
						// The empty panel shows when the parsed list has zero categories.
						mEmpty.setVisibility(mTypeAdapter.getCount() == 0 ? View.VISIBLE
								: View.GONE);
						// state 9999: login expired, reset login state and close
						if(GSonHelper.json2MessageTypes(content).getState()==9999)
						{
						    initloginstate();
						    finish();
						}
					}
				});
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position indexes mTypeData, the same list the adapter was built from.
		int type = mTypeData.get(position).getCid();
		switch (type) {
		// A cid of 1 opens the system message list and passes the category name and the type. A
		// cid of 2 opens the praise screen with only the type. Any other cid does nothing.
		case 1:
			Intent intent = new Intent(MessageTypeActivity.this,
					SystemMessageListActivity.class);
			intent.putExtra("message_type_name", mTypeData.get(position)
					.getCateName());
			intent.putExtra("message_type", type);
			startActivity(intent);
			break;
		case 2:
			Intent praiseIntent = new Intent(MessageTypeActivity.this,
					PraiseMessageActivity.class);
			praiseIntent.putExtra("message_type", type);
			startActivity(praiseIntent);
			break;

		}
	}
	
}
