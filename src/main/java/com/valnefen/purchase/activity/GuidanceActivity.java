/*
 * Shows a swipeable first-run guide and then hands off to MainPageActivity. onCreate inflates one
 * page per loop pass from fragment_guidance and sizes its text, picture and close button against
 * MyApplication.screenWidth, taking per-page values from parallel arrays. For each page it also
 * adds a matching dot to linPoints. The inner GuidePageAdapter serves those prebuilt views from
 * pageViews to the ViewPager, while GuidePageChangeListener swaps dot backgrounds as pages change.
 * The close button and an out-of-memory failure while building pages end the same way: preferences
 * are updated, MainPageActivity is started and this activity finishes.
 */
package com.valnefen.purchase.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.valnefen.purchase.R;
import com.valnefen.purchase.base.BaseActivity;
import com.valnefen.purchase.base.MyApplication;
import com.valnefen.purchase.util.GlobalFunc;
import com.umeng.analytics.MobclickAgent;
import com.umeng.message.PushAgent;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuidanceActivity extends BaseActivity {
	
	private ViewPager mGuidancePager;
	/**
	 * Prebuilt page views, indexed by page position; the adapter hands back these same objects as
	 * page keys.
	 */
	private ArrayList<View> pageViews;
	private GuidePageAdapter mAdapter;
	private LinearLayout linPoints;
	/**
	 * Indicator dots in the same order as pageViews, so onPageSelected can index both lists by the
	 * same position.
	 */
	private ArrayList<ImageView> mPoints;
	private Button btnEnter;
    /**
     * Height ratios are multiplied by the screen width, while the IMG_MAGGIN values are in dp and
     * go through GlobalFunc.dip2px before use.
     */
    private final float IMG_SCALE1 = 0.747F;
    private final float TXT_SCALE1 = 0.367F;
    private final int IMG_MAGGIN1 = 93;
    private final float IMG_SCALE2 = 0.889F;
    private final float TXT_SCALE2 = 0.367F;
    private final int IMG_MAGGIN2 = 79;
    private final float IMG_SCALE3 = 0.797F;
    private final float TXT_SCALE3 = 0.367F;
    private final int IMG_MAGGIN3 = 88;
    private final float IMG_SCALE4 = 0.836F;
    private final float TXT_SCALE4 = 0.367F;
    private final int IMG_MAGGIN4 = 34;
    /**
     * Applied to half the screen width: for a 1080-pixel width the close button gets 540 × 0.278 =
     * 150.12, cast down to 150 pixels.
     */
    private final float BTN_SCALE = 0.278F;

	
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
		setContentView(R.layout.activity_guidance);
		
		mGuidancePager = (ViewPager)findViewById(R.id.guidance_pager);
		linPoints = (LinearLayout)findViewById(R.id.lin_points);
		
		// The six arrays are parallel and read by page index i; each holds four entries, but the
		// loop below reads only indexes 0 to 2.
		int[] backgroundIds = new int[]{ R.color.guidance_background_2, 
				R.color.guidance_background_1, R.color.guidance_background_4, R.color.guidance_background_4};
		float[] scaleTexts = new float[]{TXT_SCALE1, TXT_SCALE2, TXT_SCALE3 , TXT_SCALE4};
		float[] scaleImgs = new float[]{IMG_SCALE2, IMG_SCALE1, IMG_SCALE4, IMG_SCALE4};
		int[] magins = new int[]{IMG_MAGGIN2, IMG_MAGGIN1, IMG_MAGGIN4, IMG_MAGGIN4};
		int[] resImgs = new int[]{ R.drawable.img_banner_img2, 
				R.drawable.img_banner_img1, R.drawable.img_banner_img4, R.drawable.img_banner_img4 };
		int[] resTxts = new int[]{R.drawable.img_banner_text2,
				R.drawable.img_banner_text1 , R.drawable.img_banner_text4, R.drawable.img_banner_text4};
		
		//初始化三幅引导图
		pageViews = new ArrayList<View>();
		mPoints = new ArrayList<ImageView>();
		// Three pages are built, and pageViews and mPoints each grow by one entry per successful
		// pass.
		for (int i = 0; i < 3; i++) {			
			try{
				// Inflated with a null parent; the pager attaches it later in instantiateItem.
				View v = LayoutInflater.from(this).inflate(R.layout.fragment_guidance, null);
				RelativeLayout rel_guidance_close = (RelativeLayout)v.findViewById(R.id.rel_guidance_close);
				RelativeLayout rel_guidance_background = (RelativeLayout)v.findViewById(R.id.rel_guidance_background);
				rel_guidance_background.setBackgroundResource(backgroundIds[i]);
				ImageView iv_text = (ImageView)v.findViewById(R.id.iv_guidance_text);
				ImageView iv_image = (ImageView)v.findViewById(R.id.iv_guidance_image);
				ImageView iv_button = (ImageView)v.findViewById(R.id.iv_guidance_close);
				
				RelativeLayout.LayoutParams param1 = (RelativeLayout.LayoutParams)iv_text.getLayoutParams();
				RelativeLayout.LayoutParams param2 = (RelativeLayout.LayoutParams)iv_image.getLayoutParams();
				ViewGroup.LayoutParams param3 = iv_button.getLayoutParams();
				
				// Text height is width × ratio, e.g. 1080 × 0.367 = 396.36, cast down to 396
				// pixels.
				param1.height = (int)(MyApplication.screenWidth*scaleTexts[i]);
				param2.height = (int)(MyApplication.screenWidth*scaleImgs[i]);
				param2.topMargin = GlobalFunc.dip2px( this, magins[ i ] );
				param3.height = (int)((MyApplication.screenWidth/2)*BTN_SCALE);
				
				iv_text.setLayoutParams(param1);
				iv_text.setImageResource(resTxts[i]);
				iv_image.setLayoutParams(param2);
				iv_image.setImageResource(resImgs[i]);
				iv_button.setLayoutParams(param3);
	
				// Only the page with i == 2 keeps rel_guidance_close visible; every other page
				// sets it to GONE.
				if (i != 2) {
					rel_guidance_close.setVisibility(View.GONE);
				}
				
				iv_button.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Stores the current version code through pf and clears two flags before
						// leaving; finishing afterwards keeps Back from returning to the guide.
						pf.setVersionCode(GlobalFunc.getVersionCode(GuidanceActivity.this));
						pf.setTaskTipsFlag(false);
						pf.setFirstBoost(false);
						Intent intent = new Intent(GuidanceActivity.this, MainPageActivity.class);
						startActivity(intent);
						GuidanceActivity.this.finish();
					}
				});
				
				pageViews.add(v);
			}catch(OutOfMemoryError e){
				// If building a page runs out of memory, the guide is skipped with only the
				// first-boost flag cleared, and the return leaves the adapter and page listener
				// unset.
				pf.setFirstBoost(false);
				Intent intent = new Intent(GuidanceActivity.this, MainPageActivity.class);
				startActivity(intent);
				GuidanceActivity.this.finish();
				return;
			}
			
			ImageView img = new ImageView(this);
			img.setLayoutParams(new ViewGroup.LayoutParams(GlobalFunc.dip2px(this, 10), GlobalFunc.dip2px(this, 10)));
			img.setScaleType(ImageView.ScaleType.FIT_XY);
			// The first dot starts with shape_point_normal and the rest with shape_point_select,
			// which is the same pattern onPageSelected produces for position 0.
			if(i == 0)
				img.setBackgroundResource(R.drawable.shape_point_normal);
			else
				img.setBackgroundResource(R.drawable.shape_point_select);
			linPoints.addView(img);
			mPoints.add(img);
		}
		// The adapter is attached only after every page and dot exists, since it reads pageViews
		// directly.
		mAdapter = new GuidePageAdapter();
		mGuidancePager.setAdapter(mAdapter);
		mGuidancePager.setOnPageChangeListener(new GuidePageChangeListener());
	}
	

	/**
	 * 页面统计当前位置的点
	 */
	class GuidePageChangeListener implements ViewPager.OnPageChangeListener{

		@Override
		public void onPageScrollStateChanged(int arg0) {
		}

		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			// The selected position's dot gets shape_point_normal and every other dot gets
			// shape_point_select; selecting position 1 of 3 leaves dots 0 and 2 as select and dot
			// 1 as normal.
			for (int i = 0; i < mPoints.size(); i++) {
				mPoints.get(arg0).setBackgroundResource(R.drawable.shape_point_normal);
				if(arg0!=i){
					mPoints.get(i).setBackgroundResource(R.drawable.shape_point_select);
				}
			}
		}
		
	}
	
	class GuidePageAdapter extends PagerAdapter{

		@Override
		public int getCount() {
			return pageViews.size();
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// Pages are keyed by the view itself, so identity comparison matches the object
			// returned from instantiateItem.
			return arg0 == arg1;
		}

		@Override
		public int getItemPosition(Object object) {
			return super.getItemPosition(object);
		}

		@Override
		public void destroyItem(View arg0, int arg1, Object arg2) {
			((ViewPager) arg0).removeView(pageViews.get(arg1));
		}

		/**
		 * Adds the prebuilt view for this position to the pager and returns it as the key;
		 * destroyItem removes that same view, so pages are reused rather than re-inflated.
		 */
		@Override
		public Object instantiateItem(View arg0, int arg1) {
			((ViewPager) arg0).addView(pageViews.get(arg1));
			return pageViews.get(arg1);
		}

		@Override
		public void restoreState(Parcelable arg0, ClassLoader arg1) {

		}

		@Override
		public Parcelable saveState() {
			// No pager state is saved, and restoreState ignores whatever it receives.
			return null;
		}

		@Override
		public void startUpdate(View arg0) {
		}

		@Override
		public void finishUpdate(View arg0) {
		}
	}

}
