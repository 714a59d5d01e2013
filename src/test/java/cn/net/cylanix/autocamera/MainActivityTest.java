/*
 * Robolectric tests for the main capture screen: the interval fields, starting and stopping the
 * capture thread, a delayed start time, autofocus retries, the flash preference, and the Recommend
 * and Exit rows. setUp mounts external storage and registers a MediaStoreProvider for the media
 * authority so that saved photos get a media row. stopCapture makes sure no capture thread
 * outlives its test. start fills the four interval fields and clicks Start, and cameraParameters
 * narrows the focus modes that the app will see.
 */
package cn.net.cylanix.autocamera;

import static cn.net.cylanix.autocamera.PhotoListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.database.Cursor;
import android.hardware.Camera;
import android.os.Environment;
import android.preference.ListPreference;
import android.preference.PreferenceActivity;
import android.preference.PreferenceManager;
import android.provider.MediaStore;

import cn.net.cylanix.autocamera.stubs.MediaStoreProvider;

import java.io.File;
import java.security.Permission;
import java.util.Calendar;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	private MainActivity activity;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		activity = Robolectric.setupActivity(MainActivity.class);
	}

	@After
	public void stopCapture() throws InterruptedException {
		// Clears running and interrupts any capture thread the test left going, then waits at most
		// 5000 ms so a stuck thread cannot hang the run.
		activity.running = false;
		if (activity.captureThread != null) {
			activity.captureThread.interrupt();
			activity.captureThread.join(5000);
		}
	}

	private void start(String days, String hours, String minutes, String seconds) {
		activity.daysInput.setText(days);
		activity.hoursInput.setText(hours);
		activity.minutesInput.setText(minutes);
		activity.secondsInput.setText(seconds);
		activity.startButton.performClick();
	}

	/** The parameters that the next Camera.open() hands out, listing only these focus modes. */
	private static Camera.Parameters cameraParameters(String... focusModes) {
		Camera camera = Camera.open();
		Camera.Parameters parameters = camera.getParameters();
		camera.release();
		// The whole list is replaced: with infinity alone the app shoots without an autofocus
		// callback, while auto makes it wait for one, as the tests below rely on.
		shadowOf(parameters).setSupportedFocusModes(focusModes);
		return parameters;
	}

	@Test
	public void firstStartShowsTheDefaultInterval() {
		// A fresh Robolectric run has no saved fields, so these values are the defaults.
		assertEquals("0", activity.daysInput.getText().toString());
		assertEquals("0", activity.hoursInput.getText().toString());
		assertEquals("0", activity.minutesInput.getText().toString());
		assertEquals("10", activity.secondsInput.getText().toString());
	}

	@Test
	public void timedCaptureSavesAPhotoAndCountsIt() throws Exception {
		cameraParameters("infinity");
		start("0", "0", "0", "6");
		// A 6-second interval gives the first shot well within await's 200 polls of 50 ms, about
		// 10 seconds.
		await(() -> activity.shotCount == 1);

		// The photo is named from its capture time as 8 digits, an underscore, 6 digits and .jpg,
		// inside saveDir.
		assertTrue(activity.lastPhotoPath.matches(
				activity.saveDir + "/\\d{8}_\\d{6}\\.jpg"));
		assertTrue(new File(activity.lastPhotoPath).exists());
		// The photo must also be registered in the media store under its full path.
		Cursor row = activity.getContentResolver().query(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, "_data = ?",
				new String[] { activity.lastPhotoPath }, null);
		assertEquals(1, row.getCount());
		row.close();
		// one picture, then about 6 seconds left
		await(() -> activity.currTimeView.getText().toString().matches(Pattern.quote(
				"1" + activity.getString(R.string.pics) + activity.getString(R.string.waiting)) + "[56]"));
		assertFalse(activity.startButton.isEnabled());
		assertTrue(activity.stopButton.isEnabled());
		assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

		// Start stores the fields, so a new activity in the same test shows 6 seconds again.
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		assertEquals("6", next.secondsInput.getText().toString());
	}

	@Test
	public void theIntervalSumsAllFieldsInMilliseconds() {
		start("1", "1", "2", "");
		// 1 day, 1 hour and 2 minutes is 86400 + 3600 + 120 = 90120 s, so 90120000 ms; the empty
		// seconds field counts as 0.
		assertEquals((86400 + 3600 + 120) * 1000, activity.intervalMillis);
	}

	@Test
	public void aZeroIntervalIsRefusedButStillSaved() {
		// All parts add up to an interval of 0, which Start refuses with a toast and no thread,
		// yet the fields are still stored, with the empty minutes field stored as 0.
		start("0", "0", "", "0");
		assertEquals(activity.getString(R.string.invalid_interval), ShadowToast.getTextOfLatestToast());
		assertNull(activity.captureThread);
		assertTrue(activity.startButton.isEnabled());
		MainActivity next = Robolectric.setupActivity(MainActivity.class);
		assertEquals("0", next.minutesInput.getText().toString());
		assertEquals("0", next.secondsInput.getText().toString());
	}

	@Test
	public void stopEndsTheCapture() throws Exception {
		start("0", "0", "0", "6");
		String waiting = activity.getString(R.string.waiting);
		// The test waits until the status shows the waiting text, so Stop meets a thread that is
		// already capturing rather than one still starting.
		await(() -> activity.currTimeView.getText().toString().contains(waiting));
		activity.stopButton.performClick();
		activity.captureThread.join(5000);
		assertFalse(activity.captureThread.isAlive());
		// Idling the main looper runs any posted UI updates before the buttons and wake lock are
		// checked.
		ShadowLooper.idleMainLooper();
		assertTrue(activity.startButton.isEnabled());
		assertFalse(activity.stopButton.isEnabled());
		assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());
	}

	@Test
	public void delayedStartWaitsForThePickedTime() throws Exception {
		activity.setButton.performClick();
		TimePickerDialog dialog = (TimePickerDialog) ShadowDialog.getLatestDialog();
		Calendar later = Calendar.getInstance();
		// 23:59 is not later today: wait that minute out first
		while (later.get(Calendar.HOUR_OF_DAY) == 23 && later.get(Calendar.MINUTE) == 59) {
			Thread.sleep(1000);
			later = Calendar.getInstance();
		}
		// One hour ahead, capped at 23, with minute 59 keeps the picked time later than now: at
		// 14:20 the pick is 15:59, and at 23:10 it is 23:59.
		int hour = Math.min(later.get(Calendar.HOUR_OF_DAY) + 1, 23);
		dialog.updateTime(hour, 59);
		dialog.getButton(Dialog.BUTTON_POSITIVE).performClick();
		assertEquals(String.format("%02d:59", hour), activity.startTimeView.getText().toString());

		start("0", "0", "0", "6");
		String wait = activity.getString(R.string.wait);
		// Until the picked time the status reads the wait text plus hh:mm, no shot is counted and
		// the camera stays closed.
		await(() -> activity.currTimeView.getText().toString().startsWith(wait));
		assertTrue(activity.currTimeView.getText().toString().matches(wait + "\\d\\d:\\d\\d"));
		assertEquals(0, activity.shotCount);
		assertNull(activity.camera);
	}

	@Test
	public void focusSucceedsBeforeTheShot() throws Exception {
		cameraParameters("auto");
		start("0", "0", "0", "6");
		// With auto focus supported the thread opens the camera and asks for focus, but shoots
		// only when the callback reports success, after which the count is already 1.
		await(() -> activity.camera != null && shadowOf(activity.camera).hasRequestedAutoFocus());
		assertEquals(0, activity.shotCount);
		shadowOf(activity.camera).invokeAutoFocusCallback(true, activity.camera);
		assertEquals(1, activity.shotCount);
	}

	@Test
	public void failedFocusRetriesThreeTimesOnLongIntervals() {
		// The callback is driven directly on a camera opened by hand, so no capture thread takes
		// part.
		activity.camera = Camera.open();
		// At 30000 ms each failed focus is retried: focusRetries counts up to 3 with the camera
		// open, and the fourth failure resets it to 0 and releases the camera.
		activity.intervalMillis = 30000;
		for (int i = 1; i <= 3; i++) {
			activity.focusCallback.onAutoFocus(false, activity.camera);
			assertEquals(i, activity.focusRetries);
			assertFalse(shadowOf(activity.camera).isReleased());
		}
		activity.focusCallback.onAutoFocus(false, activity.camera);
		assertEquals(0, activity.focusRetries);
		assertTrue(shadowOf(activity.camera).isReleased());
	}

	@Test
	public void failedFocusClosesTheCameraOnShortIntervals() {
		activity.camera = Camera.open();
		// At 20000 ms the first failure already releases the camera, so the retry limit lies above
		// 20 s and at or below 30 s.
		activity.intervalMillis = 20000;
		activity.focusCallback.onAutoFocus(false, activity.camera);
		assertEquals(0, activity.focusRetries);
		assertTrue(shadowOf(activity.camera).isReleased());
	}

	@Test
	public void theFlashSettingIsAppliedToTheCamera() throws Exception {
		activity.findViewById(R.id.layoutSet).performClick();
		Intent intent = shadowOf(activity).getNextStartedActivity();
		assertEquals(PrefsActivity.class.getName(), intent.getComponent().getClassName());
		PreferenceActivity prefs = Robolectric.buildActivity(PrefsActivity.class, intent).setup().get();
		ListPreference flash = (ListPreference) prefs.findPreference("FLASH_MODE");
		// AUTO is the flash list's value before any change; setting OFF writes it straight to the
		// default shared preferences.
		assertEquals("AUTO", flash.getValue());
		flash.setValue("OFF");
		assertEquals("OFF", PreferenceManager.getDefaultSharedPreferences(activity).getString("FLASH_MODE", null));

		Camera.Parameters parameters = cameraParameters("infinity");
		shadowOf(parameters).setSupportedFlashModes("auto", "on", "off");
		start("0", "0", "0", "6");
		await(() -> activity.shotCount == 1);
		// The stored OFF is applied as the camera's lower-case off mode by the time the first shot
		// is counted.
		assertEquals("off", parameters.getFlashMode());
	}

	@Test
	public void recommendOpensAChooserForPlainText() {
		// Recommend wraps a plain-text ACTION_SEND, carrying the recommendation subject and text,
		// in a chooser.
		activity.findViewById(R.id.layoutRecommend).performClick();
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("text/plain", send.getType());
		assertEquals(activity.getString(R.string.recommond_title), send.getStringExtra(Intent.EXTRA_SUBJECT));
		assertEquals(activity.getString(R.string.recommond_string), send.getStringExtra(Intent.EXTRA_TEXT));
	}

	/**
	 * Thrown by the security manager below instead of exiting, carrying the status for the test to
	 * check; as a SecurityException it comes out of checkExit.
	 */
	static class ExitCalled extends SecurityException {
		final int status;

		ExitCalled(int status) {
			this.status = status;
		}
	}

	@Test
	public void exitStopsCaptureAndEndsTheProcess() throws Exception {
		start("0", "0", "0", "6");
		SecurityManager previous = System.getSecurityManager();
		// checkPermission allows everything so only System.exit is stopped; finally restores the
		// previous manager so later tests run without this one.
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkExit(int status) {
				throw new ExitCalled(status);
			}
		});
		try {
			activity.exitView.performClick();
			fail("System.exit was not called");
		} catch (ExitCalled e) {
			assertEquals(0, e.status);
		} finally {
			System.setSecurityManager(previous);
		}
		// Besides exiting with status 0, Exit finished the activity and ended the capture thread,
		// which join confirms within 5 seconds.
		assertTrue(activity.isFinishing());
		activity.captureThread.join(5000);
		assertFalse(activity.captureThread.isAlive());
	}
}
