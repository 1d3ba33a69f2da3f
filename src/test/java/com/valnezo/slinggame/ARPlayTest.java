/*
 * Drives the AR activity through GameDriver under Robolectric. Each test stores options, starts
 * row 0 of map set 0 with the AR start button and passes the level's start dialog. It then plays
 * frames while touching views and calling the activity's private camera methods. The checks cover
 * the marker-lost image, the camera's distance from the origin, the sling power bar and a win by
 * the key sequence.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.slinggame.game.ScenesManager;

import java.lang.reflect.Method;

import javax.vecmath.Vector3f;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class ARPlayTest {
	private static GameDriver startAR(float mapScale) throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).get();
		// The options are committed before the AR activity is built, so the activity already sees
		// them when it starts. MapScale is the value that differs between the tests.
		app.getSharedPreferences("Options", 0).edit().putInt("Difficulty", 1).putInt("Limits", 2)
				.putFloat("MapScale", mapScale).commit();
		GameDriver game = GameDriver.ar(GameDriver.fromList(0, 0, R.id.StartARButton));
		// The start dialog's title is the level's name, shown before any play.
		assertEquals("First flight", GameDriver.dialogText(R.id.title));
		game.start();
		// One second of frames lets the start-up chain settle before the checks.
		game.play(1);
		return game;
	}

	private static View glView(GameDriver game) {
		return ((ViewGroup) game.activity.findViewById(R.id.container)).getChildAt(0);
	}

	private static int power(GameDriver game) {
		return ((SeekBar) game.activity.findViewById(R.id.SlingPowerBar)).getProgress();
	}

	/** Calls the native camera switch, stopCamera or startCamera: the marker is lost or seen again. */
	private static void camera(GameDriver game, String call) throws Exception {
		Method method = QCARActivity.class.getDeclaredMethod(call);
		method.setAccessible(true);
		method.invoke(game.activity);
	}

	@Test
	public void startUpChainSeesTheMarkerAimsFiresAndWins() throws Exception {
		GameDriver game = startAR(2);
		// Any progress dialog this activity owns must be closed by now, which shows that start-up
		// finished.
		for (Dialog dialog : ShadowDialog.getShownDialogs())
			if (dialog instanceof ProgressDialog && dialog.getOwnerActivity() == game.activity)
				assertFalse(dialog.isShowing());
		assertEquals(View.GONE, game.activity.findViewById(R.id.NoMarkerImage).getVisibility());
		Vector3f camera = new Vector3f();
		game.renderer.mScene.mCamera.getPosition(camera);
		// With MapScale 2 the camera sits about 50 units from the origin. The same distance after
		// stopCamera shows that the last pose is kept while the marker is lost.
		assertEquals(50, camera.length(), 0.5f);
		camera(game, "stopCamera");
		game.play(1);
		assertEquals(View.VISIBLE, game.activity.findViewById(R.id.NoMarkerImage).getVisibility());
		game.renderer.mScene.mCamera.getPosition(camera);
		assertEquals(50, camera.length(), 0.5f);
		camera(game, "startCamera");
		game.play(0.1f);

		// Touch coordinates are fractions of the GL view: this drags from the centre down to 90%
		// of its height.
		GameDriver.touch(glView(game), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		GameDriver.touch(glView(game), MotionEvent.ACTION_MOVE, 0.5f, 0.9f);
		game.play(1);
		// Holding the drag for one second must bring the power bar below 900.
		assertTrue(power(game) < 900);
		GameDriver.touch(glView(game), MotionEvent.ACTION_UP, 0.5f, 0.9f);
		game.play(0.1f);
		// Releasing the drag fires one shot, so the counter drops to 9.
		assertEquals("Shots: 9", ((TextView) game.activity.findViewById(R.id.ShotsTextView)).getText().toString());

		game.touchView(R.id.RotateLeftButton, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		game.play(1);
		game.touchView(R.id.RotateLeftButton, MotionEvent.ACTION_UP, 0.5f, 0.5f);
		game.renderer.mScene.mCamera.getPosition(camera);
		// Holding rotate-left for one second must move the camera more than 10 units off x = 0.
		assertTrue(Math.abs(camera.x) > 10);

		game.volumeCheat();
		assertEquals("You won!", GameDriver.dialogText(R.id.title));
		// The win is saved as the completion of the first scene listed at difficulty 0.
		assertTrue(ScenesManager.getScenesByDifficulty(game.activity, 0).get(0).mWasCompleted);
	}

	@Test
	public void holdKeepsTheSlingWithTheCameraUntilReleased() throws Exception {
		GameDriver game = startAR(1);
		// Touching the GL view, then pressing hold and rotate-left for half a second of play, must
		// leave the power bar at 1000.
		GameDriver.touch(glView(game), MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		game.touchView(R.id.ArHoldButton, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		game.touchView(R.id.RotateLeftButton, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		game.play(0.5f);
		assertEquals(1000, power(game));

		// Once hold is released, rotating again for 0.3 s must lower the power from 1000.
		game.touchView(R.id.ArHoldButton, MotionEvent.ACTION_UP, 0.5f, 0.5f);
		game.touchView(R.id.RotateLeftButton, MotionEvent.ACTION_DOWN, 0.5f, 0.5f);
		game.play(0.3f);
		assertTrue(power(game) < 1000);
	}
}
