package com.valnefen.purchase.interfaces;

import com.valnefen.purchase.bean.PraiseDataBean;
import com.valnefen.purchase.view.PraiseItemView;

/**
 * Passes the reply id, its bean, the praise flag and the view together.
 */
public interface IPraiseItemClickListener {

	public void onPraiseClick(int replyId, PraiseDataBean taskBean,
			boolean praise, PraiseItemView view);

}
