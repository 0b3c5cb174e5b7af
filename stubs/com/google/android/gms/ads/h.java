// Stand-in for the ads library's interstitial ad (com.google.android.gms.ads.h): there is no ad server, so nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class h
{
	private String adUnitId;
	private a_2 listener;

	public h(Context context)
	{
	}

	public void a(String adUnitId)
	{
		this.adUnitId = adUnitId;
	}

	public void a(a_2 listener)
	{
		this.listener = listener;
	}

	// load: no ad server answers
	public void a(c_2 request)
	{
	}

	// whether an ad is loaded: no load ever completes
	public boolean a()
	{
		return false;
	}

	// show: only a loaded ad could be shown
	public void b()
	{
	}
}
