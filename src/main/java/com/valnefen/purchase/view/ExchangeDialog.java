/*
 * Dialog that redeems 3000 C币 for one of three rewards: cash, 集分宝 or phone credit, chosen by type.
 * The constructor builds the dialog and shows it at once through init, then initUi fills in the
 * type-specific texts, image, cost and reward id. The button is greyed out when the stored income
 * is below the cost. Tapping it sends userExchange with that reward id. On success the listener is
 * notified and the dialog closes. show() runs initUi again, so affordability is rechecked each
 * time the dialog reappears.
 */
package com.valnefen.purchase.view;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IOnExchangeSuccessListener;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;

public class ExchangeDialog implements View.OnClickListener, IConstants{
	
	private ImageView mClose;
	
	private TextView mMoney,mMoney1, mTitle, mNumber;
	
	private ImageView mImage;
	
	private Button mButton;
	
	private AlertDialog mDialog;
	
	private BaseActivity mContext;
	
	/**
	 * One of the EXCHANGE_* constants; any other value leaves the layout's own texts, with score
	 * and cid still 0.
	 */
	private int mType;
	
	private String mAlipay = "";
	
	private String mPhone = "";
	
	/**
	 * Reward id sent to the server by exchangeMoney; set per type in initUi (9 cash, 10 集分宝, 8
	 * phone).
	 */
	private int cid = 0;
	
	private IOnExchangeSuccessListener mExchangeListener;
	
	/** 0:代表现金兑换  1:代表集分宝兑换 ,2:话费兑换  */
	public static final int EXCHANGE_MONEY = 0;
	public static final int EXCHANGE_JIFENBAO = 1;
	public static final int EXCHANGE_PHONE = 2;
	RebatePreferencesUtils mPreUtils = null;
	
	/**
	 * Cost in C币 of the chosen reward, compared with the stored income in initUi.
	 */
	int score = 0;
	
	public ExchangeDialog(BaseActivity context, int type, String alipay, String phone, IOnExchangeSuccessListener listener) {
		super();
		mAlipay = alipay;
		mPhone = phone;
		mExchangeListener = listener;
		mPreUtils = new RebatePreferencesUtils(context);
		mContext = context;
		mType = type;
		init();
		initUi(mType);
	}
	
	/**
	 * On an AlertDialog the content is installed on first show, so show() runs before
	 * setContentView; otherwise the custom layout would be replaced and the findViewById calls
	 * below would find nothing.
	 */
	private void init() {
		if (mDialog == null) {
			AlertDialog.Builder b = new AlertDialog.Builder(mContext);
			b.setCancelable(false);
			mDialog = b.create();
		}
		Window window = mDialog.getWindow();
		mDialog.show();
		window.setContentView(R.layout.dialog_exchange);
		
		WindowManager.LayoutParams param = mDialog.getWindow().getAttributes();
		WindowManager manager = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
		// The dialog takes 81.3% of the display width. The image height is that width minus 48dp,
		// so on a 1080px display at density 3 it is 878 - 144 = 734px.
		param.width = (int) (manager.getDefaultDisplay().getWidth() * 0.813f);
		int width = param.width - Tools.dip2px(mContext, 48);
		mDialog.getWindow().setAttributes(param);
		
		mTitle = (TextView) window.findViewById(R.id.exchange_dialog_title);
		mMoney = (TextView) window.findViewById(R.id.exchange_dialog_money);
		mMoney1 = (TextView) window.findViewById(R.id.exchange_dialog_money1);
		mImage = (ImageView) window.findViewById(R.id.exchange_dialog_image);
		mClose = (ImageView) window.findViewById(R.id.exchange_dialog_close);
		mNumber = (TextView) window.findViewById(R.id.exchange_dialog_number);
		
		mClose.setOnClickListener(this);
		mButton = (Button) window.findViewById(R.id.exchange_button);
		mButton.setOnClickListener(this);
		
		ViewGroup.LayoutParams params = mImage.getLayoutParams();
		params.height = width;
		mImage.setLayoutParams(params);
	}
	
	private void initUi(int type) {
		mType = type;
		switch (type) {
		case EXCHANGE_MONEY:
			mNumber.setText(mAlipay);
			mTitle.setText("30元现金");
			mImage.setImageResource(R.mipmap.img_exchange_money_flag);
			mMoney.setText("￥30");
			mMoney1.setText("3000");
			score = 3000;
			cid = 9;
			break;
		case EXCHANGE_JIFENBAO:
			mNumber.setText(mAlipay);
			mTitle.setText("3000集分宝");
			mImage.setImageResource(R.mipmap.img_exchange_jifenbao_flag);
			mMoney.setText("￥30");
			mMoney1.setText("3000");
			score = 3000;
			cid = 10;
			break;
		case EXCHANGE_PHONE:
			mNumber.setText(mPhone);
			mTitle.setText("30元话费");
			mImage.setImageResource(R.mipmap.img_exchange_phone_flag);
			mMoney.setText("￥30");
			mMoney1.setText("3000");
			score = 3000;
			cid = 8;
			break;
		}
		
		// Income is stored as a string and parsed here; a non-numeric value throws
		// NumberFormatException. For example, income "2500" < 3000 gives a grey, unclickable
		// "C币不足" button.
		if (Integer.parseInt(mPreUtils.getIncome()) < score) {
			mButton.setBackgroundResource(R.drawable.common_empty_gray_border_bg);
			mButton.setTextColor(mContext.getResources().getColor(R.color.common_light_gray_text_color));
			mButton.setClickable(false);
			mButton.setText("C币不足");
		} else {
			mButton.setBackgroundResource(R.drawable.selector_common_red_button_bg);
			mButton.setClickable(true);
			mButton.setText("确定兑换");
		}
	}
	
	/**
	 * Refreshes the button state before showing, because income may have changed since the dialog
	 * was built.
	 */
	public void show() {
		initUi(mType);
		mDialog.show();
	}
	
	public void dismiss() {
		mDialog.dismiss();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.exchange_dialog_close :
			dismiss();
			break;
		case R.id.exchange_button :
			// Without a network connection no request is sent and the dialog stays open.
			if (Tools.checkNetworkEnable(mContext)) {
				exchangeMoney();
			} 
			break;
		}
	}
	
	/** 兑现 */
	private void exchangeMoney() {
		HttpUtils.userExchange(mPreUtils.getAccessToken(), cid, new RebateHttpResponseHandler() {
			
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
				ResponseObject res = GSONHelper.json2ResponseObject(content);
				// State 1 means the exchange went through. Any other state shows the server's
				// description and keeps the dialog open so the user can retry.
				if (res.getState() == 1) {
					ToastUtils.makeText(mContext, R.string.exchange_success, Toast.LENGTH_SHORT).show();
					if (mExchangeListener != null) {
						mExchangeListener.onExchangeSuccess();
					}
					dismiss();
				} else {
					ToastUtils.makeText(mContext, res.getDescription(), Toast.LENGTH_SHORT).show();
				}
				
			}
			
			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				
			}
		});
	}
}
