/*
 * Checks the main menu at start-up. It covers the version label built from two raw resource files,
 * the ad view in its container, and the continue button, which is enabled only after a last played
 * map is stored and the activity resumes.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.ads.AdView;

import java.io.InputStream;
import java.util.Scanner;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class MenuMainActivityTest {
	private static String value(Activity a, int raw, int line) {
		InputStream in = a.getResources().openRawResource(raw);
		// Reads the whole raw file (the \A delimiter), splits it into CRLF lines and takes the
		// text after '=' on the 0-based line. For example, the line "n=42" gives "42".
		return new Scanner(in).useDelimiter("\\A").next().split("\r\n")[line].split("=")[1];
	}

	@Test
	public void startShowsVersionBannerAndContinueOnlyAfterAMap() {
		ActivityController<MenuMainActivity> controller = Robolectric.buildActivity(MenuMainActivity.class).setup();
		MenuMainActivity menu = controller.get();

		String version = "1.3." + value(menu, R.raw.build_num, 2) + " : " + value(menu, R.raw.build_date, 1);
		assertEquals(version, ((TextView) menu.findViewById(R.id.VersionTextView)).getText().toString());
		assertTrue(version.matches("1\\.3\\.\\d+ : \\S+"));
		ViewGroup ads = (ViewGroup) menu.findViewById(R.id.adsContainer);
		assertTrue(ads.getChildAt(0) instanceof AdView);
		assertFalse(menu.findViewById(R.id.ContinueButton).isEnabled());

		menu.getSharedPreferences("Options", Activity.MODE_PRIVATE).edit().putString("LastXml", "planes_1.xml").commit();
		// Pausing and resuming makes the menu read the stored LastXml again, which enables
		// Continue.
		controller.pause().resume();
		assertTrue(menu.findViewById(R.id.ContinueButton).isEnabled());
	}
}
