/*
 * Shows an order screen with two header tabs over one container, rl_container, where each tab
 * keeps its own fragment and switching only hides one fragment and shows the other. initview looks
 * up both fragments by tag in the support fragment manager, so instances restored after recreation
 * are reused and their added flags start true, while missing ones are created fresh. A tap on
 * either header updates the underline views and title colours, then calls showFragment, which adds
 * a fragment on its first display and afterwards only toggles visibility.
 */
package com.valnefen.purchase.activity;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseFragmentActivity;
import com.valnefen.purchase.util.DialogUtil;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

/**
 * Hosts two order fragments in rl_container and switches between them from the two header tabs.
 * The left tab shows tmOrderFragment (TOPMENU_FALSE) and the right tab shows taoOrderFragment
 * (TOPMENU_TRUE).
 */
public class MyOrderActivity1 extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Tab codes passed to showFragment and setTitlebarMenu: 0 selects the right tab and
	 * taoOrderFragment, 1 selects the left tab and tmOrderFragment.
	 */
	public static final int TOPMENU_TRUE = 0;
	public static final int TOPMENU_FALSE = 1;

	private TaoOrderFragment taoOrderFragment;
	private TMOrderFragment tmOrderFragment;
	private LinearLayout ll_left;
	private ImageView iv_left;
	private FragmentManager fm;
	private FragmentTransaction ft;
	private Dialog loadingDialog;
	private RelativeLayout rl_container;
	private TextView tv_titlebar_left;
	private TextView tv_titlebar_right;
	private View end_wire,not_wire;

	/**
	 * Records whether taoOrderFragment (taoOrderAdded) and tmOrderFragment (tmOrderAdded) have been
	 * added to fm yet. A fragment may be added only once, so every later switch must only show or
	 * hide it.
	 */
	private boolean taoOrderAdded = false,tmOrderAdded = false;
	private LinearLayout linHide;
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
		setContentView(R.layout.activity_fanli_order1);
		initview();
		initlisteners();
	}

	private void initview() 
	{
		end_wire=findViewById(R.id.end_wire);
		not_wire=findViewById(R.id.not_wire);
		iv_left = (ImageView) findViewById(R.id.repertoire_imageview);
		ll_left = (LinearLayout) findViewById(R.id.repertoire_back);
		rl_container = (RelativeLayout) findViewById(R.id.rl_container);

		fm = getSupportFragmentManager();
		// Looks up the fragments by the same tags that showFragment uses when adding them, so
		// after the activity is recreated the restored instances are reused instead of a second
		// copy being added to rl_container.
		taoOrderFragment = (TaoOrderFragment) fm.findFragmentByTag("tao_order");
		tmOrderFragment = (TMOrderFragment) fm.findFragmentByTag("tm_order");
		// A fragment found by tag is already in fm, so its flag starts true and showFragment will
		// only show or hide it.
		taoOrderAdded = taoOrderFragment != null;
		tmOrderAdded = tmOrderFragment != null;
		if (taoOrderFragment == null) taoOrderFragment = new TaoOrderFragment();
		if (tmOrderFragment == null) tmOrderFragment = new TMOrderFragment();

		tv_titlebar_left = (TextView) findViewById(R.id.not_settle_accounts);
		tv_titlebar_right = (TextView) findViewById(R.id.end_settle_accounts);

		fm = getSupportFragmentManager();
		// fm must be assigned before this call. The screen opens on the TOPMENU_FALSE tab, so
		// tmOrderFragment is added first and taoOrderFragment only when the right tab is first
		// tapped.
		showFragment(TOPMENU_FALSE);
		setTitlebarMenu(TOPMENU_FALSE);
		iv_left = (ImageView) findViewById(R.id.repertoire_imageview);
		iv_left.setImageResource(R.drawable.left_arrow_black);
		
		// Starts the right tab's title in the unselected colour, member_center_text1, matching the
		// left tab being the one shown first.
		tv_titlebar_right.setTextColor(getResources().getColor(R.color.member_center_text1));
		loadingDialog = DialogUtil.createLoadingDialog(this);
		//点击进入已完成、待结算界面的容器
		RelativeLayout rel_order_head_left = (RelativeLayout)findViewById(R.id.rel_order_head_left);
		RelativeLayout rel_order_head_right = (RelativeLayout)findViewById(R.id.rel_order_head_right);
		rel_order_head_left.setOnClickListener(this);
		rel_order_head_right.setOnClickListener(this);
	}

	private void initlisteners() 
	{
		ll_left.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) 
	{
		switch (v.getId()) 
		{
		case R.id.repertoire_back:
			finish();
			break;
		case R.id.rel_order_head_left:
			//表头设置
			not_wire.setVisibility(View.INVISIBLE);
			end_wire.setVisibility(View.VISIBLE);
			tv_titlebar_left.setTextColor(getResources().getColor(R.color.member_center_text2));
			tv_titlebar_right.setTextColor(getResources().getColor(R.color.member_center_text1));
			setTitlebarMenu(TOPMENU_FALSE);
			showFragment(TOPMENU_FALSE);
			break;
		case R.id.rel_order_head_right:
			// Mirror of the left case: not_wire and the member_center_text2 colour move to the
			// right tab, and taoOrderFragment is shown.
			end_wire.setVisibility(View.INVISIBLE);
			not_wire.setVisibility(View.VISIBLE);
			
			tv_titlebar_left.setTextColor(getResources().getColor(R.color.member_center_text1));
			tv_titlebar_right.setTextColor(getResources().getColor(R.color.member_center_text2));
			setTitlebarMenu(TOPMENU_TRUE);
			showFragment(TOPMENU_TRUE);
			break;
		default:
			break;
		}
	}


	private void loadDialogDismiss() {
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}

	private void showDialog() {
		if (loadingDialog != null && !loadingDialog.isShowing()) {
			loadingDialog.show();
		}
	}

	private void setTitlebarMenu(int status) {
	}

	/**
	 * Each case commits one transaction that shows the chosen fragment and hides the other. On the
	 * first call for a type the fragment is also added to rl_container under its tag and its flag
	 * is set, so later taps reach the else branch and never add it twice.
	 */
	private void showFragment(int type)
	{
		switch (type)
		{
		case TOPMENU_TRUE:
			if(!taoOrderAdded)
			{
				taoOrderAdded = true;
				ft = fm.beginTransaction();
				ft.add(R.id.rl_container, taoOrderFragment, "tao_order");
				ft.show(taoOrderFragment);
				ft.hide(tmOrderFragment);
				ft.commit();
			}else
			{
				ft = fm.beginTransaction();
				ft.show(taoOrderFragment);
				ft.hide(tmOrderFragment);
				ft.commit();
			}
			break;
		case TOPMENU_FALSE:
			if(!tmOrderAdded)
			{
				tmOrderAdded = true;
				ft = fm.beginTransaction();
				ft.add(R.id.rl_container, tmOrderFragment, "tm_order");
				ft.show(tmOrderFragment);
				ft.hide(taoOrderFragment);
				ft.commit();
			}else
			{
				ft = fm.beginTransaction();
				ft.show(tmOrderFragment);
				ft.hide(taoOrderFragment);
				ft.commit();
			}
			break;
		default:
			break;
		}

	}
}
