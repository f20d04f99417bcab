/*
 * Shows a horizontal row of round user avatars and opens a tapped user's home page, or the login
 * screen when no user is logged in. createAvatars rebuilds the row from a list, adds only as many
 * avatars as fit across the screen, and keeps a copy of the list in mList. onClick uses the
 * 1-based tag stored on each avatar to find that user in mList.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.valnefen.purchase.activity.LoginActivity;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.bean.ZanUserBean;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.Tools;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAvatarsView extends LinearLayout implements View.OnClickListener, IConstants {
	
	/**
	 * Copy of the list last passed to createAvatars; onClick indexes into it, so it has to match
	 * the avatars currently shown.
	 */
	private List<ZanUserBean> mList = new ArrayList<ZanUserBean>();
	
	private RebatePreferencesUtils mPf;
	
	private Context mContext;

	public EvaluateAvatarsView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public EvaluateAvatarsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
	}

	public EvaluateAvatarsView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
	}
	
	private void initViews() {
		mPf = new RebatePreferencesUtils(mContext);
		
		setPadding(Tools.dip2px(mContext, 10), Tools.dip2px(mContext, 2), Tools.dip2px(mContext, 10), Tools.dip2px(mContext, 12));
		setOrientation(HORIZONTAL);
		setGravity(Gravity.LEFT);
	}
	
	/**
	 * Clears the old avatars and data first, so calling this again replaces the row; a null or
	 * empty list hides the whole view.
	 */
	public void createAvatars(List<ZanUserBean> bean) {
		removeAllViews();
		mList.clear();
		if (bean != null) {
			mList.addAll(bean);
		}
		
		if (bean == null || bean.size() == 0) {
			setVisibility(View.GONE);
			return;
		}
		
		setVisibility(View.VISIBLE);
		// Available width is the screen minus the 10dp left and right padding. Each avatar slot is
		// 41dp. For example, with 340 units available: i=6 leaves 340-287=53 > 41, so the avatar
		// is added; i=7 leaves 12, so the loop stops after 7 avatars.
		int screen = Tools.getScreenWidth(mContext) - Tools.dip2px(mContext, 20);
		int width = Tools.dip2px(mContext, 41);
		for (int i = 0; i < mList.size(); i ++) {
			// stop once the next avatar would no longer fit in the row
			if ((screen - (i+ 1) * width) <= width) {
				break;
			}
			RebateImageView v = new RebateImageView(mContext);
			v.setPadding(Tools.dip2px(mContext, 5), 0, Tools.dip2px(mContext, 5), 0);
			ViewGroup.LayoutParams param = new ViewGroup.LayoutParams(Tools.dip2px(mContext, 41), Tools.dip2px(mContext, 31));
			v.setLayoutParams(param);
			// The tag is the 1-based list position, so a tag of 0 or a missing tag is never valid;
			// onClick range-checks it before subtracting 1.
			v.setTag(i + 1);
			v.setOnClickListener(this);
			v.setRoundImageUrl(bean.get(i).avatar, Tools.dip2px(mContext, 21));
			
			addView(v);
		}
		
	}

	@Override
	public void onClick(View v) {
		int i = (Integer) v.getTag();
		if (i > 0 && i <= mList.size()) {
			ZanUserBean bean = mList.get(i - 1);
			openUserHome(bean.uid);
		}
	}
	
	/**
	 * Not being logged in sends the user to login instead, and the uid is dropped.
	 */
	private void openUserHome(String uid) {
		if (!mPf.isLogin()) {
			Intent intent = new Intent(mContext, LoginActivity.class);
			mContext.startActivity(intent);
		} else {
			Intent intent = new Intent(mContext, UserHomeActivity.class);
			intent.putExtra("userId", uid);
			mContext.startActivity(intent);
		}
	}
}
