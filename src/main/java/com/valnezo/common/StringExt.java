/*
 * Converts ints, floats, Vector3f and Quat4f to and from strings; vectors and quaternions are
 * their components joined by single spaces, which is the form the parse methods read back.
 */
package com.valnezo.common;

import javax.vecmath.Quat4f;
import javax.vecmath.Vector3f;

public class StringExt {
 public static int parseInt(String val){
	 return Integer.parseInt(val);
 }
 public static float parseFloat(String val){
	 return Float.parseFloat(val);
 }
 public static Vector3f parseVector3f(String val){
	 // The split is on one space, so "1  2 3" yields an empty token, four parts and the zero
	 // vector; a non-numeric token throws NumberFormatException.
	 String []vec = val.split(" ");
	 if(vec.length!=3) return new Vector3f(0,0,0);
	 return new Vector3f(parseFloat(vec[0]),parseFloat(vec[1]),parseFloat(vec[2]));
 }
 public static Quat4f parseQuat4f(String val){
	 String []vec = val.split(" ");
	 // A wrong component count yields the identity rotation (0,0,0,1).
	 if(vec.length!=4) return new Quat4f(0,0,0,1);
	 return new Quat4f(parseFloat(vec[0]),parseFloat(vec[1]),parseFloat(vec[2]),parseFloat(vec[3]));
 }
public static String toString(int val){
	return Integer.toString(val);
}
public static String toString(float val){
	return Float.toString(val);
}
public static String toString(Vector3f val){
	return Float.toString(val.x) + " "+ Float.toString(val.y)+ " " + Float.toString(val.z);
}
public static String toString(Quat4f val){
	return Float.toString(val.x) + " "+ Float.toString(val.y)+ " " + Float.toString(val.z)+ " " + Float.toString(val.w);
}

}
