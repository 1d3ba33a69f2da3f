/*
 * Drives the menu activities under Robolectric: the difficulty dialog on Play, the set menu, a
 * set's map list, the options screen, and the manual and about screens. The tests write the shared
 * "Options" preferences directly and use ScenesManager to save or read completions. They then
 * check the views each activity builds and the intents it starts, taken from the shadow's next
 * started activity.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application.ActivityLifecycleCallbacks;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.slinggame.game.ScenesManager;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenusTest {
	private static SharedPreferences options(Activity a) {
		return a.getSharedPreferences("Options", Activity.MODE_PRIVATE);
	}

	/**
	 * The dialog must show before the click and be closed by it, since CustomDialog buttons
	 * dismiss after calling their listener.
	 */
	private static void clickDialogButton(int id) {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		dialog.findViewById(id).performClick();
		assertFalse(dialog.isShowing());
	}

	private static String text(LinearLayout row, int child) {
		return ((TextView) row.getChildAt(child)).getText().toString();
	}

	@Test
	public void difficultyDialogStoresTheChoiceAndOpensTheSetMenu() {
		MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		menu.findViewById(R.id.PlayButton).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The difficulty dialog puts Sandbox in the fourth slot and Hard in the negative slot.
		assertEquals("Sandbox", ((Button) dialog.findViewById(R.id.fourthButton)).getText().toString());
		assertEquals("Hard", ((Button) dialog.findViewById(R.id.negativeButton)).getText().toString());
		clickDialogButton(R.id.fourthButton);
		assertEquals(0, options(menu).getInt("Difficulty", -1));
		// Choosing a difficulty also opens MenuPlayActivity.
		assertEquals(MenuPlayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());

		// Sandbox is 0: a stored choice opens the set menu at once, with no dialog.
		ShadowDialog.reset();
		menu.findViewById(R.id.PlayButton).performClick();
		assertNull(ShadowDialog.getLatestDialog());
		assertEquals(MenuPlayActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void setMenuOpensItsListAndKeepsTheFullVersionSetsDisabled() {
		MenuPlayActivity play = Robolectric.buildActivity(MenuPlayActivity.class).setup().get();
		for (int id : new int[] { R.id.PlayDucks, R.id.PlayBowling }) {
			// The full-version sets are both disabled and relabelled.
			assertFalse(play.findViewById(id).isEnabled());
			assertEquals("Only in full version", ((Button) play.findViewById(id)).getText().toString());
		}
		play.findViewById(R.id.PlayBaskets).performClick();
		Intent list = shadowOf(play).getNextStartedActivity();
		assertEquals(MenuMapslistActivity2.class.getName(), list.getComponent().getClassName());
		// Baskets is set 2. The index is both passed to the list and stored as the last played
		// set.
		assertEquals(2, list.getIntExtra("maps", -1));
		assertEquals(2, ScenesManager.getLastPlayedMapsSet(play));
	}

	@Test
	public void mapListLocksShowsCompletionCutsAtTheDemoRowAndStartsTheChosenMode() {
		Activity app = Robolectric.buildActivity(Activity.class).get();
		options(app).edit().putInt("Difficulty", 1).commit();
		// Saves planes_1 as finished in 125 s with 3 shots. The list shows this as 02:05, since
		// 125 s is 2 min 5 s.
		ScenesManager.saveSceneResultFinished(app, "planes_1.xml", 125, 3, false);

		MenuMapslistActivity2 list = Robolectric.buildActivity(MenuMapslistActivity2.class,
				new Intent().putExtra("maps", 0)).setup().get();
		assertEquals("Planes", ((TextView) list.findViewById(R.id.textMenuAppName)).getText().toString());
		LinearLayout rows = (LinearLayout) list.findViewById(R.id.MapsListContainer);
		// Five rows: the list is cut after the demo levels, and the last row is the notice.
		assertEquals(5, rows.getChildCount());
		LinearLayout first = (LinearLayout) rows.getChildAt(0);
		assertEquals("1. First flight", text(first, 0));
		assertEquals(1, ((LinearLayout) first.getChildAt(1)).getChildCount());
		assertEquals(" Time: 02:05   Shots: 3   ", text((LinearLayout) first.getChildAt(2), 0));
		// Completing row 0 makes row 1 clickable, while row 2 stays locked.
		assertTrue(rows.getChildAt(1).isClickable());
		assertFalse(rows.getChildAt(2).isClickable());
		assertEquals("More levels only in full version", text((LinearLayout) rows.getChildAt(4), 0));

		// The AR start button stays disabled until a row is selected.
		assertFalse(list.findViewById(R.id.StartARButton).isEnabled());
		rows.getChildAt(1).performClick();
		assertTrue(list.findViewById(R.id.StartARButton).isEnabled());
		list.findViewById(R.id.StartARButton).performClick();
		Intent game = shadowOf(list).getNextStartedActivity();
		assertEquals(QCARActivity.class.getName(), game.getComponent().getClassName());
		assertEquals("planes_2.xml", game.getStringExtra("level"));
		// Starting in AR records that the last map was played in AR.
		assertTrue(ScenesManager.getLastPlayedMapWasAR(list));
	}

	@Test
	public void settingsSurviveReopeningAndResetMapsClearsCompletions() {
		List<String> calls = new ArrayList<>();
		// A dynamic proxy records every lifecycle callback's name. The ternary only turns the
		// result of add into null, which the callbacks' void methods need.
		RuntimeEnvironment.getApplication().registerActivityLifecycleCallbacks((ActivityLifecycleCallbacks) Proxy.newProxyInstance(
				getClass().getClassLoader(), new Class<?>[] { ActivityLifecycleCallbacks.class },
				(proxy, method, args) -> calls.add(method.getName()) ? null : null));
		ActivityController<OptionsActivity> controller = Robolectric.buildActivity(OptionsActivity.class).setup();
		OptionsActivity settings = controller.get();
		settings.findViewById(R.id.limitsButton).performClick();
		// The neutral limits choice is shown later as "Ammo", and the negative difficulty choice
		// as "Hard".
		clickDialogButton(R.id.neutralButton);
		settings.findViewById(R.id.difficultyButton).performClick();
		clickDialogButton(R.id.negativeButton);
		((SeekBar) settings.findViewById(R.id.mapScaleSeekBar)).setProgress(3);
		((SeekBar) settings.findViewById(R.id.sensivitySeekBar)).setProgress(8);
		((CheckBox) settings.findViewById(R.id.OptionsCameraRotateWorldCheckbox)).setChecked(false);
		// Resumed, paused and stopped must each fire exactly once, in that order.
		controller.pause().stop().destroy();
		assertEquals(List.of("onActivityResumed", "onActivityPaused", "onActivityStopped"),
				calls.stream().filter(call -> call.matches("onActivity(Resumed|Paused|Stopped)")).toList());
		// Seek bar progress 3 is stored as MapScale 2.0.
		assertEquals(2.0f, options(settings).getFloat("MapScale", 0), 0);

		controller = Robolectric.buildActivity(OptionsActivity.class).setup();
		settings = controller.get();
		assertEquals("Ammo", ((Button) settings.findViewById(R.id.limitsButton)).getText().toString());
		assertEquals("Hard", ((Button) settings.findViewById(R.id.difficultyButton)).getText().toString());
		assertEquals(3, ((SeekBar) settings.findViewById(R.id.mapScaleSeekBar)).getProgress());
		assertEquals(8, ((SeekBar) settings.findViewById(R.id.sensivitySeekBar)).getProgress());
		assertFalse(((CheckBox) settings.findViewById(R.id.OptionsCameraRotateWorldCheckbox)).isChecked());
		// The move-world checkbox was never touched and stays checked.
		assertTrue(((CheckBox) settings.findViewById(R.id.OptionsCameraMoveWorldCheckbox)).isChecked());

		ScenesManager.saveSceneResultFinished(settings, "planes_1.xml", 10, 1, false);
		assertTrue(ScenesManager.getScenesByDifficulty(settings, 0).get(0).mWasCompleted);
		settings.findViewById(R.id.ResetMapsButton).performClick();
		clickDialogButton(R.id.positiveButton);
		controller.pause();
		// After the reset, Difficulty reads -1, so Play asks for the difficulty again.
		assertEquals(-1, options(settings).getInt("Difficulty", 0));
		MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		menu.findViewById(R.id.PlayButton).performClick();
		assertEquals(menu.getString(R.string.chooseDifficulty), GameDriver.dialogText(R.id.title));
		options(settings).edit().putInt("Difficulty", 3).commit();
		// The completion saved above at difficulty 0 is cleared by the reset.
		assertFalse(ScenesManager.getScenesByDifficulty(settings, 0).get(0).mWasCompleted);
	}

	@Test
	public void manualAndAboutOpenWithTheirTexts() {
		HowtoActivity manual = Robolectric.buildActivity(HowtoActivity.class).setup().get();
		// Each manual text must have more than 20 characters, which shows real text was loaded.
		for (int id : new int[] { R.id.howtoText1, R.id.howtoText2, R.id.howtoText3, R.id.howtoText4, R.id.howtoText5 })
			assertTrue(((TextView) manual.findViewById(id)).getText().length() > 20);
		AboutActivity about = Robolectric.buildActivity(AboutActivity.class).setup().get();
		LinearLayout texts = (LinearLayout) about.findViewById(R.id.aboutLinearLayout);
		assertTrue(texts.getChildCount() > 0);
		assertTrue(text(texts, 0).length() > 20);
	}
}
