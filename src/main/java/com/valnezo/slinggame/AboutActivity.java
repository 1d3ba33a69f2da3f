/*
 * Shows a full-screen about screen: it inflates the about layout, sets one font on the app-name
 * text, and sets a second font on the direct children of the about layout that are plain
 * TextViews.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

public class AboutActivity extends Activity {

    public static boolean demo = true; 

    @Override protected void onCreate(Bundle icicle) {
        super.onCreate(icicle);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.menu_about);

        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
        TextView textMenuAppName = (TextView) findViewById(R.id.textMenuAppName);
        textMenuAppName.setTypeface(tf);

        tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");

        LinearLayout aboutLayout = (LinearLayout) findViewById(R.id.aboutLinearLayout);
        for (int i=0; i<aboutLayout.getChildCount(); i++) {
        	// The exact class comparison skips TextView subclasses such as Button, and nested
        	// views are never visited.
        	if (aboutLayout.getChildAt(i).getClass() == TextView.class) {
        		TextView text = (TextView)aboutLayout.getChildAt(i);
        		text.setTypeface(tf);
        	}
        }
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
