/*
 * Robolectric tests for the feedback screen opened from the main screen's More row. setUp makes a
 * ServerStandIn the app's HTTP proxy; the server appends each report it accepts to feedback.txt.
 * send clicks OK, then polls until the progress dialog has been created and hidden again. The
 * tests check the tab-separated line the server stores, the refusal of blank input, the failure
 * path with the server stopped, and how FeedbackTask maps the server's answer codes to toasts.
 */
package cn.net.cylanix.autocamera;

import static cn.net.cylanix.autocamera.PhotoListTest.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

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
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class FeedbackTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();
	ServerStandIn server;
	File kept;
	MainActivity main;
	FeedbackActivity feedback;

	@Before
	public void setUp() throws Exception {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		kept = new File(folder.getRoot(), "feedback.txt");
		server = new ServerStandIn(kept, folder.getRoot());
		server.useAsProxy();
		main = Robolectric.setupActivity(MainActivity.class);
		// The More row starts FeedbackActivity; Robolectric only records the intent, so the
		// activity is built from it here.
		main.findViewById(R.id.layoutMore).performClick();
		feedback = Robolectric.buildActivity(FeedbackActivity.class,
				shadowOf(main).getNextStartedActivity()).setup().get();
	}

	@After
	public void tearDown() {
		server.stop();
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	private void send() throws InterruptedException {
		feedback.findViewById(R.id.textViewOk).performClick();
		// The null check comes first because the dialog exists only once the click has started a
		// send.
		await(() -> feedback.progressDialog != null && !feedback.progressDialog.isShowing());
	}

	private String keptText() throws Exception {
		// A missing file means the server stored nothing, which reads as the empty string.
		return kept.exists() ? new String(Files.readAllBytes(kept.toPath()), StandardCharsets.UTF_8) : "";
	}

	@Test
	public void feedbackIsSentAndTheScreenCloses() throws Exception {
		feedback.contactInput.setText("me@example.org");
		feedback.func1Check.setChecked(true);
		feedback.func3Check.setChecked(true);
		feedback.feedbackInput.setText("more photos");
		send();
		assertEquals(feedback.getString(R.string.feedback_sucess), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
		// The stored line is the contact, a tab, the ticked function names joined by commas, then
		// "other sugest:" followed by the free text and a newline.
		assertEquals("me@example.org\t" + feedback.getString(R.string.func1) + ","
				+ feedback.getString(R.string.func3) + ",other sugest:more photos\n", keptText());
	}

	@Test
	public void nothingWrittenOrTickedIsRefused() throws Exception {
		// Whitespace alone counts as empty, so with no box ticked the send is refused before any
		// progress dialog is made.
		feedback.feedbackInput.setText("   ");
		feedback.findViewById(R.id.textViewOk).performClick();
		assertEquals(feedback.getString(R.string.empty_story), ShadowToast.getTextOfLatestToast());
		assertEquals(null, feedback.progressDialog);
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void aFailedRequestShowsFailureAndTheScreenStays() throws Exception {
		// With the server stopped the request fails, which must show the failure toast and leave
		// the screen open.
		server.stop();
		feedback.feedbackInput.setText("more photos");
		send();
		assertEquals(feedback.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
	}

	@Test
	public void theServersAnswerCodesPickTheToast() {
		FeedbackTask task = new FeedbackTask(feedback);
		// A dialog is made by hand because showFeedbackResult is called here without send having
		// created one; 0 gives the empty-story toast, 2 the failure toast, and only 1 finishes the
		// screen.
		feedback.progressDialog = new android.app.ProgressDialog(feedback);
		task.showFeedbackResult("0");
		assertEquals(feedback.getString(R.string.empty_story), ShadowToast.getTextOfLatestToast());
		task.showFeedbackResult("2");
		assertEquals(feedback.getString(R.string.feedback_failed), ShadowToast.getTextOfLatestToast());
		assertFalse(feedback.isFinishing());
		task.showFeedbackResult("1");
		assertEquals(feedback.getString(R.string.feedback_sucess), ShadowToast.getTextOfLatestToast());
		assertTrue(feedback.isFinishing());
	}

	@Test
	public void cancelClosesTheScreen() {
		feedback.findViewById(R.id.textViewCancel).performClick();
		assertTrue(feedback.isFinishing());
	}
}
