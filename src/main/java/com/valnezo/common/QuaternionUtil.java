package com.valnezo.common;

import javax.vecmath.AxisAngle4f;
import javax.vecmath.Matrix3f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class QuaternionUtil {
	/**
	 * Puts rot*v*rot^-1 in out and returns out. out may be v itself.
	 */
	public static Vector3f quatRotate(Quat4f rot, Vector3f v, Vector3f out) {
		Quat4f unit = new Quat4f(rot);
		unit.normalize();
		Matrix3f m = new Matrix3f();
		m.set(unit);
		m.transform(v, out);
		return out;
	}

	/**
	 * Makes q the turn of angle radians about axis.
	 */
	public static void setRotation(Quat4f q, Vector3f axis, float angle) {
		q.set(new AxisAngle4f(axis, angle));
	}
}
