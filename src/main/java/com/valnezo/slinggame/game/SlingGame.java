/*
 * Runs a slingshot aim-and-fire mechanic on top of a physics scene whose camera stands for the
 * player. The constructor places the sling at the camera and builds two rope ribbons. init then
 * loads projectile settings, label sprites and time or shot limits from the scene's strings and
 * preferences, and it must run before any aiming frame is rendered, because render reads
 * mFireModelName. startAiming sets mIsTouched, after which each update call drags the bullet along
 * a camera ray, clamped to a distance from the sling. render draws the ropes and projectile from
 * that state, and fire turns the bullet-to-sling vector into a launch velocity for fireNative.
 * mSpritesSemaphore guards the label list shared by init and render.
 */
package com.valnezo.slinggame.game;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.widget.RadioButton;

import com.example.android.apis.graphics.spritetext.NumericSprite;
import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.common.Matrix4Util;
import com.valnezo.common.QuaternionUtil;
import com.valnezo.common.Shape;
import com.valnezo.common.StringExt;
import com.valnezo.common.Transform;
import com.valnezo.gui.VerticalSeekBar;
import com.valnezo.phys.Scene;
import com.valnezo.slinggame.R;

import java.nio.Buffer;
import java.util.ArrayList;
import java.util.concurrent.Semaphore;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public abstract class SlingGame implements View.OnClickListener{
	/**
	 * Screen point whose camera ray places the bullet while aiming; the constructor sets it to the
	 * screen centre.
	 */
	float mBulletScreenPositionX, mBulletScreenPositionY;
	/**
	 * Cooldown in seconds: fire sets it to 1 and refuses while it is above 0, and update counts it
	 * down to a floor of 0.
	 */
	float mAfterLastFire = 0.0f;
	public boolean mFirstTime = true;
	Shape [] mSlingRopeShape;
	/**
	 * Segments per rope; each rope holds slices + 1 vertex pairs, so 21 pairs for 20.
	 */
	int mSlingRopeSlices = 20;
	public boolean mIsTouched;
	Vector3f mSlingPosition;
	Quat4f mSlingOrientation;
	Vector3f mBulletStartPosition;
	Vector3f mBulletToSlingVector;
	/**
	 * Sling offset in camera space, 7.5 units ahead; its z also sets how far along the camera ray
	 * update puts the bullet.
	 */
	Vector3f mSlingFrontCamera;
	/**
	 * Longest bullet-to-sling distance that update allows.
	 */
	float mSlingMaxDist;
	/**
	 * Sets how far the ropes lift back to a straight line; when not aiming, the sling snaps back
	 * to the camera only while this is below 0.01.
	 */
	float mPower;
	/**
	 * Seconds since startAiming; update cancels an aim only after this passes 1.
	 */
	private float mTouchTime;
	SlingGameScene mScene;
	String mFireTextureName;
	String mFireModelName;
	float mFireModelSize;
	float mFireRestitution;
	float mFireMass;
	private Vector3f mFireShapeSize;
	boolean mIsSlingMovingWithCameraWhenAiming = false;
	/**
	 * Camera-local offset and rotation difference captured by startMoveSlingWithCameraWhenAiming
	 * and applied in update.
	 */
	Vector3f mSlingPositionCameraDiff;
	Quat4f mSlingRotationCameraDiff;
	VerticalSeekBar mPowerSeekBar;
	ArrayList<TextSprite> mTextSprites;
	public Paint mLabelPaint;
	public boolean mRenderSprites;
	/**
	 * Single permit, so init's rebuild of mTextSprites and render's iteration never overlap.
	 */
	Semaphore mSpritesSemaphore;
	/**
	 * Mirrors the setup: rope anchors flip in z, the sling and bearing models are scaled by (1,
	 * -1, -1), and camera forward becomes +z.
	 */
	boolean mUpsideDown;
	
	protected SlingGame(Scene scene)
	{
		// The cast throws ClassCastException unless the scene is a SlingGameScene.
		mScene = (SlingGameScene)scene;
		mIsTouched = false;
		mPower = 0.0f;
		mSlingPosition = new Vector3f();
		mScene.mCamera.getPosition(mSlingPosition);
		mSlingOrientation = new Quat4f();
		mBulletStartPosition = new Vector3f(mSlingPosition);
		mBulletToSlingVector = new Vector3f();		
		mSlingFrontCamera = new Vector3f(0, 0, -7.5f);
		mSlingMaxDist = 10.0f;		
		constructSlingRopeShape();
		mTextSprites = new ArrayList<TextSprite>();
		mLabelPaint = new Paint();
		mLabelPaint.setTextSize(16);
		mLabelPaint.setAntiAlias(true);
		mLabelPaint.setARGB(0xfe, 0xff, 0xff, 0xff);
		mSpritesSemaphore = new Semaphore(1);
		mRenderSprites = true;		
		setBulletScreenPosition(mScene.mCamera.mWidth / 2.0f, mScene.mCamera.mHeight / 2.0f);
		mUpsideDown = false;
	}
	
	/**
	 * Rewrites only the vertex positions of both ropes each aiming frame. Sling-local anchors are
	 * rotated by mSlingOrientation and moved to mSlingPosition. The ends sit at the bullet, offset
	 * along the sling's local x by 16.58 * 0.04 = 0.6632 and -16.78 * 0.04 = -0.6712. The added
	 * upside-down term is multiplied by 0, so it never moves the ends.
	 */
	private void updateSlingRopeShape()
	{		
		for (int s = 0; s < 2; s++)
		{
			Vector3f ropeBegin = new Vector3f(2.2465f, 0.0f, 1.1420f * (mUpsideDown ? -1 : 1));
			if (s == 1)
				ropeBegin = new Vector3f(-2.5290f, -0.12f  * (mUpsideDown ? -1 : 1), 1.1225f * (mUpsideDown ? -1 : 1));
			ropeBegin = Matrix4Util.quatRotate(mSlingOrientation, ropeBegin);			
			ropeBegin.add(mSlingPosition);
			Vector3f firstRopeEnd = new Vector3f(mBulletStartPosition);
			firstRopeEnd.add(Matrix4Util.quatRotate(mSlingOrientation,
					new Vector3f((16.58f + (mUpsideDown ? 1 : 0) * 0) * 0.04f, 0.0f, 0.0f)));
			Vector3f secondRopeEnd = new Vector3f(mBulletStartPosition);
			secondRopeEnd.add(Matrix4Util.quatRotate(mSlingOrientation,
					new Vector3f((-16.78f  + (mUpsideDown ? 1 : 0) * 0) * 0.04f, 0.0f, 0.0f)));
			Vector3f ropeEnd = firstRopeEnd;
			if (s == 1)
				ropeEnd = secondRopeEnd;
			Vector3f totalDiff = new Vector3f(ropeEnd);
			totalDiff.sub(ropeBegin);
			
			float ropeLift = mPower * 3.0f;
			if (ropeLift > 1.0f)
				ropeLift = 1.0f;
					
			((Buffer) mSlingRopeShape[s].mVertices).position(0);			
			for (int i = 0; i < mSlingRopeSlices + 1; i++)
			{
				// x and z are interpolated linearly; only y follows the parabola.
				float u = (float)i / (float)mSlingRopeSlices;
				mSlingRopeShape[s].mVertices.put(ropeBegin.x + totalDiff.x * u);
				// Rope height follows a parabola whose midpoint sits 1 unit below the straight
				// line. ropeLift lifts it back, so from mPower >= 1/3 the rope is straight. The
				// -0.1/+0.1 pair makes a ribbon 0.2 tall.
				mSlingRopeShape[s].mVertices.put(getParabolFrom3Points(0.0f, 0.5f, 1.0f,
						ropeBegin.y, (ropeBegin.y + ropeEnd.y) / 2.0f - 1.0f + ropeLift, ropeEnd.y, u) - 0.1f);
				mSlingRopeShape[s].mVertices.put(ropeBegin.z + totalDiff.z * u);
				mSlingRopeShape[s].mVertices.put(ropeBegin.x + totalDiff.x * u);
				mSlingRopeShape[s].mVertices.put(getParabolFrom3Points(0.0f, 0.5f, 1.0f,
						ropeBegin.y, (ropeBegin.y + ropeEnd.y) / 2.0f-  1.0f + ropeLift, ropeEnd.y, u) + 0.1f);
				mSlingRopeShape[s].mVertices.put(ropeBegin.z + totalDiff.z * u);
			}
			((Buffer) mSlingRopeShape[s].mVertices).position(0);
		}
	}
	
	/**
	 * Builds each rope as a strip of 42 vertices and 40 triangles. Per vertex there are 8 floats
	 * (3 position, 3 normal, 2 texture), stored as separate blocks of 126, 126 and 84 floats, 336
	 * in all. The starting positions are overwritten by updateSlingRopeShape before every draw.
	 */
	private void constructSlingRopeShape()
	{		
		mSlingRopeSlices = 20;
		mSlingRopeShape = new Shape[2];
		for (int s = 0; s < 2; s++)
		{
			mSlingRopeShape[s] = new Shape();
			mSlingRopeShape[s].mTrianglesCount = mSlingRopeSlices * 2;
			mSlingRopeShape[s].mVertexCount = (mSlingRopeSlices + 1) * 2;
			mSlingRopeShape[s].mHasNormals = true;
			mSlingRopeShape[s].mHasTexCoords = true;
			short [] indices = new short[mSlingRopeShape[s].mTrianglesCount * 3];
			float [] vert = new float[mSlingRopeShape[s].mVertexCount * 8];

			short v, i;
			for (i = 0, v = 0; i < mSlingRopeSlices; i++)
			{
				// Two triangles per segment, with v stepping by 2: for v = 0 these are (0, 1, 3)
				// and (0, 3, 2), joining the lower and upper vertices of two neighbouring pairs.
				indices[i * 6 + 0] = (short)(v + 0);
				indices[i * 6 + 1] = (short)(v + 1);
				indices[i * 6 + 2] = (short)(v + 3);
				indices[i * 6 + 3] = (short)(v + 0);
				indices[i * 6 + 4] = (short)(v + 3);
				indices[i * 6 + 5] = (short)(v + 2);
				v += 2;
			}
			
			Vector3f begin = new Vector3f(0, 0, 0);
			Vector3f end = new Vector3f(10f, 5f, 20f);
			Vector3f diff = new Vector3f(end);
			diff.sub(begin);
			
			for (v = 0, i = 0; i < mSlingRopeSlices + 1; i++)
			{
				float u = (float)i / (float)mSlingRopeSlices;				
				vert[v++] = begin.x + diff.x * u;
				vert[v++] = begin.y + diff.y * u + getParabolFrom3Points(0.0f, 0.5f, 1.0f, begin.y, -10.0f, end.y, u);				
				vert[v++] = begin.z + diff.z * u;
				vert[v++] = begin.x + diff.x * u;
				vert[v++] = begin.y + diff.y * u + 1.0f + getParabolFrom3Points(0.0f, 0.5f, 1.0f, begin.y, -10.0f, end.y, u);
				vert[v++] = begin.z + diff.z * u;
			}
			
					
			//normals
			for (i = 0; i < mSlingRopeSlices + 1; i++)
			{
				// The lower and upper vertex of each pair get normals tilted -0.2 and +0.2 in y.
				vert[v++] = 1.0f;
				vert[v++] = -0.2f;
				vert[v++] = 0.0f;
				vert[v++] = 1.0f;
				vert[v++] = 0.2f;
				vert[v++] = 0.0f;
			}
			
			//tex coords
			float uv = 0.0f;
			for (i = 0; i < mSlingRopeSlices + 1; i++)
			{
				vert[v++] = uv;
				vert[v++] = 0.0f;
				vert[v++] = uv;
				vert[v++] = 1.0f;
				// u grows by 1.1 per slice, reaching 22 at the far end, so the texture repeats
				// along the rope while v spans 0 to 1 across it.
				uv += 1.1f;
			}
			
			mSlingRopeShape[s].generateBuffers(vert, indices);
		}
	}
	
	/**
	 * Fits y = A*X^2 + B*X + C through three points and evaluates it at X. The x values must
	 * differ, or denom is 0 and the float division yields Infinity or NaN. Example with x = 0,
	 * 0.5, 1 and y = 0, -1, 0: denom = -0.25, A = 4, B = -4, C = 0, and X = 0.5 gives -1.
	 */
	private float getParabolFrom3Points(float x1, float x2, float x3, float y1, float y2, float y3, float X)
	{
		float denom = (x1 - x2) * (x1 - x3) * (x2 - x3);
		float A = ((y2 - y1) * x3 + (y1 - y3) * x2 + (y3 - y2) * x1) / denom;
		float B = (x3 * x3 * (y1 - y2) + x2 * x2 * (y3 - y1) + x1 * x1 * (y2 - y3)) / denom;
		float C = (x2 * x3 * (x2 - x3) * y1 + x3 * x1 * (x3 - x1) * y2+ x1 * x2 * (x1 - x2) * y3) / denom;
		return A * X * X + B * X + C;
	}
	
	protected void render(GL10 gl)
	{
		// When not aiming, the sling is drawn as a translucent grey ghost with depth writes off.
		// It is tinted red when the context's exact class is QCARActivity and mCanShotIfAr is
		// false, so subclasses of QCARActivity do not match.
		if (!mIsTouched)
		{
			gl.glEnable(GL10.GL_BLEND);
			gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);			
			gl.glDisable(GL10.GL_LIGHTING);			
			gl.glColor4f(0.6f, 0.6f, 0.6f, 0.2f);
			if ((mScene.mContext.getClass() == QCARActivity.class) && !mScene.mCanShotIfAr)
			{
				gl.glColor4f(0.6f, 0.0f, 0.0f, 0.2f);
			}
			gl.glDepthMask(false);
			gl.glEnable(GL10.GL_CULL_FACE);
			gl.glLightModelx(GL10.GL_LIGHT_MODEL_TWO_SIDE, GL10.GL_TRUE);			
		}

		//render sling
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_COLOR_ARRAY);
		gl.glPushMatrix();
		Transform t = new Transform();
		t.setRotation(mSlingOrientation);
		t.origin.set(mSlingPosition);
		float [] matrix = new float [16];
		t.getOpenGLMatrix(matrix);					
		gl.glMultMatrixf(matrix, 0);			
		if (mUpsideDown)
		{
			gl.glScalef(1, -1, -1);
		}
		// The translate happens after the 0.05 scale, so the model shifts 65 * 0.05 = 3.25 units
		// along the sling's local y.
		float scale = 0.05f;
		gl.glScalef(scale, scale, scale);
		gl.glRotatef(90, 0, 1, 0);
		gl.glTranslatef(0, -65.0f, 0);
		mScene.renderModel("proca.3ds");
		// Restores colour, depth writes, blending and a white diffuse material for everything
		// drawn after the sling.
		gl.glColor4f(1, 1, 1, 1);
		gl.glPopMatrix();
		gl.glDepthMask(true);
		gl.glDisable(GL10.GL_BLEND);
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);	
		float [] diff2 = new float[4];
		diff2[0] = 1.0f;
		diff2[1] = 1.0f;
		diff2[2] = 1.0f;
		diff2[3] = 1.0f;
		gl.glMaterialfv(GL10.GL_FRONT_AND_BACK, GL10.GL_DIFFUSE, diff2, 0);	
		gl.glEnable(GL10.GL_CULL_FACE);
		
		if (mIsTouched)
		{			
			// Ropes are drawn unlit with the depth test off, so they always show over the scene;
			// the vertices are refreshed first so they follow this frame's bullet position.
			gl.glDisable(GL10.GL_DEPTH_TEST);
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);			
			gl.glDisable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glDisable(GL10.GL_CULL_FACE);		
			gl.glBindTexture(GL10.GL_TEXTURE_2D, mScene.mGumaTextureId);
			gl.glColor4f(1, 1, 1, 1);
			updateSlingRopeShape();		
			gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
			gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
			mSlingRopeShape[0].renderArrays(gl);
			mSlingRopeShape[1].renderArrays(gl);
			gl.glEnable(GL10.GL_LIGHTING);		
			gl.glEnable(GL10.GL_TEXTURE_2D);
			gl.glEnable(GL10.GL_DEPTH_TEST);
			gl.glEnable(GL10.GL_CULL_FACE);
			
				
			gl.glEnable(GL10.GL_LIGHTING);		
			gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
			//render front of bullet
			gl.glPushMatrix();
			gl.glTranslatef(mBulletStartPosition.x, mBulletStartPosition.y, mBulletStartPosition.z);
			// The bearing model sits at the bullet, scaled to 0.04 and turned like the sling.
			gl.glScalef(0.04f, 0.04f, 0.04f);
			Transform tr = new Transform();
			tr.setRotation(mSlingOrientation);
			float [] f = new float [16]; 
			tr.getOpenGLMatrix(f);					
			gl.glMultMatrixf(f, 0);			
			gl.glRotatef(180, 0, 1, 0);
			if (mUpsideDown)
			{
				gl.glScalef(1, -1, -1);
			}
			gl.glTranslatef(0, 0, -21.5f);
			gl.glTranslatef(0, -12.25f, 0);
			mScene.renderModel("model_lozysko.3ds");
			gl.glPopMatrix();				 
			
			//render the projectile model
			gl.glPushMatrix();
			gl.glTranslatef(mBulletStartPosition.x, mBulletStartPosition.y, mBulletStartPosition.z);
			// An empty model name draws no projectile; culling is off meanwhile so both faces of
			// the model render.
			if (mFireModelName.length() > 0)
			{
				gl.glScalef(mFireModelSize, mFireModelSize, mFireModelSize);
				gl.glDisable(GL10.GL_CULL_FACE);
				mScene.renderModel(mFireModelName);
				gl.glEnable(GL10.GL_CULL_FACE);
			}
			gl.glPopMatrix();		
			
			
			gl.glEnable(GL10.GL_LIGHTING);
			gl.glEnable(GL10.GL_TEXTURE_2D);		
			gl.glColor4f(1, 1, 1, 1);
			gl.glDepthMask(true);		
		}		
		
		if (mRenderSprites)
		{
			try {
				// The permit is held for the whole loop. If acquire is interrupted, the labels are
				// skipped for that frame.
				mSpritesSemaphore.acquire();
				gl.glDepthMask(false);
				for (TextSprite sprite : mTextSprites)
				{
					gl.glColor4f(1, 1, 1, 0.8f);
					gl.glDisable(GL10.GL_TEXTURE_2D);
					
					gl.glDisable(GL10.GL_LIGHTING);
					// Each label draws a line from its text anchor to its arrow point, then the
					// text at the anchor's projected screen position.
					mScene.mShapesDrawer.drawLine(gl, sprite.mPosition, sprite.mArrowPosition);
					Vector3f pos = new Vector3f();
					mScene.mCamera.getProjectedPosition(sprite.mPosition, 0, 0, mScene.mCamera.mWidth, mScene.mCamera.mHeight,
							pos);
					// Sprite textures are built lazily on first draw because that needs the GL
					// context.
					if (sprite.mIsInitialized == false) {
						sprite.mSprite.initialize(gl, mLabelPaint);
						sprite.mIsInitialized= true;
					}
					
					sprite.mSprite.draw(gl, 
							pos.x,
							pos.y,
							pos.z,
							mScene.mCamera.mWidth, mScene.mCamera.mHeight);
				}
				gl.glDepthMask(true);
				mSpritesSemaphore.release();
			} catch (InterruptedException e) {
				
			}
		}
		
		gl.glEnable(GL10.GL_LIGHTING);	
	}
	
	/**
	 * Advances the timers, moves the sling and bullet for the current camera pose, then always
	 * steps the scene's objects.
	 */
	public void update(float dt)
	{
		mTouchTime += dt;
		mAfterLastFire -= dt;
		if (mAfterLastFire < 0)
			mAfterLastFire = 0;
		if (mIsTouched)
		{
			Quat4f camQuat = new Quat4f();
			mScene.mCamera.getRotation(camQuat);
			Vector3f camFront = new Vector3f();
			if (mUpsideDown)
				camFront = QuaternionUtil.quatRotate(camQuat, new Vector3f(0, 0, 1), camFront);
			else
				camFront = QuaternionUtil.quatRotate(camQuat, new Vector3f(0, 0, -1), camFront);
			// Cancels the aim when the pull is longer than 4, points 90 degrees or more from
			// camera forward, and the aim has lasted over 1 s; this is the opposite of the
			// direction test fire requires.
			if ((mBulletToSlingVector.length() > 4.0f) && (mBulletToSlingVector.angle(camFront) >= Math.PI / 2.0f)
					&& (mTouchTime > 1.0f))
			{
				mIsTouched = false;				
			}
			
			mScene.mCamera.getRotation(mSlingOrientation);
			
			if (mIsSlingMovingWithCameraWhenAiming)
			{
				mScene.mCamera.getPosition(mSlingPosition);
				// With follow mode on, the sling sits at the camera position minus the stored
				// camera-local offset rotated by the current camera rotation.
				mSlingPosition.sub(Matrix4Util.quatRotate(mSlingOrientation, mSlingPositionCameraDiff));
				
				mScene.mCamera.getRotation(mSlingOrientation);
				
				mSlingOrientation.mulInverse(mSlingRotationCameraDiff);
			}
			
			mScene.mCamera.getPosition(mBulletStartPosition);
			Vector3f norm = new Vector3f();
			mScene.mCamera.getCameraRay(mBulletScreenPositionX, mBulletScreenPositionY, norm);
			// The bullet goes 7.5 units along the ray through the bullet screen point from the
			// camera, or -7.5 when upside down.
			norm.scale(mSlingFrontCamera.z * (mUpsideDown ? 1 : -1));
			mBulletStartPosition.add(norm);						
			
			mBulletToSlingVector.set(mSlingPosition);
			mBulletToSlingVector.sub(mBulletStartPosition);
			// Clamps the pull: a bullet 12 units from the sling is put back 10 units away along
			// the same direction.
			if (mBulletToSlingVector.length() > mSlingMaxDist)
			{
				mBulletToSlingVector.normalize();
				mBulletToSlingVector.scale(mSlingMaxDist);
				mBulletStartPosition.set(mSlingPosition);
				mBulletStartPosition.sub(mBulletToSlingVector);
			}
		}
		else
			if (mPower < 0.01f)
			{
				mScene.mCamera.getRotation(mSlingOrientation);
				mScene.mCamera.getPosition(mBulletStartPosition);
				mScene.mCamera.getPosition(mSlingPosition);
				mSlingPosition.add(Matrix4Util.quatRotate(mSlingOrientation, mSlingFrontCamera));
				mBulletStartPosition.set(mSlingPosition);
			}
		mScene.updateObjectsMovements(dt);
	}
	
	protected native void fireNative(Vector3f position, Vector3f velocity, 
			String textureName, 
			float restitution, float mass,
			float modelSize, String modelName, int flags, Vector3f vector3f, Quat4f sphereRotation);
	
	/**
	 * Fires only while aiming with the cooldown elapsed. Any call that passes that check ends the
	 * aim and hides the labels, whether or not a shot leaves; init does not turn the labels back
	 * on.
	 */
	protected void fire()
	{
		if (mIsTouched && (mAfterLastFire <= 0))
		{
			Quat4f camQuat = new Quat4f();
			mScene.mCamera.getRotation(camQuat);
			Vector3f camFront = new Vector3f();
			if (mUpsideDown)
				camFront = QuaternionUtil.quatRotate(camQuat, new Vector3f(0, 0, 1), camFront);
			else
				camFront = QuaternionUtil.quatRotate(camQuat, new Vector3f(0, 0, -1), camFront);
			// A shot needs a pull longer than 1 that points less than 90 degrees from camera
			// forward.
			if ((mBulletToSlingVector.length() > 1.0f) && (mBulletToSlingVector.angle(camFront) < Math.PI / 2.0f))
			{
				//sling logic
				float fireSpeedModifier = 150.0f;
				
				if (!(mScene.mIsWon || mScene.mIsLost))
				{
					// A shot limit applies only when mMaxShots is non-zero; with it exhausted the
					// game is lost instead of firing.
					if ((mScene.mShotsRemaining <= 0) && (mScene.mMaxShots != 0))
					{
						mScene.loose(mScene.mContext.getResources().getString(R.string.sceneDialogEndOfBullets));
					}
					else
					{
						// Example: pull (0, 0, -5) with mass 50 gives y += 0.5, then a scale of
						// 150 times 50/50, so the velocity is (0, 75, -750).
						Vector3f velocity = new Vector3f(mBulletToSlingVector);
						velocity.y += velocity.length() * 0.1f;
						velocity.scale(fireSpeedModifier);
						velocity.scale(mFireMass / 50.0f);
						fireNative(
								mBulletStartPosition, 
								velocity, 
								mFireTextureName, 
								mFireRestitution, mFireMass,
								mFireModelSize, mFireModelName, 0, mFireShapeSize, mSlingOrientation); 
						mAfterLastFire = 1.0f;
					}
				}			
				
				// These counters change whenever the pull test passes, including after a win or
				// loss and when the loss is triggered.
				mScene.mShotsRemaining--;
				mScene.mCurrShots++;
			}
			mIsTouched = false;
			mRenderSprites = false;
		}
	}
	
	/**
	 * Starts an aim only while the game is on, shots remain or are unlimited, isInAllowedArea
	 * returns 1, and the context is not exactly QCARActivity or mCanShotIfAr is set. mTouchTime is
	 * reset so update's 1 s cancel delay starts over.
	 */
	protected void startAiming()
	{
		if (!(mScene.mIsWon || mScene.mIsLost))
		{
			if ((mScene.mShotsRemaining <= 0) && (mScene.mMaxShots != 0))
			{
				mScene.loose(mScene.mContext.getResources().getString(R.string.sceneDialogEndOfBullets));
			}
			else
			{
				if ((mScene.isInAllowedArea() == 1) && ((mScene.mContext.getClass() != QCARActivity.class) || (mScene.mCanShotIfAr)))
				{
					mScene.mCamera.getRotation(mSlingOrientation);
					mScene.mCamera.getPosition(mBulletStartPosition);
					mScene.mCamera.getPosition(mSlingPosition);
					mSlingPosition.add(Matrix4Util.quatRotate(mSlingOrientation, mSlingFrontCamera));
					mBulletStartPosition.set(mSlingPosition);
					mIsTouched = true;	
					mTouchTime = 0;
				}
			}
		}
	}
	
	public void init()
	{
		// runOnUiThread means mContext must be an Activity; the dialog opens on the UI thread
		// while loading continues here.
		mScene.mContext.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				mScene.mContext.showDialog(SlingGameScene.DIALOG_START_MAP);
				
			}
		});
		
		mFireTextureName = mScene.getString("fire_1_texture_name");
		mFireModelName = mScene.getString("fire_1_model_name");
		
		// Defaults for missing values: texture "default", mass 50, restitution 0.1, shape size (1,
		// 1, 1), model size 1. Non-numeric text makes parseFloat throw NumberFormatException.
		if (mFireTextureName.length() == 0)
			mFireTextureName = "default";
		if (mScene.getString("fire_1_mass").length() == 0)
			mFireMass = 50.0f;
		else
			mFireMass = Float.parseFloat(mScene.getString("fire_1_mass"));
		if (mScene.getString("fire_1_restitution").length() == 0)
			mFireRestitution = 0.1f;
		else
			mFireRestitution = Float.parseFloat(mScene.getString("fire_1_restitution"));
		if (mScene.getString("fire_1_size").length() == 0)
			mFireShapeSize = new Vector3f(1, 1, 1);
		else
			mFireShapeSize = StringExt.parseVector3f(mScene.getString("fire_1_size"));
		if (mScene.getString("fire_1_model_size").length() == 0)
			mFireModelSize = 1;
		else
			mFireModelSize = Float.parseFloat(mScene.getString("fire_1_model_size"));
		
		try {
			mSpritesSemaphore.acquire();
			mTextSprites.clear();
			// Reads at most nine labels, scene_info_1 to scene_info_9, stopping at the first empty
			// one. Each has the form arrow|position|text, and fewer than three parts throws
			// ArrayIndexOutOfBoundsException.
			for (int i = 1; i < 10; i++)
			{
				String info = mScene.getString("scene_info_" + Integer.toString(i));
				if (info.length() <= 0 )
					break;
				TextSprite sprite = new TextSprite();
				sprite.mArrowPosition = new Vector3f(StringExt.parseVector3f(info.split("\\|")[0]));
				sprite.mPosition = new Vector3f(StringExt.parseVector3f(info.split("\\|")[1]));
	        	sprite.mSprite = new NumericSprite();
	        	sprite.mSprite.setValue(info.split("\\|")[2]);
	        	sprite.mIsInitialized = false;
	        	mTextSprites.add(sprite);
			}
			mSpritesSemaphore.release();
		} catch (InterruptedException e) {
			
		}
		
		// A missing Difficulty preference yields -1, so the keys read become max_time_-1 and
		// max_shots_-1.
		String difficulty =
				Integer.toString(mScene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getInt("Difficulty", -1));
		String maxTime = mScene.getString("max_time_" + difficulty);
		if (maxTime.length() > 0)
		{
			mScene.mTimeRemaining = Float.parseFloat(maxTime);
			mScene.mMaxTime = Float.parseFloat(maxTime);
		}
		String maxShoots = mScene.getString("max_shots_" + difficulty);
		if (maxShoots.length() > 0)
		{
			mScene.mShotsRemaining = StringExt.parseInt(maxShoots);
			mScene.mMaxShots = StringExt.parseInt(maxShoots);
		}
		
		// Limits = 1, the default, keeps the time limit and turns off the shot limit by zeroing
		// mMaxShots; any other value zeroes mMaxTime instead.
		if (mScene.mContext.getSharedPreferences("Options", Context.MODE_PRIVATE).getInt("Limits", 1) == 1)			
			mScene.mMaxShots = 0;
		else
			mScene.mMaxTime = 0;
		
		mScene.mIsLost = false;
		mScene.mIsWon = false;
		mFirstTime = true;
	}
	
	/**
	 * Ignores every click; the body is empty.
	 */
	@Override
	public void onClick(View arg0)
	{		
	}
	
	/**
	 * Applies visibility to v when run; both fields must be set first.
	 */
	class setCheckboxesVisibilityRunnable implements Runnable
	{
		public int visibility;
		public View v;
		
		@Override
		public void run()
		{
			v.setVisibility(visibility);						
		}
		
	}
	
	class setCheckboxesCheckedRunnable implements Runnable
	{
		public boolean checked;
		public RadioButton v;

		@Override
		public void run()
		{
			v.setChecked(checked);
		}
		
	}	
	
	
	
	/**
	 * Sets the screen point that update casts its camera ray through.
	 */
	void setBulletScreenPosition(float x, float y)
	{
		mBulletScreenPositionX = x;
		mBulletScreenPositionY = y;
	}

	/**
	 * One label: the text sprite, the point its line points to, its text anchor, and whether its
	 * GL texture exists yet.
	 */
	class TextSprite
	{
		NumericSprite mSprite;
		Vector3f mArrowPosition;
		Vector3f mPosition;
		boolean mIsInitialized;
	}
	
	/**
	 * Only while aiming, stores the sling's offset from the camera in camera-local axes, as
	 * (camera - sling) rotated by the inverse camera rotation, plus mSlingOrientation times the
	 * inverse camera rotation. It then turns follow mode on for update. q.inverse() inverts q in
	 * place.
	 */
	public void startMoveSlingWithCameraWhenAiming()
	{
		if (mIsTouched)
		{
			Quat4f q = new Quat4f();
			mScene.mCamera.getRotation(q);
			if (mSlingPositionCameraDiff == null)
				mSlingPositionCameraDiff = new Vector3f();
			if (mSlingRotationCameraDiff == null)
				mSlingRotationCameraDiff = new Quat4f();
			mScene.mCamera.getPosition(mSlingPositionCameraDiff);			
			mSlingPositionCameraDiff.sub(mSlingPosition);
			q.inverse();			
			mSlingPositionCameraDiff = Matrix4Util.quatRotate(q, mSlingPositionCameraDiff);
			mSlingRotationCameraDiff.set(mSlingOrientation);				
			mSlingRotationCameraDiff.mul(q);
			mIsSlingMovingWithCameraWhenAiming  = true;
		}
	}
	
	/**
	 * Turns follow mode off only while aiming; at any other time the call leaves the flag as it
	 * is.
	 */
	public void stopMoveSlingWithCameraWhenAiming()
	{
		if (mIsTouched)
		{
			mIsSlingMovingWithCameraWhenAiming  = false;			
		}
	}
	
}
