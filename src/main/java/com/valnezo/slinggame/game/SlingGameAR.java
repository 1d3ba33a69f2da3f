/*
 * Turns the sling's pull into a smoothed power value shown on a disabled vertical seek bar, and
 * maps raw touches onto aiming, firing and moving the sling with the camera. The base game's
 * update runs first in each frame, so the power follows the bullet position that update has just
 * set.
 */
package com.valnezo.slinggame.game;

import android.view.MotionEvent;
import android.view.View;

import com.valnezo.gui.VerticalSeekBar;
import com.valnezo.phys.Scene;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector3f;

public class SlingGameAR extends SlingGame implements View.OnTouchListener
{
    
	public SlingGameAR(Scene scene,VerticalSeekBar seekBar)
	{	
		super(scene);
		
		mSlingFrontCamera.z = -mSlingFrontCamera.z;
		mPowerSeekBar = seekBar;
		mPowerSeekBar.setEnabled(false);
		mPowerSeekBar.setMax(1000);
		mPowerSeekBar.setProgress(1000);
		
		mUpsideDown  = true;

		mSlingFrontCamera = new Vector3f(0.0f,0.0f,15.0f);    
	}
	@Override
	public void update(float dt) 
	{		
		super.update(dt);
		
		if(mIsTouched)
		{
			// Eases power toward the pull ratio at a rate of 7 per second; from 0 with a full pull
			// and dt 0.1 it reaches 0.7. The bar is inverted, so full power shows progress 0.
			mPower += (((mBulletToSlingVector.length() / mSlingMaxDist) - mPower) * dt * 7.0f);
			mPowerSeekBar.setProgress(1000-(int)(mPower*1000.0f));
		}
		else
		{
			// Once released, power decays by 7·dt of itself, so a 0.1 s frame leaves 0.3 of its
			// value.
			mPower -= (mPower* dt * 7.0f);
			mPowerSeekBar.setProgress(1000-(int)(mPower*1000.0f));
		}
	}
	
	@Override
	public void render(GL10 gl) 
	{
		super.render(gl);
	}
	public boolean onTouch(View v, MotionEvent event)
	{
		// a second finger in the bottom-left corner moves the sling together with the camera
		if(event.getAction() == MotionEvent.ACTION_POINTER_2_DOWN && event.getPointerCount() > 0
				&& event.getX(1) < 50 && event.getY(1) > v.getMeasuredHeight()  - 50)
		{
			startMoveSlingWithCameraWhenAiming();
		}
		else if(event.getAction() == MotionEvent.ACTION_POINTER_2_UP && event.getPointerCount() > 0
				&& event.getX(1) < 50 && event.getY(1) > v.getMeasuredHeight()  - 50)
		{
			stopMoveSlingWithCameraWhenAiming();
		}
		else
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)
			{				
				setBulletScreenPosition(event.getX(),event.getY());
				startAiming();
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{				
				fire();				
			}
			if(event.getAction() == MotionEvent.ACTION_MOVE)
				setBulletScreenPosition(event.getX(),event.getY());
			
			// Any touch outside the corner square cuts the opening camera flight short.
			if(mScene.mStartSceneSplineCamTime > 0.0f)
				mScene.mStartSceneSplineCamTime = 0.0f;
		}
		return true;
	}

}
