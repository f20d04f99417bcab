package com.valnefen.purchase.interfaces;

import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.view.PraiseItemView;

/**
 * Passes the click type (a PraiseItemView CLICK_ code), the item's bean, whether it is the user's own and the view together.
 */
public interface IPraiseItemClickListener {

	public void onPraiseClick(int clickType, PraiseDataBean data,
			boolean isMe, PraiseItemView view);

}
