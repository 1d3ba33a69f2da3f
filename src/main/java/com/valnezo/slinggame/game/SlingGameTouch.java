/*
 * Touch-driven sling control: a vertical seek bar sets shot power, where progress 1000 means zero
 * power and 0 means full power. A user drag only sets a target, and update moves the bar toward it
 * each frame. While not touched, power decays and the bar follows it. Any positive power pulls the
 * camera back from its pre-aim pose by power times the maximum sling distance. Touch start saves
 * that pose and begins aiming, and touch stop fires.
 */
package com.valnezo.slinggame.game;

import com.valnezo.common.Matrix4Util;
import com.valnezo.gui.VerticalSeekBar;
import com.valnezo.phys.Scene;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class SlingGameTouch extends SlingGame  implements VerticalSeekBar.OnSeekBarChangeListener
{	
	/**
	 * Progress from the last user drag, which update steps the bar toward.
	 */
	private int mTargetProgress;		
	/**
	 * Bar progress at the end of the last update, restored on user input so the bar cannot jump.
	 */
	private int mOldProgress;
	Vector3f mBeforeAimCameraPosition;
	Quat4f mBeforeAimCameraOrientation;
	
	public SlingGameTouch(VerticalSeekBar powerSeekBar,Scene aScene) 
	{
		super(aScene);
		mPowerSeekBar = powerSeekBar;
        mPowerSeekBar.setOnSeekBarChangeListener(this);
        mPowerSeekBar.setMax(1000);
        mPower = 0;
        mTargetProgress = 1000;
        mOldProgress = 1000;
        mBeforeAimCameraPosition = new Vector3f();
        mBeforeAimCameraOrientation = new Quat4f();
		mUpsideDown = false;
		

	}
	
	@Override
	public void render(GL10 gl)
	{
		super.render(gl);

	}
	
	@Override
	public void update(float deltaTime)
	{
		// Skips all updates while paused or while the intro spline camera runs.
		if(mScene.mIsPaused == true || mScene.mStartSceneSplineCamTime>0)
		{
			return;
		}
		
		super.update(deltaTime);
		int deltaProgress = 1000;
		if( mIsTouched == false)
		{
			// Proportional decay: at deltaTime 0.016 power shrinks by about 11% per frame.
			mPower -=mPower*deltaTime*7.f;
			int progress = 1000 -(int)(mPower * 1000);
			mPowerSeekBar.setProgress(progress);
			if(mPowerSeekBar.getProgress() == 0)
			{
				mPowerSeekBar.setEnabled(true);
			}
		}
		if(mPower>0)
		{
			// pull the camera back along its pre-aim orientation in proportion to the power
			Vector3f camPos = new Vector3f(mBeforeAimCameraPosition);
			camPos.add(Matrix4Util.quatRotate(mBeforeAimCameraOrientation, new Vector3f(0, 0, mPower*mSlingMaxDist) ));
			mScene.mCamera.setPosition(camPos);
			
				
		}
		
		// Steps 1000 units per second, so deltaTime 0.02 gives 20 units, clamped to 0..1000, and
		// stops once within one step.
		if(mIsTouched == true && Math.abs(mTargetProgress - mPowerSeekBar.getProgress()) > (deltaProgress*deltaTime)  )
		{	
			if(mTargetProgress > mPowerSeekBar.getProgress())
			{
				mPowerSeekBar.setProgress(mPowerSeekBar.getProgress()+(int)(deltaProgress*deltaTime) > 1000 ? 1000 : mPowerSeekBar.getProgress()+(int)(deltaProgress*deltaTime) );
			}
			else
			{
				mPowerSeekBar.setProgress(mPowerSeekBar.getProgress()-(int)(deltaProgress*deltaTime) < 0 ? 0 : mPowerSeekBar.getProgress()-(int)(deltaProgress*deltaTime) );
			}
		}
		mOldProgress = mPowerSeekBar.getProgress() ;
	}


	
	
	///////////////////////////////////////////////////////////////////////////////
	// VerticalSeekBar
	///////////////////////////////////////////////////////////////////////////////
	public void onProgressChanged(VerticalSeekBar seekBar, int progress, boolean fromUser)
	{		
		// A drag below 800 while not aiming snaps back to 1000 with zero power.
		if(fromUser == true  && progress < 800 && mIsTouched == false)
		{
			seekBar.setProgress(1000);
			mPower = 0;
			return;
		}
		// For example, progress 250 gives power 0.75.
		mPower = (1000.f-progress)/1000.f;
		if(fromUser == true)
		{
			if(mPower == 0)
			{
				mIsTouched = false;
			}
			mTargetProgress = progress;
			seekBar.setProgress(mOldProgress);
			
		}
		
		setBulletScreenPosition(mScene.mCamera.mWidth/2, mScene.mCamera.mHeight/2);
	}

	public void onStartTrackingTouch(VerticalSeekBar seekBar) 
	{
		mScene.mStartSceneSplineCamTime = 0 ;
		// The camera pose is saved and aiming starts only when isInAllowedArea returns 1.
		if(mScene.isInAllowedArea() == 1)
		{
			mScene.mCamera.getPosition(mBeforeAimCameraPosition);
			mScene.mCamera.getRotation(mBeforeAimCameraOrientation);
			
			startAiming();
		}
	}

	public void onStopTrackingTouch(VerticalSeekBar seekBar) 
	{		
		fire();
	}
}
