/*
 * Holds keyboard, touch and drag input in a lazily created shared instance. Event handlers inject
 * key, touch and move data, and game code reads it during a frame. update, which GameRenderer
 * calls at the end of each frame, snapshots key states and clears touches and moves. Key states
 * use 256-slot arrays, so pressed and released edges compare this frame with the previous one.
 * Drags add up between updates, and two-finger drags yield a midpoint motion, a roll difference
 * and a separation vector.
 */
package com.valnezo.slinggame;

import com.valnezo.phys.Camera;

import javax.vecmath.Vector2f;

// singleton
public class Input {
	
	private static Input pInstance = null;
    public static Input Instance() {
        if (pInstance == null)
            pInstance = new Input();
        return pInstance;
    }
	
	
    /**
     * Set from outside; while it is null, move injection skips the camera refresh.
     */
    public Camera mCamera;
    
	private boolean[] mKeyDown;
	private boolean[] mPrevKeyDown;
	private Vector2f mMoveVector;
	private Vector2f mDoubleMoveVector1;
	private Vector2f mDoubleMoveVector2;
	GameRenderer mGameRenderer;
  	private Vector2f mLastTouchPosition;
  	private boolean mIsTouched;
  	private boolean mIsUnTouched;
	
	public Input() {
		mKeyDown = new boolean[256];
		mPrevKeyDown = new boolean[256];
		mMoveVector = new Vector2f();
		mDoubleMoveVector1 = new Vector2f();
		mDoubleMoveVector2 = new Vector2f();
		mLastTouchPosition = new Vector2f(0,0);
      	mIsTouched = false;
      	mIsUnTouched = false;
	}
	
	// remember key states and clear per-frame touch and move input
	public void update(float deltaTime) {
	    // Copying before clearing lets edges last one frame: a key that went down after the last
	    // update reads as pressed until the next update.
	    for(int i=0; i<256; i++)
	        mPrevKeyDown[i]=mKeyDown[i];
		
		mIsTouched = false;
		mIsUnTouched = false;
		resetMoves();
	}
	
	public void resetMoves() {
		mMoveVector.x = 0;
		mMoveVector.y = 0;
		
		mDoubleMoveVector1.x = 0;
		mDoubleMoveVector1.y = 0;
		
		mDoubleMoveVector2.x = 0;
		mDoubleMoveVector2.y = 0;
	}
	
	public void injectKeyDown(int keyIndex) {
		// Codes above 255 are dropped, so isKeyDown reports them as up.
		if (keyIndex <= 255) mKeyDown[keyIndex] = true;
	}
	
	public void injectKeyUp(int keyIndex) {
		if (keyIndex <= 255) mKeyDown[keyIndex] = false;
	}
	
	public boolean isKeyDown(int keyIndex) {
		return keyIndex > 255 ? false : mKeyDown[keyIndex];
	}
	
	boolean isKeyPressed(int keyIndex) {
		return keyIndex > 255 ? false : mKeyDown[keyIndex] && !mPrevKeyDown[keyIndex];
	}
	
	boolean isKeyReleased(int keyIndex) {
		return (!mKeyDown[keyIndex] && mPrevKeyDown[keyIndex]);
	}
	
	
	public void injectMove(float x, float y)
	{
		// Deltas add up until the next update; for example, moves of (3,1) and (2,-4) in one frame
		// read as (5,-3).
		mMoveVector.x += x;
		mMoveVector.y += y;
		
		if (mCamera != null && mGameRenderer != null) {
			// Updates the camera on each move event with the last frame interval, not only once
			// per frame.
			mCamera.update(mGameRenderer.mFrameInterval);
		}
	}
	
	public void injectDoubleMove(float x1, float y1, float x2, float y2)
	{
		mDoubleMoveVector1.x += x1;
		mDoubleMoveVector1.y += y1;
		mDoubleMoveVector2.x += x2;
		mDoubleMoveVector2.y += y2;
		
		if (mCamera != null && mGameRenderer != null)
			mCamera.update(mGameRenderer.mFrameInterval);
	}
	
	public void injectTouchDown(float x, float y)
	{
		mLastTouchPosition = new Vector2f(x,y);
		mIsTouched = true;
	}
	
	public void injectTouchUp(float x, float y)
	{
		
		mLastTouchPosition = new Vector2f(x,y);
		mIsUnTouched = true;
	}
	
	/**
	 * Returns the live vector, which update zeroes in place rather than replacing.
	 */
	public Vector2f getMoveVector() {
		return mMoveVector;
	}
	
	public Vector2f getDoubleMoveVector() {
		// Average of the two fingers' summed motion; for example, (4,0) and (2,2) give (3,1).
		Vector2f v = new Vector2f(mDoubleMoveVector1);
		v.add(mDoubleMoveVector2);
		v.scale(0.5f);
		return v;
	}
	
	
	
	public float getDoubleRoll() {
		// Difference of vertical motion; opposite drags of 5 and -5 give 10.
		return mDoubleMoveVector1.y - mDoubleMoveVector2.y;

	}
	
	/**
	 * Motion of finger one relative to finger two; for example, (4,0) and (-4,0) give (8,0).
	 */
	public Vector2f getScaleVector() {
		Vector2f v = new Vector2f(mDoubleMoveVector1);
		v.sub(mDoubleMoveVector2);
		return v;
	}
	
	public Vector2f getLastTouchPosition() {
		return mLastTouchPosition;
	}
	
    public boolean isTouched()
    {
    	return mIsTouched;
    }
    
    public boolean isUnTouched()
    {
    	return mIsUnTouched;
    }
    

}
