/*
 * updateTaskInfo splits a content string by a regular expression and passes the pieces to
 * updatMultiText. That method copies them into textList, replaces every child view with one
 * inflated row per piece, and keeps the rows in textViews. Each row pairs a number TextView with a
 * selectable MixedTextView that holds the piece.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnefen.purchase.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 多行文本显示 显示每行文字前以"01."的格式显示
 */

public class MultiFlagTextView extends LinearLayout {
	private List<String> textList;
	private LayoutInflater inflater;
	private Context context;
	private List<View> textViews;

	public MultiFlagTextView(Context context) {
		super(context);
		this.context = context;
		textList = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
		textViews = new ArrayList<View>();
	}

	public MultiFlagTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		textList = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
		textViews = new ArrayList<View>();
	}

	public MultiFlagTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		textList = new ArrayList<String>();
		this.inflater = LayoutInflater.from(context);
		textViews = new ArrayList<View>();
	}

	/**
	 * A null list leaves the current rows untouched. Both lists are cleared before copying, so
	 * they hold only the latest pieces.
	 */
	private void updatMultiText(List<String> trankList) {

		if (trankList != null) {
			textList.clear();
			textViews.clear();
			boolean bupdate = false;
			// bupdate only records that the list had at least one item; an empty list takes the
			// else branch and removes every row.
			for (int i = 0; i < trankList.size(); i++) {
				bupdate = true;
				textList.add(trankList.get(i));
			}
			if (bupdate) {
				removeAllViews();
				for (int i = 0; i < textList.size(); i++) {
					// Inflated with a null parent, so layout_ attributes on the row's root are not
					// applied; addView gives it default LinearLayout params.
					View view = inflater.inflate(
							R.layout.subitem_multiflag_text, null);
					TextView tv_textline_number = (TextView) view
							.findViewById(R.id.tv_textline_number);
					MixedTextView tv_text_content = (MixedTextView) view
							.findViewById(R.id.tv_text_content);
					tv_text_content.setTextIsSelectable(true);
					// %02d pads to two digits, so index 0 shows "01." and index 11 shows "12.";
					// from the hundredth row the prefix has three digits.
					tv_textline_number.setText(String.format("%02d", (i + 1))
							+ ".");
					tv_text_content.setMixedText(textList.get(i));
					textViews.add(view);
					addView(view);
				}
				invalidate();
			} else {
				removeAllViews();
				invalidate();
			}
		}
	}

	/**
	 * 根据指定字符串解析文本
	 * 
	 * @param content
	 * @param regular
	 */
	public void updateTaskInfo(String content, String regular) {
		// This local list shadows the field of the same name; the field is filled only inside
		// updatMultiText.
		List<String> textList = new ArrayList<String>();
		// regular is a regex, so characters such as "." or "|" must be escaped. content must not
		// be null. Trailing empty pieces are dropped: "a;b;;" split by ";" gives two rows, while
		// ";;" gives an empty array and leaves the old rows in place.
		String[] temp = content.split(regular);
		if (temp != null && temp.length > 0) {
			for (int i = 0; i < temp.length; i++) {
				textList.add(temp[i]);
			}
			updatMultiText(textList);
		}
	}

}
