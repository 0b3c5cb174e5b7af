/*
 * Holds static references to one screen's list, buttons and password dialog, so only one screen is
 * served at a time. initViews must run first: it loads the "prefs" file, adds a list footer and
 * wires the password, rate and feedback buttons. showProcesses and showPasswordDialog both depend
 * on what it stored. The password dialog enables OK only when two flags, one for the current
 * password and one for the new pair, are both true. Text watchers update those flags as the user
 * types.
 */
package com.elbero.batterybooster.process;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.elbero.batterybooster.R;

import java.util.ArrayList;

public class ProcessViewHelper {

	private static ListView _listView = null;

	/**
	 * Public, and replaced with a new adapter on each showProcesses call.
	 */
	public static ProcessListAdapter adapter;

	private static EditText currentPassword = null;
	private static EditText newPassword = null;
	private static EditText confirmPassword = null;
	private static View okButton = null;
	/**
	 * Both flags are reset to false whenever the dialog opens; updateOkButton enables OK only when
	 * both are true.
	 */
	private static Boolean currentOk = false;
	private static Boolean newOk = false;
	private static TextView matchInfo = null;
	private static TextView currentInfo = null;
	private static Button pwSetupButton = null;
	private static Button likeButton = null;
	private static Button dislikeButton = null;
	private static SharedPreferences prefs;

	private static void updateOkButton() {
		if (currentOk&&newOk) {
			okButton.setEnabled(true);
		} else {
			okButton.setEnabled(false);
		}
	}

	public static void initViews(final Activity activity, View rootView) {
		
		prefs = activity.getSharedPreferences("prefs", activity.MODE_PRIVATE);

		_listView = (ListView) rootView.findViewById(R.id.list);
		
			    // A one-line text view at size 5, added as a footer, leaves a small blank gap
			    // after the last row; it is added before showProcesses sets an adapter.
			    TextView footerMargin = new TextView(activity);
			    footerMargin.setLines(1);
			    footerMargin.setTextSize(5);
		_listView.addFooterView (footerMargin, null, true);
		
		pwSetupButton = (Button) rootView.findViewById(R.id.pwSetup);
		likeButton = (Button) rootView.findViewById(R.id.like);
		dislikeButton = (Button) rootView.findViewById(R.id.dislike);
		
		pwSetupButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	showPasswordDialog(activity);		    }
		});
		
		likeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    	
		    	// Tries the store app first and falls back to the web store page when no activity
		    	// handles that link.
		    	String appPackageName = activity.getPackageName(); 
		    	try {
		    	    activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
		    	} catch (ActivityNotFoundException anfe) {
		    		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + appPackageName)));
		    	}	    	

		    }
		});
		
		dislikeButton.setOnClickListener(new View.OnClickListener() {
		    @Override
		    public void onClick(View view) {
		    		// Opens a chooser for sending a feedback mail with a fixed subject.
		    		Intent feedback = new Intent(Intent.ACTION_SENDTO,
                            Uri.fromParts("mailto","feedback@mail.example", null));

	                feedback.putExtra(Intent.EXTRA_SUBJECT, "Processor Booster PROBLEM (ENGLISH)"); 
	                activity.startActivity(Intent.createChooser(feedback, "Send email..."));

		    }
		});

	}

	/**
	 * The list is built with appSelection true, and the new adapter replaces any earlier one.
	 */
	public static void showProcesses(Context context, ArrayList<AppProcess> result) {
		adapter = new ProcessListAdapter(context, R.layout.main_item, result,true);
		_listView.setAdapter(adapter);
	}
	
	public static void showPasswordDialog(final Context context) {
		
		currentOk = false;
		newOk = false;

		// Each call builds a fresh dialog from the pw_setup layout and rebinds the static fields
		// to its views.
		MaterialDialog.Builder builder = new MaterialDialog.Builder(context).title("Password setup");

		builder.customView(R.layout.pw_setup, true)
				.positiveText("OK").negativeText("Cancel");

		builder.callback(new MaterialDialog.ButtonCallback() {
			
		@Override
		public void onNegative(MaterialDialog dialog) {
				
		}
				
				@Override
				public void onPositive(MaterialDialog dialog) {
				    // Stores the new password text under "myPassword", overwriting any earlier
				    // value; OK can only be pressed once both flags are true.
				    SharedPreferences.Editor editor = prefs.edit();
					editor.putString("myPassword", newPassword.getText().toString());
				    editor.commit();
				    Toast.makeText(context, "Password successfully created", Toast.LENGTH_LONG).show();}	
		   });
		
		   final MaterialDialog dialog = builder.build();
		   
				   // no stored password yet: hide the current password field
				   if (prefs.getString("myPassword", "").equals("")){
					   // With no stored password there is nothing to check, so the
					   // current-password requirement counts as met and its field is hidden.
					   currentOk = true;
					   (dialog.getCustomView().findViewById(R.id.pwText0)).setVisibility(View.GONE);
					   (dialog.getCustomView().findViewById(R.id.password0)).setVisibility(View.GONE);
				   }
				   currentInfo  = (TextView) dialog.getCustomView().findViewById(R.id.pwInfo0);
				   currentPassword  = (EditText) dialog.getCustomView().findViewById(R.id.password0);
				   currentPassword.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable arg0) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							// Passes when no password is stored or the typed text equals the
							// stored one exactly.
							if (!prefs.getString("myPassword", "").equals("") 
									&& !prefs.getString("myPassword", "").equals(currentPassword.getText().toString())){
								currentOk = false;
								currentInfo.setText("Wrong current password");
							} else {
								currentOk = true;
								currentInfo.setText("");
							}
								updateOkButton();
						}
					});							   
				   
				   okButton =  dialog.getActionButton(DialogAction.POSITIVE);
				   
				   matchInfo  = (TextView) dialog.getCustomView().findViewById(R.id.pwInfo);
				   newPassword  = (EditText) dialog.getCustomView().findViewById(R.id.password1);
				   confirmPassword  = (EditText) dialog.getCustomView().findViewById(R.id.password2);
				   
				   newPassword.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable arg0) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							// The two fields must be equal and the edited one must contain a
							// non-space character, so the other does too; "abc" twice passes,
							// three spaces twice fail.
							if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())
									|| s.toString().trim().length()<=0){
								newOk = false;
								matchInfo.setText("Password does not match");
							} else {
								newOk = true;
								matchInfo.setText("");
							}
							updateOkButton();
						}
					});
				   
				   confirmPassword.addTextChangedListener(new TextWatcher() {
						@Override
						public void afterTextChanged(Editable arg0) {
						}

						@Override
						public void beforeTextChanged(CharSequence s, int start, int count,
								int after) {
						}

						@Override
						public void onTextChanged(CharSequence s, int start, int before,
								int count) {
							// Same rule as the new-password watcher, so editing either field
							// rechecks the pair.
							if (!newPassword.getText().toString().equals(confirmPassword.getText().toString())
									|| s.toString().trim().length()<=0){
								newOk = false;
								matchInfo.setText("Password does not match");
							} else {
								newOk = true;
								matchInfo.setText("");

							}
							updateOkButton();
						}
					});
				   
				   dialog.show();
				   // Done after show so the dialog opens with OK disabled until the watchers set
				   // both flags.
				   okButton.setEnabled(false);
			}
	
}
