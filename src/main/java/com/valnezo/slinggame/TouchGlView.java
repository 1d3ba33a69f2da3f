/*
 * Forwards key and touch input from an OpenGL surface to the Input singleton. Touch down and up
 * pass absolute coordinates, while moves pass deltas from the positions stored after the previous
 * event: one finger calls injectMove, two fingers call injectDoubleMove. Because every delta
 * depends on that stored baseline, each event must end by refreshing it.
 */
package com.valnezo.slinggame;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class TouchGlView extends GLSurfaceView{
	public TouchGlView(Activity activity) {
		super(activity);
		// Being focusable in touch mode lets the view take focus, which it needs to receive
		// onKeyDown and onKeyUp.
		setFocusableInTouchMode(true);
	}
	float mPreviousX;
	float mPreviousY;
	float mPreviousX1;
	float mPreviousY1;
	float mPreviousX2;
	float mPreviousY2;
	@Override public boolean onKeyDown(int keyCode, KeyEvent msg){
		Input.Instance().injectKeyDown((char)keyCode);
		// Returning false leaves the key unconsumed, so the system's default handling still runs.
		return false;
	}
	@Override public boolean onKeyUp(int keyCode, KeyEvent msg){
		Input.Instance().injectKeyUp((char)keyCode);
		return false;
	}
	@Override public boolean onTouchEvent(MotionEvent e) {
		try{
			float x = e.getX();
			float y = e.getY();
			switch (e.getAction()) {
				case MotionEvent.ACTION_DOWN:
					Input.Instance().injectTouchDown(x, y);
					break;
				case MotionEvent.ACTION_MOVE:
					if (e.getPointerCount() == 1){
						//one finger 
						float dx = x - mPreviousX;
						float dy = y - mPreviousY;
						Input.Instance().injectMove(dx, dy);
					}
					if (e.getPointerCount() == 2){
						//two fingers, left-most finger passed first
						float mdx1 = e.getX(0) - mPreviousX1;
						float mdy1 = e.getY(0) - mPreviousY1;
						float mdx2 = e.getX(1) - mPreviousX2;
						float mdy2 = e.getY(1) - mPreviousY2;
						// With finger 0 at x=300 and finger 1 at x=100, finger 1's deltas are
						// passed as the first pair.
						if (e.getX(0)>e.getX(1)){
							float tmpd1 = mdx1;
							float tmpd2 = mdy1;
							mdx1 = mdx2; mdy1 = mdy2;
							mdx2 = tmpd1; mdy2 = tmpd2;
						}
						
						Input.Instance().injectDoubleMove(mdx1, mdy1, mdx2, mdy2);
					}
					break;
				case MotionEvent.ACTION_CANCEL:
				case MotionEvent.ACTION_UP:
					Input.Instance().injectTouchUp(x, y);
					break;
				}
			// When one of two fingers lifts, the one-finger baseline is the finger that stays.
			if (e.getActionMasked() == MotionEvent.ACTION_POINTER_UP) {
				x = e.getX(e.getActionIndex() == 0 ? 1 : 0);
				y = e.getY(e.getActionIndex() == 0 ? 1 : 0);
			}
			// These are stored before the second-pointer reads, so a throw on a single pointer
			// cannot skip them.
			mPreviousX = x;
			mPreviousY = y; 
			// with a single pointer the second-pointer reads throw and are ignored
			mPreviousX1 = e.getX(0);
			mPreviousY1 = e.getY(0); 
			mPreviousX2 = e.getX(1);
			mPreviousY2 = e.getY(1); 
			
		}catch(Exception ex){
		}
		return true;
	}

	
}
