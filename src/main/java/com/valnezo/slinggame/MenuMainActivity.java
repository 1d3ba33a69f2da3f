/*
 * Shows the game's main menu and routes each button to the next screen. onCreate wires every
 * button to the single onClick handler, loads fonts and builds the version label from two raw
 * resources. Play checks the stored "Difficulty" preference; if none is stored, it shows a dialog
 * that cannot be cancelled, whose buttons store a level and open the play menu. Continue
 * relaunches the last played map from ScenesManager, in either the touch game or the AR activity.
 * It first shows a loading dialog, which onResume dismisses on return.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.gui.CustomDialog;
import com.valnezo.slinggame.game.ScenesManager;
import com.valnezo.slinggame.game.SlingGameScene;

import java.io.InputStream;

public class MenuMainActivity extends Activity implements View.OnClickListener {
	
	/**
	 * Ids for the managed dialogs built in onCreateDialog. They must differ from each other and
	 * from SlingGameScene.DIALOG_PROGRESS, which shares the same switch.
	 */
	private static final int DIALOG_DIFFICULTY = 123;
	private static final int DIALOG_DOWNLOAD_SOURCE = 124;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // Both window calls must come before setContentView, because requesting a window feature
        // after content is set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN );
        
        setContentView(R.layout.menu_main);
        
        // All six buttons share this activity as listener; onClick tells them apart by id or by
        // view.
        findViewById(R.id.PlayButton).setOnClickListener(this);
        findViewById(R.id.ManualButton).setOnClickListener(this);
        findViewById(R.id.SettingsButton).setOnClickListener(this);
        findViewById(R.id.AboutButton).setOnClickListener(this);
        findViewById(R.id.ContinueButton).setOnClickListener(this);
        findViewById(R.id.CompetitionButton).setOnClickListener(this);
        
        Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");
        
        ((Button)findViewById(R.id.PlayButton)).setTypeface(tf);
        ((Button)findViewById(R.id.ManualButton)).setTypeface(tf);
        ((Button)findViewById(R.id.SettingsButton)).setTypeface(tf);
        ((Button)findViewById(R.id.AboutButton)).setTypeface(tf);
        ((Button)findViewById(R.id.ContinueButton)).setTypeface(tf);
        ((Button)findViewById(R.id.CompetitionButton)).setTypeface(tf);
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
        ((TextView)findViewById(R.id.textMenuAppName)).setTypeface(tf);
        
        // Any failure in reading or parsing the build files lands in the catch below, for example
        // a missing line or "=" giving an out-of-range index. The version label then keeps
        // whatever the layout sets.
        try
        {
        // Both resources are read into this one 255-byte buffer, so at most 255 bytes of each are
        // used. Each String is built from the whole buffer, not just the bytes read.
        byte[] buff = new byte[255];
        
        InputStream raw = getResources().openRawResource(R.raw.build_num);
        raw.read(buff, 0, 255);
        raw.close();
        String buildNum = new String(buff);
        raw = getResources().openRawResource(R.raw.build_date);
        raw.read(buff, 0, 255);
        raw.close();
        String buildDate = new String(buff);
        
        // Take the value after "=" and drop its last character
        String ver = buildNum.split("\\n")[2].split("=")[1]; 
        // Example: if the third line of build_num is "n=42" plus one trailing character, this
        // leaves "42". The label then reads "1.3.42 : " followed by the value from the second line
        // of build_date, trimmed the same way.
        ver = ver.substring(0, ver.length()-1);
        String date = buildDate.split("\\n")[1].split("=")[1];
        date = date.substring(0, date.length()-1);
        ver = "1.3."+ver+" : " + date;
        
        ((TextView)findViewById(R.id.VersionTextView)).setText(ver);
        }
        catch (Exception e)
        {
        	Log.e("Version", "d", e);
        }
        
        AdsHelper.initAd(this);
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) 
    {
    	// Returning true consumes the volume keys, so they do nothing while this menu is in front;
    	// every other key gets the default handling.
    	if( keyCode == KeyEvent.KEYCODE_VOLUME_DOWN || keyCode == KeyEvent.KEYCODE_VOLUME_UP)
    		return true;

    	return super.onKeyDown(keyCode, event);
    }
    
    @Override
    protected void onResume() 
    {
    	super.onResume();
    	try
    	{
    		// This closes the loading dialog shown before a game was started. dismissDialog throws
    		// if the dialog was never shown here, so the exception is ignored.
    		dismissDialog(SlingGameScene.DIALOG_PROGRESS);
    	}
    	catch (Exception e)
    	{
    	}
    	
    	// Recomputed on every resume, so Continue becomes enabled once a map has been played and
    	// the user comes back here.
    	String map = ScenesManager.getLastPlayedMap(this);
    	Button continueButton = (Button)findViewById(R.id.ContinueButton);
    	continueButton.setEnabled(map != null && map.length() > 0);
    }
    
    @Override
    protected void onPause() 
    {
    	super.onPause();
    }

	public void onClick(View v) 
	{
		if( v.getId() == R.id.ContinueButton )
		{
			String map = ScenesManager.getLastPlayedMap(this);
	    	boolean AR = ScenesManager.getLastPlayedMapWasAR(this);
	    	
	    	// Reload the scene list of the last played set
	    	Log.w("ddd", map);
	    	// Refills the static list shared with MenuMapslistActivity2 with the scenes of the
	    	// last played set, before the empty-map check below.
	    	MenuMapslistActivity2.mCurrentSceneXmls = ScenesManager.getScenesByDifficulty(this, ScenesManager.getLastPlayedMapsSet(this));
	    	
	    	if( map == null || map.length() == 0 )
	    		return;

			// The two branches differ only in target: the touch game MainActivity, or QCARActivity
			// with a VIEW action. Both pass the map under "level" and show the loading dialog that
			// onResume dismisses on return.
			if( AR == false )
			{
		    	showDialog(SlingGameScene.DIALOG_PROGRESS);
		    	Intent i = new Intent(this, MainActivity.class);
				i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
				i.putExtra("level", map);
		    	startActivity(i);
			}
			else
			{
				showDialog(SlingGameScene.DIALOG_PROGRESS);
                Intent i = new Intent(this, QCARActivity.class);
                i.setAction("android.intent.action.VIEW");
    	        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	        i.putExtra("level", map);
    	        startActivity(i); 
			}
		}
		if( v.getId() == R.id.PlayButton )
		{
			SharedPreferences prefs = getSharedPreferences("Options", Activity.MODE_PRIVATE);
			// -1 is the default when no difficulty has been saved. The difficulty dialog writes 0
			// to 3, so any stored value skips the dialog.
			final int difficulty = prefs.getInt("Difficulty", -1); 
			if( difficulty >= 0 )
			{
				Intent i = new Intent(this, MenuPlayActivity.class);
				startActivity(i);
			}
			else
			{
			    showDialog(DIALOG_DIFFICULTY);
			}
		}
		// These three checks compare against the view found in this activity's layout, unlike the
		// id checks used for the other buttons.
		if( v == findViewById(R.id.ManualButton) )
		{
			Intent i = new Intent(this, HowtoActivity.class);
			startActivity(i);
		}
		if( v == findViewById(R.id.SettingsButton) )
		{
			Intent i = new Intent(this, OptionsActivity.class);
			startActivity(i);
		}
		if( v == findViewById(R.id.AboutButton) )
		{
			Intent i = new Intent(this, AboutActivity.class);
			startActivity(i);
		}
		if( v.getId() == R.id.CompetitionButton )
			showDialog(DIALOG_DOWNLOAD_SOURCE);
		// The download chooser's three choices; each closes it.
		if( v.getId() == R.id.DownloadInternet || v.getId() == R.id.DownloadSD || v.getId() == R.id.TextView01 )
			dismissDialog(DIALOG_DOWNLOAD_SOURCE);
		if( v.getId() == R.id.DownloadInternet )
			startActivity(new Intent(this, MenuDownloadMapsActivity.class));
		if( v.getId() == R.id.DownloadSD )
			startActivity(new Intent(this, MenuImportMapsActivity.class));
		// The extra value 100 makes MenuMapslistActivity2 list downloaded maps instead of a
		// built-in set.
		if( v.getId() == R.id.TextView01 )
			startActivity(new Intent(this, MenuMapslistActivity2.class).putExtra("maps", 100));
	}
	
	/**
	 * Builds the loading dialog, the difficulty dialog and the download chooser.
	 * Any other id returns null.
	 */
	protected Dialog onCreateDialog(int id) 
	{
	    // showDialog keeps created dialogs per id, so each case normally runs once and later calls
	    // reuse that dialog.
	    Dialog dialog=null;
	    switch(id) 
	    {
	    case SlingGameScene.DIALOG_PROGRESS:
	    	dialog = ProgressDialog.show(this, "", getResources().getString(R.string.loadingScene), true);
	    	break;
	    // The dialog cannot be cancelled, so the user must choose. Each of the four buttons
	    // commits its value and then opens MenuPlayActivity: easy 1, medium 2, hard 3, sandbox 0.
	    case DIALOG_DIFFICULTY:
			CustomDialog.Builder builder = new CustomDialog.Builder(this);
	    	builder.setTitle(getResources().getString(R.string.chooseDifficulty)).setMessage("This setting will be remembered for the future. You can change it any time in Settings.")
	    		.setCancelable(false)
				.setPositiveButton(getResources().getString(R.string.easy), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) 
	    	           {
	    	        	   SharedPreferences.Editor e = MenuMainActivity.this.getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
	    			       e.putInt("Difficulty", 1);
	    			       e.commit();
	    			       Intent i = new Intent(MenuMainActivity.this, MenuPlayActivity.class);
	    					startActivity(i);
	    					Log.w("EASY", "1");
	    	           }
	    	       })
	    	    .setNeutralButton(getResources().getString(R.string.medium), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) 
	    	           {
	    	        	   SharedPreferences.Editor e = MenuMainActivity.this.getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
	    			       e.putInt("Difficulty", 2);
	    			       e.commit();
	    			       Intent i = new Intent(MenuMainActivity.this, MenuPlayActivity.class);
	    					startActivity(i);
	    					Log.w("medium", "1");
	    	           }
	    	       })
	    	    .setNegativeButton(getResources().getString(R.string.hard), new DialogInterface.OnClickListener() {
	    	           public void onClick(DialogInterface dialog, int id) 
	    	           {
	    	        	   SharedPreferences.Editor e = MenuMainActivity.this.getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
	    			       e.putInt("Difficulty", 3);
	    			       e.commit();
	    			       Intent i = new Intent(MenuMainActivity.this, MenuPlayActivity.class);
	    					startActivity(i);
	    					Log.w("hard", "1");
	    	           }
	    	       })
               .setFourthButton(getResources().getString(R.string.sandbox), new DialogInterface.OnClickListener() {
            	   public void onClick(DialogInterface dialog, int id) 
            	   {
            		   SharedPreferences.Editor e = MenuMainActivity.this.getSharedPreferences("Options", Activity.MODE_PRIVATE).edit();
            		   e.putInt("Difficulty", 0);
            		   e.commit();
            		   Intent i = new Intent(MenuMainActivity.this, MenuPlayActivity.class);
            		   startActivity(i);
            		   Log.w("sandbox", "1");
            	   }
               });
	    	dialog = builder.create();
	    	break;
	    case DIALOG_DOWNLOAD_SOURCE:
	    	// The chooser's three rows use this activity as listener, so their clicks reach
	    	// onClick. There the dialog is dismissed and the chosen screen opened.
	    	dialog = new CustomDialog(this, R.style.CustomDialogTheme);
	    	dialog.setContentView(R.layout.menu_download_choose_source);
	    	dialog.findViewById(R.id.DownloadInternet).setOnClickListener(this);
	    	dialog.findViewById(R.id.DownloadSD).setOnClickListener(this);
	    	dialog.findViewById(R.id.TextView01).setOnClickListener(this);
	    }
	    return dialog;
	}

}
