package com.valnefen.purchase.interfaces;

import android.widget.TextView;

import com.valnefen.purchase.view.RebateImageView;

/**
 * Receives the views of one row at position so they can be filled.
 */
public interface IForwardRankCreateListener {

	public void onRankCreate(int position, RebateImageView roundPhoto,
			TextView mName, TextView mCommission, TextView mTop3);

	public void onRankCreateNoData(TextView view);

}
