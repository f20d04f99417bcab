/*
 * Confirmation screen for a withdrawal to an Alipay account. The intent supplies an amount tier
 * under "moneytype" and the account under "alipay", and both are shown as text. In onClick, only
 * the cancel area has an action, which closes the screen; the confirm area is wired to the same
 * listener, but its id matches no case.
 */
package com.valnefen.purchase.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.util.StringUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

public class SureExchangeMoneyActivity extends BaseActivity implements
		View.OnClickListener {

	/**
	 * Amount tier, 0 when the extra is missing. Values 0, 1 and 2 show 1000, 5000 and 10000; any
	 * other value leaves the amount text as the layout defines it.
	 */
	private int type = 0;
	private RelativeLayout relSure;
	private RelativeLayout relCancel;
	private TextView tvExchangeMoney;
	private TextView tvZhifubao;
	private String alipay;
	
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

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		PushAgent.getInstance(this).onAppStart();  
		setContentView(R.layout.activity_sure_exchange_money);
		isSliding = false;
		initView();
	}
	
	private void initView() {
		// Views have to be bound before the texts are set and the listeners are added.
		bindViews();
		type = getIntent().getIntExtra("moneytype", 0);
		alipay = getIntent().getStringExtra("alipay");
		initExchangeMoneyAndAlipay();
		addListener();
	}
	
	/**
	 * 初始化绑定的支付宝帐号和兑换的金额
	 */
	private void initExchangeMoneyAndAlipay(){
		tvZhifubao.setText(StringUtil.checkStringEmpty("您的支付宝帐号:"+alipay));
		switch (type) {
		case 0:
			tvExchangeMoney.setText("提现支付宝:1000");
			break;
		case 1:
			tvExchangeMoney.setText("提现支付宝:5000");
			break;
		case 2:
			tvExchangeMoney.setText("提现支付宝:10000");
			break;

		default:
			break;
		}
	}
	
	private void bindViews() {
		relSure = (RelativeLayout) findViewById(R.id.relSure);
		relCancel = (RelativeLayout) findViewById(R.id.relCancel);
		tvExchangeMoney =(TextView) findViewById(R.id.tvExchangeMoney);
		tvZhifubao = (TextView) findViewById(R.id.tvZhifubao);
	}

	private void addListener() {
		// Both areas share this activity as their listener; onClick tells them apart by view id.
		relSure.setOnClickListener(this);
		relCancel.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.relCancel:
			finish();
			break;
		default:
			break;
		}
	}

}
