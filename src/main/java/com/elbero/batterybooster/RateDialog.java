/*
 * Asks the user to rate the app, with "dialogCount" in the given preferences as its only state.
 * The first two calls only raise the count, from 0 to 1 to 2. From the third call on, the dialog
 * appears every time until either button is pressed. Either button stores 333, which stops the
 * dialog from showing again.
 */
package com.elbero.batterybooster;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

public class RateDialog {

	/**
	 * Static so the button listeners can dismiss it; each showing replaces the previous one.
	 */
	private static MaterialDialog dialog = null;

	static void showRateDialog(final Context context, final SharedPreferences prefs) {
		int dialogCount=prefs.getInt("dialogCount", 0);
		if(dialogCount<2){
			SharedPreferences.Editor editor = prefs.edit();
			editor.putInt("dialogCount", dialogCount+1);
			editor.commit();
		}else if(dialogCount!=333){
			dialog = new MaterialDialog(context)

			        .setTitle(context.getResources().getString(R.string.title)).setMessage(context.getResources().getString(R.string.text))

			        .setPositiveButton(context.getResources().getString(R.string.yes_dia),
			                new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                        // Open Google Play app page
			                    	 String appPackageName =context.getPackageName(); // getPackageName() from Context or Activity object
			                    	    try {
			                    	        // Tries the Google Play app's market: link first and
			                    	        // falls back to the web page when no activity handles
			                    	        // it.
			                    	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
			                    	    } catch (ActivityNotFoundException anfe) {
			                    	        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
			                    	    }
			                    	SharedPreferences.Editor editor = prefs.edit();
									editor.putInt("dialogCount", 333);
									editor.commit();
			                        dialog.dismiss();
			                    }
			                })

			        .setNegativeButton(context.getResources().getString(R.string.no_dia),
			                new View.OnClickListener() {
			                    @Override
			                    public void onClick(View v) {
			                    	SharedPreferences.Editor editor = prefs.edit();
									// Declining also stores 333, so the user is not asked again.
									editor.putInt("dialogCount", 333);
									editor.commit();
			                    	dialog.dismiss();
			                    }
			                });

			dialog.show();
		}

	}

}
