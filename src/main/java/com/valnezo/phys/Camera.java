/*
 * Drives a camera whose position and rotation are held in native code and reached through the
 * native getters and setters. The constructor reads direction flags and a sensitivity level from
 * the "Options" preferences. Each update registers the camera with the Input singleton, eases
 * stored touch vectors toward the current gestures, turns them into a translation and a rotation
 * passed to native move, and then, outside the AR activity and while the game is not touched,
 * clamps the position. setScreenSize must run before getCameraRay, or the ray uses zero width and
 * height.
 */
package com.valnezo.phys;

import android.content.Context;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.common.QuaternionUtil;
import com.valnezo.slinggame.Input;
import com.valnezo.slinggame.game.SlingGameScene;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector2f;
import javax.vecmath.Vector3f;

public class Camera {
	private SlingGameScene mScene;
  float mSensivity = 0.0f;
 private float mAspectRatio;
 public int mWidth;
 public int mHeight;
 /**
  * Smoothed copies of Input's double-move, move and scale vectors; the double-move one drives
  * translation, the move one rotation, and the scale one forward motion.
  */
 private Vector2f mFromTouchMoveVector = new Vector2f();
 private Vector2f mFromTouchRotateVector = new Vector2f();
 private Vector2f mFromTouchScaleVector = new Vector2f();
 
 /**
  * For move and scale, true keeps the gesture's sign and false flips it; for rotation, true flips
  * it.
  */
 boolean mCameraMoveWorld;
 boolean mCameraRotateWorld;
 boolean mCameraScaleWorld;
 public Camera(Scene scene) {
		mCameraMoveWorld = scene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("CameraMoveWorld", true);
		mCameraRotateWorld = scene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("CameraRotateWorld", false);
		mCameraScaleWorld = scene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getBoolean("CameraScaleWorld", true);		
		
	float sensivity = scene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getFloat("Sensivity", 5.0f);
	
	// Maps the preference so 5 gives 1, lower values give 1/(6-s), such as 3 giving 1/3, and
	// higher values give s-4, such as 7 giving 3; the pieces meet at 1.
	if(sensivity==5.0f) mSensivity = 1;
	if(sensivity<5.0f) mSensivity = 1.0f/(6.0f-sensivity);
	if(sensivity>5.0f) mSensivity = (sensivity-4.0f);
	// Any Scene that is not a SlingGameScene throws ClassCastException here.
	mScene =(SlingGameScene) scene;
}
public native int setModifyMatrix(boolean modifyView, boolean modifyProj);
public native int setViewMatrixFromRotatedOpenGL(float[] matrix);
public native int setProjMatrixFromOpenGL(float[] matrix);
public native int setProjMatrixFromViewportSize(int width, int height, float angle);
public native int move(Vector3f vec, Quat4f quat);
native public void setSmoothedViewMatrixFromRotatedOpenGL(float[] matrix, float value);
native public int setViewMatrixFromRotatedOpenGLSmooth(float[] matrix, float smooth);
native public Vector3f getProjectionMatrixNative();
native public void smoothedLook();
public native void getProjectedPosition(Vector3f point, float x, float y, float width, float height, Vector3f outpos);



 public void update(float timeStep) {	 
	 Vector3f mMoveVector = new Vector3f(0,0,0);	 
	 
	 Input.Instance().mCamera = this;
	 
	 	// Each stored vector moves by (input - stored)*10*timeStep, easing toward the gesture; at
	 	// timeStep 0.016 it closes 16% of the gap per frame. A step of length 10.1 or more is
	 	// skipped, and the stored value stays put.
	 	Vector2f prevMoveDelta = new Vector2f(mFromTouchMoveVector);		
		prevMoveDelta.sub(Input.Instance().getDoubleMoveVector());	
		prevMoveDelta.scale(-timeStep*10.0f);
		if(prevMoveDelta.length()<10.1f)
		mFromTouchMoveVector.add(prevMoveDelta);
		
		Vector2f prevScaleDelta = new Vector2f(mFromTouchScaleVector);		
		prevScaleDelta.sub(Input.Instance().getScaleVector());		
		prevScaleDelta.scale(-timeStep*10.0f);
		if(prevScaleDelta.length()<10.1f)		
		mFromTouchScaleVector.add(prevScaleDelta);
		
		Vector2f prevTouchDelta = new Vector2f(mFromTouchRotateVector);		
		prevTouchDelta.sub(Input.Instance().getMoveVector());		
		prevTouchDelta.scale(-timeStep*10.0f);
		if(prevTouchDelta.length()<10.1f)
		mFromTouchRotateVector.add(prevTouchDelta);
			
		// Horizontal double-move becomes x (negated), vertical becomes y, and horizontal scale
		// becomes z, each times 0.1 and the sensitivity.
		mMoveVector.add(new Vector3f(-mFromTouchMoveVector.x*0.1f*(mCameraMoveWorld?1:-1)*mSensivity,mFromTouchMoveVector.y*0.1f*(mCameraMoveWorld?1:-1)*mSensivity,(mFromTouchScaleVector.x)*0.1f*(mCameraScaleWorld?1:-1)*mSensivity));			
	

		Quat4f rot  = new Quat4f();
		getRotation(rot);

	// World rotation
		
    Quat4f cameraX = new Quat4f();
	Quat4f camRot  = new Quat4f();
	getRotation(camRot);

    // Rotating world -Y by the inverse camera rotation gives that axis in camera space, so
    // horizontal drag yaws about the world vertical whatever the camera's pitch.
    Vector3f camUp = new Vector3f(0,-1,0);
    camRot.inverse();		
    Vector3f camResultX = new Vector3f(0,-1,0);
    QuaternionUtil.quatRotate(camRot, camUp, camResultX);    		
    QuaternionUtil.setRotation(cameraX, camResultX, mFromTouchRotateVector.x*0.005f*(mCameraRotateWorld?-1:1)*mSensivity);

    Quat4f cameraUp = new Quat4f();
    // Vertical drag pitches about the camera's own -X axis.
    QuaternionUtil.setRotation(cameraUp, new Vector3f(-1,0,0), mFromTouchRotateVector.y*0.005f*(mCameraRotateWorld?-1:1)*mSensivity);
 
	// Yaw is applied first, then pitch, and the pair goes to native move with the translation.
	Quat4f cameraRot = new Quat4f(cameraX);
	cameraRot.mul(cameraUp);

	Quat4f rot1 = new Quat4f();
	getRotation(rot1);
	rot1.mul(cameraRot);
	move(mMoveVector,cameraRot);		
	
	Vector3f cameraPos = new Vector3f();
    getPosition(cameraPos);
    Vector3f targetDirection = new Vector3f();
    Quat4f cameraQuat = new Quat4f();
    getRotation(cameraQuat);
    QuaternionUtil.quatRotate(cameraQuat, new Vector3f(0,0,-1), targetDirection);
    
	// getClass comparison matches QCARActivity exactly, not its subclasses.
	if (mScene.mContext.getClass()==QCARActivity.class  || mScene.mSlingGame.mIsTouched)
    {
       
    }    	
	else
	{		
	    Vector3f pos = new Vector3f();
	    getPosition(pos);
	    // The height floor of 10 comes before the radius limit of 50, so (0, 10, 60) is scaled to
	    // about (0, 8.2, 49.3).
	    if (pos.y < 10)
	        pos.y = 10;
	    if (pos.length() > 50){
	        pos.normalize();
	        pos.scale(50);
	    }
	    setPosition(pos);
	}
	
}

 private native void getRotationNative( Quat4f rot);
 private native void getPositionNative(Vector3f pos);
 private native void setRotationNative( Quat4f rot);
 private native void setPositionNative( Vector3f pos);
 
 public void getPosition(Vector3f pos) {
	 getPositionNative(pos);
 } 
 
 public void getRotation(Quat4f rot) {
	 getRotationNative(rot);
 } 

 private native void getCameraRay(float x, float y, float mx, float my, float w, float h, Vector3f pos);
 
 
 public void getCameraRay(float x, float y, Vector3f pos) {
	 // Screen y counted from the top becomes distance from the bottom edge; mWidth and mHeight
	 // come from setScreenSize.
	 getCameraRay(x,mHeight-y, 0.f, 0.f, mWidth, mHeight, pos);
 } 
 
 public void setPosition(Vector3f pos) {
	 setPositionNative(pos);
 } 
 
 public void setRotation(Quat4f rot) {
	 setRotationNative(rot);
 } 
 
 public void setScreenSize(int width, int height) {	 
     mAspectRatio = (float)width / (float)height;
     // The native projection uses a fixed 60-degree angle; width and height are stored only after
     // it is set.
     setProjMatrixFromViewportSize(width, height, 60.f);
 	 mWidth = width;
 	 mHeight = height;	 
 } 
 
 
 private native void addRotationNative(float i);
 
 public void addRotation(float i) {
	 addRotationNative(i);
 } 
}
