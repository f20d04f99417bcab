/*
 * Shows the user's balance and income breakdown from the server, and offers to exchange the
 * balance for cash, score or phone fare. onCreate asks for the balance. A success fills the text
 * views through initData and stores the total in preferences. A rejection or failure shows the
 * error page, and tapping it retries. Each exchange click must first pass checkBind, which opens a
 * bind screen when the phone or Alipay is missing, and only then opens an ExchangeDialog. This
 * activity is passed to the dialog as its listener, so onExchangeSuccess can fetch the balance
 * again.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.BaseApplication;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.bean.UserBalance;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.interfaces.IOnExchangeSuccessListener;
import com.valnefen.purchase.umeng_message_push_sdk_lib.MessagePush;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.ExchangeDialog;
import com.umeng.analytics.MobclickAgent;
import com.ellalor.view.XHeadView;
import com.ellalor.view.XLoadView;
import com.ellalor.xinterface.XHeadViewClickListener;
import com.ellalor.xinterface.XLoadClickListener;

/**
 * 收入查询界面
 */
public class PaymentQueryActivity extends BaseActivity implements
		XHeadViewClickListener, View.OnClickListener, IConstants,
		XLoadClickListener , IOnExchangeSuccessListener{

	private RebatePreferencesUtils mPreUtils;
	private XHeadView mHeadView;

	// 头部余额栏
	private LinearLayout mPaymentTopLayout;
	private TextView mBanalce;

	// 返利红包、任务红包、红包总额
	private TextView mShoppingIncome;
	private TextView mTaskIncome;
	private TextView mTotalIncome;

	// 红包兑现现金、兑积分、兑话费、兑换记录
	private TextView mExchangeCash;
	private TextView mExchangeScore;
	private TextView mExchangePhoneFare;
	private TextView mExchangeRecord;
	
	private XLoadView mLoadView;
	
	private ExchangeDialog mExchangeDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		MessagePush.initMessagePushOnActivityCreate(this);
		setContentView(R.layout.activity_payment_query);
		mPreUtils = new RebatePreferencesUtils(this);
		initViews();
		getUserBalance();
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		// Each time the screen is shown, the moneylog value on the app-wide mMainTips is reset to
		// 0, but only if that object exists.
		if (BaseApplication.mMainTips != null) {
			BaseApplication.mMainTips.setMoneylog(0);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	private void initViews() {
		mHeadView = (XHeadView) findViewById(R.id.payment_query_head);
		mPaymentTopLayout = (LinearLayout) findViewById(R.id.payment_query_top_layout);
		mBanalce = (TextView) findViewById(R.id.payment_query_my_income);
		mShoppingIncome = (TextView) findViewById(R.id.payment_query_shopping_income);
		mTaskIncome = (TextView) findViewById(R.id.payment_query_task_income);
		mTotalIncome = (TextView) findViewById(R.id.payment_query_total_income);
		mExchangeCash = (TextView) findViewById(R.id.payment_query_exchange_cash);
		mExchangeScore = (TextView) findViewById(R.id.payment_query_exchange_score);
		mExchangePhoneFare = (TextView) findViewById(R.id.payment_query_exchange_phone_fare);
		mExchangeRecord = (TextView) findViewById(R.id.payment_query_exchange_record);

		mHeadView.setXheadContainerNotifyBar(this);
		mHeadView.addXHeadViewClickListener(this);

		// A tap anywhere on the balance bar opens the bill screen with no filter extra.
		mPaymentTopLayout.setOnClickListener(this);

		mExchangeCash.setOnClickListener(this);
		mExchangeScore.setOnClickListener(this);
		mExchangePhoneFare.setOnClickListener(this);
		mExchangeRecord.setOnClickListener(this);
		
		mLoadView = (XLoadView) findViewById(R.id.payment_query_xload);
		mLoadView.addXLoadPageClickListener(this);
	}

	@Override
	public void onXHeadViewClick(int clickType) {
		switch (clickType) {
		case XHeadView.XHEAD_LEFT_CLICK:
			this.finish();
			break;
		case XHeadView.XHEAD_RIGHT_CLICK:
			Intent webIntent = new Intent(this, LocalWebActivity.class);
			// The page address is base_web_url followed by web_url_tag_exchange_notice, and it is
			// passed to LocalWebActivity as local_web_url.
			StringBuffer mSb = new StringBuffer();
			mSb.append(getResources().getString(R.string.base_web_url));
			mSb.append(getResources().getString(
					R.string.web_url_tag_exchange_notice));
			webIntent.putExtra("local_web_url", mSb.toString());
			startActivity(webIntent);
			break;
		default:
			break;
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.payment_query_top_layout:
			Intent billIntent = new Intent(this, BillActivity.class);
			startActivity(billIntent);
			break;
		case R.id.payment_query_exchange_record:
			Intent exchangeBillIntent = new Intent(this, BillActivity.class);
			// Opens the same bill screen as the top layout, but with BILL_TYPE_DEFAULT preset to
			// BILL_FILTER_EXCHANGE.
			exchangeBillIntent.putExtra(BILL_TYPE_DEFAULT, BILL_FILTER_EXCHANGE);
			startActivity(exchangeBillIntent);
			break;
		case R.id.payment_query_exchange_cash:
			// Cash and score exchange need both phone and Alipay bound. The second dialog argument
			// selects the kind: EXCHANGE_MONEY for cash, EXCHANGE_JIFENBAO for score, EXCHANGE_PHONE
			// for phone fare.
			if(checkBind(true)){
				mExchangeDialog = new ExchangeDialog(
						this,
						ExchangeDialog.EXCHANGE_MONEY,
						mPreUtils.getAlipay(),
						mPreUtils.getPhone(), 
						this);
				mExchangeDialog.show();
			}
			break;
		case R.id.payment_query_exchange_score:
			if(checkBind(true)){
				mExchangeDialog = new ExchangeDialog(
						this, 
						ExchangeDialog.EXCHANGE_JIFENBAO,
						mPreUtils.getAlipay(),
						mPreUtils.getPhone(),
						this);
				mExchangeDialog.show();
			}
			break;
		case R.id.payment_query_exchange_phone_fare:
			// Phone fare needs only a bound phone, so the Alipay check is skipped with false.
			if(checkBind(false)){
				mExchangeDialog = new ExchangeDialog(
						this,
						ExchangeDialog.EXCHANGE_PHONE,
						mPreUtils.getAlipay(),
						mPreUtils.getPhone(), 
						this);
				mExchangeDialog.show();
			}
			break;

		default:
			break;
		}
	}
	
	//检查用户是否已绑定支付宝和手机
	private boolean checkBind(boolean needCheckAlipay){
		
		// Stays false on each path that sends the user to a bind screen, so the caller opens no
		// dialog.
		boolean isBinded = false;
		
		// A phone that is null, empty, or rejected by Tools.checkPhoneNumer opens
		// BindPhoneActivity. The Alipay account is checked only after the phone passes.
		if(mPreUtils.getPhone() == null || mPreUtils.getPhone().length() == 0
				|| !Tools.checkPhoneNumer(mPreUtils.getPhone())){
			Intent mIntent = new Intent();
			mIntent.setClass(this, BindPhoneActivity.class);
			startActivity(mIntent);
		}else if(mPreUtils.getAlipay() == null || mPreUtils.getAlipay().length() == 0){
			// For example, with a valid phone, an empty Alipay account and needCheckAlipay false,
			// the method returns true, which is the phone-fare case.
			if(needCheckAlipay){
				Intent mIntent = new Intent();
				mIntent.setClass(this, BindAlipayActivity.class);
				startActivity(mIntent);
			}else{
				isBinded = true;
			}
		}else{
			isBinded = true;
		}
		
		return isBinded;
	}
	
	private void initData(UserBalance balance){
		mBanalce.setText(balance.getJifenbao());
		mShoppingIncome.setText(balance.getFanlijifen());
		mTaskIncome.setText(balance.getTaskjifen());
		mTotalIncome.setText(balance.getJifenbao_total());
		// The total is also cached in preferences through setAllIncome, besides being displayed.
		mPreUtils.setAllIncome(balance.getJifenbao_total());
	}
	
	private void getUserBalance(){
		HttpUtils.getUserBalance(mPreUtils.getAccessToken(), new RebateHttpResponseHandler(){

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
				ResponseObject<UserBalance> res = GSONHelper.json2UserBalance(content);
				// State 1 is taken as success. Any other state shows the server's description and
				// switches to the error page, because this screen has no earlier content to keep.
				if(res.getState() == 1){
					initData(res.getData());
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADNORMAL);
				}else{
					ToastUtils.makeText(PaymentQueryActivity.this, res.getDescription(), Toast.LENGTH_SHORT).show();
					mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
				}
			}

			@Override
			public void onFailure(Throwable error) {
				super.onFailure(error);
				mLoadView.setLoadStatus(XLoadView.XLOAD_LOADERROR);
			}
			
		});
	}

	@Override
	public void onErrorPageClick(XLoadView view) {
		// Fetches the balance again. The load view keeps its current status until the response
		// sets it.
		getUserBalance();
	}

	@Override
	public void onExchangeSuccess() {
		// After a completed exchange the balance is fetched again, so the figures reflect the new
		// amounts.
		getUserBalance();
	}

}
