// Stand-in for the API demos' NumericSprite, written from the game's calls: a text label drawn
// into a GL texture and shown as a screen-aligned quad.
package com.example.android.apis.graphics.spritetext;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.opengl.GLUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;

public class NumericSprite {
	private String mValue = "";
	private int mTextureId;
	private int mWidth;
	private int mHeight;
	private FloatBuffer mQuad;
	private static final FloatBuffer TEX_COORDS = buffer(new float[] { 0, 1, 1, 1, 0, 0, 1, 0 });

	public void setValue(String value) {
		mValue = value;
	}

	/** Draws the text with paint into a bitmap and loads it as a texture; no text, no texture. */
	public void initialize(GL10 gl, Paint paint) {
		mWidth = (int) Math.ceil(paint.measureText(mValue));
		Paint.FontMetrics metrics = paint.getFontMetrics();
		mHeight = (int) Math.ceil(metrics.descent - metrics.ascent);
		if (mValue.length() == 0 || mWidth == 0 || mHeight == 0) {
			mWidth = 0;
			return;
		}
		Bitmap bitmap = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
		new Canvas(bitmap).drawText(mValue, 0, -metrics.ascent, paint);
		int[] textures = new int[1];
		gl.glGenTextures(1, textures, 0);
		mTextureId = textures[0];
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MIN_FILTER, GL10.GL_LINEAR);
		gl.glTexParameterf(GL10.GL_TEXTURE_2D, GL10.GL_TEXTURE_MAG_FILTER, GL10.GL_LINEAR);
		GLUtils.texImage2D(GL10.GL_TEXTURE_2D, 0, bitmap, 0);
		bitmap.recycle();
		mQuad = buffer(new float[] { 0, 0, 0, mWidth, 0, 0, 0, mHeight, 0, mWidth, mHeight, 0 });
	}

	/** Draws the label with its bottom left corner at pixel (x, y) of the view, at depth z. */
	public void draw(GL10 gl, float x, float y, float z, float viewWidth, float viewHeight) {
		if (mWidth == 0)
			return;
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glOrthof(0, viewWidth, 0, viewHeight, 0, 1);
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		gl.glPushMatrix();
		gl.glLoadIdentity();
		gl.glTranslatef(x, y, -z);
		gl.glEnable(GL10.GL_TEXTURE_2D);
		gl.glBindTexture(GL10.GL_TEXTURE_2D, mTextureId);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mQuad);
		gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, TEX_COORDS);
		gl.glDrawArrays(GL10.GL_TRIANGLE_STRIP, 0, 4);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_PROJECTION);
		gl.glPopMatrix();
		gl.glMatrixMode(GL10.GL_MODELVIEW);
	}

	private static FloatBuffer buffer(float[] values) {
		FloatBuffer buffer = ByteBuffer.allocateDirect(values.length * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
		buffer.put(values).position(0);
		return buffer;
	}
}
