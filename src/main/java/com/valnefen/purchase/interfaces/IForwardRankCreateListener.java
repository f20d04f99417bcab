/*
 * Callback that fills one rank row's avatar and three text views by position, or a single view
 * when there is no data.
 */
package com.valnefen.purchase.interfaces;

import android.widget.TextView;

import com.valnefen.purchase.view.RebateImageView;

public interface IForwardRankCreateListener {

	public void onRankCreate(int position, RebateImageView avatar,
			TextView name, TextView time, TextView score);

	public void onRankCreateNoData(TextView view);

}
