/*
 * Computes an enlarged Dalvik heap size from values cached in the prefs store. For the bigbattery
 * option it builds a three-step list: remount /system read-write, edit build.prop with sed,
 * remount it read-only. That list is passed to com.g.a.a_2.b(true).a. Any exception, including a
 * bad cached number, is caught by the outer handler, so the caller never sees a failure.
 */
package com.elbero.batterybooster;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.util.concurrent.TimeoutException;

public class HeapSizeTweak {
	
	public static void applyHeapTweak(Context context, String option) {
	    SharedPreferences prefs = context.getSharedPreferences("prefs", Context.MODE_PRIVATE);
		int growthlimitCurrent = 0;
	    
	    int currentSize = 0;
	    int tweakedSize = 0;
	         
	    try {
		    com.g.a.b.b_2 command = null;
	        // Both values are stored as strings under keys spelled like getprop commands. A
	        // missing key yields "exception", which parseInt rejects, sending control to the outer
	        // catch with nothing run.
	        currentSize = Integer.parseInt(prefs.getString("getprop dalvik.vm.heapsize", "exception"));
		    growthlimitCurrent = Integer.parseInt(prefs.getString("getprop dalvik.vm.heapgrowthlimit", "exception"));
	     
			if (option.equals("bigspeed")) {
			    // Adds 20% rounded down to a multiple of 4. For 48: 48*0.20 = 9.6 truncates to 9,
			    // 9 - 9%4 = 8, giving 56.
			    tweakedSize = currentSize + ((int) (currentSize * 0.20) - ((int) (currentSize * 0.20) % 4));
		         
			    if (tweakedSize < growthlimitCurrent) {
			        // nothing is changed for this option
			    }
		    
			} else if (option.equals("bigbattery")) {
			    // Same rounding at 10%. For 64: 6.4 truncates to 6, 6 - 6%4 = 4, giving 68.
			    tweakedSize = currentSize + ((int) (currentSize * 0.10) - ((int) (currentSize * 0.10) % 4));
			    
			    if (com.g.a.a_2.b() ) { 
					   // The remount, edit, remount order keeps /system writable only around the
					   // sed step. The sed rewrites any line holding the scan-interval key to a
					   // value of 150.
					   command = new com.g.a.b.b_2(0,new String[] {"mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
							   "sed -i -r 's/^.*(wifi.supplicant_scan_interval=).*$/wifi.supplicant_scan_interval=150/g' /system/build.prop",
							   "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system"});
		        
				} else if (com.g.a.a_2.b()){
					   // The sed replaces the whole heapsize line with the computed size plus an m
					   // suffix, for example dalvik.vm.heapsize=68m.
					   command = new com.g.a.b.b_2(0,new String[] {"mount -o remount,rw -t yaffs2 /dev/block/mtdblock3 /system",
					   "sed -i -r 's/^.*(dalvik.vm.heapsize=).*$/dalvik.vm.heapsize="+tweakedSize+"m/g' /system/build.prop",
					   "mount -o remount,ro -t yaffs2 /dev/block/mtdblock3 /system"});
				}  
	          
			    try {
			    	// command is still null if neither branch matched.
			    	com.g.a.a_2.b(true).a(command);

			    } catch (IOException e1) {
			       // Execution errors are printed and dropped; nothing tells the caller.
			       e1.printStackTrace();
			    
			    } catch (TimeoutException e2) {
			       e2.printStackTrace();
			    
			    } catch (com.g.a.a.a_2 e3) {
			       e3.printStackTrace();
			    }   
			}
	    } catch (Exception e) {
	    }
	}
}
