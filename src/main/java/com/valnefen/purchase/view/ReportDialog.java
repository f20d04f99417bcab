/*
 * Shows a dialog that can't be cancelled by back or outside touches, where the user picks one of
 * six reasons to report an image in a task and sends that choice to the server. The constructor
 * builds the dialog and shows it at once. Option taps go through setSelect, which keeps mCurSel
 * and the highlight in step. The confirm button posts the chosen option's visible text with the
 * stored access token. The dialog closes on cancel or on a reply whose state is 1; any other reply
 * or a failure leaves it open with the choice kept.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;

/**
 * 举报界面
 */
public class ReportDialog implements View.OnClickListener {
	private Context mContext;
	private AlertDialog mDialog;
	private TextView mTheft;
	private TextView mSexy;
	private TextView mLibex;
	private TextView mAdv;
	private TextView mRetroact;
	private TextView mOther;
	private TextView mCancel;
	private TextView mOk;
	private String mTaskId;
	private String mImageId;
	/**
	 * Index into mOptions of the chosen reason, or -1 when nothing is chosen; the confirm button
	 * does nothing while it is -1.
	 */
	private int mCurSel = -1;
	/**
	 * Holds the option views in the order of the indexes onClick passes to setSelect, from 0 for
	 * theft to 5 for other.
	 */
	TextView[] mOptions;
	private RebatePreferencesUtils mPf;
	private String mReportType;

	/**
	 * The dialog is already on screen when this returns, so the first display needs no show()
	 * call.
	 */
	public ReportDialog(Context mContext, String imgId, String taskId) {
		this.mContext = mContext;
		this.mImageId = imgId;
		this.mTaskId = taskId;
		this.mPf = new RebatePreferencesUtils(mContext);
		initDialog();
	}

	private void initDialog() {
		if (mDialog == null) {
			AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
			// Only the cancel button or a report with state 1 can close the dialog.
			builder.setCancelable(false);
			this.mDialog = builder.create();
		}
		Window window = mDialog.getWindow();
		// show() must come before setContentView, because AlertDialog fills its window when first
		// shown and would replace a layout set earlier; the lookups below also depend on it.
		mDialog.show();
		window.setContentView(R.layout.dialog_report);
		WindowManager.LayoutParams lp = mDialog.getWindow().getAttributes();
		WindowManager wm = (WindowManager) mContext
				.getSystemService(mContext.WINDOW_SERVICE);
		// The width is 91% of the display width, cut down to an int: a display 1080 px wide gives
		// 982 px.
		lp.width = (int) (wm.getDefaultDisplay().getWidth() * 0.91f);
		mDialog.getWindow().setAttributes(lp);

		mTheft = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_report_theft);
		mSexy = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_report_sexy);
		mLibex = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_report_libex);
		mAdv = (TextView) mDialog.getWindow().findViewById(R.id.dialog_report_adv);
		mRetroact = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_report_retroact);
		mOther = (TextView) mDialog.getWindow()
				.findViewById(R.id.dialog_report_other);
		mCancel = (TextView) mDialog.getWindow().findViewById(
				R.id.dialog_report_cancel);
		mOk = (TextView) mDialog.getWindow().findViewById(R.id.dialog_report_ok);

		mTheft.setOnClickListener(this);
		mSexy.setOnClickListener(this);
		mLibex.setOnClickListener(this);
		mAdv.setOnClickListener(this);
		mRetroact.setOnClickListener(this);
		mOther.setOnClickListener(this);
		mCancel.setOnClickListener(this);
		mOk.setOnClickListener(this);

		mOptions = new TextView[] { mTheft, mSexy, mLibex, mAdv, mRetroact,
				mOther };
	}

	/**
	 * Brings the dialog back after a dismiss with the same views and listeners; every dismiss path
	 * resets the selection to none first.
	 */
	public void show() {
		mDialog.show();
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.dialog_report_theft:
			setSelect(0);
			break;
		case R.id.dialog_report_sexy:
			setSelect(1);
			break;
		case R.id.dialog_report_libex:
			setSelect(2);
			break;
		case R.id.dialog_report_adv:
			setSelect(3);
			break;
		case R.id.dialog_report_retroact:
			setSelect(4);
			break;
		case R.id.dialog_report_other:
			setSelect(5);
			break;
		case R.id.dialog_report_cancel:
			setSelect(-1);
			mDialog.dismiss();
			break;
		case R.id.dialog_report_ok:
			// With no reason chosen, the tap is ignored. The request carries the option's
			// displayed text, not its index.
			if (mCurSel != -1) {
				HttpUtils.reportUser(mPf.getAccessToken(), mImageId, mTaskId,
						mOptions[mCurSel].getText().toString(),
						new RebateHttpResponseHandler() {
							@Override
							public void onSuccess(String content) {
								super.onSuccess(content);
								ResponseObject ro = GSONHelper
										.json2ResponseObject(content);
								ToastUtils.show(mContext,
										ro.getDescription(), 1000);
								// The description is toasted for every reply. Only state 1 clears
								// the choice and closes the dialog, so the user can retry
								// otherwise.
								if (ro.getState() == 1) {
									setSelect(-1);
									mDialog.dismiss();
								}
							}

							@Override
							public void onFailure(Throwable error) {
								super.onFailure(error);
							}
						});

			}
			break;

		default:
			break;
		}
	}

	/**
	 * Repaints all six options as unselected, then highlights the one at sel; any value outside
	 * 0..5, such as -1, leaves them all unselected. Passing the current index returns early, so
	 * tapping the chosen option again keeps it chosen.
	 */
	private void setSelect(int sel) {
		if (sel != mCurSel) {
			mTheft.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));
			mSexy.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));
			mLibex.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));
			mAdv.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));
			mRetroact.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));
			mOther.setTextColor(mContext.getResources().getColor(
					R.color.common_normal));

			mTheft.setBackgroundResource(R.drawable.selector_answer_task_see_ask);
			mSexy.setBackgroundResource(R.drawable.selector_answer_task_see_ask);
			mLibex.setBackgroundResource(R.drawable.selector_answer_task_see_ask);
			mAdv.setBackgroundResource(R.drawable.selector_answer_task_see_ask);
			mRetroact
					.setBackgroundResource(R.drawable.selector_answer_task_see_ask);

			mOther.setBackgroundResource(R.drawable.selector_answer_task_see_ask);

			if (sel >= 0 && sel <= 5) {
				mOptions[sel]
						.setBackgroundResource(R.drawable.selector_answer_task_send_ask);
				mOptions[sel].setTextColor(mContext.getResources().getColor(
						R.color.common_white));
			}
			mCurSel = sel;
		}
	}
}
