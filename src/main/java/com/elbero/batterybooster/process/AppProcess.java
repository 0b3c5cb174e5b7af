/*
 * Holds one listed app or process as a snapshot built by a single constructor call. The selection
 * flag is the only value with a setter, so it is the one value that can change after construction;
 * the process list toggles it, and ProcessController.performAction reads it to gather the apps it
 * acts on.
 */
package com.elbero.batterybooster.process;

import android.graphics.drawable.Drawable;

import com.startapp.android.publish.ads.nativead.NativeAdDetails;

public class AppProcess {
	private String packageName;
	private String label;
	private double memoryUsage;
	private Drawable icon;
	private boolean running;
	private int importance;
	private int uid;
	private int pid;
	private boolean system;
	private NativeAdDetails adDetails;
	private Long lastBoosted;
	private boolean selected = false;

	/**
	 * The Double, Boolean and Integer arguments are unboxed into primitive fields, so a null for
	 * any of them throws NullPointerException. The ad and lastBoosted arguments are stored as
	 * given, null included. The checked argument becomes the running flag.
	 */
	public AppProcess(String packageName, String label, Double memoryUsage, Drawable icon, Boolean checked, Integer importance,
			Integer uid, Integer pid, Boolean system, NativeAdDetails ad, Long lastBoosted) {
		this.packageName = packageName;
		this.label = label;
		this.memoryUsage = memoryUsage;
		this.icon = icon;
		running = checked;
		this.importance = importance;
		this.uid = uid;
		this.pid = pid;
		this.system = system;
		adDetails = ad;
		this.lastBoosted = lastBoosted;
	}

	public NativeAdDetails getAdDetails() {
		return adDetails;
	}

	public String getLabel() {
		return label;
	}

	public Boolean isSystem() {
		return system;
	}

	public Drawable getIcon() {
		return icon;
	}

	public Integer getImportance() {
		return importance;
	}

	public double getMemoryUsage() {
		return memoryUsage;
	}

	public String getPackageName() {
		return packageName;
	}

	public Integer getPid() {
		return pid;
	}

	public Integer getUid() {
		return uid;
	}

	public Boolean isSelected() {
		return selected;
	}

	public boolean isRunning() {
		return running;
	}

	/**
	 * Unboxes its argument, so setSelected(null) throws NullPointerException.
	 */
	public void setSelected(Boolean selected) {
		this.selected = selected;
	}
}
