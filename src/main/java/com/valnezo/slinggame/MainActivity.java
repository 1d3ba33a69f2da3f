package com.valnezo.slinggame;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valnezo.gui.VerticalSeekBar;
import com.valnezo.slinggame.game.SlingGameScene;
import com.valnezo.slinggame.game.SlingGameTouch;

public class MainActivity extends Activity {
	/** Hold a reference to our GLSurfaceView */
	private TouchGlView mGLSurfaceView;
	private GameRenderer mRenderer;
	
	int prevKeyCode=0;
	int cheatCount=0;
	
	/** Called when the activity is first created. */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
		                     WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
        mGLSurfaceView = new TouchGlView(this);
        showDialog(SlingGameScene.DIALOG_PROGRESS);
        
		setContentView(R.layout.main);

		AdsHelper.initAd(this);
		
		new Thread(new Runnable() {
			public void run() {
				
				//Brief pause before building the scene on the UI thread
				try {
					Thread.sleep(100);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				//load operations must be UI THREAD aware
				runOnUiThread(new Runnable() {
			        public void run() {
			        	// Create the renderer and attach it to the GL view
			        	mRenderer = new GameRenderer(false, MainActivity.this);
			        	mGLSurfaceView.setRenderer(mRenderer);
			        	
			        	FrameLayout container = (FrameLayout)findViewById(R.id.container);
			        	container.addView(mGLSurfaceView);
			    		
			        	findViewById(R.id.HeaderBar).bringToFront();
			        	findViewById(R.id.SideBar).bringToFront();
			        	findViewById(R.id.SideBar2).bringToFront();
			        	findViewById(R.id.SideBar3).bringToFront();
			        	
			        	//set fonts
			        	Typeface tf = Typeface.createFromAsset(getAssets(),"fonts/Faraco_Hand.ttf");
			        	
				        TextView tv = (TextView)findViewById(R.id.TooCloseTextView);
				        tv.setTypeface(tf);
				        tv = (TextView)findViewById(R.id.TimeTextView);
				        tv.setTypeface(tf);
				        tv = (TextView)findViewById(R.id.ShotsTextView);
				        tv.setTypeface(tf);

			        	//Show touchstering button only if multitouch is not supported
				        if(getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH) == false){
				        	findViewById(R.id.TouchStearingButton).setOnTouchListener(mRenderer.mScene);
				        	findViewById(R.id.TouchStearingButton).setVisibility(View.VISIBLE);
				        	container.setOnTouchListener(mRenderer.mScene);
				        }
				        else
				        	findViewById(R.id.TouchStearingButton).setVisibility(View.GONE);
				        
				        String sceneId = getIntent().getExtras().getString("level");
				        mRenderer.mSceneId = sceneId;
				        mRenderer.mSceneFloorVisible = true;
				        mRenderer.mScene.mContext  = MainActivity.this;
				        
				        //Create slingGame controller
				        VerticalSeekBar bar = (VerticalSeekBar)findViewById(R.id.SlingPowerBar);
				        mRenderer.mScene.mSlingGame = new SlingGameTouch(bar, mRenderer.mScene);

				        //Setup actions
				        findViewById(R.id.MenuButton).setOnClickListener(mRenderer);
				        
			            dismissDialog(SlingGameScene.DIALOG_PROGRESS);
			        }
				});			
			}			
		}).start();
	}

	@Override
	protected void onResume() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		super.onResume();
	}

	@Override
	protected void onPause() {
		// Ideally a game should implement onResume() and onPause()
		// to take appropriate action when the activity looses focus
		finish();
		super.onPause();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event){
		return true;
	}

	@Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch(id) {
        case SlingGameScene.DIALOG_START_MAP:
            dialog = mRenderer.mScene.createStartDialog();
            break;
        case SlingGameScene.DIALOG_PAUSE:
            dialog = mRenderer.mScene.createPauseDialog();
            break;
        case SlingGameScene.DIALOG_WIN:
            dialog = mRenderer.mScene.createWinDialog();
            break;
        case SlingGameScene.DIALOG_LOOSE:
            dialog = mRenderer.mScene.createLooseDialog();
            break;
        case SlingGameScene.DIALOG_PROGRESS:
        	dialog = ProgressDialog.show(MainActivity.this, "", getResources().getString(R.string.loadingScene), true);
            break;
        default:
            dialog = null;
        }
        return dialog;
    }
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		//Alternating volume keys five times, then the menu key, wins the level
		if(prevKeyCode==KeyEvent.KEYCODE_VOLUME_DOWN && keyCode==KeyEvent.KEYCODE_VOLUME_UP)
			cheatCount++;
		else if(prevKeyCode==KeyEvent.KEYCODE_VOLUME_UP && keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
			cheatCount++;
		else if(keyCode==KeyEvent.KEYCODE_MENU && cheatCount==5)
			mRenderer.mScene.win();
		else cheatCount=0;
		
		prevKeyCode=keyCode;
		
		//Prevent volume change
		if(keyCode==KeyEvent.KEYCODE_VOLUME_UP
				|| keyCode==KeyEvent.KEYCODE_VOLUME_DOWN)
		    return true;
		
		return super.onKeyDown(keyCode, event);
	}
}
