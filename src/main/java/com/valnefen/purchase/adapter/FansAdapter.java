/*
 * Lists users with their follower and following counts, last online time and a follow button, and
 * lets the current user follow or unfollow them. The mType given to the constructor picks which id
 * of each FansBean names the listed user: uid for 0, careid otherwise. getView binds each row and
 * attaches two listeners holding that row's bean. The avatar listener opens the user's home. The
 * button listener sends the follow or unfollow request, updates the bean's isfans and fansnum, and
 * calls notifyDataSetChanged so the row is redrawn from the bean. isfans is 1 when followed, 0
 * when not, and set to 2 on the current user's own row.
 */
package com.valnefen.purchase.adapter;

import android.app.Dialog;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.activity.UserHomeActivity;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.bean.FansBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IConstants;
import com.valnefen.purchase.model.GlobalVar;
import com.valnefen.purchase.utils.RebatePreferencesUtils;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;
import com.valnefen.purchase.view.IconButton;
import com.valnefen.purchase.view.RebateImageView;

import java.util.ArrayList;
import java.util.List;

public class FansAdapter extends BaseAdapter implements IConstants {
	
    /**
     * 数据
     */
	private List<FansBean> mList = new ArrayList<FansBean>();
	
	/**
	 * 页面
	 */
	private BaseActivity mActivity;
	
	/**
	 * Supplies the current user's id, used to spot their own row, and the access token sent with
	 * follow requests.
	 */
	private RebatePreferencesUtils mPf;
	
	/**
	 * 0 takes the listed user from uid and other values take careid; after an unfollow, type 3
	 * keeps the row while other non-zero types drop it.
	 */
	private int mType;
	
    /**
     * 加载进度条
     */
    private Dialog mDialog;

	
	public FansAdapter(BaseActivity activity, int type) {
		this.mActivity = activity;
		mPf = new RebatePreferencesUtils(mActivity);
		mType = type;
	}
	
	/**
	 * Keeps the caller's list itself, so rows removed after an unfollow also leave that list; null
	 * gives zero rows.
	 */
	public void setData(List<FansBean> list) {
		this.mList = list;
	}
	
	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder holder;
		if (convertView == null) {
			// A row view is inflated only when none is recycled; its child views are looked up
			// once and kept in the tag.
			convertView = LayoutInflater.from(mActivity).inflate(R.layout.list_view_fans, null);
			
			holder = new ViewHolder();
			
			holder.avatar = (RebateImageView) convertView.findViewById(R.id.fans_list_avatar);
			holder.name = (TextView) convertView.findViewById(R.id.fans_list_name);
			holder.fans = (TextView) convertView.findViewById(R.id.fans_list_fans_count);
			holder.cares = (TextView) convertView.findViewById(R.id.fans_list_follow_count);
			holder.time = (TextView) convertView.findViewById(R.id.fans_list_see_time);
			holder.button = (IconButton) convertView.findViewById(R.id.user_home_list_care);
			
			convertView.setTag(holder);
			
		}
		else {
			holder = (ViewHolder) convertView.getTag();
		}
		
		// The count texts come from format strings filled with the bean's string counts.
		holder.cares.setText(String.format(mActivity.getString(R.string.fans_follow_count), mList.get(position).carenum));
		holder.fans.setText(String.format(mActivity.getString(R.string.fans_fans_count), mList.get(position).fansnum));
		
		holder.time.setText(Tools.getOnlineTime(mList.get(position).onlinetime));
		
		holder.avatar.setImageUrl(mList.get(position).avatar);
		holder.name.setText(mList.get(position).username);
		
		// Label and background are set on every bind because rows are recycled and may still show
		// another user's state.
		if (mList.get(position).isfans == 1) {
			holder.button.setText("取消关注");
			holder.button.setBackgroundResource(R.drawable.selector_followed_user);
		}
		else {
			holder.button.setText("立即关注");
			holder.button.setBackgroundResource(R.drawable.selector_follow_user);
		}
		
		holder.button.setVisibility(View.VISIBLE);
		// The user's own row is found by comparing the chosen id with the stored uid; its isfans
		// becomes 2 and its button is hidden. The comparison calls equals on the bean's id, so
		// that id must not be null.
		if (mType == 0) {
			String uid = mList.get(position).uid;
			if (uid.equals(mPf.getUid())) {
			    mList.get(position).isfans = 2;
				holder.button.setText("立即关注");
				holder.button.setBackgroundResource(R.drawable.selector_follow_user);
				holder.button.setVisibility(View.GONE);
			}
		}
		else {
		    String uid = mList.get(position).careid;
            if (uid.equals(mPf.getUid())) {
                mList.get(position).isfans = 2;
                holder.button.setText("立即关注");
                holder.button.setBackgroundResource(R.drawable.selector_follow_user);
                holder.button.setVisibility(View.GONE);
            }
		}
		
		// New listeners on every bind tie the recycled views to this row's bean object, not to its
		// position.
		holder.button.setOnClickListener(new ICareClickListener(mList.get(position)));
		holder.avatar.setOnClickListener(new IAvatarClickListener(mList.get(position)));
		return convertView;
	}
	
	private class ViewHolder {
		RebateImageView avatar;
		TextView name;
		TextView time;
		TextView fans;
		TextView cares;
		IconButton button;
	}

	/**
	 * 跳转至用户主页
	 **/
	private void openUserHome(String uid) {
		Intent intent = new Intent(mActivity, UserHomeActivity.class);
		intent.putExtra("userId", uid);
		mActivity.startActivity(intent);
	}
	
    /**
     * Opens the home of the row's user, using the same uid or careid choice as getView.
     */
    private class IAvatarClickListener implements View.OnClickListener {
        
        private FansBean mFans;

        public IAvatarClickListener(FansBean bean) {
            this.mFans = bean;
        }
        
        @Override
        public void onClick(View v) {
            String uid;
            if (mType == 0) {
                // Chosen at click time from mType, matching the id getView used for this row.
                uid = mFans.uid;
            }
            else {
                uid = mFans.careid;
            }
            openUserHome(uid);
        }
    }
	
    private class ICareClickListener implements View.OnClickListener {
        
        private FansBean mFans;

        public ICareClickListener(FansBean bean) {
            this.mFans = bean;
        }
        
        @Override
        public void onClick(final View v) {
            // isfans 2 marks the current user's own row, whose button getView hides.
            if (mFans.isfans == 2) {
                ToastUtils.show(mActivity, "无法关注自己！", 1000);
            }
            else {
                final String uid;
                if (mType == 0) {
                    uid = mFans.uid;
                    
                    // For type 0, a click on one's own row stops here without a message; other
                    // types have no such check.
                    if (uid.equals(mPf.getUid())) {
                        return;
                    }
                }
                else {
                    uid = mFans.careid;
                }
                
                if (mFans.isfans == 1) {
                    // The loading dialog is stored in the mDialog field so that the handler's
                    // onFinish can dismiss it.
                    mDialog = Tools.createLoadingDialog(mActivity, mActivity.getResources().getString(R.string.user_home_remove_attentioning));
                    mDialog.show();
                    
                    HttpUtils.cancelCare(uid,mPf.getAccessToken(), new RebateHttpResponseHandler() {

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);

                                    ResponseObject obj = GSONHelper.json2ResponseObject(content);
                                    if (obj.getState() == 1) {
                                        if (mType == 0) {
                                            mFans.isfans = 0;
                                            // fansnum is a decimal string that is parsed, lowered
                                            // by one and turned back into text, for example "12"
                                            // becomes "11"; a non-numeric value makes parseInt
                                            // throw.
                                            mFans.fansnum = (Integer.parseInt(mFans.fansnum)-1) + "";
                                            
                                            notifyDataSetChanged();
                                            
                                            // Sets a static flag in GlobalVar on each successful
                                            // change; nothing here clears it.
                                            GlobalVar.userHomeHeadNeedUpdate = true;
                                        }
                                        else {
                                            mFans.isfans = 0;
                                            mFans.fansnum = (Integer.parseInt(mFans.fansnum)-1) + "";
                                            // Type 3 keeps the row and swaps the button image;
                                            // other non-zero types remove the bean from the list,
                                            // matched by equals, so that user disappears from it.
                                            if (mType == 3) {
                                                ((IconButton)v).setImage(R.drawable.selector_follow_user, 0);
                                            }
                                            else {
                                                mList.remove(mFans);
                                            }
                                            
                                            notifyDataSetChanged();
                                            
                                            GlobalVar.userHomeHeadNeedUpdate = true;
                                        }
                                    }
                                    else {
                                            // A reply with any state other than 1 leaves the bean
                                            // unchanged.
                                            ToastUtils.show(mActivity, "取消关注失败", 1000);
                                        }

                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    super.onFailure(error);
                                    ToastUtils.show(mActivity, "取消关注失败", 1000);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    mDialog.dismiss();
                                }
                            });
                }
                else {
                    mDialog = Tools.createLoadingDialog(mActivity, mActivity.getResources().getString(R.string.user_home_attentioning));
                    mDialog.show();
                    // Follows the same uid choice, sending the stored access token.
                    HttpUtils.addCare(uid, mPf.getAccessToken(),
                            new RebateHttpResponseHandler() {

                                @Override
                                public void onSuccess(String content) {
                                    super.onSuccess(content);

                                    ResponseObject obj = GSONHelper.json2ResponseObject(content);
                                    if (obj.getState() == 1) {
                                        
                                        GlobalVar.userHomeHeadNeedUpdate = true;
                                        
                                        // The bean becomes followed and its count grows by one,
                                        // for example "12" becomes "13"; notifyDataSetChanged then
                                        // rebinds the row, and getView sets the label and
                                        // background from isfans.
                                        mFans.isfans = 1;
                                        mFans.fansnum = (Integer.parseInt(mFans.fansnum)+1) + "";
                                        ((IconButton)v).setImage(R.drawable.selector_followed_user, 0);
                                        notifyDataSetChanged();
                                    }
                                    else {
                                        ToastUtils.show(mActivity, "关注失败", 1000);
                                    }

                                }

                                @Override
                                public void onFailure(Throwable error) {
                                    super.onFailure(error);
                                    ToastUtils.show(mActivity, "关注失败", 1000);
                                }

                                @Override
                                public void onFinish() {
                                    super.onFinish();
                                    mDialog.dismiss();
                                }
                            });
                }
            }
        }
    }
}
