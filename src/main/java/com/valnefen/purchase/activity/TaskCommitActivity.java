/*
 * Lets the user type a text entry and returns it to the calling activity. A word count under the
 * field updates as the text changes. The right header button sends the text back with result code
 * 1 under the extra "task_commit_var" and closes the screen; the left one closes it without a
 * result. The hint comes from the launching intent's "common_hint" extra.
 */
package com.valnefen.purchase.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.view.HeadView;
import com.umeng.message.PushAgent;

public class TaskCommitActivity extends Activity implements TextWatcher,View.OnClickListener{
	private EditText mContentText;
	private TextView mContentCount;
	private HeadView mHead;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_task_commit);
		init();
	}
	
	private void init() {
		mContentText = (EditText)findViewById(R.id.activity_task_commit_content);
		mContentCount = (TextView)findViewById(R.id.activity_task_commit_word_count);
		mHead = (HeadView)findViewById(R.id.activity_task_commit_title);
		mContentText.addTextChangedListener(this);
		mHead.setOnHeadViewClickListener(this);
		// Starts the counter at 0 before the user types anything.
		mContentCount.setText(String.format(this.getResources().getString(R.string.activity_task_commit_word_count),0));
		mContentText.setHint(getIntent().getStringExtra("common_hint"));
	}

	@Override
	public void afterTextChanged(Editable s) {
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		// Uses the length of the whole field, not the count argument, so pastes and deletions also
		// give the correct total.
		int count1 = mContentText.getText().toString().length();
		mContentCount.setText(String.format(this.getResources().getString(R.string.activity_task_commit_word_count),count1));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.head_left_layout:
			this.finish();
			break;

		case R.id.head_right_layout:
			// Empty text only raises a toast and keeps the screen open.
			if (mContentText.getText().toString().length() <= 0) {
				Toast.makeText(this, "请输入心得后提交！", Toast.LENGTH_SHORT).show();
			} else {
				Intent i = new Intent();
				i.putExtra("task_commit_var", mContentText.getText().toString());
				// Result code 1 is not RESULT_OK (-1), so the caller has to compare against 1.
				this.setResult(1, i);
				this.finish();
			}
			break;
		}
	}
	
}
