/*
 * Plays levels end to end on Robolectric through the GameDriver helper. Each test first commits
 * Difficulty and Limits to the Options preferences. It then opens a level from the maps list, the
 * main menu's Continue button or a map file name. Finally it drives shots and play time and checks
 * the dialog titles, messages and HUD texts. Saved progress from ScenesManager and the static
 * MenuMapslistActivity2.mCurrentSceneXmls live outside any one activity, so tests set or clear
 * them before building screens.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.valnezo.slinggame.game.ScenesManager;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TouchPlayTest {
	@Test
	public void aFullPullHitsThePlaneAndTheWinIsSaved() throws Exception {
		// The bare Activity serves only to reach the app's preferences. commit writes Difficulty
		// before the list activity is set up.
		Activity app = Robolectric.buildActivity(Activity.class).get();
		app.getSharedPreferences("Options", 0).edit().putInt("Difficulty", 1).commit();
		ActivityController<MenuMapslistActivity2> controller = Robolectric.buildActivity(MenuMapslistActivity2.class,
				new Intent().putExtra("maps", 0)).setup();
		MenuMapslistActivity2 list = controller.get();
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.MapsListContainer);
		// Before any win the second row is not clickable. Further down, after the first level is
		// won, the list is paused and resumed before the row is checked again.
		assertFalse(rows.getChildAt(1).isClickable());
		rows.getChildAt(0).performClick();
		list.findViewById(R.id.StartTouchButton).performClick();

		GameDriver game = GameDriver.touch(shadowOf(list).getNextStartedActivity());
		assertEquals("First flight", GameDriver.dialogText(R.id.title));
		assertEquals("A paper plane has landed in front of you.\nPull the power bar down and let go to hit it.",
				GameDriver.dialogText(R.id.message));
		game.start();
		game.shoot(1);
		game.play(3);
		assertEquals("You won!", GameDriver.dialogText(R.id.title));
		assertTrue(GameDriver.dialogText(R.id.message).contains("Paper Balls used: 1"));

		assertTrue(ScenesManager.getScenesByDifficulty(list, 0).get(0).mWasCompleted);
		controller.pause().resume();
		assertTrue(rows.getChildAt(1).isClickable());

		// Again restarts the level; its win dialog tells of the second play.
		GameDriver.clickDialog(R.id.positiveButton);
		game.play(0.1f);
		game.start();
		// A second win with 0 balls used shows the count restarted with the level, since
		// volumeCheat wins here without a shot.
		game.volumeCheat();
		assertTrue(GameDriver.dialogText(R.id.message).contains("Paper Balls used: 0"));
	}

	/**
	 * Commits Difficulty and Limits together, so both are stored before any activity built
	 * afterwards. In these tests Limits 1 gives a time display and Limits 2 a shots count.
	 */
	private static Activity options(int difficulty, int limits) {
		Activity app = Robolectric.buildActivity(Activity.class).get();
		app.getSharedPreferences("Options", 0).edit().putInt("Difficulty", difficulty).putInt("Limits", limits).commit();
		return app;
	}

	/**
	 * Current text of a TextView in the game activity. An id naming any other view type throws
	 * ClassCastException.
	 */
	private static String text(GameDriver game, int id) {
		return ((TextView) game.activity.findViewById(id)).getText().toString();
	}

	@Test
	public void continueReopensTheLastMapAndNextLoadsTheFollowingOne() throws Exception {
		Activity app = options(1, 1);
		ScenesManager.saveLastPlayedMapsSet(app, 0);
		ScenesManager.saveLastPlayedMap(app, "planes_3.xml");
		// The field is static, so it is cleared before the menu is built.
		MenuMapslistActivity2.mCurrentSceneXmls = null;
		MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		menu.findViewById(R.id.ContinueButton).performClick();
		Intent started = shadowOf(menu).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

		GameDriver game = GameDriver.touch(started);
		assertEquals("Against the clock", GameDriver.dialogText(R.id.title));
		game.start();
		game.volumeCheat();
		assertEquals("You won!", GameDriver.dialogText(R.id.title));
		// The win dialog's negative button moves on. The next title belongs to planes_4, and
		// planes_4.xml becomes the saved last map.
		GameDriver.clickDialog(R.id.negativeButton);
		game.play(0.1f);
		assertEquals("Keep your distance", GameDriver.dialogText(R.id.title));
		assertEquals("planes_4.xml", ScenesManager.getLastPlayedMap(menu));
	}

	@Test
	public void timeRunningOutLoses() throws Exception {
		options(1, 1);
		GameDriver game = GameDriver.touch("planes_3.xml");
		game.start();
		// Limits 1 on planes_3 shows a 00:20 clock and an empty shot count, so play(25) runs past
		// the limit.
		assertEquals("Time: 00:20", text(game, R.id.TimeTextView));
		assertEquals("", text(game, R.id.ShotsTextView));
		game.play(25);
		assertEquals("You lost", GameDriver.dialogText(R.id.title));
		assertEquals(" - the time is up", GameDriver.dialogText(R.id.message));
	}

	@Test
	public void aimingWithNoShotsLeftLoses() throws Exception {
		options(1, 2);
		GameDriver game = GameDriver.touch("planes_5.xml");
		game.start();
		// One shot is allowed. After it the count reads 0, and the next press on the power bar
		// ends the game with the no-balls message.
		assertEquals("Shots: 1", text(game, R.id.ShotsTextView));
		assertEquals("", text(game, R.id.TimeTextView));
		game.shoot(0.2f);
		game.play(3);
		assertEquals("Shots: 0", text(game, R.id.ShotsTextView));
		game.touchView(R.id.SlingPowerBar, MotionEvent.ACTION_DOWN, 0.5f, 0.02f);
		assertEquals(" - no paper balls left", GameDriver.dialogText(R.id.message));
	}

	@Test
	public void hittingTheVaseLosesWithTheLevelsMessage() throws Exception {
		options(1, 1);
		GameDriver game = GameDriver.touch("baskets_2.xml");
		game.start();
		game.shoot(0.5f);
		game.play(3);
		assertEquals("You lost", GameDriver.dialogText(R.id.title));
		// The loss message comes from the level, and the positive button replays the same level.
		assertEquals("You broke the vase!", GameDriver.dialogText(R.id.message));
		GameDriver.clickDialog(R.id.positiveButton);
		game.play(0.1f);
		assertEquals("Spare the vase", GameDriver.dialogText(R.id.title));
	}

	@Test
	public void pauseRestartReloadsTheLevel() throws Exception {
		options(1, 1);
		GameDriver game = GameDriver.touch(GameDriver.fromList(0, 0, R.id.StartTouchButton));
		game.start();
		game.shoot(0.2f);
		game.play(5);
		// After five seconds the two-minute clock reads 01:5x. Restart from the Pause dialog
		// brings back the intro, 02:00 on the clock and a ball count starting over at 1.
		assertTrue(text(game, R.id.TimeTextView).startsWith("Time: 01:5"));
		game.activity.findViewById(R.id.MenuButton).performClick();
		assertEquals("Pause", GameDriver.dialogText(R.id.title));
		GameDriver.clickDialog(R.id.positiveButton);
		game.play(0.1f);
		assertEquals("First flight", GameDriver.dialogText(R.id.title));
		game.start();
		game.play(0.05f);
		assertEquals("Time: 02:00", text(game, R.id.TimeTextView));
		game.shoot(1);
		game.play(3);
		assertTrue(GameDriver.dialogText(R.id.message).contains("Paper Balls used: 1"));
	}

	@Test
	public void aNewGlContextLoadsTheLevelsTexturesAgain() throws Exception {
		options(1, 1);
		// textureBinds is a static counter, zeroed before each count. A fresh onSurfaceCreated
		// must bind as many textures as loading the level did.
		GameDriver.textureBinds = 0;
		GameDriver game = GameDriver.touch("planes_1.xml");
		int firstContext = GameDriver.textureBinds;
		GameDriver.textureBinds = 0;
		game.frames.onSurfaceCreated(GameDriver.GL, null);
		assertEquals(firstContext, GameDriver.textureBinds);
	}

	/** A touch event on the view with a finger at each of xs, all at y = 100. */
	private static void fingers(View view, int action, float... xs) {
		MotionEvent.PointerProperties[] pointers = new MotionEvent.PointerProperties[xs.length];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[xs.length];
		for (int i = 0; i < xs.length; i++) {
			pointers[i] = new MotionEvent.PointerProperties();
			// Pointer ids are the array indices, so id 1 is the second finger.
			pointers[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xs[i];
			coords[i].y = 100;
		}
		// dispatchTouchEvent sends the event down the view's normal touch path.
		view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, xs.length, pointers, coords, 0, 0, 1, 1, 0, 0, 0, 0));
	}

	@Test
	public void whenTheFirstOfTwoFingersLiftsTheOtherDragsOnFromWhereItIs() throws Exception {
		options(1, 1);
		GameDriver game = GameDriver.touch("planes_1.xml");
		// mGLSurfaceView is private, so reflection reads it.
		Field field = MainActivity.class.getDeclaredField("mGLSurfaceView");
		field.setAccessible(true);
		View view = (View) field.get(game.activity);
		// Input is a shared singleton, so only the change from this value is checked.
		float before = Input.Instance().getMoveVector().x;
		fingers(view, MotionEvent.ACTION_DOWN, 100);
		// The second finger goes down at x 300, with its index 1 shifted into the action bits.
		fingers(view, MotionEvent.ACTION_POINTER_DOWN | 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT, 100, 300);
		// POINTER_UP with no index bits lifts index 0, the finger at 100.
		fingers(view, MotionEvent.ACTION_POINTER_UP, 100, 300);
		// The remaining finger moves from 300 to 305, so the vector grows by 5. Measuring from the
		// lifted finger's 100 would give 205.
		fingers(view, MotionEvent.ACTION_MOVE, 305);
		assertEquals(5, Input.Instance().getMoveVector().x - before, 0.01f);
	}

	@Test
	public void tooCloseOnHardUntilSteeredBack() throws Exception {
		// Difficulty 3 on planes_4 shows the too-close warning from the start. A full shot while
		// it shows opens no dialog.
		options(3, 1);
		GameDriver game = GameDriver.touch("planes_4.xml");
		game.start();
		View warning = game.activity.findViewById(R.id.TooCloseImage);
		assertEquals(View.VISIBLE, warning.getVisibility());
		game.shoot(1);
		game.play(3);
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		// Dragging the steering button and then releasing it clears the warning.
		game.touchView(R.id.TouchStearingButton, MotionEvent.ACTION_MOVE, 0.5f, 1);
		game.play(1);
		game.touchView(R.id.TouchStearingButton, MotionEvent.ACTION_UP, 0.5f, 1);
		game.play(0.1f);
		assertEquals(View.GONE, warning.getVisibility());
	}
}
