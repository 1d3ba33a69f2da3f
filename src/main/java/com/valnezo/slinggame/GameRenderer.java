/*
 * Drives a GLSurfaceView frame loop for the sling game scene. onSurfaceCreated sets GL state,
 * loads the scene's built-in resources, then loads the scene named by mSceneId from assets/scenes
 * or else the app's private files, and initialises the game. Each onDrawFrame either performs a
 * pending reload and returns, or clears, measures the frame interval, updates and renders the
 * scene, then sets blend state and advances the shared Input instance. loadTexture decodes a
 * bitmap, flips it and uploads a hand-built mipmap chain, returning the GL texture name. mSceneId
 * must be non-null before the surface is created.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.opengl.GLES10;
import android.opengl.GLSurfaceView;
import android.opengl.GLUtils;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;

import com.example.android.apis.graphics.spritetext.NumericSprite;
import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.slinggame.game.ScenesManager;
import com.valnezo.slinggame.game.SlingGameScene;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class GameRenderer implements GLSurfaceView.Renderer, View.OnClickListener
{
	public SlingGameScene mScene;
	/**
	 * Bound at the start of every frame; nothing in this class assigns it, so it stays 0 unless
	 * set from outside.
	 */
	public int mTextureID;
	public Activity mContext;
	public NumericSprite mNumericSprite;
    public Paint mLabelPaint;
    /**
     * Seconds summed toward the next FPS sample; reset once the sum reaches 1.
     */
    private float mTimeInThisFrame;
    public int mFps;
    public int mFramesInThisSecond;
    /**
     * Seconds between the two most recent frames; it feeds the scene update and the camera updates
     * made from Input.
     */
    public float mFrameInterval; 
    /**
     * Uptime in ms of the previous frame; it starts at 0, so the first interval spans the whole
     * uptime since boot.
     */
    long mLastTime;
    int mFrames;
    float mMsPerFrame;
    public Thread mSceneUpdateThread;
       
	/**
	 * When false, frames draw over the previous contents without clearing colour or depth.
	 */
	public boolean doClear; 

	/**
	 * Read whenever a scene is loaded, to switch the native floor on or off.
	 */
	public boolean mSceneFloorVisible;
	public String  mSceneId;

	public int mViewportWidth;
	public int mViewportHeight;
	
	public int mWidth;
	public int mHeight;

	@Override
	protected void finalize() throws Throwable {
		// Stops the update thread if one was assigned; nothing in this class creates it.
		if (mSceneUpdateThread != null)
			mSceneUpdateThread.stop();
		super.finalize();
	}

	/**
	 * The scene exists before any GL surface, but mSceneId still has to be set by the caller
	 * before onSurfaceCreated.
	 */
	public GameRenderer(boolean useTranslucentBackground, Activity context) {
    	
		mTranslucentBackground = useTranslucentBackground;
		mScene = new SlingGameScene(context);
		// Setup the paint for drawing text
        mLabelPaint = new Paint();
        mLabelPaint.setTextSize(16);
        mLabelPaint.setAntiAlias(true);
        // Opaque black, anti-aliased text at 16 px, handed to the numeric sprite.
        mLabelPaint.setARGB(0xff, 0x00, 0x00, 0x00);
        mTimeInThisFrame = 0.0f;
        mFps = 0;
        mFramesInThisSecond = 0;
        doClear = true;

        mContext = context;
        mScene.mDoReloadScene = false;
    }

	@Override
    public void onDrawFrame(GL10 gl) {

		// A reload request takes the whole frame: nothing is cleared or drawn, and the flag is
		// cleared only after reloadScene returns.
		if (mScene.mDoReloadScene)
		{
			reloadScene();
			mScene.mDoReloadScene = false;
			return;
		}
		
		if (doClear)
			gl.glClear(GL10.GL_COLOR_BUFFER_BIT | GL10.GL_DEPTH_BUFFER_BIT);
		
		// The interval is measured before the scene update, so the update gets this frame's delta.
		updateTime();
        
        gl.glEnable(GL10.GL_TEXTURE_2D);
        
        gl.glShadeModel(GL10.GL_SMOOTH);

        gl.glDisable(GL10.GL_BLEND);
        
        gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureID);
        
        gl.glTexEnvx(GL10.GL_TEXTURE_ENV, GL10.GL_TEXTURE_ENV_MODE, GL10.GL_MODULATE);

        // One update then one render on the GL thread per frame.
        mScene.update(mFrameInterval);
        mScene.render(gl);
		
		// Leaves blending on and culling and lighting off for whatever draws after the scene.
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glEnable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA,GL10.GL_ONE_MINUS_SRC_ALPHA);
		gl.glDisable(GL10.GL_CULL_FACE);
		gl.glDisable(GL10.GL_LIGHTING);
	    
	    // Logs once per FPS sample, on the frame where updateTime has just reset the counter to 0.
	    if (mFramesInThisSecond == 0)
			Log.i("FPS", Integer.toString(mFps));
		
        // Input gets this renderer so its move handlers can read mFrameInterval; updating Input at
        // the end of the frame clears touches and moves after the scene update has run.
        Input.Instance().mGameRenderer = this;
        Input.Instance().update(0.01f);
	}

    /**
     * Example: frames at 1000 ms and 1016 ms give an interval of 0.016 s; after about 63 such
     * frames the sum passes 1.0, mFps becomes 63, and both counters restart.
     */
    void updateTime()
    {
        // Get the current time
        long time = SystemClock.uptimeMillis();

        // Update our frame latency times
        mFrameInterval = (time - mLastTime) / 1000.0f;
        mLastTime = time;
        // Update the FPS counter (but only about once a second)
        mTimeInThisFrame += mFrameInterval;
        mFramesInThisSecond++;
        if (mTimeInThisFrame >= 1.0f) {
            mTimeInThisFrame = 0.0f;
            mFps = mFramesInThisSecond;
            mFramesInThisSecond = 0;
        }
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        gl.glViewport(0, 0, width, height);

        // The camera gets the new size before any frame renders at it.
        mScene.mCamera.setScreenSize(width, height);
        mWidth = width;
        mHeight = height;
        mViewportWidth = width;
        mViewportHeight = height;
        
    }

    private boolean mTranslucentBackground;

	/**
	 * Defaults to repeat wrapping and no horizontal mirror.
	 */
	public int loadTexture(GL10 gl, int resID)
	{
		return loadTexture(gl, resID, false, false);
	}
	
	public int loadTexture(GL10 gl, int resId, boolean clampToEdge, boolean flipX)
	{
    	Bitmap temp;
    	
    	// Load the bitmap into a Bitmap object
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // Turns off density scaling, so the decoded bitmap keeps the resource's pixel size.
        opts.inScaled = false;
    
        temp = BitmapFactory.decodeResource(this.mContext.getResources(), 
             resId, opts);
        int[] textures = new int[1];
        GLES10.glGenTextures(1, textures, 0);

        // flip
        Matrix m = new Matrix();
        // A y scale of -1 flips the image vertically, and x is mirrored too when flipX is set, so
        // the image's bottom row lands at texture coordinate t = 0.
        m.postScale(flipX?-1:1, -1);
        Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
        temp.recycle();
        
        
        // Bind texture to texturename
        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);

        // Set up texture filters
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR_MIPMAP_NEAREST);
        // The minifying filter samples mipmaps, so every level down to 1x1 has to be uploaded
        // below for the texture to be complete.
        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
        
        if (clampToEdge) {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);        	
        } else {
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
        }

        int level = 0;

        // Build Mip Map
        int width = bmp.getWidth();
        int height = bmp.getHeight();
        // Each pass uploads the current bitmap at this level, then halves each side (clamped at 1)
        // and rescales. For example, 256x64 gives 256x64, 128x32, 64x16, 32x8, 16x4, 8x2, 4x1, 2x1
        // and 1x1, nine levels in all; the loop ends only through the 1x1 break.
        while (height >= 1 || width >= 1)
        {
                //First of all, generate the texture from our bitmap and set it to the according level
                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bmp, 0);
                
                if(height == 1 && width == 1) 
                        break;
        
                //Increase the mipmap level
                level++;
        
                width >>= 1;
                height >>= 1;
                if (width < 1) 
                	width = 1;
                if (height < 1)
                	height = 1;
                Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp, width, height, true);
                bmp.recycle();
                bmp = bitmap2;
        }

        // Frees the final 1x1 bitmap; each earlier level was recycled as soon as it was replaced.
        bmp.recycle();
        
        return textures[0];
	}
	
	
	/**
	 * Same upload path as the resource overload, for a stream from private storage; it decodes
	 * with default options and leaves closing the stream to the caller.
	 */
	public int loadTexture(GL10 gl, InputStream inputStream, boolean clampToEdge, boolean flipX)
	{
		 Bitmap temp;
		  temp = BitmapFactory.decodeStream(inputStream);
		 	        
	        // flip
	        
	        Matrix m = new Matrix();
	        m.postScale(flipX?-1:1, -1);
	        Bitmap bmp = Bitmap.createBitmap(temp, 0, 0, temp.getWidth(), temp.getHeight(), m, true);
	        temp.recycle();

	        
	        int textures[] = new int[1];
	        GLES10.glGenTextures(1, textures, 0);
	        // Bind texture to texturename
	        gl.glBindTexture(GL10.GL_TEXTURE_2D, textures[0]);
	        
	        // Set up texture filters
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MIN_FILTER,GL10.GL_LINEAR_MIPMAP_NEAREST);
	        gl.glTexParameterf(GL10.GL_TEXTURE_2D,GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
	        
	        if (clampToEdge) {
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_CLAMP_TO_EDGE);
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_CLAMP_TO_EDGE);
	        	
	        } else {
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_S, GL10.GL_REPEAT);
	            gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_WRAP_T, GL10.GL_REPEAT);
	        	
	        }

	        int level = 0;

	        // Build Mip Map
	        int width = bmp.getWidth();
	        int height = bmp.getHeight();
	        while (height >= 1 || width >= 1)
	        {
	                //First of all, generate the texture from our bitmap and set it to the according level
	                GLUtils.texImage2D(GL10.GL_TEXTURE_2D, level, bmp, 0);
	                
	                if(height == 1 && width == 1) 
	                        break;
	        
	                //Increase the mipmap level
	                level++;
	        
	                width >>= 1;
	                height >>= 1;
	                if (width < 1) 
	                	width = 1;
	                if (height < 1)
	                	height = 1;
	                Bitmap bitmap2 = Bitmap.createScaledBitmap(bmp, width, height, true);
	                bmp.recycle();
	                bmp = bitmap2;
	        }

	        bmp.recycle();
	        
	        return textures[0];
	}

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        gl.glHint(GL10.GL_PERSPECTIVE_CORRECTION_HINT,
                GL10.GL_FASTEST);

        // Translucent mode clears to fully transparent black so views behind the surface can show
        // through; otherwise it clears to an opaque light blue.
        if (mTranslucentBackground) {
            gl.glClearColor(0,0,0,0);
        } else {
            gl.glClearColor(0.4f, 0.6f, 1.0f, 1);
        }
        
        gl.glEnable(GL10.GL_CULL_FACE);
        gl.glShadeModel(GL10.GL_SMOOTH);
        gl.glEnable(GL10.GL_DEPTH_TEST);
        
	    mNumericSprite = new NumericSprite();
	    mNumericSprite.initialize(gl, mLabelPaint);
        
        // Built-in textures and particles load first, before the scene's own asset list.
        mScene.loadResources(gl, this);
        
        // An empty id leaves the scene without a layout; a null id throws here.
        if (mSceneId.length() > 0) {
	        // Recorded on the scene so reloadScene can find the same scene later.
	        mScene.mSceneXml = mSceneId;
        	
		    try {		
		    	AssetManager am = mContext.getAssets();
				InputStream inputStream  = am.open("scenes/"+mSceneId);
				mScene.load(inputStream, this, gl);				
				mScene.initObjectsMovements();
				
				// Only a scene bundled in assets is saved as last played; one loaded from private
				// files is not.
				ScenesManager.saveLastPlayedMap(mContext, mSceneId);
				
			} catch (IOException ex) {
			    // not a bundled scene, try the app's private files
			    try {
			    		FileInputStream fis = mContext.openFileInput(mSceneId); 
			    		mScene.load(fis, this, gl);
			    		mScene.initObjectsMovements();
			    } catch (FileNotFoundException e) {
			        e.printStackTrace();

			        Log.d("RRR", "Map not found, exiting...");
			        // Closes the activity when the scene is in neither place; the rest of this
			        // method still runs.
			        mContext.finish();
			    }
			}
        }
	    
	    if (mSceneFloorVisible)
	    	mScene.setFloorVisible(1);
	    else
	    	mScene.setFloorVisible(0);
	    
	    // Game init runs after the layout and floor are set, and also runs when no scene was
	    // loaded.
	    mScene.mSlingGame.init();
	    
	    // Kept so reloadScene, which runs from onDrawFrame without a GL parameter, can hand a GL
	    // object to load.
	    mGl = gl;
        
        int ar_textures[] = new int[10];
        GLES10.glGenTextures(10, ar_textures, 0);       
    }
    
    private GL10 mGl;
    /**
     * Native scene data is released before reloading. Like onSurfaceCreated, it tries
     * assets/scenes first, then the app's private files; a failed open is only printed.
     */
    void reloadScene() {
    	mScene.cleanup();
        // The id is read from the scene, so setting mScene.mSceneXml before requesting a reload
        // switches to another scene.
        mSceneId = mScene.mSceneXml;
    	if (mSceneId.length() > 0) {
	        try {		
		    	AssetManager am = mContext.getAssets();
				InputStream inputStream  = am.open("scenes/"+mSceneId);
				// load skips its asset pass when that pass already ran in this GL context, so only
				// the layout is parsed again.
				mScene.load(inputStream, this, mGl);				
				mScene.initObjectsMovements();
				
			} catch (IOException ex) {
			    try {
			    	mScene.load(mContext.openFileInput(mSceneId), this, mGl);
			    	mScene.initObjectsMovements();
			    } catch (FileNotFoundException e) {
			    	e.printStackTrace();
			    }
			}
        }
    	
        // Exact class check: under QCARActivity the scene's "ar_floor_visible" string can turn the
        // floor on but never off.
        if (mContext.getClass() == QCARActivity.class) {
            if (mScene.getString("ar_floor_visible").contentEquals("1"))
            	mSceneFloorVisible = true;
        }
        
		if (mSceneFloorVisible)
			mScene.setFloorVisible(1);
		else
			mScene.setFloorVisible(0);

		mScene.mSlingGame.mFirstTime = true;
		mScene.mSlingGame.init();
		
		if (mContext.getClass() == QCARActivity.class) {
            // Inverted mapping: "0" enables the skybox and any other value disables it, overriding
            // the skybox that load has just enabled.
            if (mScene.getString("ar_background_enabled").contentEquals("0")) {
            	mScene.setSkyBoxEnabled(1);
            } else {
            	mScene.setSkyBoxEnabled(0);
            }
		}
		
		// Resets the scene's time and shot counters after the reload.
		mScene.mCurrTime = 0;
		mScene.mCurrShots = 0; 
		
    }

	@Override
	public void onClick(View view) {
        // Only the menu button is handled; it opens the pause dialog through the activity's
        // managed dialogs.
        if (view.getId() == R.id.MenuButton) {
			mContext.showDialog(SlingGameScene.DIALOG_PAUSE);
		}
	}

}
