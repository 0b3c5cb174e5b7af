/*
 * Activity whose only job is a confirmation dialog for a mode number passed as the "mode" extra.
 * onCreate parses that extra, and showDialog titles the dialog with the matching row of the
 * navigation drawer items. Activate starts MovieScreen in a fresh task with the same number;
 * Cancel closes both the dialog and this activity.
 */
package com.elbero.batterybooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import me.drakeet.materialdialog.MaterialDialog;

public class TransparentActivity extends Activity {

    private MaterialDialog dialog;
    private String[] items;

    /**
     * index must be a valid position in navigation_drawer_items_array; anything larger throws
     * ArrayIndexOutOfBoundsException.
     */
    private void showDialog(final Integer index) {
    items = getResources().getStringArray(R.array.navigation_drawer_items_array);
    dialog = new MaterialDialog(this)

            .setTitle(items[index]).setMessage(getResources().getString(R.string.setting))
            .setPositiveButton(getResources().getString(R.string.activate),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent= new Intent();
                            intent.setClassName("com.elbero.batterybooster", "com.elbero.batterybooster.MovieScreen");
                            // MovieScreen parses this back to an int, so index 4 travels as "4"
                            // and selects bigbattery.
                            intent.putExtra("mode", ""+ String.valueOf(index));
                            // Starts MovieScreen in a cleared task of its own; this branch does
                            // not call finish().
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.dismiss();
                        }
                    })

            .setNegativeButton(getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.dismiss();
                            finish();
                        }
                    });
    dialog.show();

}
    /**
     * Keeps the row under the key onCreate reads, so a recreated dialog shows it again.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("mode", getIntent().getStringExtra("mode"));
    }

@Override
		 protected void onCreate(Bundle savedInstanceState) {
			  super.onCreate(savedInstanceState);
		      String selectedMode;
		      if (savedInstanceState == null) {
		        Bundle extras = this.getIntent().getExtras();
		        if (extras == null) {
		        	selectedMode= null;
		        } else {
		          selectedMode= extras.getString("mode");           
		        }
		      } else {
		        selectedMode= (String) savedInstanceState.getSerializable("mode");           
		      }
		      // A missing extra leaves selectedMode null and Integer.valueOf throws
		      // NumberFormatException, so the extra is required.
		      showDialog(Integer.valueOf(selectedMode));
		    }
		  }
