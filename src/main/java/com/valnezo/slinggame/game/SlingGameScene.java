/*
 * Runs one level on top of the physics scene: an opening camera orbit, then physics and sling
 * updates, time and shot limits, and win or loss checks answered by native code. Update and render
 * run off the UI thread, so view and dialog changes are posted through runOnUiThread. The dialog
 * builders set mIsPaused, which update reads to freeze play, and their buttons set mDoReloadScene
 * or mSceneXml for whatever reloads the level. Touch listeners on the HUD buttons feed rotation
 * and steering state, which update turns into camera motion.
 */
package com.valnezo.slinggame.game;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsoluteLayout;
import android.widget.TextView;

import com.valnezo.common.QuaternionUtil;
import com.valnezo.common.StringExt;
import com.valnezo.gui.CustomDialog;
import com.valnezo.phys.Scene;
import com.valnezo.slinggame.GameRenderer;
import com.valnezo.slinggame.Input;
import com.valnezo.slinggame.MenuMapslistActivity2;
import com.valnezo.slinggame.R;

import java.util.Locale;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class SlingGameScene extends Scene implements View.OnTouchListener{
	public SlingGame 		mSlingGame;
	private ProgressDialog 	mProgressDialog;
	/**
	 * Camera yaw direction while a rotate button is held: 1 or -1, and 0 once released; update
	 * multiplies it by dt.
	 */
	private int					mRotateDirection;
		
	/**
	 * Ids passed to the activity's showDialog and removeDialog.
	 */
	public static final int DIALOG_START_MAP 	= 	1;
	public static final int DIALOG_PAUSE 		= 	2;
	public static final int DIALOG_WIN 			= 	3;
	public static final int DIALOG_LOOSE 		= 	4;
	public static final int DIALOG_PROGRESS 	= 	5;
	
	
	private int mCircleTextureId;
	public int mGumaTextureId;
	private int mShadowTextureId;

	public String mSceneXml;
	public boolean mCanShotIfAr;
	
	/**
	 * A time limit is active only while mMaxTime is above zero; mTimeRemaining counts down in
	 * update and ends the level once it drops below zero.
	 */
	float mTimeRemaining = 0 , mMaxTime = 0;
	/**
	 * A shot limit applies only when mMaxShots is above zero, and the level is lost once
	 * mShotsRemaining goes negative.
	 */
	int   mShotsRemaining = 0,mMaxShots = 0;
	
	boolean mIsWinMessageShown = false;
	
	
	/**
	 * Elapsed play time in seconds and shots taken, saved and shown when the level is won.
	 */
	public float 	mCurrTime;
	public int 		mCurrShots;
	
	boolean mIsLost = false;
	boolean	mIsWon  = false;
	boolean	mIsPaused = false;
	
	/**
	 * Steering-pad state written by onTouch, with each axis in -1..1, and read by update to pan
	 * the camera.
	 */
	private boolean	mIsTouched;
	private float 	mTouchX;
	private float 	mTouchY;
	public String mLooseMessage;
	   
	public boolean mDoReloadScene;
		
	/**
	 * Opening orbit timer in radians of yaw. It falls by 0.5 per second, so a full intro from PI
	 * lasts about 6.3 s, and setting it to 0 skips the rest.
	 */
	public float mInitSceneSplineCamTime = (float) Math.PI;
	public float mStartSceneSplineCamTime = mInitSceneSplineCamTime;
	public String mNextXml = null;
	
	public SlingGameScene(Activity activity)
	{
		super(activity);
	}
	
	public void update(float dt) 
	{
		// Frames longer than one second are dropped whole, so a stall does not advance timers or
		// physics in one jump.
		if(!(dt > 1.0f))
		{
			mContext.runOnUiThread(new UpdateUiStringsRunnable());
			// The intro is skipped when the scene string is "1" or the screen is touched.
			if(getString("no_spline_cam").contentEquals("1"))
				mStartSceneSplineCamTime = 0.0f;
			if(Input.Instance().isTouched())
				mStartSceneSplineCamTime = 0.0f;
			if(mIsPaused == true)
			{
				// While the game is paused and the intro is still pending, the camera is held at
				// the start of the orbit instead of advancing.
				if(mStartSceneSplineCamTime > 0.0f)
				{
					mCamera.setPosition(new Vector3f(15.0f*(float)Math.sin(mInitSceneSplineCamTime),15.0f,15.0f*(float)Math.cos(mInitSceneSplineCamTime)));
					Quat4f cameraRotY = new Quat4f();
					QuaternionUtil.setRotation(cameraRotY, new Vector3f(0, 1, 0), mInitSceneSplineCamTime);
					Quat4f cameraRotX = new Quat4f();
					QuaternionUtil.setRotation(cameraRotX, new Vector3f(1, 0, 0), -(float)Math.PI/4.0f); 
					cameraRotY.mul(cameraRotX);
					mCamera.setRotation(cameraRotY);
				}
			}
			else
			{
				mStartSceneSplineCamTime -= dt * 0.5f;
				if(mIsTouched == true)
				{
					// Steering pans the camera only after the intro has ended.
					if(mStartSceneSplineCamTime <= 0.0f)
						mCamera.move(new Vector3f(mTouchX *dt * 10.0f,0.0f,mTouchY *dt * 10.0f),new Quat4f(0.0f,0.0f,0.0f,1.0f));
				}
				// The orbit has radius 15 at height 15, with yaw equal to the timer and a 45°
				// downward pitch; at a timer of PI/2 the camera sits at (15, 15, 0).
				if(mStartSceneSplineCamTime > 0.0f)
				{
					mCamera.setPosition(new Vector3f(15.0f*(float)Math.sin(mStartSceneSplineCamTime),15.0f,15.0f*(float)Math.cos(mStartSceneSplineCamTime)));
					Quat4f cameraRotY = new Quat4f();
					QuaternionUtil.setRotation(cameraRotY, new Vector3f(0, 1, 0), mStartSceneSplineCamTime);
					Quat4f cameraRotX = new Quat4f();
					QuaternionUtil.setRotation(cameraRotX, new Vector3f(1, 0, 0), -(float)Math.PI/4.0f); 
					cameraRotY.mul(cameraRotX);
					mCamera.setRotation(cameraRotY);
				}
				else
				{
					// Clamped so the intro branch stays off; only from here on do physics, the
					// sling game and the limits run.
					mStartSceneSplineCamTime = 0.0f;
				
					super.update(dt);
					
					// Accumulates whenever play is past the intro, whether or not the level has
					// ended.
					mCurrTime += dt;
					if(mIsWon == false && mIsLost == false)
					{
						
						if(mSlingGame != null)
							mSlingGame.update(dt);
						
						if(mMaxTime > 0.0f)
						{
							// A timeout loss sets mIsLost, which then blocks the win check below
							// in the same frame.
							mTimeRemaining -= dt;
							if(mTimeRemaining < 0.0f)
								loose(mContext.getResources().getString(R.string.sceneDialogEndOfTime));
						}
						// Reset to 0 after the loss so that the count shown stays non-negative.
						if(mShotsRemaining < 0 && mMaxShots > 0)
						{
							loose(" - brak strza\u0142\u00f3w");
							mShotsRemaining = 0;
						}
						
						// Win is checked before loss, and a frame that ends the level by one ends
						// it by no other.
						if(mIsLost == false && isWinStandard() == true)
							win();
						else if(mIsLost == false && isLooseStandard() == true)
							loose(getString("lost_message"));					
					}

					// Camera rotation keeps working after a win or loss.
					if(mRotateDirection != 0)
					mCamera.addRotation((float)mRotateDirection * dt);
				}	
			}			
		}
	}
	
	/**
	 * Refreshes the HUD limit texts; it is posted by every update frame that is not dropped.
	 */
	class UpdateUiStringsRunnable implements Runnable
	{
		public void run()
		{
			boolean limits = false;
			if(mContext.findViewById(R.id.TimeTextView)!=null)
			{
				// Time is shown as mm:ss with zero padding: 75.4 s gives "01:15" and 9.5 s gives
				// "00:09".
				if(mMaxTime > 0.0f)
				{
					limits = true;
					((TextView)mContext.findViewById(R.id.TimeTextView)).setText(mContext.getResources().getString(R.string.guiTime) + " " + 
							(mTimeRemaining/60 < 10 ? "0" : "") + Integer.toString((int)mTimeRemaining / 60) + ":" +
							(mTimeRemaining%60 < 10 ? "0" : "") + Integer.toString((int)mTimeRemaining % 60));
					
				}
				else
					((TextView)mContext.findViewById(R.id.TimeTextView)).setText("");
			}			
			if(mContext.findViewById(R.id.ShotsTextView)!=null)
			{
				if(mMaxShots > 0)
				{
					limits = true;
					((TextView)mContext.findViewById(R.id.ShotsTextView)).setText(mContext.getResources().getString(R.string.guiShots) + " " +
							Integer.toString(mShotsRemaining));
				}
				else
					((TextView)mContext.findViewById(R.id.ShotsTextView)).setText("");
			}
			// The container is shown only if a limit is active and its text view exists.
			if(mContext.findViewById(R.id.limitsTexts)!=null)
				mContext.findViewById(R.id.limitsTexts).setVisibility(limits == true ? View.VISIBLE : View.INVISIBLE);
		}
	}
	/**
	 * Stores the message for createLooseDialog, which reads it when the dialog is built. It then
	 * marks the level lost so that update stops running game logic.
	 */
	void loose(String message)
	{	
		mLooseMessage = message;
		Log.d("Loose", "Loose");
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mContext.showDialog(DIALOG_LOOSE);
			}
		});
		
		mIsLost = true;
	}
	public void win()
	{
		// The result is saved before the dialog is posted, with time truncated to whole seconds.
		ScenesManager.saveSceneResultFinished(mContext, mSceneXml, (int)mCurrTime,mCurrShots, false);
				
		Log.d("WIN", "WIN");
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				mContext.showDialog(SlingGameScene.DIALOG_WIN);
			}
		});
		
		mIsWon = true;
	}
	
	public int render(GL10 gl) 
	{				
		super.render(gl);
		
		// Allowed areas are drawn with the shadow texture, blended and without depth writes, so
		// they do not hide what is drawn after them.
		gl.glBindTexture(GL10.GL_TEXTURE_2D,mShadowTextureId);
				
		gl.glEnable(GL10.GL_BLEND);
		gl.glDepthMask(false);
		
		renderAllowedAreas();
				
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		if(mSlingGame != null)
			mSlingGame.render(gl);
			
		
		// Shows the too-close image whenever the sling is outside the allowed area.
		mContext.runOnUiThread(new Runnable()
		{
			public void run()
			{
				
				if (SlingGameScene.this.isInAllowedArea() == 1)
					mContext.findViewById(R.id.TooCloseImage).setVisibility(View.GONE);
				else
					mContext.findViewById(R.id.TooCloseImage).setVisibility(View.VISIBLE);										
			}
		});
		
		// Difficulty comes from the "Options" preferences. When none is stored, -1 is used, so the
		// key becomes "min_dist_-1".
		SharedPreferences settings 	= mContext.getSharedPreferences("Options", Context.MODE_PRIVATE);
		int dif 					= settings.getInt("Difficulty",-1);
		String difString 			= Integer.toString(dif);
		
		if(getString("min_dist_" + difString).length() > 0)
		{
			float minDist = StringExt.parseFloat(getString("min_dist_" + difString));
			if(minDist > 0.0f)
			{
				gl.glPushMatrix();
				
				gl.glDisable(GL10.GL_CULL_FACE);
				gl.glDisable(GL10.GL_LIGHTING);
				
				gl.glEnable(GL10.GL_BLEND);
				gl.glDepthMask(false);
				gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
				
				gl.glBindTexture(GL10.GL_TEXTURE_2D,mCircleTextureId);
				// Draws a circle plane scaled by minDist and lifted 0.1 above the floor. It is
				// faint while the sling stands far enough out and opaque when the sling is too
				// close.
				gl.glTranslatef(0,0.1f, 0);
				gl.glScalef(minDist, minDist, minDist);
				gl.glEnableClientState (GL10.GL_TEXTURE_COORD_ARRAY);					
				if (isInAllowedArea() == 1)
					gl.glColor4f(1.0f,1.0f,1.0f,0.3f);
				else
					gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
				mShapesDrawer.renderPlane(gl);
				
				// Restores the depth, culling, blending, lighting and colour state that the rest
				// of the frame expects.
				gl.glDepthMask(true);
				gl.glEnable(GL10.GL_CULL_FACE);	
				gl.glDisable(GL10.GL_BLEND);
				gl.glEnable(GL10.GL_LIGHTING);
				gl.glColor4f(1.0f,1.0f,1.0f,1.0f);
				
				gl.glPopMatrix();
			}
		}
						
		return 0;
	}
	
	public boolean isWinStandard()
	{
		// Either a native win action or the native win test ends the level; isLooseStandard works
		// the same way for a loss.
		return (isWinActionActive() == 1 || isWin() != 0);
	}
	public boolean isLooseStandard()
	{
		return (isLooseActionActive()== 1 || isLoose() != 0);
	}
	
	/**
	 * Returns 1 when the current difficulty has no min_dist string or the sling lies farther than
	 * minDist from the origin, and 0 otherwise. With minDist 5, a sling at (3, 0, 4) has length 5
	 * and gets 0. Needs mSlingGame to be set whenever such a string exists.
	 */
	public int isInAllowedArea()
	{		
		SharedPreferences settings 	= mContext.getSharedPreferences("Options", Context.MODE_PRIVATE);
		int dif 					= settings.getInt("Difficulty",-1);
		String difString 			= Integer.toString(dif);
				
		if(getString("min_dist_" + difString).length() > 0)
		{
			float minDist = StringExt.parseFloat(getString("min_dist_" + difString));
			
			if(mSlingGame.mSlingPosition.length() > minDist)			
				return 1;			
		}
		else
			return 1;
		
		return 0;		
	}
			
	
	
	private native int renderAllowedAreas();
	
	public String getLocalizedString(String name) 
	{
		// Prefers a variant suffixed with the language code, such as name_en for English, and
		// falls back to the plain key when that variant is empty.
		return (getString(name + "_" + Locale.getDefault().getLanguage()).length() > 0) ?
										getString(name + "_" + Locale.getDefault().getLanguage()) :
										getString(name);
	}
	public boolean onTouch(View v, MotionEvent event)
	{
		
		if(event.getAction() == MotionEvent.ACTION_DOWN)
		{
			if(v.getId() ==R.id.RotateLeftButton)
				mRotateDirection = 1;
			if(v.getId() ==R.id.RotateRightButton)
				mRotateDirection = -1;
		}
		
		// Any ACTION_UP on any listened view stops rotation, not only one on the rotate buttons.
		if(event.getAction() == MotionEvent.ACTION_UP)
			mRotateDirection = 0;
					
				
		// Only reacts while the sling game is aiming.
		if(v.getId() ==R.id.ArHoldButton && mSlingGame.mIsTouched)
		{
			if(event.getAction() == MotionEvent.ACTION_DOWN)					
				mSlingGame.startMoveSlingWithCameraWhenAiming();
			if(event.getAction() == MotionEvent.ACTION_UP)					
				mSlingGame.stopMoveSlingWithCameraWhenAiming();								
		}
		
		
		if(v.getId() ==R.id.TouchStearingButton)
		{
			if(event.getAction() == MotionEvent.ACTION_MOVE)					
			{
				for(int i = 0; i< event.getPointerCount(); i++)
				{
					// Each axis maps the pad to -1..1 with the centre at 0. Screen Y goes into x
					// and screen X into y, and the swap is undone when stored, so mTouchX is
					// horizontal and mTouchY is vertical.
					float x = (event.getY(i) / (float)v.getMeasuredHeight() - 0.5f) * 2.0f;
					float y = (event.getX(i) / (float)v.getMeasuredWidth() - 0.5f) * 2.0f;
						
					if(y < -1.0f) y = -1.0f;
					if(y >  1.0f) y =  1.0f;
					if(x < -1.0f) x = -1.0f;
					if(x >  1.0f) x =  1.0f;
					
					int knobX = (int)event.getX(i);
					int knobY = (int)event.getY(i);
					
					// The knob's touch point is clamped between 16 dp and 128 dp minus 16, and its
					// top-left corner is placed 16 dp up and to the left of that point.
					int smallSize = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, mContext.getResources().getDisplayMetrics());
					int largeSize  = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 128, mContext.getResources().getDisplayMetrics());
					
					if(knobX < smallSize)
						knobX = smallSize;
					if(knobY < smallSize)
						knobY = smallSize;
					
					if(knobX > largeSize - 16)
						knobX = largeSize - 16;
					if(knobY > largeSize - 16)
						knobY = largeSize - 16;
					
															
					final int knobLeft = knobX - smallSize;
					final int knobTop = knobY - smallSize;
					
					mContext.runOnUiThread(new Runnable()
					{
						public void run()
						{							
							AbsoluteLayout.LayoutParams  params = new AbsoluteLayout.LayoutParams(64,64,knobLeft,knobTop);							
							SlingGameScene.this.mContext.findViewById(R.id.TouchStearingButton2).setLayoutParams(params);
							SlingGameScene.this.mContext.findViewById(R.id.TouchStearingButton2).setVisibility(View.VISIBLE);
						}
					});
					
					// With several pointers, the last one processed sets the steering values.
					mTouchX = y;
					mTouchY = x;
				}
				mIsTouched = true;
			}
			if(event.getAction() == MotionEvent.ACTION_UP)
			{
				mIsTouched = false;	
				mContext.runOnUiThread(new Runnable()
				{
					public void run()
					{
													
						SlingGameScene.this.mContext.findViewById(R.id.TouchStearingButton2).setVisibility(View.GONE);
					}
				});
			}
		}
		// Touching any of these views also ends the intro.
		if(mStartSceneSplineCamTime > 0.0f)
			mStartSceneSplineCamTime = 0.0f;
		
		// Returning false leaves the event to the view's own handling.
		return false;		
	}
	
	/**
	 * Pauses play until Start is pressed; removeDialog drops the cached dialog so the next
	 * showDialog builds it again. A '|' in the level text becomes a line break.
	 */
	public Dialog createStartDialog()
	{	
		mIsPaused = true;
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		
		String dialogMessage = getLocalizedString("welcome_message").replace('|','\n');
		builder.setMessage(dialogMessage)
			   .setPositiveButton("Start", new DialogInterface.OnClickListener() {
				   public void onClick(DialogInterface dialog, int id) {
					   mIsPaused = false;
					   mContext.removeDialog(SlingGameScene.DIALOG_START_MAP);
				   }
			   });
		builder.setTitle(getLocalizedString("name"));
		
		return builder.create(); 
	}
	/**
	 * Restart flags a reload, Continue only unpauses, and Exit finishes the activity.
	 */
	public Dialog createPauseDialog()
	{	
		mIsPaused = true;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
							
		String dialogMessage = mContext.getResources().getString(R.string.sceneDialogInstructions) + " " + 
							   getLocalizedString("welcome_message").replace('|','\n');
		
		builder.setMessage(dialogMessage)
		       .setCancelable(false)
		       .setPositiveButton(mContext.getResources().getString(R.string.sceneDialogRestart), new DialogInterface.OnClickListener() 
		       {
			           public void onClick(DialogInterface dialog, int id) 
			           {
			                dialog.cancel();
			                mIsPaused = false;
			                mDoReloadScene = true;
			                mContext.removeDialog(SlingGameScene.DIALOG_PAUSE);
			           }
		       })
		        .setNegativeButton(mContext.getResources().getString(R.string.sceneDialogContinue), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) {
		        		dialog.cancel();
		        		mIsPaused = false;
		                mContext.removeDialog(SlingGameScene.DIALOG_PAUSE);
		                }
		          })
		        .setNeutralButton(mContext.getResources().getString(R.string.sceneDialogExit), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) {
		        	dialog.cancel();
		        	mIsPaused = false;
		        	mContext.finish();
		        	mContext.removeDialog(SlingGameScene.DIALOG_PAUSE);
		               }
		           });
		
		builder.setTitle(mContext.getResources().getString(R.string.sceneDialogPause));
		return builder.create(); 
	}
	/**
	 * Built from mLooseMessage, so loose must set that field before the dialog is shown.
	 */
	public Dialog createLooseDialog()
	{	
		mIsPaused = true;
		
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		
		builder.setMessage(mLooseMessage)
		       .setCancelable(false)
		       .setPositiveButton(mContext.getResources().getString(R.string.sceneDialogRestart), new DialogInterface.OnClickListener() 
		       {
		        	   public void onClick(DialogInterface dialog, int id) 
		        	   {
		        		   dialog.cancel();
		                   mIsPaused = false;
		                
		                   mDoReloadScene = true;
		                   mContext.removeDialog(SlingGameScene.DIALOG_LOOSE);
		           }
		       })
		        .setNegativeButton(mContext.getResources().getString(R.string.sceneDialogExit), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) {
		        		dialog.cancel();
		        		mIsPaused = false;
		        		mContext.finish();
		        		mContext.removeDialog(SlingGameScene.DIALOG_LOOSE);
		        	}
		        });
		
		builder.setTitle(mContext.getResources().getString(R.string.sceneDialogLoose));
		return builder.create(); 
	}
	
	public Dialog createWinDialog()
	{	
		mIsPaused = true;
		CustomDialog.Builder builder = new CustomDialog.Builder(mContext);
		
		builder.setMessage(getLocalizedString("win_message"))   		   
			   .setCancelable(false)
		       .setPositiveButton(mContext.getResources().getString(R.string.sceneDialogAgain), new DialogInterface.OnClickListener() 
		       {
			           public void onClick(DialogInterface dialog, int id)
			           {
			                dialog.cancel();
			                mIsPaused = false;
			                mDoReloadScene = true;
			                mIsPaused = true;
			                mContext.removeDialog(SlingGameScene.DIALOG_WIN);
			           }
		       });
			    
		// the next map is the one listed right after the current one
		mNextXml = null;
		// Walks the map list while keeping the previous entry; the entry after the one equal to
		// mSceneXml becomes the next map. For [a, b, c] with current b it is c, and with current c
		// it stays null.
		String previousXml = null;
		for(ScenesManager.SceneInfo info : MenuMapslistActivity2.mCurrentSceneXmls)
		{
			if(previousXml != null)
			{
				if(previousXml.contentEquals(mSceneXml) == true)
					mNextXml = info.mXml;
			}
			
			previousXml = info.mXml;
		}
		
		if(mNextXml != null)
		{
			// The next map is stored as last played as soon as the dialog is built, before any
			// button is pressed.
			ScenesManager.saveLastPlayedMap(mContext, mNextXml);
			builder.setNegativeButton(mContext.getResources().getString(R.string.sceneDialogNext), new DialogInterface.OnClickListener() 
		        {
		        	public void onClick(DialogInterface dialog, int id) {
		        	
		        		Log.w(mSceneXml,mNextXml);
		        		// Switching mSceneXml before flagging the reload makes the reload pick up
		        		// the next map.
		        		mSceneXml = mNextXml;
		        		mDoReloadScene = true;
		        		mContext.removeDialog(SlingGameScene.DIALOG_WIN);
		               }
		           });
		}
		
		builder.setNeutralButton(mContext.getResources().getString(R.string.sceneDialogExit), new DialogInterface.OnClickListener() 
        {
        	public void onClick(DialogInterface dialog, int id) {
        	dialog.cancel();
        	mIsPaused = false;
        	mContext.finish();
        	mContext.removeDialog(SlingGameScene.DIALOG_WIN);
               }
           });
		
		builder.setTitle(mContext.getResources().getString(R.string.sceneDialogWin));
		builder.setMessage(mContext.getResources().getString(R.string.sceneDialogWin2) + "\n" +
  		   " - Time used: " + (mCurrTime/60 < 10 ? "0" : "") + Integer.toString((int)mCurrTime / 60) + ":" +
													   				(mCurrTime%60 < 10 ? "0" : "") + Integer.toString((int)mCurrTime % 60) + "\n" +
	   " - Paper Balls used: " + mCurrShots);
		// When no next map exists, the message is replaced by one that also suggests a harder
		// difficulty.
		if(mNextXml == null)
	 		   builder.setMessage(mContext.getResources().getString(R.string.sceneDialogWin2) + "\n" +
	 		   		   " - Time used: " + (mCurrTime/60 < 10 ? "0" : "") + Integer.toString((int)mCurrTime / 60) + ":" +
																	   				(mCurrTime%60 < 10 ? "0" : "") + Integer.toString((int)mCurrTime % 60) + "\n" +
				" - Paper Balls used: " + mCurrShots + "\n" + "You have finished all levels, maybe you should try on more difficult level?");

		return builder.create(); 
	}
	public void loadResources(GL10 gl,GameRenderer renderer) 
	{
		super.loadResources(gl, renderer);
		
		// These textures are registered under file names so they can be looked up by name; the
		// other three are kept in fields so they can be bound directly by id.
		addTextureIdToColl("proca_te.jpg",renderer.loadTexture(gl,R.raw.proca_te));
		addTextureIdToColl("OAKQRTRT.TGA",renderer.loadTexture(gl,R.raw.oakq));
		addTextureIdToColl("SKORA.JPG",renderer.loadTexture(gl,R.raw.skora));
		mGumaTextureId = renderer.loadTexture(gl,R.raw.gumarope);
		mCircleTextureId = renderer.loadTexture(gl,R.raw.circle);
		mShadowTextureId = renderer.loadTexture(gl,R.raw.shadow);
		addTextureIdToColl("GUMA.JPG",renderer.loadTexture(gl,R.raw.guma));
		
		loadModelFromStream("proca.3ds",mContext.getResources().openRawResource(R.raw.proca));
		loadModelFromStream("model_lozysko.3ds",mContext.getResources().openRawResource(R.raw.model_lozysko));
	}
	
	/**
	 * Implemented in native code. The checks above treat a non-zero isWin or isLoose, and an
	 * action variant equal to 1, as a hit.
	 */
	public native void initObjectsMovements();
	public native void updateObjectsMovements(float dt);
	public native int isWin();
	private native int isWinActionActive();
	public native int isLoose();
	private native int isLooseActionActive();
	public native void setFloorVisible(int visible);
	public native String getString(String name);

	}
