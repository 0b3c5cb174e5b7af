// Stand-in for the StartApp SDK's full-screen ad (com.startapp.android.publish.adsCommon.StartAppAd); no ad server, so nothing shows.
package com.startapp.android.publish.adsCommon;

import android.content.Context;

public class StartAppAd
{
	public static void showAd(Context context)
	{
	}
}
