package com.valnefen.purchase.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.valnefen.purchase.interfaces.IRiseNumberBase;

/**
 * TextView that counts up from 0 to a number: withNumber(n).start(). While it runs the text is
 * the current whole number; at the end it is exactly n and the end listener is called.
 */
public class RiseNumberTextView extends TextView implements IRiseNumberBase {

	/**
	 * Called once when a count-up animation has reached its number.
	 */
	public interface EndListener {
		public void onEndFinish();
	}

	private int mNumber;
	private long mDuration = 1000;
	private EndListener mEndListener;
	private ValueAnimator mAnimator;

	public RiseNumberTextView(Context context) {
		super(context);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public RiseNumberTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	public RiseNumberTextView withNumber(int number) {
		mNumber = number;
		return this;
	}

	@Override
	public RiseNumberTextView setDuration(long duration) {
		mDuration = duration;
		return this;
	}

	@Override
	public void setOnEnd(EndListener callback) {
		mEndListener = callback;
	}

	/**
	 * A count-up still running is cancelled and the new one starts from 0.
	 */
	@Override
	public void start() {
		if (mAnimator != null) {
			mAnimator.cancel();
		}
		final int number = mNumber;
		mAnimator = ValueAnimator.ofInt(0, number);
		mAnimator.setDuration(mDuration);
		mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				setText(animation.getAnimatedValue().toString());
			}
		});
		mAnimator.addListener(new AnimatorListenerAdapter() {
			private boolean mCancelled;

			@Override
			public void onAnimationCancel(Animator animation) {
				mCancelled = true;
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				if (mCancelled) {
					return;
				}
				setText(Integer.toString(number));
				if (mEndListener != null) {
					mEndListener.onEndFinish();
				}
			}
		});
		mAnimator.start();
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		if (mAnimator != null) {
			mAnimator.cancel();
		}
	}

}
