/*
 * Holds one indexed triangle mesh in direct NIO buffers and draws it through OpenGL ES 1.x
 * client-side arrays. Callers set mVertexCount, mTrianglesCount and the two has-flags, then call
 * generateBuffers, which slices one packed float array into position, normal and
 * texture-coordinate buffers and copies the index array. renderArrays then points GL at those
 * buffers and issues one indexed draw.
 */
package com.valnezo.common;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.nio.ShortBuffer;

import javax.microedition.khronos.opengles.GL10;

public class Shape {
	public boolean mHasNormals = true;
	
	public boolean mHasTexCoords = true;
		
	public FloatBuffer mVertices;
	
	public FloatBuffer mNormals;
	
	public FloatBuffer mTexCoords;
	
	public ShortBuffer mIndices;
	
	public int mTrianglesCount;
	
	public int mVertexCount;

	public int mVboId;
	
	public int mVaoId;
	
	public int renderArrays(GL10 gl){
		// An empty mesh returns before any GL call; otherwise the return value is the triangle
		// count drawn, three unsigned-short indices per triangle.
		if(mTrianglesCount == 0) return 0;
		gl.glVertexPointer(3, GL10.GL_FLOAT, 0, mVertices);		
		if(mHasNormals)
			gl.glNormalPointer(GL10.GL_FLOAT, 0, mNormals);
		if(mHasTexCoords)
			gl.glTexCoordPointer(2, GL10.GL_FLOAT, 0, mTexCoords);	
        gl.glDrawElements(GL10.GL_TRIANGLES, mTrianglesCount * 3, GL10.GL_UNSIGNED_SHORT, mIndices);
        return mTrianglesCount;
	}
	
	/**
	 * vert is packed as all positions, then all normals from offset 3n, then all texture
	 * coordinates from offset 6n, where n is mVertexCount. With 4 vertices that is positions 0-11,
	 * normals 12-23 and coordinates 24-31, 32 floats in all. The texture offset stays 6n even when
	 * mHasNormals is false.
	 */
	public void generateBuffers(float [] vert, short[] indices){
	
        ByteBuffer vbb = ByteBuffer.allocateDirect(mVertexCount*3*4);
        // Direct buffers in native byte order are what GL reads; rewinding each one to position 0
        // makes GL read from the first element.
        vbb.order(ByteOrder.nativeOrder());
        mVertices = vbb.asFloatBuffer();		
        mVertices.put(vert,0,mVertexCount*3);
        ((Buffer) mVertices).position(0);
        
        if(mHasNormals){
		        ByteBuffer vbb2 = ByteBuffer.allocateDirect(mVertexCount*3*4);
		        vbb2.order(ByteOrder.nativeOrder());
		        mNormals = vbb2.asFloatBuffer();		
		        mNormals.put(vert,mVertexCount*3,mVertexCount*3);
		        ((Buffer) mNormals).position(0);     
		}
		if(mHasTexCoords){
	        ByteBuffer vbb3 = ByteBuffer.allocateDirect(mVertexCount*2*4);
	        vbb3.order(ByteOrder.nativeOrder());
	        mTexCoords = vbb3.asFloatBuffer();		
	        mTexCoords.put(vert,mVertexCount*6,mVertexCount*2);
	        ((Buffer) mTexCoords).position(0);     
		}	
        // Two bytes per short and three indices per triangle; indices must hold at least
        // mTrianglesCount*3 entries.
        ByteBuffer vbb4 = ByteBuffer.allocateDirect(mTrianglesCount*3*2);
        vbb4.order(ByteOrder.nativeOrder());
        mIndices = vbb4.asShortBuffer();		
        mIndices.put(indices,0,mTrianglesCount*3);
        ((Buffer) mIndices).position(0);    
	}
}
