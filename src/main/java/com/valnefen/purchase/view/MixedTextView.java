package com.valnefen.purchase.view;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.valnefen.purchase.interfaces.ILinkClickListener;

import java.util.regex.Pattern;

/**
 * TextView for text with link parts. In setMixedText the parts between two link characters ('$')
 * are links: "回复$@name$:content" shows "回复@name:content" with "@name" in the link colour. When
 * a link display string is set, only parts equal to it are links and other marked parts show as
 * plain text; when it is empty, every marked part is a link. A tap on a link goes to the link
 * listener, a tap elsewhere to the view's click listener.
 */
public class MixedTextView extends TextView {

	private static final char DEFAULT_LINK_CHAR = '$';

	private char mLinkChar = DEFAULT_LINK_CHAR;
	private String mLinkDisplayString = "";
	private int mLinkColor = 0xFF295998;

	private View.OnClickListener mClickListener;
	private ILinkClickListener mLinkClickListener;
	/**
	 * Set by a link tap so that the click the same touch delivers to the whole view is skipped.
	 */
	private boolean mLinkClicked = false;

	public MixedTextView(Context context) {
		super(context);
	}

	public MixedTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public MixedTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	/**
	 * Null or "" clears the text.
	 */
	public void setMixedText(String text) {
		if (text == null || text.length() == 0) {
			setText("");
			return;
		}
		String[] parts = text.split(Pattern.quote(String.valueOf(mLinkChar)), -1);
		SpannableStringBuilder builder = new SpannableStringBuilder();
		for (int i = 0; i < parts.length; i++) {
			String part = parts[i];
			// odd parts stand between two link characters
			boolean isLink = i % 2 == 1 && part.length() > 0
					&& (mLinkDisplayString.length() == 0 || mLinkDisplayString.equals(part));
			int start = builder.length();
			builder.append(part);
			if (isLink) {
				builder.setSpan(new LinkSpan(), start, builder.length(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		setText(builder);
	}

	/**
	 * The text of the link part; "" (or null) makes every marked part a link.
	 */
	public void setLinkDisplayString(String linkDisplayString) {
		mLinkDisplayString = linkDisplayString == null ? "" : linkDisplayString;
	}

	/**
	 * Restores '$' as the character that marks link parts.
	 */
	public void resetLinkChar() {
		mLinkChar = DEFAULT_LINK_CHAR;
	}

	/**
	 * ARGB colour of the link parts.
	 */
	public void setLinkColor(int color) {
		mLinkColor = color;
	}

	/**
	 * clickListener gets taps outside the links, linkListener (may be null) taps on a link.
	 */
	public void addClickListener(View.OnClickListener clickListener, ILinkClickListener linkListener) {
		mClickListener = clickListener;
		mLinkClickListener = linkListener;
		setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mLinkClicked) {
					mLinkClicked = false;
					return;
				}
				if (mClickListener != null) {
					mClickListener.onClick(v);
				}
			}
		});
		if (linkListener != null) {
			setMovementMethod(LinkMovementMethod.getInstance());
		}
	}

	private class LinkSpan extends ClickableSpan {

		@Override
		public void onClick(View widget) {
			if (mLinkClickListener != null) {
				mLinkClicked = true;
				mLinkClickListener.onLinkClick(MixedTextView.this);
			}
		}

		@Override
		public void updateDrawState(TextPaint ds) {
			ds.setColor(mLinkColor);
			ds.setUnderlineText(false);
		}
	}

}
