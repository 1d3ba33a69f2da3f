/*
 * Static helpers around javax.vecmath: they flatten a Matrix4f row by row into 16 floats, fill a
 * matrix with a perspective projection or a scale, and wrap QuaternionUtil and Transform calls so
 * each call returns a newly allocated result.
 */
package com.valnezo.common;

import javax.vecmath.Matrix4f;
import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class Matrix4Util {
	public static float[] get(Matrix4f m){
		float res[] = {m.getM00(),m.getM01(),m.getM02(),m.getM03(),
					  m.getM10(),m.getM11(),m.getM12(),m.getM13(),
					  m.getM20(),m.getM21(),m.getM22(),m.getM23(),
					  m.getM30(),m.getM31(),m.getM32(),m.getM33()};					  
		return res;
	}
	public static void perspective(Matrix4f mat,float fovy,float aspect,float znear,float zfar){		
		// fovy is in degrees; fovy/2/180*pi is the half-angle in radians, so fovy 90 gives
		// tan(45°) = 1 and a scale of 1.
		float frustum_scale = 1.0f / (float)Math.tan((fovy / 2.0f / 180.0f) * 3.141592f);

		// set reads this array as row-major (index 4*row+col), so the -1 lands in m23 and the
		// depth offset in m32, and get() then flattens the projection into OpenGL's column-major
		// order.
		float res[] = new float[16];
		res[(4 * 0) + 0] = frustum_scale/aspect;
		res[(4 * 1) + 0] = 0;
		res[(4 * 2) + 0] = 0;
		res[(4 * 3) + 0] = 0;

		res[(4 * 0) + 1] = 0;
		res[(4 * 1) + 1] = frustum_scale;
		res[(4 * 2) + 1] = 0;
		res[(4 * 3) + 1] = 0;

		res[(4 * 0) + 2] = 0;
		res[(4 * 1) + 2] = 0;
		res[(4 * 2) + 2] = (zfar + znear) / (znear - zfar);
		res[(4 * 3) + 2] = (2 * zfar * znear) / (znear - zfar);

		res[(4 * 0) + 3] = 0;
		res[(4 * 1) + 3] = 0;
		res[(4 * 2) + 3] = -1;
		res[(4 * 3) + 3] = 0;
		
		mat.set(res);
	}
	
	public static void scale(Matrix4f mat,Vector3f scale){	
		// Replaces every element of mat, dropping any rotation or translation it held.
		float res[] = {scale.x,0,0,0,
					   0,scale.y,0,0,
					   0,0,scale.z,0,
					   0,0,0,1};
		mat.set(res);
	}
	
	public static Vector3f quatRotate(Quat4f rotation, Vector3f v)
	{
		Vector3f res = new Vector3f();
		QuaternionUtil.quatRotate(rotation, v, res);
		return res;
	}
	
	public static Transform newTransform(Quat4f q,Vector3f p){
		Transform tr = new Transform();
		tr.origin.set(p);
		tr.setRotation(q);
		return tr;
	}
		
	public static Quat4f getRotation(Transform tr){
		Quat4f rot = new Quat4f();
		tr.getRotation(rot);
		return rot;
	}
	
	 public static float dot(Quat4f q1, Quat4f q2) {
	        // For unit quaternions this is the cosine of half the angle between the two rotations,
	        // up to sign.
	        return q1.x * q2.x + q1.y * q2.y + q1.z * q2.z + q1.w * q2.w;
	    }
}
