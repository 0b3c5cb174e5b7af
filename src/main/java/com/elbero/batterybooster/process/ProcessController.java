/*
 * Runs one of seven numbered actions on a set of selected apps and echoes progress into an
 * on-screen terminal view. performAction must run first: it fills the static state (views,
 * ActivityManager, prefs, selectedApps, output) that runCommandOn, finishCommands and KillTask
 * then share. Command actions run one app at a time, where each completion callback appends a
 * result line and then starts the next index. Other actions use the background KillTask or finish
 * at once. finishCommands adds a touch prompt, clears the finished flag and reloads a list, and
 * only after that does a tap dismiss the terminal.
 */
package com.elbero.batterybooster.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elbero.batterybooster.MainActivity;
import com.elbero.batterybooster.R;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeoutException;

public class ProcessController {
	static ArrayList<AppProcess> selectedApps;
	static ActivityManager activityManager;
	static LinearLayout terminalLayout;
	static TextView terminalText;
	/**
	 * Set to true at the start of every action and to false by finishCommands. The terminal tap
	 * handler acts only while it is false.
	 */
	static Boolean finished = true;
	/**
	 * Accumulated terminal text: each action resets it to a header line, then appends one result
	 * line per app.
	 */
	static String output = "";
	/**
	 * Appended to a package name to form the boolean preference key that action 7 sets to true.
	 */
	public static String passwordProtectedSuffix = "PW_PROTECTED";
	private static SharedPreferences prefs;

	/**
	 * Linear scan of a process snapshot. For example, if pid 1234 is absent from the snapshot, the
	 * result is false, and callers then report success.
	 */
	private static boolean isPidRunning(List<ActivityManager.RunningAppProcessInfo> runningProcesses, int processId) {
		for (ActivityManager.RunningAppProcessInfo process : runningProcesses) {
			if (process.pid == processId) {
				return true; // Process is running.
			}
		}
		return false;
	}

	/**
	 * Exact, case-sensitive match against every installed package. After "pm uninstall -k ", a
	 * package that is still found counts as failed.
	 */
	private static boolean isPackageInstalled(Context context, String packageName) {
		PackageManager pm = context.getPackageManager();
		List<ApplicationInfo> apps = pm.getInstalledApplications(PackageManager.GET_META_DATA);
		for (ApplicationInfo app : apps) {
			if (app.packageName.equals(packageName)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * When apps is null, the selected items come from MainFragment's adapter if
	 * MainActivity.protectMode is true, otherwise from AppListFragment's adapter. An action
	 * outside 1 to 7 only sets up the views and the listener, and finished stays true, so taps do
	 * nothing.
	 */
	public static void performAction(final Activity activity, int action, ArrayList<AppProcess> apps) {
		activity.getActionBar().hide();
		prefs = activity.getSharedPreferences("prefs", Activity.MODE_PRIVATE);
		terminalLayout = (LinearLayout) activity.findViewById(R.id.terminalLayout);
		terminalLayout.setVisibility(View.VISIBLE);
		finished = true;
		terminalText = (TextView) activity.findViewById(R.id.terminalText);
		Typeface typeFace = Typeface.createFromAsset(activity.getAssets(), "windows_command_prompt.ttf");
		terminalText.setTypeface(typeFace);
		activityManager = (ActivityManager) activity.getSystemService(Context.ACTIVITY_SERVICE);
		if (apps != null) {
			selectedApps = apps;
		} else {
			selectedApps = new ArrayList<AppProcess>();
			if (MainActivity.protectMode) {
				ArrayList<AppProcess> items = MainFragment.adapter.getItems();
				for (AppProcess app : items) {
					if (app.isSelected()) {
						selectedApps.add(app);
					}
				}
			} else {
				ArrayList<AppProcess> items = AppListFragment.adapter.getItems();
				for (AppProcess app : items) {
					if (app.isSelected()) {
						selectedApps.add(app);
					}
				}
			}
		}
		// The key is the package name followed by the pid, so "com.example.app" with pid 1234
		// gives "com.example.app1234". Action 1 stores the current time there, while actions 2 and
		// 3 store 0 under the same key.
		if (action == 1) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for (AppProcess app : selectedApps) {
				prefsEditor.putLong(app.getPackageName() + app.getPid(), System.currentTimeMillis());
			}
			prefsEditor.commit();
			output = "Please wait...\ncommand: boost\n\n";
			terminalText.setText(output);
			// When com.g.a.a_2.b() is false, this branch writes a success line for each app and
			// finishes without starting a command.
			if (com.g.a.a_2.b()) {
				// The prefix and suffix wrap the package name, giving "echo -17 > /proc/`pidof " +
				// package + "`/oom_adj".
				runCommandOn(activity, "echo -17 > /proc/`pidof ", "`/oom_adj", selectedApps, 0);
			} else {
				for (AppProcess app : selectedApps) {
					output += app.getLabel() + ", result: " + "success" + "\n";
				}
				terminalText.setText(output);
				finishCommands(activity, true);
			}
		} else if (action == 2) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for (AppProcess app : selectedApps) {
				prefsEditor.putLong(app.getPackageName() + app.getPid(), 0);
			}
			prefsEditor.commit();
			output = "Please wait...\ncommand: hibernate\n\n";
			terminalText.setText(output);
			if (com.g.a.a_2.b()) {
				runCommandOn(activity, "am force-stop ", "", selectedApps, 0);
			} else {
				new KillTask(activity, selectedApps, false).execute(new String[0]);
			}
		} else if (action == 3) {
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for (AppProcess app : selectedApps) {
				prefsEditor.putLong(app.getPackageName() + app.getPid(), 0);
			}
			prefsEditor.commit();
			output = "Please wait...\ncommand: kill\n\n";
			terminalText.setText(output);
			new KillTask(activity, selectedApps, false).execute(new String[0]);
		} else if (action == 4) {
			output = "Please wait...\ncommand: uninstall\n\n";
			terminalText.setText(output);
			runCommandOn(activity, "pm uninstall -k ", "", selectedApps, 0);
		} else if (action == 5) {
			// Action 5 does different work depending on com.g.a.a_2.b(): it clears data with pm
			// clear when true, and kills then relaunches each app through KillTask otherwise.
			if (com.g.a.a_2.b()) {
				output = "Please wait...\ncommand: clear\n\n";
				terminalText.setText(output);
				runCommandOn(activity, "pm clear ", "", selectedApps, 0);
			} else {
				output = "Please wait...\ncommand: restart\n\n";
				terminalText.setText(output);
				new KillTask(activity, selectedApps, true).execute(new String[0]);
			}
		} else if (action == 6) {
			output = "Please wait...\ncommand: disable\n\n";
			terminalText.setText(output);
			runCommandOn(activity, "pm disable ", "", selectedApps, 0);
		} else if (action == 7) {
			// An empty or missing "myPassword" brings up the password dialog, but the protection
			// flags below are written either way.
			if (prefs.getString("myPassword", "").equals("")) {
				ProcessViewHelper.showPasswordDialog(activity);
			}
			output = "Please wait...\ncommand: protect\n\n";
			terminalText.setText(output);
			SharedPreferences.Editor prefsEditor = prefs.edit();
			for (AppProcess app : selectedApps) {
				output += app.getLabel() + ", result: " + "success" + "\n";
				prefsEditor.putBoolean(app.getPackageName() + passwordProtectedSuffix, true);
			}
			prefsEditor.commit();
			terminalText.setText(output);
			// Both lists reload, AppLoadTask first and then ProcessLoadTask, the same pair most
			// commands get in runCommandOn.
			finishCommands(activity, false);
			finishCommands(activity, true);
		}
		// Replaces any earlier listener. A tap hides the terminal, may show the interstitial, and
		// restores the action bar that was hidden at the start.
		terminalLayout.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (!finished) {
					terminalLayout.setVisibility(View.GONE);
					if (MainActivity.interstitialAd.a() || !prefs.getBoolean("removeads", false)) {
						MainActivity.interstitialAd.b();
					}
					activity.getActionBar().show();
				}
			}
		});
	}

	/**
	 * Runs the command for apps[index] only when com.g.a.a_2.b() is true, and requires index to be
	 * below apps.size(). The next index starts from inside the completion callback, so commands
	 * run strictly one after another: with three apps, indexes 0, 1 and 2 run and the last one
	 * finishes.
	 */
	public static void runCommandOn(final Context context, final String prefix, final String suffix, final ArrayList<AppProcess> apps, final int index) {
		if (com.g.a.a_2.b()) {
			String[] command = new String[] { prefix + apps.get(index).getPackageName() + suffix };
			com.g.a.b.b_2 commandCapture = new com.g.a.b.b_2(0, command) {
				@Override
				public void a(int id, int exitCode) {
					// Success is judged after the command: for force-stop, by the pid's absence
					// from a fresh process list; for uninstall, by the package no longer being
					// installed. Every other command is reported as success.
					if (prefix.equals("am force-stop ")) {
						List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
						if (isPidRunning(processes, apps.get(index).getPid())) {
							output += apps.get(index).getLabel() + ", result: " + "failed" + "\n";
						} else {
							output += apps.get(index).getLabel() + ", result: " + "success" + "\n";
						}
					} else if (prefix.equals("pm uninstall -k ")) {
						if (isPackageInstalled(context, apps.get(index).getPackageName())) {
							output += apps.get(index).getLabel() + ", result: " + "failed" + "\n";
						} else {
							output += apps.get(index).getLabel() + ", result: " + "success" + "\n";
						}
					} else {
						output += apps.get(index).getLabel() + ", result: " + "success" + "\n";
					}
					terminalText.setText(output);
					if ((index + 1) < apps.size()) {
						runCommandOn(context, prefix, suffix, selectedApps, index + 1);
					} else {
						// After "pm disable " only ProcessLoadTask reloads. Every other command
						// gets AppLoadTask followed by ProcessLoadTask.
						if (prefix.equals("pm disable ") && !prefix.equals("pm uninstall -k ")) {
							finishCommands(context, true);
						} else {
							finishCommands(context, false);
							finishCommands(context, true);
						}
					}
				}

				@Override
				public void a(int id, String line) {
					// Command output lines go only to the log, never to the terminal view.
					Log.e("EVENT", "Output: " + line + "\n");
				}

				@Override
				public void b(int id, String line) {
					// The chain still moves on to the next app. At the end, disable gets
					// AppLoadTask, and every other command gets ProcessLoadTask.
					output += "Terminated: " + line + "\n";
					terminalText.setText(output);
					if ((index + 1) < apps.size()) {
						runCommandOn(context, prefix, suffix, selectedApps, index + 1);
					} else {
						if (prefix.equals("pm disable ")) {
							finishCommands(context, false);
						} else {
							finishCommands(context, true);
						}
					}
				}
			};
			// A failure to start the command ends the chain: the terminal shows the failure and its
			// finish prompt, and the process list loads again.
			try {
				com.g.a.a_2.b(true).a(commandCapture);
			} catch (IOException | TimeoutException | com.g.a.a.a_2 e) {
				e.printStackTrace();
				output += "Terminated: " + e + "\n";
				finishCommands(context, true);
			}
		}
	}

	/**
	 * The prompt is added only to the displayed text, not stored in output, so later appends do
	 * not carry it. A true reload starts ProcessLoadTask, and a false one starts AppLoadTask.
	 */
	private static void finishCommands(Context context, boolean reload) {
		terminalText.setText((output + "\nTouch screen to continue"));
		finished = false;
		if (reload) {
			new ProcessLoadTask(context).execute(new String[] { "" });
		} else {
			new AppLoadTask(context).execute(new String[] { "" });
		}
	}

	/**
	 * Raw AsyncTask. killApps appends results to output on the background thread, and the terminal
	 * shows them only when onPostExecute reaches finishCommands on the main thread.
	 */
	public static class KillTask extends AsyncTask {
		Context context;
		ArrayList<AppProcess> apps;
		Boolean restartAfter;

		KillTask(Context context, ArrayList<AppProcess> selectedApps, Boolean restartAfter) {
			this.context = context;
			apps = selectedApps;
			this.restartAfter = restartAfter;
		}

		protected Object doInBackground(Object[] params) {
			return killApps((String[]) params);
		}

		protected void onPostExecute(Object result) {
			showResult((String) result);
		}

		/**
		 * Requests a kill for every app first, then checks all of them against a single process
		 * snapshot. An app whose recorded pid is still listed counts as failed. When restartAfter
		 * is true, any exception while looking up or starting the launch intent is also reported
		 * as failed.
		 */
		protected String killApps(String... params) {
			for (AppProcess app : apps) {
				activityManager.killBackgroundProcesses(app.getPackageName());
			}
			List<ActivityManager.RunningAppProcessInfo> processes = activityManager.getRunningAppProcesses();
			for (AppProcess app : apps) {
				if (isPidRunning(processes, app.getPid())) {
					output += app.getLabel() + ", result: " + "failed" + "\n";
				} else {
					if (restartAfter) {
						Intent launchIntent;
						try {
							launchIntent = context.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
							context.startActivity(launchIntent);
							output += app.getLabel() + ", result: " + "success" + "\n";
						} catch (Exception e) {
							output += app.getLabel() + ", result: " + "failed" + "\n";
						}
					} else {
						output += app.getLabel() + ", result: " + "success" + "\n";
					}
				}
			}
			return "Executed";
		}

		protected void showResult(String result) {
			// The result string is ignored, and completion always reloads through ProcessLoadTask.
			finishCommands(context, true);
		}
	}
}
