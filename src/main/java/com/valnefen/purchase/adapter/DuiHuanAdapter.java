/*
 * Lists exchange items and lets the user cash out any item whose point cost the user can afford.
 * getView compares each item's jifenbao value with the user's. It disables the button when the
 * cost is higher; otherwise it attaches a MyClickListener for that row. A click logs an analytics
 * event, then checkBind sends the user off to bind a phone or Alipay account if either is missing.
 * Only when both are present does tixian send the request. The response leads to a token refresh
 * and retry, the success callback, a forced logout to LoginActivity, or a toast with the server's
 * message.
 */
package com.valnefen.purchase.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.BindAlipayActivity;
import com.valnefen.purchase.activity.BindPhoneActivity;
import com.valnefen.purchase.activity.ExchangeMoneyActivity;
import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.bean.ConvertGoosBean;
import com.valnefen.purchase.bean.UserInfoBean;
import com.valnefen.purchase.interfaces.IFailed;
import com.valnefen.purchase.interfaces.IRequest;
import com.valnefen.purchase.interfaces.ISuccess;
import com.valnefen.purchase.net.NetManager;
import com.valnefen.purchase.util.PreferenceUtil;
import com.valnefen.purchase.util.SlidingUtil;
import com.valnefen.purchase.util.StringUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;

/**
 * 积分兑换项目
 *
 */

public class DuiHuanAdapter extends BaseAdapter {

	/**
	 * May be null; getCount then reports 0 rows, and getView is not called.
	 */
	private List<ConvertGoosBean> convertGoodsBean;
	/**
	 * One shared field, reassigned on every getView call, so it only holds the row currently being
	 * bound.
	 */
	private ViewHoder viewHoder;
	private Activity act;
	private LayoutInflater inflater;
	private UserInfoBean userInfoBean;
	private ISuccess isuccess;
	private PreferenceUtil pf;
	private NetManager netManager;

	private IFailed ifailed;
	
	public IFailed getIfailed() {
		return ifailed;
	}


	public void setIfailed(IFailed ifailed) {
		this.ifailed = ifailed;
	}

	public List<ConvertGoosBean> getConvertGoodsBean() {
		return convertGoodsBean;
	}

	public void setConvertGoodsBean(List<ConvertGoosBean> convertGoodsBean) {
		this.convertGoodsBean = convertGoodsBean;
	}

	public UserInfoBean getUserInfoBean() {
		return userInfoBean;
	}

	public void setUserInfoBean(UserInfoBean userInfoBean) {
		this.userInfoBean = userInfoBean;
	}

	public ISuccess getIsuccess() {
		return isuccess;
	}

	public void setIsuccess(ISuccess isuccess) {
		this.isuccess = isuccess;

	}

	public DuiHuanAdapter(Activity act, List<ConvertGoosBean> convertGoodsBean,
			UserInfoBean userInfoBean) {
		this.convertGoodsBean = convertGoodsBean;
		this.act = act;
		this.userInfoBean = userInfoBean;
		inflater = LayoutInflater.from(act);
		pf = new PreferenceUtil(act);
		netManager = new NetManager(act);
	}

	@Override
	public int getCount() {
		return (convertGoodsBean == null || convertGoodsBean.size() < 1) ? 0
				: convertGoodsBean.size();
	}

	@Override
	public Object getItem(int position) {

		// Returns the position itself, not the bean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {

		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		viewHoder = new ViewHoder();
		if (null != convertView) {
			// Recycled rows carry the holder stored by setTag below, so the child lookups run only
			// for newly inflated rows.
			viewHoder = (ViewHoder) convertView.getTag();
		} else {
			convertView = inflater.inflate(R.layout.item_duihuan, null);
			viewHoder.textView2 = (TextView) convertView
					.findViewById(R.id.textView2);
			viewHoder.textView4 = (TextView) convertView
					.findViewById(R.id.textView4);
		
			viewHoder.btnTixian1 = (Button) convertView
					.findViewById(R.id.btnTixian1);
			
			convertView.setTag(viewHoder);
		}

		viewHoder.textView2.setText(convertGoodsBean.get(position).getJifenbao());

		// Both values are parsed as integers. Example: an item costing 500 with a user balance of
		// 300 gives 500 > 300, so the button is disabled. Equal amounts leave it enabled.
		if (Integer.parseInt(convertGoodsBean.get(position).getJifenbao()) > Integer
				.parseInt(userInfoBean.getJifenbao())
			) {

			viewHoder.btnTixian1.setBackgroundResource(R.drawable.login_button_invalid_bg);
			    
			viewHoder.btnTixian1.setText(act.getResources().getString(R.string.exchange_score_not_enough));
			// Rows are recycled, so the listener must be cleared here; otherwise a row that was
			// bound as enabled would keep its old listener.
			viewHoder.btnTixian1.setOnClickListener(null);
			
		} else {

			viewHoder.btnTixian1.setBackgroundResource(R.drawable.selector_login_button_bg);
				
					// Each enabled row gets its own listener, which stores that row's position at
					// bind time.
					viewHoder.btnTixian1.setOnClickListener(new MyClickListener(
							position));
			viewHoder.btnTixian1.setText(act
					.getResources()
					.getString(R.string.exchange_score_cash_immediatly));
		}
		viewHoder.textView2.setText(convertGoodsBean.get(position)
				.getJifenbao());
		viewHoder.textView4.setText(convertGoodsBean.get(position).getTitle());

		return convertView;
	}

	class ViewHoder {
		TextView textView2;
		TextView textView4;
		
		Button btnTixian1;
	}

	public class MyClickListener implements View.OnClickListener {
		private int position;

		public MyClickListener(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			MobclickAgent.onEvent(act,act.getResources().getString(R.string.umeng_filter_exchange_step_2));
			if (checkBind()) {
				tixian(position);
			}

		}

	}

	/**
	 * Returns true only when userInfoBean is set and both phone and Alipay pass validation. A
	 * missing phone opens BindPhoneActivity, flagged with "open_bing_alipy" when Alipay is also
	 * missing. A missing Alipay alone opens BindAlipayActivity. A null bean returns false and
	 * opens nothing.
	 */
	private boolean checkBind() {
		if (null != userInfoBean) {
			boolean bind = false;
			if (!(StringUtil.checkPhoneNum(userInfoBean.getPhonenumber()))) {
				Intent mIntent = new Intent();
				mIntent.setClass(act, BindPhoneActivity.class);
				if (!(StringUtil.checkAlipay(userInfoBean.getAlipay()))) {
					mIntent.putExtra("open_bing_alipy", "true");
				}
				act.startActivity(mIntent);
				SlidingUtil.slidFromRightToLeft(act);
			} else {
				if (!(StringUtil.checkAlipay(userInfoBean.getAlipay()))) {
					Intent mIntent = new Intent();
					mIntent.setClass(act, BindAlipayActivity.class);
					act.startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(act);

				} else {
					bind = true;
					return bind;
				}
			}
			return bind;
		}
		return false;

	}

	/**
	 * Sends the exchange request for the item at position, with the access token and the item's
	 * cgid. A retry re-reads the list at that same index.
	 */
	private void tixian(final int position) {

		HashMap<String, String> params = new HashMap<String, String>();

		params.put("accessToken", pf.getAccessToken());
		params.put("cgid", convertGoodsBean.get(position).getCgid());

		netManager.getTiXian(params, new Response.Listener<String>() {

			@Override
			public void onResponse(String response) {

				int status = Integer.parseInt(netManager
						.getNetResponseStatus(response));
				// 9998 asks NetManager to refresh the token; TixianRequest then sends the same
				// item again. Each further 9998 repeats the refresh and retry.
				if (9998 == status) {
					netManager.updateToken("", new TixianRequest(position));
					
				} else if (1 == status) {

					if (null != isuccess) {
						isuccess.onFinish();
					}

				} else if (9999 == status) {

					// Clears the stored session before recording the return target and opening the
					// login screen.
					initloginstate();
					// 在LoginQQActivity登录成功后跳转到该Activity
					MyApplication.setAct(ExchangeMoneyActivity.class);
					Intent mIntent = new Intent();
					mIntent.setClass(act, LoginActivity.class);
					act.startActivity(mIntent);
					SlidingUtil.slidFromRightToLeft(act);
					Toast.makeText(act, "登录过期，请重新登录", Toast.LENGTH_LONG).show();
					
				} else {

					Toast.makeText(act,
							netManager.getNetResponseInfo(response),
							Toast.LENGTH_LONG).show();
				}

			}
		}, new Response.ErrorListener() {

			@Override
			public void onErrorResponse(VolleyError error) {
				// Unlike isuccess, this is called without a null check, so setIfailed must be
				// called before any request can fail.
				ifailed.onFailed();
			}

		});
	}
	
	/**
	 * Retry callback for the token refresh. A response sends the request for the stored position
	 * again, while onError does nothing, so a failed refresh ends the attempt without a message.
	 */
	public class TixianRequest implements IRequest{
		private int position;
		public TixianRequest(int position){
			this.position = position;
		}
		@Override
		public void onResponsed(String response) {
			tixian(position);
		}

		@Override
		public void onError() {
			
		}
	}

	/**
	 * Resets the stored login flag, both tokens and both bind flags, so the next request needs a
	 * fresh login.
	 */
	public void initloginstate() {
		pf.setLogin(false);
		pf.setAccessToken("");
		pf.setRefreshToken("");
		pf.setBindAlipay(false);
		pf.setBindPhone(false);
	}

}
