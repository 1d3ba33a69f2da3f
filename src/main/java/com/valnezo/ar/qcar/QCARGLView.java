package com.valnezo.ar.qcar;

import android.content.Context;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;

import com.qualcomm.QCAR.QCAR;

/**
 * The GL view that the AR activity draws the camera image and the scene into.
 */
public class QCARGLView extends GLSurfaceView {

	public QCARGLView(Context context) {
		super(context);
	}

	/**
	 * GL ES 2 when the flags hold QCAR.GL_20, else 1; a translucent surface keeps an alpha
	 * channel.
	 */
	public void init(int qcarFlags, boolean translucent, int depthSize, int stencilSize) {
		if (translucent)
			getHolder().setFormat(PixelFormat.TRANSLUCENT);
		setEGLContextClientVersion((qcarFlags & QCAR.GL_20) != 0 ? 2 : 1);
		if (translucent)
			setEGLConfigChooser(8, 8, 8, 8, depthSize, stencilSize);
		else
			setEGLConfigChooser(5, 6, 5, 0, depthSize, stencilSize);
	}
}
