/*
 * Declares the callback an item grid calls when a cell is tapped.
 */
package com.dralenex.crossView;

import android.view.View;

import vstc.AVUSA.bean.CustomInfraAirBean;

public interface OnItemClickCallback {

	public void OnItemClick(int position, View v,
			CustomInfraAirBean setAirInfo);
}
