/*
 * Renderer for a GL view that sits between the native AR tracker and the game's own GameRenderer.
 * Each active frame opens a native render frame; if the marker is tracked, it reads the native
 * modelview and projection matrices, scales the pose by the saved MapScale option and eases the
 * game camera toward it. It then lets GameRenderer draw the scene and closes the native frame.
 * mRenderer and mContext must be set before the surface is created, and mIsActive must be true
 * before any frame is drawn.
 */
package com.valnezo.ar.qcar;

import android.content.Context;
import android.content.SharedPreferences;
import android.opengl.GLSurfaceView;
import android.view.View;

import com.example.android.apis.graphics.spritetext.NumericSprite;
import com.qualcomm.QCAR.QCAR;
import com.valnezo.common.Matrix4Util;
import com.valnezo.slinggame.GameRenderer;
import com.valnezo.slinggame.R;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Matrix4f;

public class QCARRenderer implements GLSurfaceView.Renderer
{
    
    /**
     * While false, onDrawFrame does nothing at all, so neither the native frame calls nor game
     * drawing happen.
     */
    public boolean mIsActive = false;    
    
	public QCARActivity mContext;
 
	// The matrices denoting the result of the tracking in OpenGL format:
    private float[] mModelViewMatrix;
    private float[] mProjectionMatrix;
    
    GameRenderer mRenderer;
    
	
	
	
	public native void initRendering();
    public native void updateRendering(int width, int height);
    public native int startRenderFrame();
    public native void endRenderFrame();
    public native void renderFrame();
    public native void setVideoBackgroundEnabled(int videoBgEnable);
    
    public native float[] getModelviewMatrix();
    public native float[] getProjectionMatrix();
    public native int getViewportWidth();
    public native int getViewportHeight();
	
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) 
	{
	       // Native rendering setup and QCAR are notified first, then the game renderer sets up
	       // its own GL state.
	       initRendering();
	       QCAR.onSurfaceCreated();
	       mRenderer.onSurfaceCreated(gl, config);
	}

	@Override
	public void onSurfaceChanged(GL10 gl, int w, int h) 
	{
		updateRendering(w, h);
		// A value of "0" turns the camera video background off and shows the skybox; any other
		// string keeps the video and hides the skybox.
		if (mRenderer.mScene.getString("ar_background_enabled").contentEquals("0"))
		{
			setVideoBackgroundEnabled(0);
			mRenderer.mScene.setSkyBoxEnabled(1);
		}
		else
		{
			setVideoBackgroundEnabled(1);
			mRenderer.mScene.setSkyBoxEnabled(0);
		}
	    QCAR.onSurfaceChanged(w, h);
	    mRenderer.mWidth = w; mRenderer.mHeight = h;
	    // The game camera is sized from the native viewport rather than the raw surface size w and
	    // h.
	    mRenderer.mViewportWidth = getViewportWidth();
	    mRenderer.mViewportHeight = getViewportHeight();
	    mRenderer.mScene.mCamera.mWidth = getViewportWidth();
	    mRenderer.mScene.mCamera.mHeight = getViewportHeight();
	}
    
	
	
	/**
	 * Reset to 0.1 each frame the marker is missing, then raised by mFrameInterval per tracked
	 * frame up to 1.0, so the camera follows slowly right after the marker is found again.
	 */
	private float smoothAfterMarkerLostFactor = 0.1f;
	int frameCount = 0;
	public void onDrawFrame(GL10 gl) 
	{
		if (mIsActive) 
		{
			
			// Created lazily here because initialize needs the live gl handle.
			if (mRenderer.mNumericSprite == null)
			{
				mRenderer.mNumericSprite = new NumericSprite();
		        mRenderer.mNumericSprite.initialize(gl, mRenderer.mLabelPaint);
			}
	        
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_BLEND);
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glColor4f(1.0f, 1.0f, 1.0f, 1.0f);
			gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
			
			gl.glClearColor(0f, 0f, 0f, 1.0f);
			gl.glColorMask(true, true, true, true);
			gl.glBindTexture(GL10.GL_TEXTURE_2D, 3);
			
			// A result of 1 means a marker is tracked this frame; endRenderFrame is called later
			// in every active frame either way.
			if (startRenderFrame() == 1)
	        {
				//Main part of AugmentedReality
				mModelViewMatrix = getModelviewMatrix();
			    mProjectionMatrix = getProjectionMatrix();
			    setNoMarkerImageVisible(false);
			    smoothAfterMarkerLostFactor += mRenderer.mFrameInterval;
			    if (smoothAfterMarkerLostFactor > 1.0f) smoothAfterMarkerLostFactor = 1.0f;
			    // Shooting is only allowed while the marker is tracked.
			    mRenderer.mScene.mCanShotIfAr = true;
	        }
	        else
	        {
	        	setNoMarkerImageVisible(true);
	        	smoothAfterMarkerLostFactor = 0.1f;
	        	mRenderer.mScene.mCanShotIfAr = false;
	        }
    		
			gl.glEnable(GL10.GL_DEPTH_TEST);
			
			
		    
		    // Both stay null until the first tracked frame; after the marker is lost they keep the
		    // last pose.
		    if ((mModelViewMatrix != null) && (mProjectionMatrix != null))
		    {
		    	float mapScale = 1;
		    	// If reading the option throws, mapScale stays 1 and the pose is unscaled.
		    	try
				{
					SharedPreferences settings = mContext.getSharedPreferences("Options", Context.MODE_PRIVATE);
					mapScale = settings.getFloat("MapScale", 1);
				}
				catch (Exception e)
				{}
		    	
				Matrix4f m = new Matrix4f(mModelViewMatrix);
				// Uniform scale of 1/mapScale on all three axes; with MapScale 2 the diagonal
				// entries are 0.5.
				float[] scalef = {1/mapScale, 0, 0, 0,
								0, 1/mapScale, 0, 0,
								0, 0, 1/mapScale, 0,
								0, 0, 0, 1};
				Matrix4f scale = new Matrix4f(scalef);
				m.mul(scale, m);
				
				// Kept apart from mModelViewMatrix, which holds the tracked pose unscaled.
				float[] modelViewMatrix = Matrix4Util.get(m); 
		    	
		    	// Blend weight is mFrameInterval*15*factor, e.g. 0.03*15*0.1 = 0.045 just after
		    	// reacquiring and 0.45 once the factor reaches 1.
		    	mRenderer.mScene.mCamera.setViewMatrixFromRotatedOpenGLSmooth(modelViewMatrix, mRenderer.mFrameInterval*15*smoothAfterMarkerLostFactor);
				mRenderer.mScene.mCamera.setProjMatrixFromOpenGL(mProjectionMatrix);
			}
			
		    mRenderer.doClear = false;
			mRenderer.onDrawFrame(gl);
		    
		    gl.glDisable(GL10.GL_ALPHA_TEST);
	        gl.glColorMask(true, true, true, true);
	        gl.glDepthMask(true);
			
			// End Rendering this frame.
	        endRenderFrame();	 
	        
	        frameCount++;
		}
	}
    
	private void setNoMarkerImageVisible(final boolean status)
	{
		// The view change is posted to the UI thread because this runs on the GL thread; one
		// runnable is posted per active frame.
		mContext.runOnUiThread(new Runnable() 
		{
            public void run()
            {
            	mContext.findViewById(R.id.NoMarkerImage).setVisibility(status?View.VISIBLE:View.GONE);
            }
        });
	}
	
}
