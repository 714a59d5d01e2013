/*
 * Robolectric tests for the APK download offered on the main screen and on About. Each test makes
 * a ServerStandIn over the temporary folder the app's HTTP proxy and serves the 3000-byte apk
 * array under a file name. It then checks the progress dialog, the bytes saved to external storage
 * and the install intent. The failure tests stop the server first and wait for the download-failed
 * toast. The main screen's download also leaves a line in feedback.txt.
 */
package cn.net.cylanix.autocamera;

import static cn.net.cylanix.autocamera.PhotoListTest.await;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.ListView;

import cn.net.cylanix.autocamera.stubs.ServerStandIn;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ServerStandIn server;
	final byte[] apk = new byte[3000];

	@Before
	public void setUp() throws Exception {
		// External storage is reported as mounted because the downloaded APK is saved under the
		// external storage directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		server = new ServerStandIn(new File(folder.getRoot(), "feedback.txt"), folder.getRoot());
		server.useAsProxy();
		// Casting i to byte gives a repeating 256-value pattern, so a shifted or truncated copy
		// fails assertArrayEquals.
		for (int i = 0; i < apk.length; i++)
			apk[i] = (byte) i;
	}

	@After
	public void tearDown() {
		server.stop();
		// System properties are JVM-wide, so the proxy settings are cleared to keep later tests
		// from connecting through a stopped server.
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** Clicks Download and checks the progress dialog, the saved APK and the installer. */
	private void downloadAndInstall(Activity activity, String served) throws Exception {
		// Only the named file exists in the served folder, so each screen succeeds only if it
		// requests its own file name.
		Files.write(new File(folder.getRoot(), served).toPath(), apk);
		activity.findViewById(R.id.downloadBtn).performClick();
		ProgressDialog dialog = (ProgressDialog) ShadowDialog.getLatestDialog();
		assertTrue(dialog.isShowing());

		// The dialog closes when the download ends; max and progress must then both equal the
		// 3000-byte length, so progress counts bytes.
		await(() -> !dialog.isShowing());
		assertEquals(apk.length, dialog.getMax());
		assertEquals(apk.length, dialog.getProgress());
		File saved = new File(Environment.getExternalStorageDirectory(), "ExampleCamera.apk");
		assertArrayEquals(apk, Files.readAllBytes(saved.toPath()));
		// getNextStartedActivity pops the intent the activity started, here the view intent that
		// hands the saved file to the package installer.
		Intent install = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, install.getAction());
		assertEquals(Uri.fromFile(saved), install.getData());
		assertEquals("application/vnd.android.package-archive", install.getType());
	}

	/** Clicks Download with the server down and waits for the handler's toast. */
	private void downloadFails(Activity activity) throws Exception {
		// With the server stopped the connection fails, so the download ends in the failure
		// message that the handler turns into a toast.
		server.stop();
		activity.findViewById(R.id.downloadBtn).performClick();
		String failed = activity.getString(R.string.download_failed);
		await(() -> failed.equals(ShadowToast.getTextOfLatestToast()));
		// The progress dialog must be dismissed on failure too.
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}

	/** Opens About as a user does: the main screen's Set row, then the About entry of the settings list. */
	private static AboutActivity openAbout() {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		// layoutSet starts PrefsActivity; Robolectric only records that intent, so the test builds
		// the activity from it.
		main.findViewById(R.id.layoutSet).performClick();
		PrefsActivity prefs = Robolectric.buildActivity(PrefsActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
		ListView list = prefs.getListView();
		// Position 1 of the settings list is the entry that opens About; the assertion below fails
		// if the order in the prefs XML changes.
		list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
		Intent about = shadowOf(prefs).getNextStartedActivity();
		assertEquals(AboutActivity.class.getName(), about.getComponent().getClassName());
		return Robolectric.buildActivity(AboutActivity.class, about).setup().get();
	}

	@Test
	public void theMainScreensDownloadInstallsTheApkAndReportsIt() throws Exception {
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		downloadAndInstall(main, "CameraApp.apk");
		File kept = new File(folder.getRoot(), "feedback.txt");
		// The server writes feedback.txt only when the report arrives, so the test polls for the
		// file instead of reading it at once.
		await(() -> kept.exists());
		assertEquals("\tdownload camera-app from auto camera\n",
				new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8));
	}

	@Test
	public void aFailedDownloadReachesTheMainHandler() throws Exception {
		downloadFails(Robolectric.setupActivity(MainActivity.class));
	}

	@Test
	public void aboutShowsTheVersionAndDownloadsFromTheVendor() throws Exception {
		AboutActivity about = openAbout();
		assertEquals("Version:1.0", about.<android.widget.TextView>findViewById(R.id.textVersionName)
				.getText().toString());
		downloadAndInstall(about, "ExampleCamera.apk");
		// The about view acts as a close control: clicking it must finish the activity.
		about.findViewById(R.id.about).performClick();
		assertTrue(about.isFinishing());
	}

	@Test
	public void aFailedDownloadReachesTheAboutHandler() throws Exception {
		downloadFails(openAbout());
	}
}
