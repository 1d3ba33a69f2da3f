/*
 * Tests the map download and import menus against a local HTTP server that serves files from
 * stubs/maps-server/data. The program's HTTP is routed to that server through the http proxy
 * system properties. serve() must run before any activity that connects. The @After method
 * restores the proxy selector, stops the server and fails the test if any proxy lookup ran on the
 * main looper thread. Results are checked in the app's private files directory and in
 * ScenesManager's downloaded list, and one test then plays a downloaded map to a win.
 */
package com.valnezo.slinggame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;
import com.valnezo.slinggame.game.ScenesManager;
import com.valnezo.slinggame.game.ScenesManager.SceneInfo;

import java.io.File;
import java.io.IOException;
import java.net.Proxy;
import java.net.ProxySelector;
import java.net.SocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

import mapsserver.MapsServer;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadsTest {
	/**
	 * The path is resolved once against the working directory, so the tests must run from the
	 * module root.
	 */
	private static final Path DATA = Paths.get("stubs/maps-server/data").toAbsolutePath();
	/**
	 * The default selector is kept so the wrapper can delegate to it and stopServer can restore
	 * it.
	 */
	private static final ProxySelector PROXIES = ProxySelector.getDefault();
	private HttpServer server;
	/**
	 * Set by the wrapping selector and read only by stopServer.
	 */
	private boolean networkOnMainThread;

	/**
	 * Points the program's HTTP at the maps server stand-in serving root (or at nothing), and notes
	 * a connection made on the main thread, which Android refuses.
	 */
	private void serve(Path root) throws Exception {
		ProxySelector.setDefault(new ProxySelector() {
			public List<Proxy> select(URI uri) {
				// select runs for each proxied connection lookup, so this records the thread that
				// opened the connection. The |= keeps the value true once it has been seen.
				networkOnMainThread |= Looper.getMainLooper().isCurrentThread();
				return PROXIES.select(uri);
			}

			public void connectFailed(URI uri, SocketAddress address, IOException e) {
			}
		});
		// Port 1 has no server behind it, so proxied connections are expected to be refused.
		// noServerToastsAndCloses relies on this.
		int port = 1;
		if (root != null) {
			// Port 0 lets the system pick a free port, which the next line reads back.
			server = MapsServer.start(0, root);
			port = server.getAddress().getPort();
		}
		// These system properties are JVM-wide and are not cleared in stopServer. A test that
		// connects must therefore call serve itself.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", Integer.toString(port));
	}

	@After
	public void stopServer() {
		ProxySelector.setDefault(PROXIES);
		if (server != null)
			server.stop(0);
		// This is checked last so the server is stopped even when the assertion fails.
		assertFalse("a connection on the main thread", networkOnMainThread);
	}

	/** Closes the dialog that shows, presses Download and waits for the answer's dialog. */
	private static void download(Activity activity) throws Exception {
		// The previous dialog is dismissed first, so waitFor sees only the new one and not the old
		// one still showing.
		ShadowDialog.getLatestDialog().dismiss();
		activity.findViewById(R.id.DownloadSelectedButton).performClick();
		// waitFor keeps idling the main looper until the result dialog posted by the download
		// shows.
		GameDriver.waitFor(() -> ShadowDialog.getLatestDialog().isShowing());
	}

	private static ViewGroup rows(Activity activity) {
		return (ViewGroup) activity.findViewById(R.id.MapsListContainer);
	}

	private static String rowText(Activity activity, int row) {
		ViewGroup items = (ViewGroup) rows(activity).getChildAt(row);
		// The row's name is taken from its last child view.
		return ((TextView) items.getChildAt(items.getChildCount() - 1)).getText().toString();
	}

	private static String alertMessage() {
		AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());
		return shadowOf(dialog).getMessage().toString();
	}

	/** Opens the main menu's download chooser and picks one of its three. */
	private static Intent choose(int choice) {
		MenuMainActivity menu = Robolectric.buildActivity(MenuMainActivity.class).setup().get();
		menu.findViewById(R.id.CompetitionButton).performClick();
		ShadowDialog.getLatestDialog().findViewById(choice).performClick();
		// The chooser dialog closes itself when a choice is made.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
		return shadowOf(menu).getNextStartedActivity();
	}

	private static MenuDownloadMapsActivity downloadFirstCrate() throws Exception {
		Intent intent = choose(R.id.DownloadInternet);
		MenuDownloadMapsActivity download = Robolectric.buildActivity(MenuDownloadMapsActivity.class, intent).setup().get();
		// The list comes from the server later, so the rows are polled for.
		GameDriver.waitFor(() -> rows(download).getChildCount() > 0);
		assertEquals("Crates", rowText(download, 0));
		assertEquals("Towers", rowText(download, 1));
		// The first click opens the Crates set, whose two map rows replace the set rows. The
		// second click selects its first map.
		rows(download).getChildAt(0).performClick();
		assertEquals(2, rows(download).getChildCount());
		rows(download).getChildAt(0).performClick();
		download(download);
		return download;
	}

	@Test
	public void downloadFetchesTheMapWithItsAssetsAndListsIt() throws Exception {
		serve(DATA);
		MenuDownloadMapsActivity download = downloadFirstCrate();
		assertEquals(download.getString(R.string.messageDownloadMapOk), alertMessage());
		for (String file : new String[] { "crates_1.xml", "crate.png", "crate.3ds" })
			assertTrue(file, new File(download.getFilesDir(), file).length() > 0);
		ArrayList<SceneInfo> downloaded = ScenesManager.getDownloadedScenesList(download);
		assertEquals("crates_1.xml", downloaded.get(0).mXml);
		// The downloaded map leaves the list, so only the second map's row remains.
		assertEquals(1, rows(download).getChildCount());
		assertEquals("Two crates", rowText(download, 0));

		// Back returns from the set's maps to the list of sets.
		download.onBackPressed();
		assertEquals("Crates", rowText(download, 0));
	}

	@Test
	public void importCopiesASceneFileWithItsAssets() throws Exception {
		// A temporary folder serves as external storage. Its "maps" folder holds a scene renamed
		// to my_tower.xml, the scene's texture and model, and notes.xml, which is XML but not a
		// scene.
		File card = Files.createTempDirectory("sdcard").toFile();
		File folder = new File(card, "maps");
		folder.mkdir();
		Files.copy(DATA.resolve("slinggame/towers_1.xml"), new File(folder, "my_tower.xml").toPath());
		Files.copy(DATA.resolve("slinggame/tower.png"), new File(folder, "tower.png").toPath());
		Files.copy(DATA.resolve("slinggame/tower.3ds"), new File(folder, "tower.3ds").toPath());
		Files.write(new File(folder, "notes.xml").toPath(), "<notes/>".getBytes());
		ShadowEnvironment.setExternalStorageDirectory(card.toPath());

		Intent intent = choose(R.id.DownloadSD);
		MenuImportMapsActivity sd = Robolectric.buildActivity(MenuImportMapsActivity.class, intent).setup().get();
		assertEquals("maps", rowText(sd, 0));
		rows(sd).getChildAt(0).performClick();
		// Only my_tower.xml is listed; notes.xml is left out.
		assertEquals(1, rows(sd).getChildCount());
		assertEquals("my_tower.xml", rowText(sd, 0));
		rows(sd).getChildAt(0).performClick();
		sd.findViewById(R.id.DownloadSelectedButton).performClick();

		// The result is asserted right after the click, with no waitFor, so the import must show
		// its dialog before the click returns.
		assertEquals(sd.getString(R.string.messageImportMapOk), alertMessage());
		assertTrue(new File(sd.getFilesDir(), "tower.png").length() > 0);
		assertTrue(new File(sd.getFilesDir(), "tower.3ds").length() > 0);
		SceneInfo imported = ScenesManager.getDownloadedScenesList(sd).get(0);
		assertEquals("Paper tower", imported.mName);
		// The scene's name comes from inside the XML, while the file keeps the name it had on the
		// card.
		assertEquals("my_tower.xml", imported.mXml);

		// Without its texture beside it, the map is refused.
		new File(folder, "tower.png").delete();
		// Dismissed so that alertMessage reads the dialog from the retry.
		ShadowDialog.getLatestDialog().dismiss();
		sd.findViewById(R.id.DownloadSelectedButton).performClick();
		assertEquals(sd.getString(R.string.messageDownloadMapError), alertMessage());

		sd.onBackPressed();
		// Back returns to the folder list.
		assertEquals("maps", rowText(sd, 0));
	}

	@Test
	public void aDownloadedMapIsPlayedFromPrivateFilesToAWin() throws Exception {
		Activity app = Robolectric.buildActivity(Activity.class).get();
		app.getSharedPreferences("Options", 0).edit().putInt("Difficulty", 1).commit();
		ScenesManager.clearDownloadedScenes(app);
		// mCurrentSceneXmls is static, so a value left by an earlier test would carry over.
		// Clearing it and the downloaded scenes makes the set start empty.
		MenuMapslistActivity2.mCurrentSceneXmls = null;
		Intent intent = choose(R.id.TextView01);
		// The third chooser entry opens set 100, the downloaded maps.
		assertEquals(100, intent.getIntExtra("maps", -1));
		MenuMapslistActivity2 empty = Robolectric.buildActivity(MenuMapslistActivity2.class, intent).setup().get();
		// With nothing downloaded, the list shows a single row with the noMapsDownloaded text.
		assertEquals(app.getString(R.string.noMapsDownloaded), rowText(empty, 0));

		serve(DATA);
		MenuDownloadMapsActivity download = downloadFirstCrate();
		// The first map has left the list, so row 0 is now the second crate map, which is
		// downloaded as well.
		rows(download).getChildAt(0).performClick();
		download(download);
		// Row 0 of set 100 is the first downloaded map, started in touch mode.
		GameDriver game = GameDriver.touch(GameDriver.fromList(100, 0, R.id.StartTouchButton));
		assertEquals("Crate on the lawn", GameDriver.dialogText(R.id.title));
		game.start();
		// Menu followed by the positive button restarts the level at its start dialog.
		game.activity.findViewById(R.id.MenuButton).performClick();
		GameDriver.clickDialog(R.id.positiveButton);
		game.play(0.1f);
		assertEquals("Crate on the lawn", GameDriver.dialogText(R.id.title));
		game.start();
		// A full-power shot and three seconds of play win the level.
		game.shoot(1);
		game.play(3);
		assertEquals("You won!", GameDriver.dialogText(R.id.title));
		// The negative button on the win dialog moves on to the next downloaded map.
		GameDriver.clickDialog(R.id.negativeButton);
		game.play(0.1f);
		assertEquals("Two crates", GameDriver.dialogText(R.id.title));
	}

	@Test
	public void noServerToastsAndCloses() throws Exception {
		// No server: proxied connections go to port 1.
		serve(null);
		MenuDownloadMapsActivity download = Robolectric.buildActivity(MenuDownloadMapsActivity.class).setup().get();
		// The activity finishes by itself once the list fetch fails, so waitFor polls isFinishing.
		GameDriver.waitFor(download::isFinishing);
		assertEquals(download.getString(R.string.errorNoMapsServer), ShadowToast.getTextOfLatestToast());
		assertTrue(download.isFinishing());
	}

	@Test
	public void aMapTheServerLacksShowsTheErrorAndIsNotAdded() throws Exception {
		// The copy holds only the scene list, so the sets are listed but the map's files are
		// missing.
		Path copy = Files.createTempDirectory("maps");
		Files.createDirectory(copy.resolve("slinggame"));
		Files.copy(DATA.resolve("slinggame/scenes_list.xml"), copy.resolve("slinggame/scenes_list.xml"));
		serve(copy);
		MenuDownloadMapsActivity download = downloadFirstCrate();
		assertEquals(download.getString(R.string.messageDownloadMapError), alertMessage());
		// A failed download adds nothing: the downloaded list stays null rather than empty.
		assertEquals(null, ScenesManager.getDownloadedScenesList(download));

		// The map without its texture and model fails the same way.
		Files.copy(DATA.resolve("slinggame/crates_1.xml"), copy.resolve("slinggame/crates_1.xml"));
		// download() dismisses the error dialog and retries the map that is still selected.
		download(download);
		assertEquals(download.getString(R.string.messageDownloadMapError), alertMessage());
		assertEquals(null, ScenesManager.getDownloadedScenesList(download));
	}
}
