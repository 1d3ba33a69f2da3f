/*
 * Lists the maps of one set as rows built at runtime and starts the chosen map. onResume reads the
 * "maps" extra and fetches scenes from ScenesManager into the static mCurrentSceneXmls: a set
 * number up to 5, or 100 for downloaded maps. It then rebuilds every row, each tagged with its
 * scene XML. Tapping a row highlights it, stores its XML in mSelectedXml and enables the two start
 * buttons. A start button shows a loading dialog, launches the touch game or the AR activity with
 * that XML under "level", and saves which mode was used for the main menu's Continue.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.slinggame.game.ScenesManager;
import com.valnezo.slinggame.game.ScenesManager.SceneInfo;
import com.valnezo.slinggame.game.SlingGameScene;

import java.util.ArrayList;

public class MenuMapslistActivity2 extends Activity implements View.OnClickListener
{
	/**
	 * Holds the rows. It is looked up in onResume, so addMapItem and addDemoMapItem must run only
	 * after that lookup.
	 */
	private LinearLayout mListContainer;
	/**
	 * Only rows for real maps are added here; onClick walks this list to highlight the chosen row
	 * and reset the rest.
	 */
	ArrayList<LinearLayout> mListItems;

	/**
	 * Set only by tapping a row; the start buttons stay disabled until then.
	 */
	private String mSelectedXml;
	
	/**
	 * Static and public so MenuMainActivity's Continue can refill it with the last played set;
	 * onResume here replaces it each time.
	 */
	public static ArrayList<SceneInfo> mCurrentSceneXmls;
	
	Typeface tf;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags( WindowManager.LayoutParams.FLAG_FULLSCREEN,
                              WindowManager.LayoutParams.FLAG_FULLSCREEN );        
        setContentView(R.layout.menu_mapslist2);
        
        findViewById(R.id.StartTouchButton).setOnClickListener(this);
        findViewById(R.id.StartARButton).setOnClickListener(this);
        // Both start buttons stay disabled until onClick selects a row.
        findViewById(R.id.StartTouchButton).setEnabled(false);
        findViewById(R.id.StartARButton).setEnabled(false);
        
        // Closes a loading dialog left from an earlier launch. The call throws, and the exception
        // is ignored, when no such dialog was shown.
        try
    	{
    		dismissDialog(SlingGameScene.DIALOG_PROGRESS);
    	}
    	catch (Exception e)
    	{
    	}
        
        tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");
        
        ((Button)findViewById(R.id.StartTouchButton)).setTypeface(tf);
        ((Button)findViewById(R.id.StartARButton)).setTypeface(tf);
        
        Typeface tf2 = Typeface.createFromAsset(getAssets(), "fonts/augie.ttf");
        ((TextView)findViewById(R.id.textMenuAppName)).setTypeface(tf2);
	}
	
	/**
	 * Adds a notice row with no listener and no tag. It is not put in mListItems, so it can never
	 * be selected.
	 */
	private void addDemoMapItem()
	{
		LinearLayout layout = new LinearLayout(this);
		layout.setGravity(Gravity.CENTER);
		layout.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
		        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		param.topMargin = 10;
		layout.setPadding(0, 0, 0, 5);
		layout.setLayoutParams(param);
		layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
		layout.forceLayout();
		
		TextView nameTextView = new TextView(this);
		nameTextView.setTextColor(Color.BLACK);
		nameTextView.setText("More levels only in full version");
		nameTextView.setTypeface(tf);
		layout.addView(nameTextView);
		
		mListContainer.addView(layout);
	}
	
	/**
	 * prevInfo decides whether the row is locked, and nextInfo is not read. pos is the zero-based
	 * index, shown as pos+1.
	 */
	private void addMapItem(final SceneInfo info, final SceneInfo prevInfo, final SceneInfo nextInfo, final int pos)
	{
		if( info == null )	// Placeholder row when there are no maps
		{
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.topMargin = 10;
			layout.setPadding(0, 0, 0, 5);
			layout.setLayoutParams(param);
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
			layout.forceLayout();
			
			TextView nameTextView = new TextView(this);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setText(getResources().getString(R.string.noMapsDownloaded));
			nameTextView.setTypeface(tf);
			layout.addView(nameTextView);
			
			mListContainer.addView(layout);
			
		}
		else
		{
			LinearLayout layout = new LinearLayout(this);
			layout.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.topMargin = 10;
			layout.setPadding(0, 0, 0, 5);
			layout.setLayoutParams(param);
			layout.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
			layout.forceLayout();
			
			TextView nameTextView = new TextView(this);
			nameTextView.setTextSize(20);
			nameTextView.setTextColor(Color.BLACK);
			nameTextView.setPadding(20, 0, 0, 0);
			nameTextView.setTypeface(tf);
			param = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 2;
			nameTextView.setLayoutParams(param);
			
			LinearLayout completedWrapper = new LinearLayout(this);
			completedWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			completedWrapper.setOrientation(LinearLayout.HORIZONTAL);
			// A fixed 38-pixel column for the completion icon, so the time column lines up whether
			// or not the icon is present.
			param = new LinearLayout.LayoutParams(38, 
					LinearLayout.LayoutParams.WRAP_CONTENT);
			completedWrapper.setLayoutParams(param);
			completedWrapper.forceLayout();
			
			LinearLayout timeWrapper = new LinearLayout(this);
			timeWrapper.setGravity(Gravity.CENTER_VERTICAL | Gravity.RIGHT);
			timeWrapper.setOrientation(LinearLayout.HORIZONTAL);
			param = new LinearLayout.LayoutParams(
			        LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.weight = 3;
			timeWrapper.setLayoutParams(param);
			timeWrapper.forceLayout();
			
			if( info.mWasCompleted )
			{
				ImageView image = new ImageView(this);
				image.setImageDrawable(getResources().getDrawable(R.drawable.icon_compl));
				param = new LinearLayout.LayoutParams(38, 38);
				image.setLayoutParams(param);
				
				completedWrapper.addView(image);
				
				TextView text = new TextView(this);
				text.setTextSize(16);
				text.setTextColor(Color.BLACK);
				// Formats mTime, in seconds, as zero-padded mm:ss, then appends the shot count.
				// Example: mTime 125 gives 125/60 = 2 and 125%60 = 5, shown as "02:05".
				text.setText(" " + getResources().getString(R.string.scenesListTime) + ": " + (info.mTime/60<10 ? "0" : "") + Integer.toString(info.mTime/60) + ":" + (info.mTime%60<10 ? "0" : "") + Integer.toString(info.mTime%60) + "   " +
						getResources().getString(R.string.scenesListShots) + ": " + info.mShots + "   ");
				text.setPadding(0, 0, 10, 0);
				timeWrapper.addView(text);
				
				text.setTypeface(tf);
			}
			
				nameTextView.setText((pos+1) + ". " + info.mName);
			
			layout.addView(nameTextView);
			layout.addView(completedWrapper);
			layout.addView(timeWrapper);
			
			mListItems.add(layout);
			
			// Locked until the previous map is completed
			if( prevInfo != null && !prevInfo.mWasCompleted )
			{
				// A locked row gets faded text and no click listener, so it cannot be selected.
				// The first row, with prevInfo null, is always open, and downloaded maps pass null
				// so none of them is locked.
				nameTextView.setTextColor(Color.argb(40, 50, 50, 50));
			}
			else
				layout.setOnClickListener(this);
			
			// The String tag is how onClick tells map rows apart from the start buttons.
			layout.setTag(info.mXml);
			mListContainer.addView(layout);
		}
	}
	
	@Override
	protected void onResume() 
	{
		super.onResume();
		mListContainer = (LinearLayout)findViewById(R.id.MapsListContainer);
		
		// The list is rebuilt on every resume, so completion marks and unlocks reflect games just
		// finished.
		mListItems = new ArrayList<LinearLayout>();
		
		mListContainer.removeAllViews();
		mListItems.clear();
		
		// With no extras, getExtras returns null, the catch keeps maps at 0, and a missing key
		// also reads as 0. The first set is therefore the fallback.
		int maps = 0;
		try
		{
			maps = getIntent().getExtras().getInt("maps");
		}
		catch (Exception e)
		{
		}
		
		// Any value up to 5, negatives included, goes to getScenesByDifficulty, and 100 lists
		// downloaded maps. Any other value closes the screen, as does a null scene list.
		if(maps<=5)	// Default maps list
		{
	        mCurrentSceneXmls = ScenesManager.getScenesByDifficulty(this, maps);
	        
	    	if( mCurrentSceneXmls != null )
	    	{
	    		for( int i=0; i<mCurrentSceneXmls.size(); i++ ) 
	    		{
	    			SceneInfo prevInfo = null;
	    			if( i != 0 )
	    				prevInfo = mCurrentSceneXmls.get(i-1);
	    			SceneInfo nextInfo = null;
	    			if( i != mCurrentSceneXmls.size()-1 )
	    				nextInfo = mCurrentSceneXmls.get(i+1);
	    			addMapItem(mCurrentSceneXmls.get(i), prevInfo, nextInfo, i);
	    			// In demo mode the loop stops after the row at index 3. At most four maps
	    			// show, followed by the notice row.
	    			if( AboutActivity.demo && i >=3 )
		    		{
	    				addDemoMapItem();
		    			break;
		    		}
	    		}
	    		
	    		// Titles exist only for 0 to 4; for other values the layout's title stays.
	    		String header = "";
	    		
	    		if(maps==0)
	    		{
	    			header = getResources().getString(R.string.buttonPlayPlanes);
	    		}
	    		if(maps==1)
	    		{
	    			header = getResources().getString(R.string.buttonPlayDucks);
	    		}
	    		if(maps==2)
	    		{
	    			header = getResources().getString(R.string.buttonPlayBaskets);
	    		}
	    		if(maps==3)
	    		{
	    			header = getResources().getString(R.string.buttonPlayAnimals);
	    		}
	    		if(maps==4)
	    		{
	    			header = getResources().getString(R.string.buttonPlayBowling);
	    		}
	    		if(header.length()>0)
	    			((TextView)findViewById(R.id.textMenuAppName)).setText(header);
	    	}
	    	else
	        	finish();
		}
		else
		{
			if(maps==100)	// Downloaded maps list
			{
				ArrayList<SceneInfo> array = mCurrentSceneXmls = ScenesManager.getDownloadedScenesList(this);
				
				if(array!=null)
				{
					for(SceneInfo sceneInfo:array)
					{
						// Downloaded maps pass no neighbours, so none is locked, and each row is
						// numbered by its position in the list.
						addMapItem(sceneInfo, null, null, array.indexOf(sceneInfo));
					}
					
					// An empty list still shows one row, the placeholder with the no-maps text.
					if(array.size()==0)
						addMapItem(null, null, null, 0);
				}
		    	else
		        	finish();
			}
			else
				finish();
		}
		try
    	{
    		dismissDialog(SlingGameScene.DIALOG_PROGRESS);
    	}
    	catch (Exception e)
    	{
    	}
	}
	
	@Override
    protected void onPause() 
    {
    	super.onPause();
    }
	
	public void onClick(View v) 
	{
		// Map rows are the only views given a String tag here, so this branch handles row taps and
		// the else branch handles the start buttons.
		if( v.getTag() != null && v.getTag().getClass() == String.class)
		{
			for( LinearLayout i : mListItems )
				if( v == i )
				{
					i.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar_selected3));
					mSelectedXml = (String)v.getTag();
					findViewById(R.id.StartTouchButton).setEnabled(true);
			        findViewById(R.id.StartARButton).setEnabled(true);
				}
				else
					i.setBackgroundDrawable(getResources().getDrawable(R.drawable.back_bar));
		}
		else if( (v.getId() == R.id.StartARButton || v.getId() == R.id.StartTouchButton) && mSelectedXml.length() > 0 )
		{
			if( v.getId() == R.id.StartTouchButton )
			{
    	    	showDialog(SlingGameScene.DIALOG_PROGRESS);
    	    	Intent i = new Intent(this, MainActivity.class);
    			i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    			i.putExtra("level", mSelectedXml);
    	    	startActivity(i);
    	    	// Records the mode so Continue in the main menu can reopen the map the same way.
    	    	ScenesManager.saveLastPlayedMapWasAR(this, false);
			}
			if( v.getId() == R.id.StartARButton )
			{
            	showDialog(SlingGameScene.DIALOG_PROGRESS);
                Intent i = new Intent(this, QCARActivity.class);
                i.setAction("android.intent.action.VIEW");
    	        i.setFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
    	        i.putExtra("level", mSelectedXml);
    	        startActivity(i);
    	        ScenesManager.saveLastPlayedMapWasAR(this, true);
			}
		}
	}
	
	@Override
	protected Dialog onCreateDialog(int id) 
	{
	    // Only the loading dialog is built here; any other id returns null.
	    Dialog dialog;
	    switch(id) 
	    {
	    case SlingGameScene.DIALOG_PROGRESS:
	    	dialog = ProgressDialog.show(this, "", getResources().getString(R.string.loadingScene), true);
	    	break;
	    default:
	        dialog = null;
	    }
	    return dialog;
	}
	
}
