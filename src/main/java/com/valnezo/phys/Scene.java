/*
 * Wraps a native scene engine. Java reads scene, particle and model files into byte arrays and
 * hands them to native methods, and it loads textures through a GameRenderer whose GL names it
 * registers with the native side. The constructor loads the native library, then creates the
 * camera and drawer and calls initScene. A caller first calls loadResources with a live GL
 * context, then load for each scene. Each frame it calls update, which steps the camera and then
 * the native simulation, and render, which wraps the native draw in blending and alpha-test state.
 */
package com.valnezo.phys;

import android.app.Activity;
import android.util.Log;

import com.valnezo.slinggame.GameRenderer;
import com.valnezo.slinggame.R;
import com.valnezo.slinggame.ShapesDrawer;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;

import javax.microedition.khronos.opengles.GL10;

public class Scene {

	public ShapesDrawer mShapesDrawer;
	public Camera mCamera;
	
	boolean mIsSimulationPaused;
	public boolean doCameraLook;
	
	public Activity mContext;
	boolean mAssetsLoaded = false;
	
	
	public Scene(Activity context)
	{
		mContext = context;
				
		// Must run before any native method here, including initScene at the end of this
		// constructor; if the library cannot be found, the call throws UnsatisfiedLinkError.
		System.loadLibrary("phys");
		
		mCamera = new Camera(this);
		mIsSimulationPaused = false;
		mShapesDrawer = new ShapesDrawer();
				
		doCameraLook = true;
		
		mIsWinMessageShowed = false;
		
		// Native setup runs last, after the camera and the drawer exist.
		initScene();
	}
	
	
	private boolean mIsWinMessageShowed;
		
	/**
	 * Needs a current GL context, because loadTexture uploads at once; registers three built-in
	 * textures under fixed keys, one of them "default", then parses the bundled particle
	 * definitions.
	 */
	public void loadResources(GL10 gl, GameRenderer gameRenderer)
	{
		addTextureIdToColl("default", gameRenderer.loadTexture(gl, R.raw.tex_wood));
		addTextureIdToColl("kratka.jpg", gameRenderer.loadTexture(gl, R.raw.kratka));
		addTextureIdToColl("particle1.png", gameRenderer.loadTexture(gl, R.raw.particle1));
		loadParticles(mContext.getResources().openRawResource(R.raw.particles));
		// A new GL context holds none of the scene's textures, so the next load loads them again.
		mAssetsLoaded = false;
	}
	
	
	/**
	 * The camera moves before the native step, and both get the same delta in seconds.
	 */
	public void update(float deltaTime)
	{
		mCamera.update(deltaTime);
		
		// update simulation
		this.updateScene(deltaTime);
	}
		
	public int render(GL10 gl)
	{
		// enable alpha blending
		gl.glEnable(GL10.GL_BLEND);
		// Establish the blend mode.
		gl.glBlendFunc(GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);
		// Only fragments whose alpha is above 0.5 pass, so a texel with alpha 0.3 is not drawn at
		// all; those that pass are blended by source alpha.
		gl.glAlphaFunc(GL10.GL_GREATER, 0.5f);
		// enable alpha testing
		gl.glEnable(GL10.GL_ALPHA_TEST);
		
		this.renderScene();
		
		// Only alpha testing is switched off again; blending stays enabled for the caller.
		gl.glDisable(GL10.GL_ALPHA_TEST);
		
		// Always returns 0; the native renderScene result is not passed on.
		return 0;
	}
	
	// loading scene
	public void load(InputStream inputStream, GameRenderer gameRenderer, GL10 gl)
	{
		// Stays null if reading throws, because the catch below is empty, and is then passed on as
		// null.
		byte[] buf = null;
		try
		{
			// get buffer
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			// Reads one byte at a time until read returns -1 at end of stream, then closes the
			// caller's stream.
			int c = inputStream.read();
			while (c > -1) {
				bos.write(c);
				c = inputStream.read();
			}
			bos.flush();
			inputStream.close();
			buf = bos.toByteArray();
		} catch (Exception e)
		{ }
		
		
		// Textures and models are loaded only once per GL context. Later calls, such as reloads,
		// only re-parse the scene layout and reuse what is already loaded.
		if (!mAssetsLoaded)
		{
			// The native side parses the asset lists from the same buffer; the counts and names
			// below come from that parse.
			loadAssetsForScene(buf);
			
			int textureAssetsCount = getTexturesAssetsCount();
			int modelAssetsCount =  getModelsAssetsCount();
			
			Log.w("TEXTURES: ", Integer.toString(textureAssetsCount));
			Log.w("MODELS: ", Integer.toString(modelAssetsCount));
			
			for (int i = 0; i < textureAssetsCount; i++)
			{
				Log.w(Integer.toString(i), "...");
			
				String textureAsset = getTextureAsset(i);
	      String textureAssetOptions = getTextureAssetOptions(i);
	      
				// The resource name is the text before the first dot, so "a.b.png" looks up "a".
				Log.w(textureAsset, textureAsset.split("\\.")[0]);
				
				// With a null GL no texture is created, yet mAssetsLoaded still becomes true
				// below.
				if (gl != null)
				{
        			try {
        				// Options are substring tests: "clamp" anywhere selects edge clamping and
        				// "flipX" mirrors horizontally. An unknown name yields identifier 0,
        				// loading then throws, and the catch tries a private file with the full
        				// name.
        				addTextureId(textureAsset, gameRenderer.loadTexture(gl, 
        						mContext.getResources().getIdentifier(textureAsset.split("\\.")[0], "raw", "com.valnezo.slinggame"),
        						textureAssetOptions.contains("clamp"), 
    	  					textureAssetOptions.contains("flipX")));
        			} catch (Exception e) {
        				// not a bundled resource, try the app's private files
	   					try {
	   						InputStream textureStream = mContext.openFileInput(textureAsset);
	   						addTextureId(textureAsset, gameRenderer.loadTexture(gl, textureStream,
	   								textureAssetOptions.contains("clamp"), 
			  					textureAssetOptions.contains("flipX")));
	   						textureStream.close();
	   					} catch (Exception f) {
	   						Log.e("texture", "error", e);
	   					}
        			}
				}
				
            }
			
			
			for (int i = 0; i < modelAssetsCount; i++)
			{
				String modelAsset = getModelAsset(i);
				
				String modelAssetOptions = getModelAssetOptions(i);

				try {
					
					// Same lookup order as textures: first a raw resource named by the text before
					// the first dot, then a private file with the full name; if both fail, the
					// model is skipped without a log.
					loadModelFromStream(modelAsset, 
	        			mContext.getResources().openRawResource(
        				mContext.getResources().getIdentifier(modelAsset.split("\\.")[0], "raw", "com.valnezo.slinggame")));
				} catch (Exception e) {
					try {
						loadModelFromStream(modelAsset, mContext.openFileInput(modelAsset));
					} catch (Exception f) { }
				}
				
				// 0.7 is passed through unchanged as the angle argument of the native smoothing.
				if (modelAssetOptions.contains("smooth"))
					smoothModelNormals(modelAsset, 0.7f);
			}
			
			
			// Set even when some assets failed, so they are not retried until loadResources clears
			// the flag.
			mAssetsLoaded = true;
		}
		
		// load scene
		loadScene(buf);
		
		// The skybox is switched on after every load; GameRenderer.reloadScene may switch it off
		// again afterwards.
		setSkyBoxEnabled(1);
	}

	
	/**
	 * Reads the whole stream into memory and hands it to the native particle parser; any read or
	 * parse exception is swallowed, and the stream is closed only if reading succeeds.
	 */
	public void loadParticles(InputStream inputStream)
	{
		try 
		{
			// get buffer
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int c = inputStream.read();
			while (c > -1) {
				bos.write(c);
				c = inputStream.read();
			}
			bos.flush();
			inputStream.close();
			byte[] particles_buf = bos.toByteArray();
			
			
			// parse particle systems
			parseParticleSystem(particles_buf);
			
		} catch (Exception e) {
		}
	}

	
	/**
	 * Protected entry to the private native registration; loadResources uses it for the built-in
	 * textures.
	 */
	protected void addTextureIdToColl(String id, int resid)
	{
		addTextureId(id, resid);
	}

	/**
	 * Buffers the stream fully, closes it and registers the bytes under modelAsset; any exception
	 * is dropped.
	 */
	protected void loadModelFromStream(String modelAsset, InputStream inputStream)
	{
		try 
		{
			// get buffer
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int c = inputStream.read();
			while (c > -1) {
				bos.write(c);
				c = inputStream.read();
			}
			bos.flush();
			inputStream.close();
			byte[] modelBuffer = bos.toByteArray();
			
			loadModel(modelAsset, modelBuffer);
			
		} catch (Exception e) {
		}
	}
	
	
	/**
	 * Stream overload of the native loadAssetsForScene; unlike the other readers here, it leaves
	 * the stream open.
	 */
	public void loadAssetsForScene(InputStream inputStream)
	{
		try
		{
			// get buffer
			ByteArrayOutputStream bos = new ByteArrayOutputStream();
			int c = inputStream.read();
			while (c > -1) {
				bos.write(c);
				c = inputStream.read();
			}
			bos.flush();
			byte[] buf = bos.toByteArray();
			
			loadAssetsForScene(buf);
		} catch (Exception e)
		{
			
		}
	}
	

	private native int loadScene(byte[] buffer);
	public native void loadAssetsForScene(byte[] buffer);
	
	public native int getTexturesAssetsCount();
	public native String getTextureAsset(int index);
	public native String getTextureAssetOptions(int index);
	
	public native int getModelsAssetsCount();
	public native String getModelAsset(int index);
	public native String getModelAssetOptions(int index);
	private native void loadModel(String modelAsset, byte[] buffer);
	
	private native int initScene();
	private native int updateScene(float dt);
	private native int renderScene();
	public native int renderModel(String modelId);
	
	public native void smoothModelNormals(String modelAsset, float angle);
	
	private native int parseParticleSystem(byte[] buffer);
	private native void addTextureId(String name, int resid);
	
	public native void cleanup();
	public native void setSkyBoxEnabled(int setEnable);

	
	/**
	 * Non-static inner thread whose run performs a single update of 0.01 seconds on the given
	 * scene and then ends.
	 */
	public class UpdateThread extends Thread {
		Scene mScene;
		
		public UpdateThread(Scene scene)
		{
			mScene = scene;
		}
		
		@Override
		public void run()
		{
			mScene.update(0.01f);
		}
	}
	
}
