// Stand-in for the AR SDK's Java side (a device's SDK, not rebuilt): initialisation and loading
// finish at once; the camera and tracker live in the native stand-in qcaractivity.cpp.
package com.qualcomm.QCAR;

import android.app.Activity;

public class QCAR {
	public static final int GL_11 = 1;
	public static final int GL_20 = 2;

	public static void setInitParameters(Activity activity, int flags) {
	}

	/** Initialisation progress: 100 is done. */
	public static int init() {
		return 100;
	}

	/** Progress of loading the tracking data: 100 is done. */
	public static int load() {
		return 100;
	}

	public static boolean requiresAlpha() {
		return false;
	}

	public static void onResume() {
	}

	public static void onPause() {
	}

	public static void deinit() {
	}

	public static void onSurfaceCreated() {
	}

	public static void onSurfaceChanged(int width, int height) {
	}
}
