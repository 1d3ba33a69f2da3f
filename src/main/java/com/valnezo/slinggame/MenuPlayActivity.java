/*
 * Offers the map sets to play and opens the map list for the chosen one. onClick turns each button
 * into a set number: planes 0, ducks 1, baskets 2, bowling 4. It saves that number with
 * ScenesManager as the last played set, which the main menu's Continue reads, and passes it to
 * MenuMapslistActivity2 under "maps". In demo mode the ducks and bowling buttons are disabled,
 * relabelled and given no listener.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valnezo.slinggame.game.ScenesManager;

public class MenuPlayActivity extends Activity implements View.OnClickListener {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        setContentView(R.layout.menu_play);
        
        findViewById(R.id.PlayPlanes).setOnClickListener(this);
        findViewById(R.id.PlayBaskets).setOnClickListener(this);
        // In demo mode only planes and baskets can reach onClick.
        if( AboutActivity.demo == false )
        {
            findViewById(R.id.PlayDucks).setOnClickListener(this);
            findViewById(R.id.PlayBowling).setOnClickListener(this);
        }
        else
        {
            findViewById(R.id.PlayDucks).setEnabled(false);
            findViewById(R.id.PlayBowling).setEnabled(false);
            ((Button)findViewById(R.id.PlayDucks)).setText("Only in full version");
            ((Button)findViewById(R.id.PlayBowling)).setText("Only in full version");
            ((Button)findViewById(R.id.PlayDucks)).setTextSize(14);
            ((Button)findViewById(R.id.PlayBowling)).setTextSize(14);
        }
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");
        
        ((Button)findViewById(R.id.PlayPlanes)).setTypeface(tf);
        ((Button)findViewById(R.id.PlayDucks)).setTypeface(tf);
        ((Button)findViewById(R.id.PlayBaskets)).setTypeface(tf);
        ((Button)findViewById(R.id.PlayBowling)).setTypeface(tf);
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
        ((TextView)findViewById(R.id.textMenuAppName)).setTypeface(tf);
        
        AdsHelper.initAd(this);
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    }

	public void onClick(View v) 
	{
		if( v.getId() == R.id.PlayPlanes || v.getId() == R.id.PlayDucks || v.getId() == R.id.PlayBaskets || v.getId() == R.id.PlayBowling)
		{
			Intent i = new Intent(this, MenuMapslistActivity2.class);
			
			int maps = 0;
			if( v.getId() == R.id.PlayPlanes )
				maps = 0;
			if( v.getId() == R.id.PlayDucks )
				maps = 1;
			if( v.getId() == R.id.PlayBaskets )
				maps = 2;
			if( v.getId() == R.id.PlayBowling )
				maps = 4;
			// Saved before the list opens, so Continue can later rebuild this set's scene list.
			ScenesManager.saveLastPlayedMapsSet(this, maps);
			
			i.putExtra("maps", maps);
			
			startActivity(i);
		}
	}

}
