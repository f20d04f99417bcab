/*
 * List cell for one shared post. setPraiseData binds a PraiseDataBean and chooses between the
 * empty placeholder and the content block. It also decides which rank badge, review-status image
 * and bonus label show. onClick maps taps on the avatar, image, report, praise and comment
 * controls to CLICK_* codes. It forwards the code, the bound bean, the is-me flag and this view to
 * the IPraiseItemClickListener. setPraiseStatus sends a like request for the bound bean and, on
 * reply, updates the bean and, while that bean is still bound, the praise button.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;
import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.bean.ResponseObject;
import com.valnefen.purchase.gson.GSONHelper;
import com.valnefen.purchase.http.HttpUtils;
import com.valnefen.purchase.http.RebateHttpResponseHandler;
import com.valnefen.purchase.interfaces.IPraiseItemClickListener;
import com.valnefen.purchase.utils.ToastUtils;
import com.valnefen.purchase.utils.Tools;

/**
 * Description: 晒单Item
 */
public class PraiseItemView extends RelativeLayout implements View.OnClickListener {

	/**
	 * These codes are passed as the first argument of onPraiseClick, so listeners can tell which
	 * control was tapped.
	 */
	public static final int CLICK_AVATAR = 0;
	public static final int CLICK_IMAGE = 1;
	public static final int CLICK_REPORT = 2;
	public static final int CLICK_PRAISE = 3;
	public static final int CLICK_EVALUATE = 4;

	private Context mContext;
	private EmptyView mNoPraiseData;
	private LinearLayout mPraiseData;
	private RebateImageView mAvatar;
	private TextView mName;
	private TextView mTime;
	private MixedTextView mContent;
	private RebateImageView mUserImage;
	private MixedTextView mPraisePerson;
	private ImageView mPraiseTip;
	private IconButton mReport;
	private IconButton mPraise;
	private IconButton mEvaluate;
	private RelativeLayout mClickLayout;
	private ImageView mIsMe;
	private ImageView mMeStatusImage;
	private PraiseDataBean mData;
	private IPraiseItemClickListener mListener;
	/**
	 * Copied from setPraiseData and passed to the listener on every click.
	 */
	private boolean mIsMeUid;
	protected TextView mBonusStatus;
	/**
	 * Set by setPraiseData. Type 3 switches rank badges to negative statuses, enables the bonus
	 * label and suppresses the review-status image.
	 */
	private int mType;
	private int mTaskType;
	private int mTaskId;
	
	/**
	 * These values are only stored; this view never reads them except through the two getters.
	 */
	public void setTaskInfo(int taskId,int taskType){
		mTaskType = taskType;
		mTaskId = taskId;
	}
	
	public int getTaskType(){
		return mTaskType;
	}
	
	public int getTaskId(){
		return mTaskId;
	}

	public PraiseItemView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public PraiseItemView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	public PraiseItemView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		initViews();
		initAttrs(attrs);
	}

	/**
	 * The layout is inflated into this view. Both the evaluate button and its surrounding layout
	 * report CLICK_EVALUATE, and the bonus label starts hidden.
	 */
	private void initViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		View userHome = inflater.inflate(R.layout.list_item_user_home, this);
		mNoPraiseData = (EmptyView) userHome
				.findViewById(R.id.list_item_user_home_no_content);
		mPraiseData = (LinearLayout) userHome
				.findViewById(R.id.list_item_user_home_content);
		mAvatar = (RebateImageView) userHome
				.findViewById(R.id.user_home_list_avatar);
		mName = (TextView) userHome.findViewById(R.id.user_home_list_name);
		mTime = (TextView) userHome.findViewById(R.id.user_home_list_time);
		mContent = (MixedTextView) userHome
				.findViewById(R.id.user_home_list_content);
		mUserImage = (RebateImageView) userHome
				.findViewById(R.id.user_home_list_content_image);
		mPraisePerson = (MixedTextView) userHome
				.findViewById(R.id.user_home_list_praise_content);
		mPraiseTip = (ImageView) userHome
				.findViewById(R.id.user_home_list_praise_tip);
		mReport = (IconButton) userHome.findViewById(R.id.user_home_list_report);
		mPraise = (IconButton) userHome.findViewById(R.id.user_home_list_praise);
		mEvaluate = (IconButton) userHome
				.findViewById(R.id.user_home_list_evaluate);
		mClickLayout = (RelativeLayout) userHome
				.findViewById(R.id.user_home_list_layout_evaluete);
		mIsMe = (ImageView) userHome.findViewById(R.id.user_home_list_is_me);
		mMeStatusImage = (ImageView) userHome
				.findViewById(R.id.user_home_list_is_me_status);

		mAvatar.setOnClickListener(this);
		mUserImage.setOnClickListener(this);
		mReport.setOnClickListener(this);
		mPraise.setOnClickListener(this);
		mEvaluate.setOnClickListener(this);
		mClickLayout.setOnClickListener(this);
		mBonusStatus = (TextView) userHome.findViewById(R.id.user_home_list_bonus_status);
		mBonusStatus.setVisibility(View.GONE);
	}

	/**
	 * Statuses 0, 1 and 2 pick the first, second or third rank image. Any status up to 2 makes the
	 * badge visible, and anything above hides it. For example, status 1 shows the second image and
	 * status 5 hides the badge.
	 */
	public void setMeVisiabe(int status) {
		switch (status) {
		case 0:
			mIsMe.setImageResource(R.mipmap.praise_rank_n01);
			break;
		case 1:
			mIsMe.setImageResource(R.mipmap.praise_rank_n02);
			break;
		case 2:
			mIsMe.setImageResource(R.mipmap.praise_rank_n03);
			break;
		default:
			break;
		}
		if (status <= 2) {
			mIsMe.setVisibility(View.VISIBLE);
		} else {
			mIsMe.setVisibility(View.GONE);
		}
	}

	/**
	 * The bonus label is reset first, so a view rebound to another bean does not keep an earlier
	 * label. A null bean shows only the empty placeholder and returns before any other field is
	 * touched.
	 */
	public void setPraiseData(PraiseDataBean data, boolean isMe, int status,
			int type) {
		mIsMeUid = isMe;
		mData = data;
		mType = type;
		mBonusStatus.setVisibility(View.GONE);
		if (data == null) {
			mNoPraiseData.setVisibility(View.VISIBLE);
			mPraiseData.setVisibility(View.GONE);
			return;
		} else {
			if (isMe) {
				mIsMe.setVisibility(View.VISIBLE);
			} else {
				mIsMe.setVisibility(View.INVISIBLE);
			}

			// The review-status image appears only for the user's own post when neither status nor
			// type is 3. Statuses 0 to 2 choose the in-review, complete or failed image, and other
			// statuses leave whatever image was set before.
			if (isMe && status!=3&&type!=3) {
				mMeStatusImage.setVisibility(View.VISIBLE);
				switch (status) {
				case 0:
					mMeStatusImage
							.setImageResource(R.mipmap.task_info_audi_ing);
					break;
				case 1:
					mMeStatusImage
							.setImageResource(R.mipmap.task_info_audi_complete);
					break;
				case 2:
					mMeStatusImage
							.setImageResource(R.mipmap.task_info_audi_failed);
					break;
				default:
					break;
				}
			} else {
				mMeStatusImage.setVisibility(View.GONE);
			}
			
			// negative status encodes the rank (-1 first, -2 second, -3 third)
			if(status < 0 && type ==3){
				// The bean's status string must parse as an int. A value of 1 shows the paid-bonus
				// label and any other value shows the voided label, so the label is visible either
				// way.
				if (Integer.parseInt(data.status) == 1) {
					mBonusStatus.setVisibility(View.VISIBLE);
					mBonusStatus.setText("已发奖");
					mBonusStatus.setBackgroundResource(R.drawable.shape_praise_view_bonus_get);
				}else{
					mBonusStatus.setVisibility(View.VISIBLE);
					mBonusStatus.setText("已作废");
					mBonusStatus.setBackgroundResource(R.drawable.shape_praise_view_bonus_not);
				}
				mIsMe.setVisibility(View.VISIBLE);
				// Statuses below -3 hide the badge again. Outside this branch the badge follows
				// isMe alone, and turns the earlier INVISIBLE into GONE.
				switch (status) {
				case -1:
					mIsMe.setImageResource(R.mipmap.praise_rank_n01);
					break;
				case -2:
					mIsMe.setImageResource(R.mipmap.praise_rank_n02);
					break;
				case -3:
					mIsMe.setImageResource(R.mipmap.praise_rank_n03);
					break;
				default:
					mIsMe.setVisibility(View.GONE);
					break;
				}
			}else if(isMe){
				mIsMe.setVisibility(View.VISIBLE);
			}else{
				mIsMe.setVisibility(View.GONE);
			}
			
			// addtime is seconds as a string and is multiplied by 1000 to get milliseconds. An
			// unparseable value throws here, before the content block is made visible.
			long timeStamp = Long.parseLong(data.addtime) * 1000;
			mTime.setText(Tools.getTime(timeStamp));
			mNoPraiseData.setVisibility(View.GONE);
			mPraiseData.setVisibility(View.VISIBLE);
			mAvatar.setImageUrl(data.avatar);
			mName.setText(data.username);
			
			if (data.content != null && data.content.length() > 0) {
				mContent.setVisibility(View.VISIBLE);
				mContent.setText(data.content);
			} else {
				mContent.setVisibility(View.GONE);
			}

			mUserImage.setImageUrl(data.picthumb);
			
			// The praise tip and the praiser list are always hidden for a bound bean.
			mPraiseTip.setVisibility(View.GONE);
			mPraisePerson.setVisibility(View.GONE);

			// zan is a count stored as a string, and 0 or less shows the placeholder word instead
			// of a number. For example, "12" shows 12, while "0" shows the word.
			int praiseCount = Integer.parseInt(data.zan);
			if (praiseCount > 0) {
				mPraise.setText(data.zan);
			} else {
				mPraise.setText("点赞");
			}

			if (data.commentnum > 0) {
				mEvaluate.setText(Integer.toString(data.commentnum));
			} else {
				mEvaluate.setText("评论");
			}

			// iszan 0 means the post is not liked yet, so it shows the plain icon in the help-text
			// color. Any other value shows the liked icon in the major-text color.
			if (data.iszan == 0) {
				mPraise.setImage(R.mipmap.user_home_praise, mContext
						.getResources().getColor(R.color.common_help_text));
			} else {
				mPraise.setImage(R.mipmap.user_home_praised, mContext
						.getResources().getColor(R.color.common_major_text));
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Every case does nothing when no listener has been registered.
		switch (v.getId()) {
		case R.id.user_home_list_layout_evaluete:
		case R.id.user_home_list_evaluate:
			if (mListener != null) {
				mListener.onPraiseClick(CLICK_EVALUATE, mData, mIsMeUid, this);
			}
			break;
		case R.id.user_home_list_avatar:
			if (mListener != null) {
				mListener.onPraiseClick(CLICK_AVATAR, mData, mIsMeUid, this);
			}
			break;
		case R.id.user_home_list_content_image:
			if (mListener != null) {
				mListener.onPraiseClick(CLICK_IMAGE, mData, mIsMeUid, this);
			}
			break;
		case R.id.user_home_list_report:
			if (mListener != null) {
				mListener.onPraiseClick(CLICK_REPORT, mData, mIsMeUid, this);
			}
			break;
		case R.id.user_home_list_praise:
			if (mListener != null) {
				mListener.onPraiseClick(CLICK_PRAISE, mData, mIsMeUid, this);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Only one listener is held, so each call replaces the previous one.
	 */
	public void addPraiseClickListener(IPraiseItemClickListener listener) {
		mListener = listener;
	}

	/**
	 * Works on mData, so setPraiseData must have bound a non-null bean first. No request is sent
	 * when the bean is already liked. The numeric arguments are sent to HttpUtils.praiseUser as
	 * strings.
	 */
	public void setPraiseStatus(String imgId, int type, int taskId,
			String accessToken) {

		// Captured in a final local, so the callback updates the bean that was bound when the
		// request started, even if the view is rebound in the meantime.
		final PraiseDataBean data = mData;
		if (data.iszan != 1) {
			HttpUtils.praiseUser(imgId, Integer.toString(type),
					Integer.toString(taskId), accessToken,
					new RebateHttpResponseHandler() {
						@Override
						public void onSuccess(String content) {
							super.onSuccess(content);
							ResponseObject obj = GSONHelper
									.json2ResponseObject(content);
							// Every mType is handled the same way. On state 1 the bean is marked
							// liked and its count goes up by one, for example "4" becomes "5". On
							// any other state the bean is still marked liked and a one-second
							// toast is shown.
							if(mType == 1 || mType == 2){
								if (obj.getState() == 1) {
									data.iszan = 1;
									data.zan = Integer.toString(Integer
											.parseInt(data.zan) + 1);
									// The button is refreshed only while this view still shows the
									// same bean; otherwise only the bean changes.
									if (mData == data) {
										mPraise.setText(data.zan);
										mPraise.setImage(R.mipmap.user_home_praised,
												mContext.getResources().getColor(R.color.common_major_text));
									}
								}else{
									data.iszan = 1;
									ToastUtils.show(mContext, "点赞失败", 1000);
								}
							}else{
								if (obj.getState() == 1) {
									data.iszan = 1;
									data.zan = Integer.toString(Integer
											.parseInt(data.zan) + 1);
									if (mData == data) {
										mPraise.setText(data.zan);
										mPraise.setImage(R.mipmap.user_home_praised,
												mContext.getResources().getColor(R.color.common_major_text));
									}
								} else {
									data.iszan = 1;
									ToastUtils.show(mContext, "点赞失败", 1000);
								}
							}
						}

						@Override
						public void onFailure(Throwable error) {
							super.onFailure(error);
						}
					});
		}
	}

	public MixedTextView getMixedTextView() {
		return mContent;
	}

	/**
	 * Index 0 of the praise styleable sets the empty placeholder's background. When no resource is
	 * given (0), the layout's own background stays.
	 */
	private void initAttrs(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs,
				R.styleable.praise);
		int resource = a.getResourceId(0, 0);
		a.recycle();

		if (resource > 0) {
			mNoPraiseData.setBackgroundResource(resource);
		}
	}
}
