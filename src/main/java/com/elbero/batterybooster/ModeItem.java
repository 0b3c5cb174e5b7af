/*
 * Holds an icon resource and a label for one row shown by ModeListAdapter.
 */
package com.elbero.batterybooster;

public class ModeItem {
	
	public int iconRes;
	public String label;
	
	public ModeItem(int iconRes, String label) {
		this.iconRes = iconRes;
		this.label = label;
	}

}
