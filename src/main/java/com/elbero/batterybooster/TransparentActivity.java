package com.elbero.batterybooster;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import b.a.a.a_2;

public class TransparentActivity extends Activity {

    private a_2 dialog;
    private String[] items;

    /**
     * The index is used both to pick the drawer title and as the "mode" extra for MovieScreen, so
     * the drawer array order must match the mode numbers.
     */
    private void showDialog(final Integer index) {
    items = getResources().getStringArray(R.array.navigation_drawer_items_array);
    dialog = new a_2(this)

            .a(items[index]).b(getResources().getString(R.string.setting))
            .a(getResources().getString(R.string.activate),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent= new Intent();
                            intent.setClassName("com.elbero.batterybooster", "com.elbero.batterybooster.MovieScreen");
                            intent.putExtra("mode", ""+ String.valueOf(index));
                            // CLEAR_TASK with NEW_TASK starts MovieScreen in a fresh task,
                            // replacing this activity's task.
                            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK|Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                            dialog.b();
                        }
                    })

            .b(getResources().getString(R.string.cancel),
                    new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            dialog.b();
                            finish();
                        }
                    });
    dialog.a();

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
		      // Throws NumberFormatException if the "mode" extra is missing or not a number.
		      showDialog(Integer.parseInt(selectedMode));
		    }
		  }
