/*
 * Runs a screen that submits a task as a short text plus one image. The intent supplies the task
 * id, the task type, whether the image comes from the album or the camera, and an optional hint.
 * Tapping the image placeholder opens the picker through AlbumUtils, and onActivityResult stores
 * the returned path in mImagePath and shows a preview. The right header button leads to
 * submitTask, which checks the text and image, compresses the image with compressImage and uploads
 * it with the saved access token while a loading dialog is shown. A successful response with state
 * 1 sets GlobalVar.taskInfoNeedUpdate, and any successful response closes the screen.
 */
package com.valnefen.purchase.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.AlbumUtils;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;

public class SubmitTaskActivity extends BaseActivity implements XHeadViewClickListener,
														        View.OnClickListener,
														        TextWatcher,
														        IConstants{

	private XHeadView mHeadView;
	private EditText mContent;
	private TextView mLengthCalc;
	private ImageView mImageShow;
	private ImageView mImageDelete;
	private RelativeLayout mImageBorder;
	private AlbumUtils mAlbum;
	
	private RebatePreferencesUtils mPf;
	private Dialog mDialog;
	private int mTaskId;
	private int mTaskType;
	/**
	 * The initial 1 never takes effect, because initViews overwrites this from the "album" extra,
	 * which defaults to 0.
	 */
	private int mSubmitImageType = 1;
	/**
	 * An empty string means no image is chosen; onClick and submitTask both test its length.
	 */
	private String mImagePath = "";
	/**
	 * AlbumUtils is built with this request code, and getPhoto later receives it back in
	 * onActivityResult.
	 */
	private final int OPEN_CAMERA_RESUQEST_CODE = 39321;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_submit_task);
		// Keeps the keyboard hidden when the screen opens and resizes the layout when it appears,
		// so the counter and image stay reachable.
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
						| WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
		mAlbum = new AlbumUtils(this, OPEN_CAMERA_RESUQEST_CODE);
		mPf = new RebatePreferencesUtils(this);
		initViews();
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

	private void initViews(){
		mHeadView = (XHeadView)findViewById(R.id.submit_task_head);
		mContent = (EditText)findViewById(R.id.submit_task_edit);
		mLengthCalc = (TextView)findViewById(R.id.submit_task_calc_text);
		mImageShow = (ImageView)findViewById(R.id.submit_task_image_show);
		mImageDelete = (ImageView)findViewById(R.id.submit_task_image_delete);
		mImageBorder = (RelativeLayout)findViewById(R.id.submit_task_show_layout);
		mHeadView.addXHeadViewClickListener(this);
		mImageDelete.setOnClickListener(this);
		mImageShow.setOnClickListener(this);
		mContent.addTextChangedListener(this);
		
		// The delete button stays hidden until onActivityResult shows a picked image.
		mImageDelete.setVisibility(View.GONE);
		
		// A missing extra reads as 0, so an intent without "album" opens the album rather than the
		// camera.
		mTaskId = getIntent().getIntExtra("taskid", 0);
		mTaskType = getIntent().getIntExtra("type", 0);
		mSubmitImageType = getIntent().getIntExtra("album", 0);
		// 0 selects from the album, anything else takes a photo
		mImageShow.setImageResource(mSubmitImageType == 0
						? R.mipmap.submit_task_select_image
						: R.mipmap.submit_task_photo);
		
		// The layout's own hint is kept unless the extra is present and non-empty.
		String hint = getIntent().getStringExtra("input_message");
		if(hint != null && hint.length() > 0){
			mContent.setHint(hint);
		}
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.submit_task_image_show:
			// While an image is shown, tapping it does nothing; the user must delete it first,
			// which empties mImagePath.
			if(mImagePath.length() <= 0){
				if(mSubmitImageType == 0){
					mAlbum.openAlbum();
				}else{
					mAlbum.openCamera();
				}
			}
			break;
		case R.id.submit_task_image_delete:
			// Undoes everything onActivityResult set: the border becomes transparent, the
			// placeholder icon returns and the path is cleared, so the next tap opens the picker
			// again.
			mImageBorder.setBackgroundColor(Color.argb(0, 0, 0, 0));
			mImageDelete.setVisibility(View.GONE);
			mImageShow.setImageResource(mSubmitImageType == 0
					? R.mipmap.submit_task_select_image
					: R.mipmap.submit_task_photo);
			mImagePath = "";
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The path is taken from AlbumUtils before resultCode is checked; the preview, delete
		// button and border change only for a non-empty path with RESULT_OK.
		mImagePath = mAlbum.getPhoto(requestCode, resultCode, data);
		if(mImagePath != null && mImagePath.length() > 0 && resultCode == Activity.RESULT_OK){
			Uri uri = Uri.parse(mImagePath);
			mImageShow.setImageURI(uri);
			mImageDelete.setVisibility(View.VISIBLE);
			mImageBorder.setBackgroundResource(R.drawable.shape_border_layout);
		}
	}
	
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {

	}

	@Override
	public void afterTextChanged(Editable s) {
		// Shows the current length against 60; for example, 12 typed characters display as
		// "12/60".
		int count = mContent.getText().length();
		mLengthCalc.setText(Integer.toString(count) + "/60");
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		// XHEAD_LEFT_CLICK closes the screen and XHEAD_RIGHT_CLICK submits. Other types are
		// ignored.
		case XHeadView.XHEAD_LEFT_CLICK:
			finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:
			// This is the first connectivity check; submitTask checks again with InternetUtils
			// and, if that fails, returns without a message.
			if(Tools.checkNetworkEnable(this)){
				submitTask();
			}else{
				ToastUtils.show(this, "无网络，无法发布！", 1000);
			}
			break;
		}

	}

	private void submitTask(){
		// The checks run in order: text, then image, then connection, then compression, and each
		// failure stops the submission.
		if(mContent.getText().length() <= 0){
			ToastUtils.show(this, getResources().getString(R.string.submit_task_empty), Toast.LENGTH_SHORT);
		}else{
			if(mImagePath.length() == 0){
				ToastUtils.show(this, "请选择上传图片！", Toast.LENGTH_SHORT);
			}else{
				if(InternetUtils.isInternetConnected(this)){
					// A null result means there was no path or both compression attempts ran out
					// of memory.
					ByteArrayOutputStream baos = compressImage();
					if(baos == null){
						ToastUtils.show(this, "图片压缩失败，无法上传！", Toast.LENGTH_SHORT);
					}else{
						mDialog = Tools.createLoadingDialog(this, "图片上传中...");
						mDialog.show();
						// The compressed JPEG bytes become the upload stream; the id and type are
						// sent as strings along with the typed text.
						InputStream is =  new ByteArrayInputStream(baos.toByteArray());
						HttpUtils.submitImage(
								mPf.getAccessToken(), 
								Integer.toString(mTaskId), 
								Integer.toString(mTaskType),
								is,
								mContent.getText().toString(),
								new RebateHttpResponseHandler() {
									@Override
									public void onStart() {
										super.onStart();
									}
									@Override 
									public void onFinish() {
										super.onFinish();
										// Dismissing here rather than in onSuccess closes the
										// dialog on failure as well.
										mDialog.dismiss();
									}
									@Override
									public void onSuccess(String content) {
										super.onSuccess(content);
										ResponseObject obj = GSONHelper
												.json2ResponseObject(content);
										// Only state 1 flags task data for refresh, but the
										// server's description is shown and the screen closes for
										// any successful HTTP response.
										if (obj.getState() == 1) {
											GlobalVar.taskInfoNeedUpdate = true;
										}
										ToastUtils.show(SubmitTaskActivity.this,
														obj.getDescription(),
														1000);
										SubmitTaskActivity.this.finish();
									}
									@Override
									public void onFailure(Throwable error) {
										super.onFailure(error);
										// On failure the screen stays open with its text and
										// image, so the user can submit again.
										ToastUtils.show(SubmitTaskActivity.this, "任务发布失败!", 1000);
									}
								});
					}
				}
			}
		}
	}

	// Compresses the image to JPEG until it is at most 100 KB; on OutOfMemoryError retries at half screen size
	private ByteArrayOutputStream compressImage(){
		ByteArrayOutputStream outStream = null;
		// With no path, null is returned and submitTask reports the compression failure.
		if(mImagePath != null && mImagePath.length() > 0){
			// The first attempt decodes the file sampled to the full screen size.
			Bitmap bmp = Tools.decodeSampledBitmapFromStream(mImagePath, 
					Tools.getScreenWidth(this),
					Tools.getScreenHeight(this));
			try {
				outStream = new ByteArrayOutputStream();
				// Starts at quality 100, then lowers it by 10 per pass: 90, 80 and so on. Sizes
				// use integer KB, so 102,400 bytes (100 KB) stops the loop while 103,424 bytes
				// (101 KB) runs another pass.
				bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
				int options = 90;
				while (outStream.toByteArray().length / 1024 > 100) {  
					outStream.reset();
					bmp.compress(Bitmap.CompressFormat.JPEG, options, outStream);  
					options -= 10; 
				}
			} catch (OutOfMemoryError e) {
				// A null stream here is what triggers the second, smaller attempt below.
				outStream = null;
			}
			if(outStream == null){
				// Half the width and half the height gives about a quarter of the pixels, which
				// lowers memory use for the retry.
				bmp = Tools.decodeSampledBitmapFromStream(mImagePath, 
						Tools.getScreenWidth(this)/2,
						Tools.getScreenHeight(this)/2);
				try {
					outStream = new ByteArrayOutputStream();
					bmp.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
					int options = 90;
					while (outStream.toByteArray().length / 1024 > 100) {  
						outStream.reset();
						bmp.compress(Bitmap.CompressFormat.JPEG, options, outStream);  
						options -= 10; 
					}
				} catch (OutOfMemoryError e) {
					// If the retry also runs out of memory, null is returned.
					outStream = null;
				}
			}
		}
		return outStream;
	}
}
