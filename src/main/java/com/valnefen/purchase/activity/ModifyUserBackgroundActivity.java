/*
 * Lets the user replace the home-page background. onCreate shows the stored background URL, or the
 * default picture, and the choose button opens the system album with REQUEST_ALBUM.
 * onActivityResult turns the picked Uri into a square bitmap with loadSquarePicture, shows it at
 * once and passes it to uploadBackground, which compresses it to JPEG and sends it with the stored
 * access token. The reply decides the end: a state of 1 with non-empty data stores that data as
 * the new background and closes the screen, and anything else shows a toast and leaves the screen
 * open.
 */
package com.valnefen.purchase.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.InternetUtils;
import com.valnefen.purchase.utils.Photo;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.RebateImageView;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * 修改个人主页背景: the user picks a picture from the album; it is cut to a
 * MODIFY_TOP_IMAGE_WIDTH x MODIFY_TOP_IMAGE_HEIGHT square and uploaded at once. On success the
 * returned URL is stored as the user's background and the screen closes.
 */
public class ModifyUserBackgroundActivity extends BaseActivity implements IConstants,
        XHeadViewClickListener, View.OnClickListener {

    /**
     * Request code given to the album picker; onActivityResult ignores results that carry any
     * other code.
     */
    private static final int REQUEST_ALBUM = 1;
    /**
     * JPEG quality of the uploaded picture.
     */
    private static final int UPLOAD_QUALITY = 90;

    private XHeadView mHeadView;
    private RebateImageView mTopImage;
    private View mChooseButton;
    private View mCancelButton;
    /**
     * Created anew for each upload and dismissed in the response handler's onFinish, so it is set
     * before the request is sent.
     */
    private Dialog mLoadingDialog;

    /**
     * Holds the stored background URL and the access token; created in onCreate before initViews
     * reads it.
     */
    private RebatePreferencesUtils mPreUtils;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        setContentView(R.layout.activity_modify_user_background);
        mPreUtils = new RebatePreferencesUtils(this);
        // Must run after mPreUtils is created, because initViews reads the stored background from
        // it.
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

    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.modify_user_bg_head);
        mTopImage = (RebateImageView) findViewById(R.id.modify_user_bg_top_image);
        mChooseButton = findViewById(R.id.modify_user_bg_button);
        mCancelButton = findViewById(R.id.modify_user_bg_cancel);

        mHeadView.setXheadContainerNotifyBar(this);
        mHeadView.addXHeadViewClickListener(this);
        mChooseButton.setOnClickListener(this);
        mCancelButton.setOnClickListener(this);

        // 显示当前的背景
        String current = mPreUtils.getUserBackGroundImage();
        // A null or empty stored URL shows the bundled default picture directly instead of loading
        // a URL.
        if (current != null && current.length() > 0) {
            mTopImage.setImageUrl(current, R.mipmap.user_home_bg_default);
        } else {
            mTopImage.setImageResource(R.mipmap.user_home_bg_default);
        }
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        // Only the left head button is handled; it closes the screen without saving anything.
        switch (clickType) {
        case XHeadView.XHEAD_LEFT_CLICK:
            finish();
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        // 从相册选择
        case R.id.modify_user_bg_button:
            // The picked picture comes back in onActivityResult under REQUEST_ALBUM.
            Photo.systemPhotoAlbum(this, REQUEST_ALBUM);
            break;
        case R.id.modify_user_bg_cancel:
            finish();
            break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled pick, another request code or a result without a Uri leaves the screen
        // unchanged.
        if (requestCode != REQUEST_ALBUM || resultCode != Activity.RESULT_OK || data == null
                || data.getData() == null) {
            return;
        }
        // Null covers a missing stream, undecodable data and running out of memory, and all of
        // them get the same toast.
        Bitmap picture = loadSquarePicture(data.getData());
        if (picture == null) {
            ToastUtils.show(this, "图片读取失败！", Toast.LENGTH_SHORT);
            return;
        }
        // The preview changes before the upload, so after a failed upload or with no network the
        // preview shows the new picture while the stored URL stays the old one.
        mTopImage.setImageBitmap(picture);
        uploadBackground(picture);
    }

    /**
     * Reads the picture at uri, sampled down by a power of two to about the target size, and
     * cuts the centre square scaled to the target size. Null when it cannot be read.
     */
    private Bitmap loadSquarePicture(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            decode(uri, options);
            if (options.outWidth <= 0 || options.outHeight <= 0) {
                return null;
            }
            // Sampling is driven by the shorter side, since only a square of that side is kept.
            int side = Math.min(options.outWidth, options.outHeight);
            int sampleSize = 1;
            // Doubles the sample size while the next halving still leaves the shorter side at
            // least the target width. If the shorter side is 3000 and the target width is 640, the
            // loop reaches 2 and then 4 and stops before 8, since 3000 / 8 = 375 is below 640, so
            // the decoded side is about 750.
            while (side / (sampleSize * 2) >= MODIFY_TOP_IMAGE_WIDTH) {
                sampleSize *= 2;
            }
            // The first pass only filled outWidth and outHeight; this second pass decodes the
            // pixels with the chosen sample size.
            options.inJustDecodeBounds = false;
            options.inSampleSize = sampleSize;
            Bitmap bitmap = decode(uri, options);
            if (bitmap == null) {
                return null;
            }
            // Sizes are re-read from the decoded bitmap, because sampling can round them.
            side = Math.min(bitmap.getWidth(), bitmap.getHeight());
            // The offsets centre the square: a 750x1000 bitmap gives side 750 and origin (0, 125).
            Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2,
                    (bitmap.getHeight() - side) / 2, side, side);
            // Scales the square to the target width and height with filtering.
            return Bitmap.createScaledBitmap(square, MODIFY_TOP_IMAGE_WIDTH, MODIFY_TOP_IMAGE_HEIGHT, true);
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } catch (OutOfMemoryError e) {
            // A picture too big to decode is treated like an unreadable one.
            return null;
        }
    }

    /**
     * Opens a fresh stream on each call, because each decode consumes its stream; returns null
     * when the resolver gives no stream.
     */
    private Bitmap decode(Uri uri, BitmapFactory.Options options) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) {
            return null;
        }
        try {
            return BitmapFactory.decodeStream(in, null, options);
        } finally {
            // The stream is closed even when decoding throws.
            in.close();
        }
    }

    // 上传背景图
    private void uploadBackground(Bitmap picture) {
        // Without a connection nothing is sent, and the loading dialog is never shown.
        if (!InternetUtils.isInternetConnected(this)) {
            ToastUtils.show(this, "无网络，无法上传！", Toast.LENGTH_SHORT);
            return;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, UPLOAD_QUALITY, baos);
        // The whole JPEG is held in memory and handed to the request as a stream.
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        mLoadingDialog = Tools.createLoadingDialog(this, getString(R.string.modify_user_bg_uploading));
        mLoadingDialog.show();
        HttpUtils.modifyUserBackgroundImage(mPreUtils.getAccessToken(), is, new RebateHttpResponseHandler() {

            @Override
            public void onFinish() {
                super.onFinish();
                // Dismisses the dialog that was opened just before the request.
                mLoadingDialog.dismiss();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<String> res = GSONHelper.json2ModifyUserBackground(content);
                // data is the URL of the new background.
                if (res.getState() == 1 && res.getData() != null && res.getData().length() > 0) {
                    // initViews shows this stored URL the next time the screen opens.
                    mPreUtils.setUserBackGroundImage(res.getData());
                    ToastUtils.show(ModifyUserBackgroundActivity.this,
                            getString(R.string.modify_user_bg_success), Toast.LENGTH_SHORT);
                    finish();
                } else {
                    // Shows the server's description and keeps the screen open, so the user can
                    // pick again.
                    ToastUtils.show(ModifyUserBackgroundActivity.this, res.getDescription(),
                            Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
                // The stored background stays unchanged after a failed request.
                ToastUtils.show(ModifyUserBackgroundActivity.this, "上传失败，请稍后再试！",
                        Toast.LENGTH_SHORT);
            }
        });
    }

}
