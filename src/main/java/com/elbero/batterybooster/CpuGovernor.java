/*
 * Reads and sets the cpu0 cpufreq scaling governor by piping shell commands into a su process.
 * Each apply method first reads the available-governor list, then walks a fixed preference order
 * and writes the first name found as a substring. When none match, it falls back to
 * restoreStockGovernor, which writes a name saved in the prefs SharedPreferences. runSuCommand
 * returns the shell's output lines joined with no separators, so callers test plain concatenated
 * text.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.util.Log;

import java.io.BufferedReader;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;

public class CpuGovernor {
	
	private static String runSuCommand(String command){
		
		String output = "";
		
		try {
			Process process = Runtime.getRuntime().exec("su");
			
			DataOutputStream os = new DataOutputStream(process.getOutputStream());
			// The caller supplies the trailing newline; without it, the command and the exit line
			// would run together on one shell line.
			os.writeBytes(command);
			os.writeBytes("exit\n");
			os.flush();
			
			try {
				// Blocks until the shell ends after the appended exit. If interrupted, output
				// starts as "failed" and any lines read later are appended to that text.
				process.waitFor();
			} catch (InterruptedException e) {
				e.printStackTrace();
				output = "failed";
			}
			
			BufferedReader input =
		            new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line;
			// Lines are joined with no separator, so multi-line output comes back as one string;
			// the loop stops at end of stream.
			while ((line = input.readLine()) != null && line != "") {
				output += line;
			}
			process.destroy();
		        
		} catch (IOException e1) {
			e1.printStackTrace();
		}
		
		return output;
	}
	
	
	
	public static void applyPreferredGovernor(Context context) {
		String available = getAvailableGovernors();
		
		// This is a substring test in preference order. With "ondemand conservative performance"
		// available, conservative is written because it is checked first.
		if (available.contains("conservative")) {
			runSuCommand("echo \"conservative\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("wheatley")) {
			runSuCommand("echo \"wheatley\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("ondemandx")) {
			runSuCommand("echo \"ondemandx\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("smoothass")) {
			runSuCommand("echo \"smoothass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("lagfree")) {
			runSuCommand("echo \"lagfree\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("scary")) {
			runSuCommand("echo \"scary\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("smartassV2")) {
			runSuCommand("echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else {
			restoreStockGovernor(context);
		}
	}
	
	public static String getCurrentGovernor() {
		// Returns the raw cat output, or an empty string when the su call fails.
		return runSuCommand("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
	}
	
	public static String getAvailableGovernors() {
		return runSuCommand("cat /sys/devices/system/cpu/cpu0/cpufreq/scaling_available_governors\n");
	}
	
	public static void setPerformanceGovernor(Context context) {
		String available = getAvailableGovernors();
		
		// Any available governor whose name contains "performance" also satisfies this test.
		if (available.contains("performance")) {
			runSuCommand("echo \"performance\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		} else {
			restoreStockGovernor(context);
		}
	}
	
	public static void applyAdvancedGovernor(Context context) {
		String available = getAvailableGovernors();
		
		// Order matters because contains is a substring test. smartassV2 is tried before smartass,
		// and interactivex before interactive. With only "smartassV2" available, the smartass test
		// would also match and would write a name not in the list.
		if (available.contains("smartassV2")) {
			runSuCommand("echo \"smartassV2\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("interactivex")) {
			runSuCommand("echo \"interactivex\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("smartass")) {
			runSuCommand("echo \"smartass\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("interactive")) {
			runSuCommand("echo \"interactive\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("intellidemand")) {
			runSuCommand("echo \"intellidemand\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("savagedzen")) {
			runSuCommand("echo \"savagedzen\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("hotplug")) {
			runSuCommand("echo \"hotplug\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else if (available.contains("pegasusq")) {
			runSuCommand("echo \"pegasusq\" > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
			
		} else {
			restoreStockGovernor(context);
		}
	}
	
	/**
	 * Writes the stored defaultGovernor, or ondemand when none is saved, to cpu0. The name comes
	 * from the backup file too, so it goes to the shell as one single-quoted word.
	 */
	public static void restoreStockGovernor (Context context) {
		// The replace turns each ' into '\'' so that a stored on'x goes out as 'on'\''x', which
		// the shell reads as the single word on'x.
		runSuCommand("echo '" + context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("defaultGovernor", "ondemand").replace("'", "'\\''") + "' > /sys/devices/system/cpu/cpu0/cpufreq/scaling_governor\n");
		// Logs the stored name without escaping, or ondemand when nothing is saved.
		Log.e("EVENT", "stock:" + context.getSharedPreferences("prefs", Context.MODE_PRIVATE).getString("defaultGovernor", "ondemand")+ "\n");
	}
}
