/*
 * Builds a full-screen numeric keypad from the overlay layout and shows it above other apps
 * through the WindowManager; Alarm creates one instance per lock and calls addOverlay on it. Each
 * digit press appends to the password field and compares the text with the "myPassword"
 * preference, and on a match the window removes itself. The back button opens the home screen and
 * also removes the window. removeOverlay clears the shared Alarm.locked flag, which Alarm reads to
 * decide whether a keypad is up. The expected order is constructor, addOverlay, then
 * removeOverlay; removal drops the view reference, so an instance is not shown again.
 */
package com.elbero.batterybooster.process.protector;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Vibrator;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.elbero.batterybooster.R;

public class LockOverlay 
{
	private Vibrator vibrator;
	private Context context;
	private WindowManager windowManager;
	private View rootView;
	private WindowManager.LayoutParams lp;
	private EditText passwordField;
	private Button button0,button1,button2,button3,button4,button5,button6,button7,button8,button9,buttonRemove;
	private ImageButton buttonBack;
	/**
	 * Same "prefs" file that Alarm reads for the per-app protection flags.
	 */
	private SharedPreferences prefs;
	
	public LockOverlay(Context context)
	{
		this.context=context;
		prefs=context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		windowManager = (WindowManager) context.getSystemService(context.WINDOW_SERVICE); 
		rootView = View.inflate(context,R.layout.overlay, null);
		passwordField =(EditText)rootView.findViewById(R.id.pw);

		vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		// Runs after the inflate, since every button is looked up inside rootView.
		initButtons();
		// Fills the screen as a system alert window over other apps, dimming what is behind;
		// FLAG_NOT_FOCUSABLE keeps key focus off this window, so digits come only from the
		// on-screen buttons.
		lp = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
				WindowManager.LayoutParams.FLAG_DIM_BEHIND|WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE|WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL,          
				PixelFormat.TRANSLUCENT);
		lp.gravity=Gravity.CENTER;
		lp.screenOrientation=ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
	}

	/**
	 * The password is checked after every press, so it is accepted as soon as the field equals it,
	 * with no confirm step; with "1234" stored, presses 1, 2, 3, 4 remove the overlay on the
	 * fourth.
	 */
	private void addDigit(String digit)
	{
		vibrator.vibrate(20);
		passwordField.setText(passwordField.getText()+digit);
	
		if (checkPassword())
		{
			 removeOverlay();
		}
			
	}

	/**
	 * Wires ten digit buttons to addDigit, the remove button to deleteDigit, and the back button
	 * to leaving for the home screen.
	 */
	private void initButtons()
	{
		button1=(Button)rootView.findViewById(R.id.b1);
		button2=(Button)rootView.findViewById(R.id.b2);
		button3=(Button)rootView.findViewById(R.id.b3);
		button4=(Button)rootView.findViewById(R.id.b4);
		button5=(Button)rootView.findViewById(R.id.b5);
		button6=(Button)rootView.findViewById(R.id.b6);
		button7=(Button)rootView.findViewById(R.id.b7);
		button8=(Button)rootView.findViewById(R.id.b8);
		button9=(Button)rootView.findViewById(R.id.b9);
		button0=(Button)rootView.findViewById(R.id.b0);
		buttonRemove=(Button)rootView.findViewById(R.id.bremove);
		buttonBack=(ImageButton)rootView.findViewById(R.id.bback);
		
		
		
		
		button1.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("1");
			}
		});

		button2.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("2");
			}
		});


		button3.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addDigit("3");
			}
		});


		button4.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("4");
			}
		});



		button5.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("5");
			}
		});

		
		button6.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("6");
			}
		});

		button7.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("7");
			}
		});

	
		button8.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addDigit("8");
			}
		});

		button9.setOnClickListener( new View.OnClickListener() 
		{
			@Override
			public void onClick(View v)
			{
				addDigit("9");
			}
		});

		button0.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				addDigit("0");
			}
		});

		
		buttonRemove.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				deleteDigit();
			}
		});


		buttonBack.setOnClickListener( new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// FLAG_ACTIVITY_NEW_TASK is needed because the context here may be a receiver's
				// rather than an activity's.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(startMain);
				// The keypad is removed even though the password was not entered, since the user
				// has left for the home screen.
				removeOverlay();

			}
		});
	}

	/**
	 * With no password saved, the fallback contains letters, which the digit-only keypad cannot
	 * type, so nothing matches.
	 */
	private boolean checkPassword()
	{		
		
		return (prefs.getString("myPassword", "somethingWhichDontMatch").equals(passwordField.getText()+""));
	}
	
	/**
	 * On an empty field it only vibrates and leaves the text unchanged; otherwise it drops the
	 * last character, so "123" becomes "12".
	 */
	private void deleteDigit()
	{
		vibrator.vibrate(20);
		String data=passwordField.getText()+"";
		if (data.length()>0)
		{
			data=data.substring(0,data.length()-1);
			passwordField.setText(data);
		}
	}

	public void removeOverlay()
	{
		// Cleared before removal so Alarm sees no keypad up on its next check.
		Alarm.locked=false;
		windowManager.removeView(rootView);
		rootView=null;
	}
	public void addOverlay()
	{
		
		// Uses the full-screen layout params built in the constructor.
		windowManager.addView(rootView, lp);
	}
}
