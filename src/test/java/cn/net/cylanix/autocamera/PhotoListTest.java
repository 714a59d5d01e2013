/*
 * Robolectric tests for the pending photo list opened by the main screen's Show button, plus
 * helpers that other test classes share. addPhoto writes a real 400x300 JPEG under autoCamera and
 * inserts its media row with a date taken. openList clicks Show, builds the list activity from the
 * recorded intent and waits for its query dialog to close. await polls the main looper. The tests
 * cover newest-first rows of four, skipping missing files, cancelling the query, cached thumbnail
 * loading and the play animation.
 */
package cn.net.cylanix.autocamera;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;

import cn.net.cylanix.autocamera.control.ThumbImageView;
import cn.net.cylanix.autocamera.control.ThumbRowView;
import cn.net.cylanix.autocamera.stubs.MediaStoreProvider;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class PhotoListTest {
	MainActivity main;

	@Before
	public void setUp() {
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		main = Robolectric.setupActivity(MainActivity.class);
	}

	/** Writes a real JPEG under autoCamera and its media store row, as a camera would. */
	static File addPhoto(MainActivity main, String name, long dateTaken) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), "autoCamera/" + name + ".jpg");
		file.getParentFile().mkdirs();
		// ImageIO writes a genuine JPEG so the app decodes a valid image when it makes thumbnails.
		ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", file);
		ContentValues values = new ContentValues();
		values.put("_data", file.getPath());
		// datetaken sets the order: a larger value puts the photo earlier in the list, as the row
		// test shows.
		values.put("datetaken", dateTaken);
		main.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		return file;
	}

	/** Idles the main looper until the condition holds. */
	static void await(BooleanSupplier condition) throws InterruptedException {
		// At most 200 rounds of a 50 ms sleep, about 10 s, each followed by running the main
		// looper's pending work so that posts from background threads are handled; the final
		// assertTrue fails the test if time runs out.
		for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
			Thread.sleep(50);
			ShadowLooper.idleMainLooper();
		}
		assertTrue(condition.getAsBoolean());
	}

	/** Show on the main screen, then waits for the query to end. */
	static PendingPhotoListActivity openList(MainActivity main) throws InterruptedException {
		main.showButton.performClick();
		Intent intent = shadowOf(main).getNextStartedActivity();
		PendingPhotoListActivity list = Robolectric.buildActivity(PendingPhotoListActivity.class, intent)
				.setup().get();
		// The progress dialog stays up while the query runs, so its closing marks the end of the
		// query.
		await(() -> !list.progressDialog.isShowing());
		return list;
	}

	static ThumbImageView cell(PendingPhotoListActivity list, int row, int id) {
		return (ThumbImageView) list.photoListLayout.getChildAt(row).findViewById(id);
	}

	/** Draws the window, as the screen would. */
	static void draw(android.app.Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Drawing into an offscreen bitmap the size of the decor view runs the views' drawing,
		// which the thumbnail test relies on to start loading.
		decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888)));
	}

	@Test
	public void theListShowsRowsOfFourNewestFirst() throws Exception {
		// Five photos dated 1000 to 5000; newest first puts photo5 in the leading cell.
		for (int i = 1; i <= 5; i++)
			addPhoto(main, "photo" + i, 1000L * i);
		PendingPhotoListActivity list = openList(main);

		assertEquals(5, list.photos.size());
		// With four cells per row, 5 photos need 2 rows; the second row holds photo1 in its left
		// cell and leaves the rest empty.
		assertEquals(2, list.photoListLayout.getChildCount());
		assertTrue(list.photoListLayout.getChildAt(0) instanceof ThumbRowView);
		int[] order = { R.id.leftCell, R.id.middleCell1, R.id.middleCell2, R.id.rightCell };
		for (int i = 0; i < 4; i++)
			assertEquals("photo" + (5 - i) + ".jpg", cell(list, 0, order[i]).getPhoto().getFileName());
		assertEquals("photo1.jpg", cell(list, 1, R.id.leftCell).getPhoto().getFileName());
		assertNull(cell(list, 1, R.id.middleCell1).getPhoto());
	}

	@Test
	public void photosWhoseFileIsGoneAreSkipped() throws Exception {
		addPhoto(main, "kept", 1000L);
		// The media row stays but the file is deleted, and the list must drop that photo.
		addPhoto(main, "gone", 2000L).delete();
		PendingPhotoListActivity list = openList(main);

		assertEquals(1, list.photos.size());
		assertEquals("kept.jpg", ((PhotoItem) list.photos.get(0)).getFileName());
		assertEquals(1, list.photoListLayout.getChildCount());
	}

	@Test
	public void theDialogsBackButtonStopsTheQuery() throws Exception {
		PendingPhotoListActivity list = openList(main);
		// The dialog is shown again because openList returns after it has closed; its positive
		// button must set cancelled and dismiss it.
		list.progressDialog.show();
		list.progressDialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertTrue(list.cancelled);
		assertFalse(list.progressDialog.isShowing());
	}

	@Test
	public void aDrawnCellLoadsItsThumbnailThroughTheCache() throws Exception {
		addPhoto(main, "photo", 1000L);
		PendingPhotoListActivity list = openList(main);
		ThumbImageView left = cell(list, 0, R.id.leftCell);
		ShadowLooper.idleMainLooper();
		draw(list);

		// The cache is keyed by the photo's key as a string.
		String key = String.valueOf(left.getPhoto().getKey());
		await(() -> list.getBitmapFromCache(key) != null);
		Bitmap thumb = list.getBitmapFromCache(key);
		assertSame(thumb, ((BitmapDrawable) left.getDrawable()).getBitmap());
		// The thumbnail's width is AppConfig.maxImageSize cast to int, whatever the 400-pixel
		// width of the source.
		assertEquals((int) AppConfig.maxImageSize, thumb.getWidth());

		ImageView other = new ImageView(list);
		// loadThumbnail on a second view must reuse the cached bitmap, so the very same instance
		// is expected.
		list.loadThumbnail(left.getPhoto(), other);
		assertSame(thumb, ((BitmapDrawable) other.getDrawable()).getBitmap());

		// In edit mode a long click and a redraw must run without throwing; nothing else is
		// asserted.
		left.setEditMode(true);
		left.performLongClick();
		draw(list);
	}

	@Test
	public void playRevealsTheThumbnailsOneByOne() throws Exception {
		addPhoto(main, "photo", 1000L);
		PendingPhotoListActivity list = openList(main);
		ShadowLooper.idleMainLooper();
		list.playLayout.performClick();
		assertTrue(list.scrolling);
		// Play starts with the cells hidden, the left one included; once scrolling ends, the right
		// cell, last in the row, is visible again.
		assertEquals(View.INVISIBLE, cell(list, 0, R.id.leftCell).getVisibility());

		await(() -> !list.scrolling);
		assertEquals(View.VISIBLE, cell(list, 0, R.id.rightCell).getVisibility());
	}

	@Test
	public void playWithNoPhotosDoesNothingAndBackCloses() throws Exception {
		PendingPhotoListActivity list = openList(main);
		list.playLayout.performClick();
		// With no photos Play never starts scrolling, and the back text closes the list.
		assertFalse(list.scrolling);
		list.backText.performClick();
		assertTrue(list.isFinishing());
	}
}
