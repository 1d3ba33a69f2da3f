/*
 * Shows a full-screen how-to screen. It applies one font to the app name and another to five text
 * blocks, makes links in the first and fifth blocks, and adds an ad banner.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.util.Linkify;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

public class HowtoActivity extends Activity {
    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu_howto);
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
        TextView textMenuAppName = (TextView) findViewById(R.id.textMenuAppName);
        textMenuAppName.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");
        
        TextView tv = (TextView) findViewById(R.id.howtoText1);
        tv.setTypeface(tf);
        tv = (TextView) findViewById(R.id.howtoText2);
        tv.setTypeface(tf);
        tv = (TextView) findViewById(R.id.howtoText3);
        tv.setTypeface(tf);
        tv = (TextView) findViewById(R.id.howtoText4);
        tv.setTypeface(tf);
        tv = (TextView) findViewById(R.id.howtoText5);
        tv.setTypeface(tf);
	    
	    // Linkify.ALL turns web addresses, email addresses, phone numbers and map addresses in
	    // these two blocks into links.
	    tv = (TextView) findViewById(R.id.howtoText1);
        Linkify.addLinks(tv, Linkify.ALL);

	    tv = (TextView) findViewById(R.id.howtoText5);
        Linkify.addLinks(tv, Linkify.ALL);
        
        // Runs last, after setContentView, because the helper looks up the ads container in this
        // layout.
        AdsHelper.initAd(this);
    }
	
	@Override
	protected void onResume()
	{
	    super.onResume();
	}
	
	@Override
	protected void onPause()
	{
	    super.onPause();
	}   
	
}
