package com.valnezo.slinggame;

import com.valnezo.common.Shape;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;

import javax.microedition.khronos.opengles.GL10;
import javax.vecmath.Vector3f;

/**
 * Draws the helper shapes of a scene: a textured plane and single lines.
 */
public class ShapesDrawer {
	private Shape mPlane;
	private FloatBuffer mLine;

	public ShapesDrawer()
	{
		// Square from -1 to 1 in x and z at y = 0, facing up: positions, then normals, then
		// tex coords, as Shape.generateBuffers reads them.
		float[] vert = {
				-1, 0, -1,   -1, 0, 1,   1, 0, 1,   1, 0, -1,
				0, 1, 0,   0, 1, 0,   0, 1, 0,   0, 1, 0,
				0, 0,   0, 1,   1, 1,   1, 0 };
		mPlane = new Shape();
		mPlane.mVertexCount = 4;
		mPlane.mTrianglesCount = 2;
		mPlane.generateBuffers(vert, new short[] { 0, 1, 2, 0, 2, 3 });
		mLine = ByteBuffer.allocateDirect(6 * 4).order(ByteOrder.nativeOrder()).asFloatBuffer();
	}

	public void renderPlane(GL10 gl)
	{
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glEnableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glEnableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		mPlane.renderArrays(gl);
	}

	public void drawLine(GL10 gl, Vector3f from, Vector3f to)
	{
		((Buffer) mLine).position(0);
		mLine.put(new float[] { from.x, from.y, from.z, to.x, to.y, to.z });
		((Buffer) mLine).position(0);
		gl.glDisableClientState(GL10.GL_NORMAL_ARRAY);
		gl.glDisableClientState(GL10.GL_TEXTURE_COORD_ARRAY);
		gl.glEnableClientState(GL10.GL_VERTEX_ARRAY);
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mLine);
		gl.glDrawArrays(GL10.GL_LINES, 0, 2);
	}
}
