package cn.net.cylanix.autocamera;

import static cn.net.cylanix.autocamera.PhotoListTest.addPhoto;
import static cn.net.cylanix.autocamera.PhotoListTest.cell;
import static cn.net.cylanix.autocamera.PhotoListTest.openList;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.autocamera.stubs.MediaStoreProvider;

import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SlideShowTest {
	PhotoPendingSlideShowActivity show;
	long time;

	/** Five photos in the list; a click on the second opens the slide show. */
	@Before
	public void setUp() throws Exception {
		// Storage must be mounted and the "media" provider registered before MainActivity starts,
		// so that the photos added below have a store to go into.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		MainActivity main = Robolectric.setupActivity(MainActivity.class);
		for (int i = 1; i <= 5; i++)
			addPhoto(main, "photo" + i, 1700000000000L + 60000L * i);
		PendingPhotoListActivity list = openList(main);
		cell(list, 0, R.id.middleCell1).performClick();
		// Robolectric only records the intent that the click starts, so the slide show is built by
		// hand from the intent taken from the list's shadow.
		show = Robolectric.buildActivity(PhotoPendingSlideShowActivity.class,
				shadowOf(list).getNextStartedActivity()).setup().get();
		// Runs the work that was posted during setup, so the pages and labels are filled in before
		// any test reads them.
		ShadowLooper.idleMainLooper();
		time = SystemClock.uptimeMillis();
	}

	private String text(int id) {
		return ((android.widget.TextView) show.findViewById(id)).getText().toString();
	}

	private ZoomImageView page() {
		// Gives the view of the page the pager currently shows.
		return show.adapter.getPhotoView(show.pager.getCurrentItem());
	}

	private void touch(int action, float... xy) {
		// xy holds one x,y pair per pointer, so four floats give two pointers with ids 0 and 1.
		int n = xy.length / 2;
		MotionEvent.PointerProperties[] props = new MotionEvent.PointerProperties[n];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[n];
		for (int i = 0; i < n; i++) {
			props[i] = new MotionEvent.PointerProperties();
			props[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Both the down time and the event time are set to this new value, so no two events ever
		// share a timestamp.
		time += 60;
		MotionEvent e = MotionEvent.obtain(time, time, action, n, props, coords, 0, 0, 1, 1, 0, 0, 0, 0);
		show.pager.dispatchTouchEvent(e);
		// The event goes back to the pool after the pager has handled it synchronously.
		e.recycle();
	}

	private void doubleTap(float x, float y) {
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		touch(MotionEvent.ACTION_DOWN, x, y);
		touch(MotionEvent.ACTION_UP, x, y);
		// Lets the delayed callbacks of gesture detection run before the test checks the scale.
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void theSlideShowOpensAtTheClickedPhotoAndFollowsThePages() {
		PhotoItem second = (PhotoItem) show.photos.get(1);
		assertEquals("photo4.jpg", second.getFileName());
		assertEquals(1, show.pager.getCurrentItem());
		assertEquals("2/5", text(R.id.textPage));
		assertEquals(AppConfig.editableDateTimeFormat.format(second.getDateTaken()), text(R.id.textTime));

		ZoomImageView first = show.adapter.getPhotoView(0);
		ZoomImageView left = page();
		// The page is zoomed before the swipe, so the test checks that a 250 px swipe still turns
		// the page and that the page it leaves is reset to scale 1.
		left.zoomTo(3, 320, 200);
		touch(MotionEvent.ACTION_DOWN, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 250, 200);
		touch(MotionEvent.ACTION_MOVE, 150, 200);
		touch(MotionEvent.ACTION_UP, 50, 200);
		// Gives the pager's scroll one second to settle on index 2.
		ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
		PhotoListTest.draw(show);
		assertEquals(2, show.pager.getCurrentItem());
		assertEquals("3/5", text(R.id.textPage));
		assertEquals(1f, left.getScale(), 0.001f);
		// On index 2, page 0 is out of range, so its view is dropped and its bitmap freed.
		assertNull(show.adapter.getPhotoView(0));
		assertNull(((BitmapDrawable) first.getDrawable()).getBitmap());

		show.findViewById(R.id.textBack).performClick();
		assertTrue(show.isFinishing());
	}

	@Test
	public void doubleTapZoomsInThenOut() {
		ZoomImageView v = page();
		// The photo is fitted at a base zoom below 1; a double tap jumps to scale 3, and a second
		// one returns to 1.
		assertTrue(v.getBaseZoom() < 1);
		doubleTap(100, 100);
		assertEquals(3f, v.getScale(), 0.001f);
		doubleTap(100, 100);
		assertEquals(1f, v.getScale(), 0.001f);
	}

	@Test
	public void zoomStopsAtTheMaximum() {
		ZoomImageView v = page();
		// The expected maximum is 4 * 400 / 320 = 5, and zoomTo(100) is clamped to it.
		assertEquals(4f * 400 / 320, v.getMaxZoom(), 0.001f);
		v.zoomTo(100);
		assertEquals(v.getMaxZoom(), v.getScale(), 0.001f);
	}

	@Test
	public void aPinchScalesAndBouncesBackIntoTheZoomRange() {
		ZoomImageView v = page();
		touch(MotionEvent.ACTION_DOWN, 20, 200);
		// Pointer index 1 is shifted into the action bits; the two fingers start 280 px apart and
		// move to 220 and then 180 px apart, which shrinks the scale by about 180/280 and takes it
		// below the minimum.
		touch(MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 20, 200, 300, 200);
		touch(MotionEvent.ACTION_MOVE, 50, 200, 270, 200);
		touch(MotionEvent.ACTION_MOVE, 70, 200, 250, 200);
		assertTrue(show.zooming);
		assertTrue(v.getScale() < v.getMinZoom());
		touch(MotionEvent.ACTION_POINTER_UP | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 70, 200, 250, 200);
		// Lifting the second finger makes the scale snap back to the minimum zoom.
		assertEquals(v.getMinZoom(), v.getScale(), 0.001f);
	}

	@Test
	public void aDragPansTheZoomedImageAndDoesNotPage() {
		ZoomImageView v = page();
		// The image is zoomed to 3 first, so the 100 px drag pans it instead of turning the page;
		// the translate X value must change by more than 1 px.
		doubleTap(160, 200);
		float[] before = new float[9];
		v.getImageViewMatrix().getValues(before);
		touch(MotionEvent.ACTION_DOWN, 200, 200);
		touch(MotionEvent.ACTION_MOVE, 150, 200);
		touch(MotionEvent.ACTION_MOVE, 100, 200);
		touch(MotionEvent.ACTION_UP, 100, 200);
		float[] after = new float[9];
		v.getImageViewMatrix().getValues(after);
		assertNotEquals(before[Matrix.MTRANS_X], after[Matrix.MTRANS_X], 1f);
		assertEquals(1, show.pager.getCurrentItem());
	}
}
