/*
 * Account settings screen that fills its rows from values cached in RebatePreferencesUtils and
 * sends row taps to other screens. initData reads the level, avatar, name, uid, bound phone,
 * payment account and income rates, and it runs in onCreate and again in every onResume, so edits
 * made on screens opened from here show on return. Changing the avatar is a chain: the photo
 * dialog, a camera or gallery result, a square crop, then an upload whose success caches the new
 * avatar and redraws the rows. Logging out goes through a confirm dialog whose answer arrives in
 * onXDialogClick.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.db.FileManageUtil;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.view.SettingItemView;
import com.valnefen.purchase.view.TakePhotoDialog;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.dialog.XTipDialog;
import com.ellalor.dialog.XTipDialogData;
import com.ellalor.view.XHeadView;
import com.ellalor.xinterface.XDialogClickListener;
import com.ellalor.xinterface.XHeadViewClickListener;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

@SuppressWarnings("deprecation")
public class AccountSettingActivity extends BaseActivity implements View.OnClickListener, XHeadViewClickListener, IConstants, XDialogClickListener {

    /**
     * Created on the first logout tap and kept for later taps, which reuse it with fresh dialog
     * data.
     */
    private XTipDialog mExitDialog;
    private XHeadView mHeadView;
    private RebatePreferencesUtils mPreUtils;
    private ImageView mUserLevelImage;
    private TextView mUserLevelText;
    private SettingItemView mUserIcon;
    private SettingItemView mUserNickName;
    private SettingItemView mMessageSetting;
    private SettingItemView mBindPhone;
    private SettingItemView mBindAlipay;
    private SettingItemView mBindThirdAccounts;
    private SettingItemView mUserSign;
    private SettingItemView mLogout;
    private TextView mShoppingIncomeLevel;
    private TextView mTaskIncomeLevel;
    private TextView mLevelInformation;
    private LinearLayout mUserLevelLayout;

    //等级
    private final int[] USER_LEVEL_IMAGE = new int[]{
            R.mipmap.account_setting_user_level_normal,
            R.mipmap.account_setting_user_level_silver,
            R.mipmap.account_setting_user_level_gold,
            R.mipmap.account_setting_user_level_platinum,
    };
    /**
     * Level labels, indexed the same way as USER_LEVEL_IMAGE: the stored level is 1-based, so
     * level 1 uses index 0 and the four entries cover levels 1 to 4.
     */
    private final String[] USER_LEVEL_TEXT = new String[]{
            "普通用户",
            "白银用户",
            "黄金用户",
            "白金用户",
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        MessagePush.initMessagePushOnActivityCreate(this);
        setContentView(R.layout.activity_account_setting);
        // Must exist before initData runs, since every row value is read from it.
        mPreUtils = new RebatePreferencesUtils(this);
        initViews();
        initData();
    }

    /**
     * 初始化控件
     */
    private void initViews() {
        mHeadView = (XHeadView) findViewById(R.id.account_setting_head);
        mUserLevelImage = (ImageView) findViewById(R.id.account_setting_user_level_image);
        mUserLevelText = (TextView) findViewById(R.id.account_setting_user_level_text);
        mUserIcon = (SettingItemView) findViewById(R.id.account_setting_user_icon);
        mUserNickName = (SettingItemView) findViewById(R.id.account_setting_user_nick_name);
        mUserSign = (SettingItemView) findViewById(R.id.account_setting_user_sign);
        mMessageSetting = (SettingItemView) findViewById(R.id.account_setting_message_setting);
        mBindPhone = (SettingItemView) findViewById(R.id.account_setting_bind_phone);
        mBindAlipay = (SettingItemView) findViewById(R.id.account_setting_bind_alipay);
        mBindThirdAccounts = (SettingItemView) findViewById(R.id.account_setting_bind_third_accounts);
        mLogout = (SettingItemView) findViewById(R.id.account_setting_log_out);

        mShoppingIncomeLevel = (TextView) findViewById(R.id.account_setting_shopping_income_percent);
        mTaskIncomeLevel = (TextView) findViewById(R.id.account_setting_task_income_percent);
        mLevelInformation = (TextView) findViewById(R.id.account_setting_user_level_notice_text);
        mUserLevelLayout = (LinearLayout) findViewById(R.id.account_setting_user_level_layout);

        mHeadView.setXheadContainerNotifyBar(this);
        mUserNickName.setRightTextColor(R.color.common_light_gray_text_color);
        mUserSign.setRightTextColor(R.color.common_light_gray_text_color);
        mHeadView.addXHeadViewClickListener(this);
        mMessageSetting.setOnClickListener(this);
        mUserNickName.setOnClickListener(this);
        mUserIcon.setOnClickListener(this);
        mLogout.setOnClickListener(this);
        mBindAlipay.setOnClickListener(this);
        mBindThirdAccounts.setOnClickListener(this);
        mLevelInformation.setOnClickListener(this);
        mUserLevelLayout.setOnClickListener(this);
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // getLevel() is read as 1-based here; a stored level of 3 selects index 2, the third image
        // and label.
        mUserLevelImage.setImageResource(USER_LEVEL_IMAGE[mPreUtils.getLevel() - 1]);
        mUserLevelText.setText(USER_LEVEL_TEXT[mPreUtils.getLevel() - 1]);
        mUserIcon.setmRightImage(mPreUtils.getAvatar(), 23.5f, R.mipmap.account_setting_user_icon);
        mUserNickName.setRightText(mPreUtils.getName());
        mUserSign.setRightText("HK:" + mPreUtils.getUid());
        //是否绑定手机
        if (mPreUtils.getPhone() != null && mPreUtils.getPhone().length() > 0) {
            // With a phone stored, the row shows the number in the hint color and hides its arrow,
            // and this branch attaches no click listener. The payment account row is filled only
            // in this branch, and only when an account is stored.
            mBindPhone.setRightText(mPreUtils.getPhone());
            mBindPhone.setRightTextColor(R.color.common_light_gray_hint_text_color);
            mBindPhone.setRightArrowVisibillity(View.GONE);
            if (mPreUtils.getAlipay() != null && mPreUtils.getAlipay().length() > 0) {
                mBindAlipay.setRightText(mPreUtils.getAlipay());
                mBindAlipay.setRightTextColor(R.color.common_light_gray_hint_text_color);
            }
        } else {
            // The phone row's listener is attached only while no phone is stored; a later run of
            // initData does not remove it.
            mBindPhone.setOnClickListener(this);
        }
        //设置网购收益
        mShoppingIncomeLevel.setText((int) (100 * mPreUtils.getShopLevel()) + "%" + getResources().getString(R.string.account_setting_shopping_percent));
        //设置任务收益
        mTaskIncomeLevel.setText((int) (100 * mPreUtils.getTaskLevel()) + "%" + getResources().getString(R.string.account_setting_task_percent));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The level layout and the level notice text share one case and open the same local
            // web page through the local_web_url extra.
            case R.id.account_setting_user_level_layout:
            case R.id.account_setting_user_level_notice_text:
                Intent levelInformation = new Intent(this, LocalWebActivity.class);
                levelInformation.putExtra("local_web_url", "http://rebate.example/net/grade");
                startActivity(levelInformation);
                break;
            case R.id.account_setting_user_icon:
                // The photo flow continues in onActivityResult, which handles the camera, gallery
                // and crop request codes.
                TakePhotoDialog dialog = new TakePhotoDialog(this);
                dialog.show();
                break;
            case R.id.account_setting_user_nick_name:
                Intent modifyNicknameIntent = new Intent(AccountSettingActivity.this, ModifyNicknameActivity.class);
                startActivity(modifyNicknameIntent);
                break;
            case R.id.account_setting_message_setting:
                Intent messageSettingIntent = new Intent(AccountSettingActivity.this, MessageSettingActivity.class);
                startActivity(messageSettingIntent);
                break;
            case R.id.account_setting_bind_phone:
                Intent bindPhoneIntent = new Intent(AccountSettingActivity.this, BindPhoneActivity.class);
                startActivity(bindPhoneIntent);
                break;
            case R.id.account_setting_bind_alipay:
                // Binding a payment account requires a bound phone; without one, only a toast is
                // shown and no screen opens.
                if (mPreUtils.getPhone() != null && mPreUtils.getPhone().length() != 0) {
                    Intent bindAlipayIntent = new Intent(AccountSettingActivity.this, BindAlipayActivity.class);
                    // When an account is already stored, its name and the real name travel as
                    // extras, so the bind screen receives the current values.
                    if (mPreUtils.getAlipay() != null && mPreUtils.getAlipay().length() > 0) {
                        bindAlipayIntent.putExtra("alipay_real_name", mPreUtils.getRealName());
                        bindAlipayIntent.putExtra("alipay_account_name", mPreUtils.getAlipay());
                    }
                    startActivity(bindAlipayIntent);
                } else {
                    ToastUtils.show(AccountSettingActivity.this, getResources().getString(R.string.bind_phone_first), Toast.LENGTH_SHORT);
                }
                break;
            case R.id.account_setting_bind_third_accounts:
                Intent bindThirdAccountsIntent = new Intent(AccountSettingActivity.this, BindThirdAccountActivity.class);
                startActivity(bindThirdAccountsIntent);
                break;
            case R.id.account_setting_log_out:
                // The dialog data is rebuilt on each tap. The first tap passes it to the
                // constructor, and later taps pass it to show() on the kept dialog.
                XTipDialogData data = new XTipDialogData();
                data.text = "确认退出？";
                data.title = "提示";
                data.ok = "确定";
                data.cancel = "取消";
                // The confirm and cancel buttons report back through onXDialogClick.
                data.listener = this;
                if (mExitDialog == null) {
                    mExitDialog = new XTipDialog(this, data);
                } else {
                    mExitDialog.show(data);
                }
                break;
        }
    }

    @Override
    public void onXHeadViewClick(int clickType) {
        switch (clickType) {
            // 返回
            case XHeadView.XHEAD_LEFT_CLICK:
                finish();
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-reading cached values here refreshes the rows after returning from the nickname,
        // phone, payment account or avatar flows.
        initData();
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            //拍照
            case SELECT_IMAGE_FROM_CAMERA:
                if (resultCode == RESULT_OK) {
                    // The camera branch ignores the returned intent and reads the picture from the
                    // fixed tempavatar.jpg file under the image/camer/ directory, then sends it to
                    // cropping.
                    File picture = new File(FileManageUtil.findByFileDirName("image/camer/").getPath() + "/tempavatar.jpg");
                    startPhotoZoom(Uri.fromFile(picture));
                }
                break;
            //读取照片
            case SELECT_IMAGE_FROM_GALLERY:
                // A gallery result supplies the chosen image's URI as the intent data. A null
                // intent is skipped, so nothing is cropped.
                if (data != null)
                    startPhotoZoom(data.getData());
                break;
            //剪裁照片
            case SELECT_IMAGE_FROM_ZOOM:
                if (data != null) {
                    // The crop returns the bitmap under the "data" extra because startPhotoZoom
                    // sets return-data. Any exception while reading the bitmap or starting the
                    // upload is printed and otherwise ignored.
                    Bundle extras = data.getExtras();
                    if (extras != null) {
                        try {
                            Bitmap photo = extras.getParcelable("data");
                            modifyUserIcon(photo);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void startPhotoZoom(Uri uri) {
        // Uses the implicit crop action. Its result comes back under SELECT_IMAGE_FROM_ZOOM, so
        // onActivityResult can pick up the cropped bitmap.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // crop为true是设置在开启的intent中设置显示的view可以剪裁
        intent.putExtra("crop", "true");
        // aspectX aspectY 是宽高的比例
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        // outputX outputY 是裁剪图片宽高
        intent.putExtra("outputX", 150);
        intent.putExtra("outputY", 150);
        // return-data makes the cropped bitmap travel in the result intent's extras, which is
        // where the zoom branch reads it.
        intent.putExtra("return-data", true);
        startActivityForResult(intent, SELECT_IMAGE_FROM_ZOOM);
    }

    private void modifyUserIcon(Bitmap photo) {
        //转换成byte[]
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect. The bytes are wrapped in a
        // stream for the upload call.
        photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
        InputStream is = new ByteArrayInputStream(baos.toByteArray());
        // The upload is authenticated with the cached access token, and the handler below runs
        // when the server answers.
        HttpUtils.modifyUserIcon(mPreUtils.getAccessToken(), is, new RebateHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
            }

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(String content) {
                super.onSuccess(content);
                ResponseObject<UserInfoBean> res = GSONHelper.json2UserInfoBean(content);
                // State 1 is the success code: the returned avatar is cached and initData redraws
                // the icon row. Any other state shows the server's description instead.
                if (res.getState() == 1) {
                    ToastUtils.show(AccountSettingActivity.this, getString(R.string.modify_user_icon_success), Toast.LENGTH_SHORT);
                    mPreUtils.setAvatar(res.getData().avatar);
                    initData();
                } else {
                    ToastUtils.show(AccountSettingActivity.this, res.getDescription(), Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onFailure(Throwable error) {
                super.onFailure(error);
            }
        });
    }

    @Override
    public void onXDialogClick(boolean isOkClick) {
        if (isOkClick) {
            // OK clears the login through loginOut and closes the screen. Either choice dismisses
            // the dialog.
            mPreUtils.loginOut();
            finish();
        }
        mExitDialog.dismiss();
    }
}
