package com.valnezo.slinggame;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.opengl.GLSurfaceView;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.concurrent.Callable;

import javax.microedition.khronos.opengles.GL10;

import com.valnezo.ar.qcar.QCARActivity;
import com.valnezo.ar.qcar.QCARRenderer;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * Plays a level the way the program joins it, with the test in the GL thread's part: it calls the
 * renderer with a GL10 that does nothing but count texture binds.
 */
public class GameDriver {
	/** How many times a texture was bound on GL, as when one is loaded. */
	public static int textureBinds;

	public static final GL10 GL = (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] { GL10.class },
			(proxy, method, args) -> {
				if (method.getName().equals("glBindTexture"))
					textureBinds++;
				Class<?> type = method.getReturnType();
				if (type == boolean.class)
					return false;
				if (type == int.class)
					return 0;
				return null;
			});

	public final Activity activity;
	public final GLSurfaceView.Renderer frames;
	public final GameRenderer renderer;

	/** Starts MainActivity on the level and plays it to its start dialog. */
	public static GameDriver touch(String level) throws Exception {
		return touch(new Intent().putExtra("level", level));
	}

	public static GameDriver touch(Intent intent) throws Exception {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		Field field = MainActivity.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		waitFor(() -> field.get(activity) != null);
		GameRenderer renderer = (GameRenderer) field.get(activity);
		return new GameDriver(activity, renderer, renderer);
	}

	/** Runs the main thread's queue, as work from other threads lands there, until done holds. */
	public static void waitFor(Callable<Boolean> done) throws Exception {
		for (int i = 0; i < 500 && !done.call(); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
		}
	}

	/** Picks the row of a set's map list and presses the start button; answers what it starts. */
	public static Intent fromList(int maps, int row, int startButton) {
		MenuMapslistActivity2 list = Robolectric.buildActivity(MenuMapslistActivity2.class,
				new Intent().putExtra("maps", maps)).setup().get();
		((ViewGroup) list.findViewById(R.id.MapsListContainer)).getChildAt(row).performClick();
		list.findViewById(startButton).performClick();
		return shadowOf(list).getNextStartedActivity();
	}

	/** Starts QCARActivity on the level, runs its start-up chain and plays it to its start dialog. */
	public static GameDriver ar(Intent intent) throws Exception {
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
				.setSystemFeature(PackageManager.FEATURE_TOUCHSCREEN_MULTITOUCH, true);
		QCARActivity activity = Robolectric.buildActivity(QCARActivity.class, intent).setup().get();
		waitFor(() -> activity.findViewById(R.id.container) != null);
		Field field = QCARRenderer.class.getDeclaredField("mRenderer");
		field.setAccessible(true);
		return new GameDriver(activity, activity.mRenderer, (GameRenderer) field.get(activity.mRenderer));
	}

	public GameDriver(Activity activity, GLSurfaceView.Renderer frames, GameRenderer renderer) {
		this.activity = activity;
		this.frames = frames;
		this.renderer = renderer;
		View screen = activity.findViewById(R.id.container);
		frames.onSurfaceCreated(GL, null);
		frames.onSurfaceChanged(GL, screen.getWidth(), screen.getHeight());
	}

	/** Draws frames some 50 ms apart for the given seconds, or until a dialog shows. */
	public void play(float seconds) {
		for (int i = 0; i < seconds * 20; i++) {
			frame();
			Dialog dialog = ShadowDialog.getLatestDialog();
			if (dialog != null && dialog.isShowing())
				return;
		}
	}

	private void frame() {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
		frames.onDrawFrame(GL);
	}

	/** Starts the level from its start dialog and waits for the intro camera sweep to end. */
	public void start() {
		clickDialog(R.id.positiveButton);
		for (int i = 0; i < 200 && renderer.mScene.mStartSceneSplineCamTime > 0; i++)
			frame();
	}

	public void touchView(int id, int action, float x, float y) {
		touch(activity.findViewById(id), action, x, y);
	}

	/** A touch at (x, y), counted in the view's width and height from its top left. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x * view.getWidth(), y * view.getHeight(), 0));
	}

	/** Pulls the power bar from its top down to the given power (0 to 1), holds it, and lets go. */
	public void shoot(float power) {
		touchView(R.id.SlingPowerBar, MotionEvent.ACTION_DOWN, 0.5f, 0.02f);
		touchView(R.id.SlingPowerBar, MotionEvent.ACTION_MOVE, 0.5f, power);
		play(1.5f);
		touchView(R.id.SlingPowerBar, MotionEvent.ACTION_UP, 0.5f, power);
	}

	/** Volume down and up three times each, then MENU: the key sequence that wins the level. */
	public void volumeCheat() {
		for (int i = 0; i < 3; i++) {
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, null);
			activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, null);
		}
		activity.onKeyDown(KeyEvent.KEYCODE_MENU, null);
	}

	public static Dialog dialog() {
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog != null && dialog.isShowing());
		return dialog;
	}

	public static String dialogText(int id) {
		return ((TextView) dialog().findViewById(id)).getText().toString();
	}

	public static void clickDialog(int id) {
		dialog().findViewById(id).performClick();
	}
}
