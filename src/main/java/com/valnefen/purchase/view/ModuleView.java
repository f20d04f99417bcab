/*
 * Compound tile that inflates a layout holding an image, a label and a tips marker into itself. It
 * fills its parent and centers its children. When it is built from XML, the image resource and the
 * text come from the module styleable, and setTipsState toggles the marker afterwards.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

/**
 * Description: 模块组件
 */
public class ModuleView extends RelativeLayout {

	private Context mContext;
	private LayoutInflater mInflater;
	private ImageView mModuleImage;
	private TextView mModuleText;
	private ImageView mModuleTips;

	public ModuleView(Context context) {
		super(context);
		mContext = context;
		initViews();
	}

	public ModuleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		initViews();
		initCustomAttrs(attrs);
	}

	public ModuleView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		mContext = context;
		initViews();
		initCustomAttrs(attrs);
	}

	/**
	 * The child views are looked up right after inflation into this view, so initCustomAttrs must
	 * run after this method.
	 */
	private void initViews() {
		mInflater = LayoutInflater.from(mContext);
		mInflater.inflate(R.layout.view_module, this);
		setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		setGravity(Gravity.CENTER);

		mModuleImage = (ImageView) this.findViewById(R.id.module_view_image);
		mModuleText = (TextView) this.findViewById(R.id.module_view_text);
		mModuleTips = (ImageView) this.findViewById(R.id.module_view_tips);
	}

	/**
	 * Index 1 of the module styleable supplies the image resource, or 0 when it is unset, and
	 * index 0 supplies the text. The array is recycled before the values are applied to the child
	 * views.
	 */
	private void initCustomAttrs(AttributeSet attrs) {
		TypedArray a = mContext.obtainStyledAttributes(attrs, R.styleable.module);
		int imageRes = a.getResourceId(1, 0);
		String text = a.getString(0);
		a.recycle();

		mModuleImage.setImageResource(imageRes);
		mModuleText.setText(text);
	}

	/**
	 * Uses GONE rather than INVISIBLE, so a hidden marker takes up no space in the layout.
	 */
	public void setTipsState(boolean isShow) {
		if (isShow) {
			mModuleTips.setVisibility(View.VISIBLE);
		} else {
			mModuleTips.setVisibility(View.GONE);
		}
	}
}
