// Stand-in for the ads library's interstitial ad (com.google.android.gms.ads.h): there is no ad server, so nothing ever loads.
package com.google.android.gms.ads;

import android.content.Context;

public class h
{
	public h(Context context)
	{
	}

	// the ad unit: no server is asked for it
	public void a(String adUnitId)
	{
	}

	// the listener: with no ad ever shown, it is never closed
	public void a(a_2 listener)
	{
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
