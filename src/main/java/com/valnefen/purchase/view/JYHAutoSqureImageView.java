/*
 * An ImageView subclass whose three constructors only pass their arguments on to ImageView, adding
 * no behavior of its own.
 */
package com.valnefen.purchase.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

public class JYHAutoSqureImageView extends ImageView {

    public JYHAutoSqureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public JYHAutoSqureImageView(Context context) {
        super(context);
    }
    
	public JYHAutoSqureImageView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
	}
	
}
