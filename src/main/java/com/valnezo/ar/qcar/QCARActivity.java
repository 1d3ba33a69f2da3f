package com.valnezo.ar.qcar;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qualcomm.QCAR.QCAR;
import com.valnezo.gui.VerticalSeekBar;
import com.valnezo.slinggame.AdsHelper;
import com.valnezo.slinggame.GameRenderer;
import com.valnezo.slinggame.R;
import com.valnezo.slinggame.game.SlingGameAR;
import com.valnezo.slinggame.game.SlingGameScene;

public class QCARActivity extends Activity 
{
	/**
	 * Startup states, in the order updateApplicationStatus walks them: INIT_APP, INIT_QCAR
	 * (async), INIT_APP_AR, INIT_TRACKER (async), INITED, then CAMERA_RUNNING. CAMERA_STOPPED (5)
	 * is also the id of the loading dialog, so it must not collide with the scene dialog ids 1 to
	 * 4.
	 */
	private static final int APPSTATUS_UNINITED         = -1;    
    private static final int APPSTATUS_INIT_APP         = 0;
    private static final int APPSTATUS_INIT_QCAR        = 1;
    private static final int APPSTATUS_INIT_APP_AR      = 2;
    private static final int APPSTATUS_INIT_TRACKER     = 3;
    private static final int APPSTATUS_INITED           = 4;
    private static final int APPSTATUS_CAMERA_STOPPED   = 5;
    private static final int APPSTATUS_CAMERA_RUNNING   = 6;
    
    private int mScreenWidth = 0;    
    private int mScreenHeight = 0;
    
    /**
     * Starts at UNINITED so that the first change to INIT_APP is not dropped by the no-change
     * check in updateApplicationStatus.
     */
    private int mAppStatus = APPSTATUS_UNINITED;
    
    private int mQCARFlags = 0;
    
    // The View to draw the camera image into:
    QCARGLView mGlView;
      
    // The renderer for the augmented reality scene:
    public QCARRenderer mRenderer;
    
    private LoadTrackerTask mLoadTrackerTask;
    
    private InitQCARTask mInitQCARTask;
    
    private int mSplashScreenImageResource = 0;
         
    // Called when the activity first starts or the user navigates back     
    // to an activity.
    protected void onCreate(Bundle savedInstanceState)
    {
        Log.d("CQarActivity", "ImageTargets::onCreate");
        super.onCreate(savedInstanceState);
        
        // Splash screen shows while waiting the library to load.
        mSplashScreenImageResource = R.drawable.icon;
                
        // Query the QCAR initialization flags:
        mQCARFlags = getInitializationFlags();
       
        // Update the application status to start initializing application
        updateApplicationStatus(APPSTATUS_INIT_APP);
    }
    
    
    // Returns the QCAR initialization flags for the supported OpenGL ES version.
    private int getInitializationFlags()
    {
        // Any reported version other than 1 selects OpenGL ES 2.0.
        int flags = 0;

        // Query OpenGL to know if it is OpenGL ES 2.0 compatible
        // Depending on the answer, request QCAR to start in a
        // particular OpenGL ES version        
        if (getOpenGlEsVersionNative() == 1)
            flags = QCAR.GL_11;
        else
            flags = QCAR.GL_20;

        return flags;
    }
    
    
    // Called when the activity will start interacting with the user.
    protected void onResume()
    {
    	Log.d("CQarActivity", "ImageTargets::onResume");
        super.onResume();
        
        // Show the loading dialog and call the native onResume():
        showDialog(APPSTATUS_CAMERA_STOPPED);
        // On the first resume the state is still in the init chain, so the camera is not started
        // here; the INITED step starts it and dismisses the dialog shown above.
        QCAR.onResume();
        
        // We may start the camera:
        if (mAppStatus == APPSTATUS_CAMERA_STOPPED)
            updateApplicationStatus(APPSTATUS_CAMERA_RUNNING);
        
        // Resume the GL view:
        if (mGlView != null)
        {
            mGlView.setVisibility(View.VISIBLE);
            mGlView.onResume();
        }
        
    }
    
    
    // Called when the system is about to start resuming a previous activity.
    protected void onPause()
    {
    	Log.d("CQarActivity", "ImageTargets::onPause");
        super.onPause();

        // Pause the GLView:
        if (mGlView != null)
        {
            // Hidden before pausing so the surface is not shown while rendering is stopped.
            mGlView.setVisibility(View.INVISIBLE);
            mGlView.onPause();
        }

        // Call the unwrapped native onPause():
        QCAR.onPause();

        // Only if the camera is running, stop it:
        if (mAppStatus == APPSTATUS_CAMERA_RUNNING)
            updateApplicationStatus(APPSTATUS_CAMERA_STOPPED);
        // Closes the loading dialog that onResume always shows before a pause can happen.
        dismissDialog(APPSTATUS_CAMERA_STOPPED);
        // The activity ends on every pause, so returning to it runs the whole init chain again
        // from onCreate.
        finish();
    }
    
    // The final call you receive before your activity is destroyed.
    protected void onDestroy()
    {
    	Log.d("CQarActivity", "ImageTargets::onDestroy");
        super.onDestroy();
        
        // cancel(true) makes isCancelled() true, which ends the init loop in doInBackground; the
        // reference is dropped because a task cannot be run again.
        if (mInitQCARTask != null && mInitQCARTask.getStatus() != InitQCARTask.Status.FINISHED)
        {
            mInitQCARTask.cancel(true);
            mInitQCARTask = null;
        }
        
        if (mLoadTrackerTask != null && mLoadTrackerTask.getStatus() != LoadTrackerTask.Status.FINISHED)
        {
            mLoadTrackerTask.cancel(true);
            mLoadTrackerTask = null;
        }
        
        // Deinitialize QCAR SDK:
        
        deinitApplicationNative();
        
        // The native app state is released before QCAR itself is deinitialized.
        QCAR.deinit(); 
        
        java.lang.System.gc();
    }
    
    
  
    
    // Manages the application state, making sure that even if lifecycle
    // methods are called out of order, no breakage occurs.
    private synchronized void updateApplicationStatus(int appStatus)
    {
        // Exit if there is no change in status:
        if (mAppStatus == appStatus)
            return;
            
        // Store new status value:
        mAppStatus = appStatus;
        
        // Execute application state-specific actions:
        switch (mAppStatus)
        {
            // Synchronized and reentrant: each synchronous step calls back in while still holding
            // the lock. The asynchronous steps return, and their tasks advance the state later
            // from onPostExecute.
            case APPSTATUS_INIT_APP:
                // Initialize application elements that do not rely on QCAR
                //   initialization:
                initApplication();
                
                // Proceed to next application initialization status:
                updateApplicationStatus(APPSTATUS_INIT_QCAR);
                
                break;
                
            case APPSTATUS_INIT_QCAR:
                // Initialize QCAR SDK asynchronously to avoid blocking the
                // main (UI) thread.
                //
                // NOTE: This task instance must be created and invoked from
                // the UI thread and it cannot be reused, hence it is kept
                // in a field (e.g. to cancel the task).
                try
                {
                    // An AsyncTask instance can execute only once, so every entry into this state
                    // creates a new one.
                    mInitQCARTask = new InitQCARTask();
                    mInitQCARTask.execute();
                }
                catch (Exception e)
                {
                    Log.e("CQarActivity", "Initializing QCAR SDK failed");
                }
                        
                break;
                
            case APPSTATUS_INIT_APP_AR:
                // Initialize Augmented Reality-specific application elements
                // that may rely on the fact that the QCAR SDK has been
                // already initialized:
                initApplicationAR();
                
                // Proceed to next application initialization status:
                updateApplicationStatus(APPSTATUS_INIT_TRACKER);
                
                break;
                
            case APPSTATUS_INIT_TRACKER:
                // Load the tracking data set asynchronously:
                try
                {
                    mLoadTrackerTask = new LoadTrackerTask();
                    mLoadTrackerTask.execute();
                }
                catch (Exception e)
                {
                    Log.e("CQarActivity", "Loading tracking data set failed");
                }
                
                break;
            
            // Reached from LoadTrackerTask whether or not loading succeeded.
            case APPSTATUS_INITED:
                // Hint to the virtual machine that it would be a good time to
                // run the garbage collector:
                //
                // NOTE: This is only a hint. There is no guarantee that the
                // garbage collector will actually be run.
                java.lang.System.gc();
                
                // Native post initialization:
                onQCARInitializedNative();
                
                // The elements in the layout are ready for manipulation. Depending on
                // Which augmentation example we are running, we perform here any
                // necessary additional initialization:
                mRenderer.mIsActive = true;
                // The new layout must be set before any findViewById below; it replaces the
                // earlier content, and mGlView is added into its container afterwards.
                setContentView(R.layout.mainar);
                AdsHelper.initAd(this);
                mRenderer.mRenderer.doClear = false;
                mRenderer.mRenderer.mScene.doCameraLook = true;
                
                mRenderer.mRenderer.mScene.mCamera.setModifyMatrix(true, true);
                
                // The launching intent must carry extras with a "level" string, because
                // getExtras() returns null when there are none.
                mRenderer.mRenderer.mSceneId = getIntent().getExtras().getString("level");
                mRenderer.mRenderer.mSceneFloorVisible = false;
                
                // Set up the AR sling game and its touch input:
                mRenderer.mRenderer.mScene.mSlingGame = new SlingGameAR(mRenderer.mRenderer.mScene, (VerticalSeekBar)findViewById(R.id.SlingPowerBar));
                // The cast matches the SlingGameAR assigned on the line above.
                mGlView.setOnTouchListener((SlingGameAR) mRenderer.mRenderer.mScene.mSlingGame);
                
                FrameLayout container = (FrameLayout)findViewById(R.id.container);
        	    container.addView(mGlView);
        	    
        	    // Overlays are raised after the GL view is added so they draw above it.
        	    findViewById(R.id.HeaderBar).bringToFront();
        	    findViewById(R.id.HeaderBar2).bringToFront();
        	    findViewById(R.id.SideBar).bringToFront();
        	    
        	    findViewById(R.id.RotateRightButton).setOnTouchListener(mRenderer.mRenderer.mScene);
        	    findViewById(R.id.RotateLeftButton).setOnTouchListener(mRenderer.mRenderer.mScene);
        	    // The hold button is shown only on multitouch devices; otherwise it is GONE and
        	    // takes no layout space.
        	    if (getPackageManager().hasSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH))
        	    {
        	    	findViewById(R.id.ArHoldButton).setOnTouchListener(mRenderer.mRenderer.mScene);
        	    	findViewById(R.id.ArHoldButton).setVisibility(View.VISIBLE);
        	    }
        	    else
        	    	findViewById(R.id.ArHoldButton).setVisibility(View.GONE);
        	    
        	    Typeface tf = Typeface.createFromAsset(getAssets(), "fonts/Faraco_Hand.ttf");
        	    ((TextView)findViewById(R.id.TooCloseTextView)).setTypeface(tf);
        	    ((TextView)findViewById(R.id.NoMarkerTextView)).setTypeface(tf);
        	    ((TextView)findViewById(R.id.TimeTextView)).setTypeface(tf);
        	    ((TextView)findViewById(R.id.ShotsTextView)).setTypeface(tf);
        	    
        	    findViewById(R.id.MenuButton).setOnClickListener(mRenderer.mRenderer);
        	    
                // Finally, start the camera:
                updateApplicationStatus(APPSTATUS_CAMERA_RUNNING);
                // Camera is started before the loading dialog is removed.
                dismissDialog(APPSTATUS_CAMERA_STOPPED);
                
                break;
            
            case APPSTATUS_CAMERA_STOPPED:
                // Call the native function to stop the camera:
                stopCamera();
                break;
            
            case APPSTATUS_CAMERA_RUNNING:
                // Call the native function to start the camera:
                startCamera();
                
                // Enable the camera video background:
                mRenderer.setVideoBackgroundEnabled(1);
                break;
            
            default:
                // UNINITED, or any value not listed above, is never a valid target.
                throw new RuntimeException("Invalid application state");
        }
    }
    
    
    // Initialize application GUI elements that are not related to AR.
    private void initApplication()
    {
        // Set the screen orientation:
        // This app runs in landscape only.
        int screenOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
        
        // Apply screen orientation
        setRequestedOrientation(screenOrientation);

        // Pass on screen orientation info to native code:
        setActivityPortraitMode(screenOrientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);        
                
        // Query display dimensions:
        DisplayMetrics metrics = new DisplayMetrics();
        // These dimensions are passed to native code later in initApplicationAR.
        getWindowManager().getDefaultDisplay().getMetrics(metrics);
        mScreenWidth = metrics.widthPixels;
        mScreenHeight = metrics.heightPixels;   
        
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }
    
    
    // Initializes AR application components.
    private void initApplicationAR()
    {
        // Do application initialization in native code (e.g. registering
        // callbacks, etc.):
        initApplicationNative(mScreenWidth, mScreenHeight);
        
        // Create OpenGL ES view:
        int depthSize = 16;
        // 16-bit depth buffer, no stencil buffer; the surface is translucent only when QCAR
        // requires alpha.
        int stencilSize = 0;
        boolean translucent = QCAR.requiresAlpha();
        
        mGlView = new QCARGLView(this);
        mGlView.init(mQCARFlags, translucent, depthSize, stencilSize);
        
        mRenderer = new QCARRenderer();
        mRenderer.mContext = this;
        // The game renderer must be set before setRenderer, because the GL thread it starts calls
        // onSurfaceCreated, which uses it.
        mRenderer.mRenderer = new GameRenderer(true, this);
        
        mGlView.setRenderer(mRenderer);
        
    }
    
    
    /**
     * Returns false instead of throwing. The static block ignores the result, so a missing library
     * only shows up as an UnsatisfiedLinkError at the first native call.
     */
    public static boolean loadLibrary(String nLibName)
    {
        try
        {
            System.loadLibrary(nLibName);
            Log.i("CQarActivity", "Native library lib" + nLibName + ".so loaded");
			return true;
        } 
        catch (UnsatisfiedLinkError ulee)
        {
            Log.e("CQarActivity", "The library lib" + nLibName + ".so could not be loaded");
        }
        catch (SecurityException se)
        {
            Log.e("CQarActivity", "The library lib" + nLibName + ".so was not allowed to be loaded");
        }
		return false;
    }
    
    // Async task to load the tracking data sets:
    private class LoadTrackerTask extends AsyncTask<Void, Integer, Boolean>
    {
        // Load the tracking data set:
        protected Boolean doInBackground(Void... params)
        {
            int progressValue;
            // Polls until progress reaches 100, turns negative on error, or the task is cancelled.
            do
            {
                progressValue = QCAR.load();
                publishProgress(progressValue);
            } while (!isCancelled() && progressValue >= 0
                && progressValue < 100);

            // Any positive value counts as success, even if the loop ended at a value below 100.
            return (progressValue > 0);
        }
        
        
        protected void onProgressUpdate(Integer... values)
        {
        }
        
        
        protected void onPostExecute(Boolean result)
        {
            Log.d("CQarActivity", "LoadTrackerTask::onPostExecute: execution "
                            + (result ? "successful" : "failed"));
            // Advances to INITED regardless of result.
            updateApplicationStatus(APPSTATUS_INITED);
        }
    }
    
    // An async task to initialize QCAR asynchronously.
    private class InitQCARTask extends AsyncTask<Void, Integer, Boolean>
    {
        // Initialize with invalid value:
        private int mProgressValue = -1;        
        
        protected Boolean doInBackground(Void... params)
        {
            // Initialize the QCAR SDK:
            QCAR.setInitParameters(QCARActivity.this, mQCARFlags);
            // 100 ends the loop with success, a negative value ends it with an error, and
            // cancellation ends it early. A cancelled task gets no onPostExecute, so the state
            // never advances.
            do
            {
                // QCAR.init() reports the initialization progress;
                // a negative value indicates an error and 100 indicates
                // successful initialization.
                mProgressValue = QCAR.init();
                
                // Publish the new state, which will result in a call to
                // onProgressUpdate()
                publishProgress(mProgressValue);
                
                // We check whether the task has been canceled in the meantime
                // (by calling AsyncTask.cancel(true))
                // and bail out if it has, thus stopping this thread.
            } while (!isCancelled() && mProgressValue >= 0
                && mProgressValue < 100);

            return (mProgressValue > 0);
        }
        
        protected void onProgressUpdate(Integer... values)
        {
                Log.w("CQarActivity", "Progress");
        }
        
        protected void onPostExecute(Boolean result)
        {
            // Done initializing QCAR, proceed to next application
            // initialization status:
            if (result)
            {
                Log.d("CQarActivity", "InitQCARTask::onPostExecute: QCAR initialization"
                    + " successful");
                
                updateApplicationStatus(APPSTATUS_INIT_APP_AR);
            }
            else
            {
                AlertDialog dialogError = new AlertDialog.Builder(
                    QCARActivity.this).create();
                
                dialogError.setButton(
                    "Close", new DialogInterface.OnClickListener()
                    {
                        public void onClick(DialogInterface dialog, int which)
                        {
                            // Ends the whole process; the activity is not finished normally.
                            System.exit(1);
                        }
                    });
                
                String logMessage;
                
                // NOTE: Check if initialization failed because the device is
                // not supported. At this point the user should be informed
                // with a message.
                if (mProgressValue == -2)
                {
                    logMessage = "Failed to initialize QCAR because this "
                    + "device is not supported.";
                }
                else if (mProgressValue == -3)
                {
                    logMessage = "Network connection required to initialize camera settings. Please check your connection and restart the application. If you are still experiencing problems, then your device may not be currently supported.";
                }
                else
                {
                    logMessage = "Failed to initialize QCAR.";
                }
                
                Log.e("CQarActivity","InitQCARTask::onPostExecute: " + logMessage
                             + " Exiting.");
                
                // Send the appropriate error message:
                dialogError.setMessage(logMessage);
                dialogError.show();
            }
        }
    }
    
    
    // Native methods for starting and stoping the camera.
    private native void startCamera();
    private native void stopCamera();

    // Native methods
    public native void onQCARInitializedNative();


    
    private native void deinitApplicationNative();
    private native void initApplicationNative(int width, int height);
    public native int getOpenGlEsVersionNative();
    private native void setActivityPortraitMode(boolean isPortrait);
    
    // Load the native libraries:
    static
    {
        // QCAR is loaded first so it is already present when qcaractivity loads.
        loadLibrary("QCAR");
        loadLibrary("qcaractivity");
    }
    
	protected Dialog onCreateDialog(int id)
	{
		Dialog dialog = null;
		// Ids 1 to 4 are the scene's dialogs; APPSTATUS_CAMERA_STOPPED is the loading dialog. An
		// unknown id yields null.
		switch(id)
		{
		case SlingGameScene.DIALOG_START_MAP:
			dialog = mRenderer.mRenderer.mScene.createStartDialog();
			break;
		case SlingGameScene.DIALOG_PAUSE:
			dialog = mRenderer.mRenderer.mScene.createPauseDialog();
			break;
		case SlingGameScene.DIALOG_WIN:
			dialog = mRenderer.mRenderer.mScene.createWinDialog();
			break;
		case SlingGameScene.DIALOG_LOOSE:
			dialog = mRenderer.mRenderer.mScene.createLooseDialog();
			break;
		case APPSTATUS_CAMERA_STOPPED:
			// ProgressDialog.show creates and shows the dialog in one call.
			dialog = ProgressDialog.show(this, "", getResources().getString(R.string.loadingScene), true);
			break;
		}
		return dialog;
	}
	
	/**
	 * Key history for a hidden sequence: five alternations between volume down and volume up, then
	 * MENU, call win(). Any other key resets the count.
	 */
	int prevKeyCode = 0;
	int cheatCount = 0;
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if ((prevKeyCode == KeyEvent.KEYCODE_VOLUME_DOWN) && (keyCode == KeyEvent.KEYCODE_VOLUME_UP)) cheatCount++;
		else if ((prevKeyCode == KeyEvent.KEYCODE_VOLUME_UP) && (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN)) cheatCount++;
		else if ((keyCode == KeyEvent.KEYCODE_MENU) && (cheatCount == 5)) mRenderer.mRenderer.mScene.win();
		else cheatCount = 0;
		
		prevKeyCode = keyCode;
		// Volume keys are always consumed, so they never change the system volume here.
		if (keyCode == KeyEvent.KEYCODE_VOLUME_UP || keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) return true;
        else return super.onKeyDown(keyCode, event);
	}
    
}
