/*
 * Shows the signed-in user's profile screen and lets the user replace the avatar. The screen holds
 * the avatar, name, id, member level with its task and shopping income rates, and the phone and
 * alipay binding rows. getUserInfo fills userInfoBean, phone and alipay, first from cached
 * "user_info" data and then from the network, and initTextAndImage and initPhoneAndAlipay render
 * those fields. Changing the avatar runs as a chain of activity results: TakePhotoDialog starts
 * the camera or gallery, onActivityResult sends the picture to the crop screen, and the cropped
 * bitmap is stored in photo and uploaded by modifyimage. When the server answers with status 9998,
 * the token is refreshed and the listener given to updateToken repeats the request: this activity
 * retries the upload, and getUserInfoRequest retries the user info load.
 */
package com.valnefen.purchase.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.reflect.TypeToken;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.StatusBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.db.FileManageUtil;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.net.FileNetworkManager;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.DialogUtil;
import com.valnefen.purchase.util.GlobalFunc;
import com.valnefen.purchase.util.NetWorkUtil;
import com.valnefen.purchase.utils.Photo;
import com.valnefen.purchase.util.RegularUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.util.StringUtil;
import com.valnefen.purchase.view.RoundImageView;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Type;

import org.apache.http.Header;
import org.apache.http.util.EncodingUtils;

/**
 * 我的资料
 * 
 */
public class ModifyImageActivity extends BaseActivity implements
		View.OnClickListener, IRequest {

	private RoundImageView rv_photo;
	private LinearLayout ll_left;
	private RelativeLayout rl_bindlogin;
	private ImageView iv_left;
	private RelativeLayout rl_phone;
	private RelativeLayout rl_alipay;
	private RelativeLayout rl_loginout;
	private TextView tv_ctitle;
	private RelativeLayout rl_username;
	private TextView tv_brand;
	private TextView tv_username;
	private LinearLayout ll_phonebind;
	private LinearLayout ll_alipaybind;
	private TextView tv_phone;
	private TextView tv_alipay;
	private TextView tv_tobind;

	public static final int BINDPHONE = 1000; // 绑定手机结果
	public static final int BINDALIPAY = 1001; // 绑定支付宝

	private String phone; // 电话
	private String alipay; // 支付宝账号

	private Dialog loadingDialog;

	/**
	 * Cropped avatar taken from the crop screen's "data" extra; modifyimage reads it, so it must
	 * be set before that call, including when onResponsed repeats the upload.
	 */
	private Bitmap photo;
	/**
	 * Stream over the PNG bytes of photo, rebuilt on each modifyimage call and sent as the avatar
	 * parameter.
	 */
	private InputStream is;

	/**
	 * Chooses the gallery picker in TakePhotoDialog: 0 uses Photo.photoAlbum with maxLength, any
	 * other value the system album; with its starting value of 1 the system album is used.
	 */
	private int picId = 1;
	private int maxLength;
	/**
	 * The picker dialog currently shown; its option handlers close it through this field, so it is
	 * assigned before show().
	 */
	private TakePhotoDialog dialog;

	/**
	 * Starts as the "userinfo" intent extra and is replaced by each parsed user info or upload
	 * response; while null, name and id stay blank and the phone and alipay screens do not open.
	 */
	private UserInfoBean userInfoBean;

	private TextView mMemberIntro;
	private LinearLayout mMemberLevelBg;
	private ImageView mMemberLevelIcon;
	private TextView mMemberLevelText;
	private TextView mMemberTaskIncome;
	private TextView mMemberShoppingIncome;

	/**
	 * Indexed by member level minus one, like the two arrays below, so levels 1 to 4 map to
	 * entries 0 to 3.
	 */
	private final int[] MEMBER_LEVEL_BG = { R.drawable.member_level_normal_bg,
			R.drawable.member_level_silver_bg, R.drawable.member_level_gold_bg,
			R.drawable.member_level_platinum_bg };
	private final int[] MEMBER_LEVEL_TEXT_COLOR = {
			R.color.member_level_normal_text_color,
			R.color.member_level_silver_text_color,
			R.color.member_level_gold_text_color,
			R.color.member_level_platinum_text_color };
	private final String[] MEMBER_LEVEL_TEXT = { "普通用户", "白银用户", "黄金用户", "白金用户" };

	// 刷新 token 后重新获取用户信息
	private IRequest getUserInfoRequest = new IRequest() {

		@Override
		public void onResponsed(String response) {
			getUserInfo();
		}

		@Override
		public void onError() {
			// A failed token refresh ends the load without another attempt.
			loadDialogDismiss();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();
		setContentView(R.layout.activity_modifyimage);
		// Only warns when offline; the screen still builds and loads, so cached profile data can
		// still fill it.
		if (NetWorkUtil.isNetworkAvailable(ModifyImageActivity.this) == false) {
			Toast.makeText(ModifyImageActivity.this, "网络连接错误",
					Toast.LENGTH_SHORT).show();
		}
		// initview must run first: it creates netManager and looks up the views that initlisteners
		// and loadData use.
		initview();
		initlisteners();
		loadData();
	}

	private void initview() {
		netManager = new NetManager(this);
		fManager = new FileNetworkManager(this);
		// May be null when the starting intent carries no such extra; initTextAndImage handles
		// that case.
		userInfoBean = (UserInfoBean) getIntent().getSerializableExtra(
				"userinfo");
		rv_photo = (RoundImageView) findViewById(R.id.rv_photo);
		ll_left = (LinearLayout) findViewById(R.id.left_ll);
		rl_bindlogin = (RelativeLayout) findViewById(R.id.rl_bindlogin);
		tv_tobind = (TextView) findViewById(R.id.tv_tobind);
		tv_ctitle = (TextView) findViewById(R.id.ctitle_tv);
		tv_brand = (TextView) findViewById(R.id.tv_brand);
		tv_username = (TextView) findViewById(R.id.tv_username);
		iv_left = (ImageView) findViewById(R.id.left_iv);
		rl_phone = (RelativeLayout) findViewById(R.id.rl_phone);
		rl_alipay = (RelativeLayout) findViewById(R.id.rl_alipay);
		rl_loginout = (RelativeLayout) findViewById(R.id.rl_loginout);
		rl_username = (RelativeLayout) findViewById(R.id.rl_username);
		ll_phonebind = (LinearLayout) findViewById(R.id.ll_phonebind);
		ll_alipaybind = (LinearLayout) findViewById(R.id.ll_alipaybind);
		tv_phone = (TextView) findViewById(R.id.tv_phone);
		tv_alipay = (TextView) findViewById(R.id.tv_alipay);

		iv_left.setImageResource(R.drawable.left_arrow_black);
		tv_ctitle.setText("我的资料");

		rv_photo.setImageResource(R.drawable.img_user);

		loadingDialog = DialogUtil.createLoadingDialog(this);

		mMemberLevelBg = (LinearLayout) findViewById(R.id.member_level_layout);
		mMemberLevelIcon = (ImageView) findViewById(R.id.member_level_icon);
		mMemberLevelText = (TextView) findViewById(R.id.member_level_text);
		mMemberTaskIncome = (TextView) findViewById(R.id.member_level_task_income_text);
		mMemberShoppingIncome = (TextView) findViewById(R.id.member_level_shopping_income_text);

		mMemberIntro = (TextView) findViewById(R.id.member_level_intro_tips);
		mMemberIntro.setOnClickListener(this);
		mMemberLevelBg.setOnClickListener(this);
	}

	private void loadData() {
		showDialog();
		getUserInfo();
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Reloads on return from the bind, name and web screens so a changed phone, alipay or name
		// shows up here.
		loadData();
	}

	private void initlisteners() {
		ll_left.setOnClickListener(this);
		rl_bindlogin.setOnClickListener(this);
		rl_phone.setOnClickListener(this);
		rl_alipay.setOnClickListener(this);
		rl_loginout.setOnClickListener(this);
		rl_username.setOnClickListener(this);
		RelativeLayout relThirdLogin = (RelativeLayout) findViewById(R.id.relThirdLogin);
		relThirdLogin.setOnClickListener(this);
	}

	private void initTextAndImage() {
		// Without user data only name and id are cleared; the level rows keep their layout
		// defaults.
		if (userInfoBean == null) {
			tv_username.setText("");
			tv_brand.setText("");
		} else {
			// An empty avatar string keeps the default img_user image set in initview.
			if (userInfoBean.getAvatar().length() > 0) {
				GlobalFunc.loadImage(userInfoBean.getAvatar(), rv_photo,
						options);
			}

			tv_username.setText(userInfoBean.getUsername());
			tv_brand.setText("HK:" + userInfoBean.getUid());

			// Level is 1-based: level 3 selects index 2, the gold background, text and color,
			// while setImageLevel receives the level itself.
			int memberLevel = userInfoBean.getLevel();
			mMemberLevelBg.setBackgroundResource(MEMBER_LEVEL_BG[memberLevel -1]);
			mMemberLevelIcon.setImageLevel(memberLevel);
			mMemberLevelText.setText(MEMBER_LEVEL_TEXT[memberLevel -1]);
			mMemberLevelText
					.setTextColor(getResources().getColor(
							MEMBER_LEVEL_TEXT_COLOR[memberLevel -1]));
			
			// Rates are fractions scaled to whole percent and truncated by the int cast: a
			// tasklevel of 0.15 gives 15, shown as "15%" in the string resource's format slot.
			mMemberTaskIncome
					.setText(String.format(
							getResources()
									.getString(
											R.string.member_level_task_income_text),
							(int) (userInfoBean.getTasklevel() * 100.0) + "%"));
			mMemberShoppingIncome
					.setText(String
							.format(getResources()
									.getString(
											R.string.member_level_shopping_income_text),
									(int) (userInfoBean.getShoplevel() * 100.0)
											+ "%"));
		}
	}

	@Override
	public void onClick(View v) {
		Intent mIntent = new Intent();
		switch (v.getId()) {
		case R.id.rl_phone: // 手机号码
			if (!NetWorkUtil
					.isNetworkAvailable(ModifyImageActivity.this)) {
				Toast.makeText(ModifyImageActivity.this, "网络连接错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// The bind screen opens only while the stored number fails checkPhoneNum; a valid
				// number, or no user data, disables the row instead.
				if (userInfoBean != null
						&& !StringUtil.checkPhoneNum(userInfoBean
								.getPhonenumber())) {
					mIntent.setClass(this, BindPhoneActivity.class);
					startActivity(mIntent);// 绑定手机
					SlidingUtil.slidFromRightToLeft(ModifyImageActivity.this);
					rl_phone.setClickable(true);
				} else {
					rl_phone.setClickable(false);
				}
			}
			break;
		case R.id.member_level_layout:
		case R.id.member_level_intro_tips:
			Intent introIntent = new Intent();
			introIntent.setClass(this, WebViewActivity.class);
			introIntent.putExtra("intent_data",
					"http://app.example/net/level");
			introIntent.putExtra("intent_title", "等级");
			// Opens the level explanation page in WebViewActivity with a fixed address and title.
			startActivity(introIntent);
			SlidingUtil.slidFromRightToLeft(ModifyImageActivity.this);
			break;
		case R.id.rl_bindlogin: // 绑定登录
			if (!NetWorkUtil
					.isNetworkAvailable(ModifyImageActivity.this)) {
				Toast.makeText(ModifyImageActivity.this, "网络连接错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// A new dialog is built on each tap and kept in dialog so its options can close
				// it.
				dialog = new TakePhotoDialog(ModifyImageActivity.this);
				dialog.setCanceledOnTouchOutside(true);
				dialog.show();
			}
			break;
		case R.id.rl_username:
			Intent setNameIntent = new Intent(ModifyImageActivity.this,
					SetANameActivity.class);
			startActivity(setNameIntent);
			break;
		case R.id.rl_alipay: // 绑定支付宝
			if (!NetWorkUtil
					.isNetworkAvailable(ModifyImageActivity.this)) {
				Toast.makeText(ModifyImageActivity.this, "网络连接错误",
						Toast.LENGTH_SHORT).show();
			} else {
				// The alipay screen opens only after phone, loaded by getUserInfo, passes
				// checkPhoneNum.
				if (!StringUtil.checkPhoneNum(phone)) {
					Toast.makeText(ModifyImageActivity.this, "请先绑定手机号",
							Toast.LENGTH_SHORT).show();
				} else {
					if (userInfoBean != null) {
						Intent bindAlipayIntent = new Intent(ModifyImageActivity.this,
								BindAlipayActivity.class);
						startActivity(bindAlipayIntent);
						SlidingUtil
								.slidFromRightToLeft(ModifyImageActivity.this);
					}
				}
			}
			break;
		case R.id.relThirdLogin:// 第三方登陆
			Intent bindNumberIntent = new Intent(ModifyImageActivity.this,
					BindNumberActivity.class);
			startActivity(bindNumberIntent);
			break;
		case R.id.rl_loginout:
			// Log-out resets the login state through initloginstate and then closes the screen.
			initloginstate();
			finish();
			break;
		case R.id.left_ll:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		/** 记录是哪个Activity返回的结果 */
		switch (requestCode) {

		// The camera writes to tempavatar.jpg under the image/camer/ directory, so that file is
		// what gets cropped; a cancelled shot does nothing.
		case IConstants.SELECT_IMAGE_FROM_CAMERA:
			if (resultCode == RESULT_OK) {
				File picture = new File(FileManageUtil.findByFileDirName(
						"image/camer/").getPath()
						+ "/tempavatar.jpg");
				startPhotoZoom(Uri.fromFile(picture));
			}
			break;
		case IConstants.SELECT_IMAGE_FROM_GALLERY:
			// The gallery result is checked only for null data, not for resultCode; its URI goes
			// to the crop screen.
			if (data != null)
				startPhotoZoom(data.getData());
			break;
		/** 表示是从裁剪页面跳转过来 **/
		case IConstants.SELECT_IMAGE_FROM_ZOOM:
			// The bitmap arrives in the "data" extra because startPhotoZoom sets return-data; an
			// exception while reading or uploading shows the failure toast.
			if (data != null) {
				Bundle extras = data.getExtras();
				if (extras != null) {
					try {
						photo = extras.getParcelable("data");
						showDialog();
						modifyimage();
					} catch (Exception e) {
						e.printStackTrace();
						loadDialogDismiss();
						Toast.makeText(ModifyImageActivity.this, "修改头像失败!",
								Toast.LENGTH_SHORT).show();
					}
				}
			}
			break;
		default:
			break;
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 修改头像
	 */
	public void modifyimage() {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		// PNG is lossless, so the quality of 100 has no effect; the bytes are held in memory and
		// wrapped in a stream for the multipart upload.
		photo.compress(Bitmap.CompressFormat.PNG, 100, baos);
		is = new ByteArrayInputStream(baos.toByteArray());

		RequestParams params = new RequestParams();
		params.put("accessToken", pf.getAccessToken());
		params.put("avatar", is);

		fManager.updateUserPhoto(params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int arg0, String res) {
				super.onSuccess(arg0, res);
				// Status 1 shows the new avatar, 9998 refreshes the token with this activity as
				// callback so onResponsed uploads again, 9999 resets the login state, and any
				// other value shows the failure toast.
				int status = Integer
						.parseInt(netManager.getNetResponseStatus(res));
				if (status == 9998) {
					netManager.updateToken("", ModifyImageActivity.this);
				} else if (status == 1) { // 在这个地方返回错误的json串，该如何处理
					statusBean = new StatusBean<UserInfoBean>();
					Type type = new TypeToken<StatusBean<UserInfoBean>>() {
					}.getType();
					statusBean = gson.fromJson(res, type);
					loadDialogDismiss();
					userInfoBean = new UserInfoBean();
					// The response's data is the updated user, whose avatar URL is displayed at
					// once.
					userInfoBean = (UserInfoBean) statusBean.getData();
					imageloader.displayImage(userInfoBean.getAvatar(), rv_photo,
							options);
					Toast.makeText(ModifyImageActivity.this, "修改头像成功!",
							Toast.LENGTH_SHORT).show();
				} else if (status == 9999) {
					initloginstate();
					loadDialogDismiss();
					Toast.makeText(ModifyImageActivity.this, "登录过期，请重新登录",
							Toast.LENGTH_LONG).show();
				} else {
					Toast.makeText(ModifyImageActivity.this, "修改头像失败!",
							Toast.LENGTH_SHORT).show();
				}
			}

			@Override
			public void onFailure(Throwable arg3,
					String arg2) {
				super.onFailure(arg3, arg2);
				loadDialogDismiss();
			}
		});
	}

	/**
	 * 调用系统裁剪图片功能
	 * 
	 * @param uri
	 */
	public void startPhotoZoom(Uri uri) {
		// Asks the system crop activity for a square 150 by 150 crop returned inline; the result
		// comes back under SELECT_IMAGE_FROM_ZOOM.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");
		// 设置裁剪
		intent.putExtra("crop", "true");
		// aspectX aspectY 是宽高的比例
		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);
		// outputX outputY 是裁剪图片宽高
		intent.putExtra("outputX", 150);
		intent.putExtra("outputY", 150);
		intent.putExtra("return-data", true);
		startActivityForResult(intent, IConstants.SELECT_IMAGE_FROM_ZOOM);
	}

	private void loadDialogDismiss() {
		if (loadingDialog.isShowing()) {
		}
	}

	private void showDialog() {
		if (loadingDialog != null) {
			if (!loadingDialog.isShowing()) {
			}
		}
	}

	@Override
	public void onResponsed(String response) {
		// Called after a token refresh that modifyimage requested; it repeats the upload with the
		// same photo.
		modifyimage();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with the onPause call below for usage statistics.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onError() {
		loadDialogDismiss();
	}

	private void getUserInfo() {

		// Cached response first: if it is non-empty and its status is 1 the screen fills at once,
		// and the network request below runs in any case and overwrites those values.
		String response = pf.readData("user_info");
		if (response.length() > 0
				&& Integer.parseInt(netManager.getNetResponseStatus(response)) == 1) {
			statusBean = new StatusBean<UserInfoBean>();
			Type type = new TypeToken<StatusBean<UserInfoBean>>() {
			}.getType();
			statusBean = gson.fromJson(response, type);
			loadDialogDismiss();
			userInfoBean = new UserInfoBean();
			userInfoBean = (UserInfoBean) statusBean.getData();

			phone = userInfoBean.getPhonenumber();
			alipay = userInfoBean.getAlipay();

			initTextAndImage();
			initPhoneAndAlipay();
		}

		netManager.getUserInfo("userinfo", pf.getAccessToken(),
				new Response.Listener<String>() {

					@Override
					public void onResponse(String response) {
						int status = Integer.parseInt(netManager
								.getNetResponseStatus(response));
						// Status 9998 refreshes the token, after which getUserInfoRequest calls
						// this method again.
						if (status == 9998) {
							Toast.makeText(ModifyImageActivity.this, "token过期",
									Toast.LENGTH_LONG).show();
							netManager.updateToken("", getUserInfoRequest);
						} else if (status == 1) {
							statusBean = new StatusBean<UserInfoBean>();
							Type type = new TypeToken<StatusBean<UserInfoBean>>() {
							}.getType();
							statusBean = gson.fromJson(response, type);
							loadDialogDismiss();
							userInfoBean = new UserInfoBean();
							userInfoBean = (UserInfoBean) statusBean.getData();

							phone = userInfoBean.getPhonenumber();
							alipay = userInfoBean.getAlipay();

							// Stores the fresh phone number in pf under "user_phone".
							pf.writeData("user_phone",
									userInfoBean.getPhonenumber());

							initTextAndImage();
							initPhoneAndAlipay();
						} else if (status == 9999) {
							// Status 9999 resets the login state and closes this screen; other
							// statuses are ignored.
							initloginstate();
							loadDialogDismiss();
							Toast.makeText(ModifyImageActivity.this, "登录过期，请重新登录",
									Toast.LENGTH_LONG).show();
							finish();
						}
					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						loadDialogDismiss();
					}
				});
	}

	/**
	 * 初始化手机号码和支付宝
	 */
	private void initPhoneAndAlipay() {
		// 初始化手机号码显示
		if (phone != null && !phone.equals("") && phone.length() == 11) {
			// Only an 11-character number counts as bound: its text comes from makeUserInfoMark,
			// the bind hint hides and the row stops taking taps; anything else shows the hint and
			// re-enables the row.
			TextView view = (TextView) findViewById(R.id.tv_phone_ex);
			tv_phone.setText(RegularUtil.makeUserInfoMark(phone));
			ll_phonebind.setVisibility(View.GONE);
			rl_phone.setClickable(false);
		} else {
			tv_phone.setText("");
			ll_phonebind.setVisibility(View.VISIBLE);
			rl_phone.setClickable(true);
			TextView view = (TextView) findViewById(R.id.tv_phone_ex);
		}
		// 初始化支付宝显示
		if (alipay != null && !alipay.equals("")) {
			// Any non-empty alipay counts as bound, and the action text switches from bind to
			// modify.
			tv_alipay.setText(RegularUtil.makeUserInfoMark(alipay));
			tv_tobind.setText("修改");
		} else {
			tv_alipay.setText("");
			tv_tobind.setText("去绑定");
		}
	}

	/**
	 * Two-option picker for the avatar source; each option starts an activity for a result that
	 * onActivityResult handles, then closes the dialog.
	 */
	private class TakePhotoDialog extends AlertDialog {
		protected TakePhotoDialog(Context context) {
			super(context);
		}

		@Override
		protected void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			setContentView(R.layout.dialog_photo);
			LinearLayout layout_takephoto = (LinearLayout) findViewById(R.id.layout_takephoto);
			LinearLayout layout_nativeimage = (LinearLayout) findViewById(R.id.layout_nativeimage);

			layout_takephoto.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Photo.startCamer(ModifyImageActivity.this,
							IConstants.SELECT_IMAGE_FROM_CAMERA);
					dialog.dismiss();
				}
			});

			layout_nativeimage.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					if (picId == 0) {
						Photo.photoAlbum(ModifyImageActivity.this,
								IConstants.SELECT_IMAGE_FROM_GALLERY, maxLength);
					} else {
						Photo.systemPhotoAlbum(ModifyImageActivity.this,
								IConstants.SELECT_IMAGE_FROM_GALLERY);
					}
					dialog.dismiss();
				}
			});
		}
	}
}
