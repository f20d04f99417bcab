/*
 * Shows an apprentice invitation from the "apprentice_info" serializable extra: a share code, a
 * link and a QR image that encodes the link. initViews finds the views and wires the listeners.
 * initData then fills them, so it must run second. Tapping the outer layout closes the screen, and
 * tapping or long-pressing the link copies it to the clipboard with a toast.
 */
package com.valnefen.purchase.activity;

import android.content.Context;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.WriterException;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ApprenticeInfo;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.umeng.analytics.MobclickAgent;

public class QRCodeActivity extends BaseActivity implements View.OnClickListener,View.OnLongClickListener,IConstants{

	/**
	 * Side length in dp. It is converted with Tools.dip2px before the bitmap is made, so the QR
	 * image keeps the same physical size on screens of different density.
	 */
	private final int QRCODE_IMAGE_SIZE = 208;//make dp
	private ApprenticeInfo mApprenticeInfo;
	private RelativeLayout mQRCodeLayout;
	private TextView mQRShareCode;
	private ImageView mQRCodeImage;
	private TextView mQRCodeLink;
	private LinearLayout mQRCodeContent;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_qrcode);
		// Null when the extra is missing. initData then leaves the views as the layout defines
		// them.
		mApprenticeInfo = (ApprenticeInfo) getIntent().getSerializableExtra("apprentice_info");
		initViews();
		initData();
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
		mQRCodeLayout = (RelativeLayout) findViewById(R.id.qrcode_layout);
		mQRShareCode = (TextView) findViewById(R.id.qrcode_my_share_code);
		mQRCodeImage = (ImageView) findViewById(R.id.qrcode_content_image);
		mQRCodeLink = (TextView) findViewById(R.id.qrcode_link);
		mQRCodeContent = (LinearLayout) findViewById(R.id.qrcode_content_layout);
		mQRCodeLayout.setOnClickListener(this);
		mQRCodeLink.setOnClickListener(this);
		mQRCodeLink.setOnLongClickListener(this);
		// The content area gets a listener, which makes it clickable. Taps on it are consumed
		// there and do not reach qrcode_layout, whose tap closes the screen. onClick has no case
		// for it.
		mQRCodeContent.setOnClickListener(this);
	}
	
	private void initData(){
		if(mApprenticeInfo != null){
			// Puts the keyword into the qrcode_my_share_code format string.
			mQRShareCode.setText(String.format(getResources().getString(R.string.qrcode_my_share_code), mApprenticeInfo.getKeyword()));
			mQRCodeLink.setText(mApprenticeInfo.getUrl());
			try {
				// Encodes the same URL shown as the link text into a square bitmap, with the same
				// pixel size for width and height.
				mQRCodeImage.setImageBitmap(Tools.createQRImage(mApprenticeInfo.getUrl(), Tools.dip2px(this, QRCODE_IMAGE_SIZE), Tools.dip2px(this, QRCODE_IMAGE_SIZE)));
			} catch (WriterException e) {
				e.printStackTrace();
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode_layout:
			finish();
			break;
			
		case R.id.qrcode_link:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			// Copies the link text as currently displayed, using the older text-only
			// android.text.ClipboardManager.
			clip.setText(mQRCodeLink.getText());
			ToastUtils.makeText(this, getResources().getString(R.string.qrcode_copy_link_success), Toast.LENGTH_SHORT).show();
			break;
			
		default:
			break;
		}
	}

	@Override
	public boolean onLongClick(View v) {
		switch (v.getId()) {
		case R.id.qrcode_link:
			ClipboardManager clip = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
			clip.setText(mQRCodeLink.getText());
			ToastUtils.makeText(this, getResources().getString(R.string.qrcode_copy_link_success), Toast.LENGTH_SHORT).show();
			
			break;

		default:
			break;
		}
		// Returning true consumes the long press, so no click follows it. This means the link is
		// not copied twice.
		return true;
	}
}
