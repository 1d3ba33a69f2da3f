package com.valnezo.slinggame;

import android.app.Activity;
import android.util.Log;
import android.widget.LinearLayout;

import com.google.ads.AdRequest;
import com.google.ads.AdSize;
import com.google.ads.AdView;

public class AdsHelper {

	// initializing ad
	// this should be called by activity which shows ads
	public static void initAd(Activity act)
	{
		Log.d("rrr", "Initializing ads");

		try
        {
	        com.google.ads.AdView adView = new AdView(act, AdSize.BANNER, "YOUR_ADMOB_PUBLISHER_ID");
			LinearLayout adsContainer = (LinearLayout)act.findViewById(R.id.adsContainer);
			adsContainer.addView(adView);
	
	        // Initiate a generic request to load it with an ad
			AdRequest testadreq = new AdRequest();
	        // Marks the request as a test request.
	        testadreq.setTesting(true);
	        adView.loadAd(testadreq);
		} catch (Exception e)
		{
			Log.e("rrr", "Initializing ads error", e);
		}
	}
	
}
