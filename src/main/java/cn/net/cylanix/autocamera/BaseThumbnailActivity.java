/*
 * Base screen for a scrolling grid of photo thumbnails. loadThumbnail serves a bitmap from a
 * kilobyte-sized LruCache, or starts a BitmapWorkerTask bound to the view through an
 * AsyncDrawable; a tap opens the slide show at the matching position. Pressing play runs a reveal
 * animation: ScrollThread posts a message every 500 ms, ThumbnailHandler calls revealNextThumbnail
 * on the UI thread, and each call shows a label, scrolls, or shows the next thumbnail until all
 * are visible. onCreate must run before any cache call, because it creates memoryCache.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.util.LruCache;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import cn.net.cylanix.autocamera.control.PhotoDetailListener;
import cn.net.cylanix.autocamera.control.ThumbImageView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseThumbnailActivity extends Activity implements
		View.OnClickListener, PhotoDetailListener {

	protected LinearLayout playLayout;

	protected TextView backText;

	protected LinearLayout photoListLayout;

	protected ScrollView photoScrollView;

	/**
	 * Returns null for a null view, for a view whose drawable is not an AsyncDrawable, and when
	 * the weakly held task has already been collected.
	 */
	static BitmapWorkerTask getBitmapWorkerTask(ImageView imageView) {
		if (imageView != null) {
			final Drawable drawable = imageView.getDrawable();
			if (drawable instanceof AsyncDrawable) {
				final AsyncDrawable asyncDrawable = (AsyncDrawable) drawable;
				return asyncDrawable.getBitmapWorkerTask();
			}
		}
		return null;
	}

	/**
	 * Returns true when a new load should start: either no task is bound to the view, or the bound
	 * task was for another photo and has been asked to cancel. Returns false when the same photo
	 * is already loading, so repeated requests never start duplicate tasks.
	 */
	public static boolean cancelPotentialLoad(PhotoItem p, ImageView imageView) {
		BitmapWorkerTask bitmapWorkerTask = getBitmapWorkerTask(imageView);

		if (bitmapWorkerTask != null) {
			final PhotoItem bp = bitmapWorkerTask.getPhoto();
			// If the running task loads a different PhotoItem
			if (bp != p) {
				// Cancel previous task
				bitmapWorkerTask.cancel(true);
			} else {
				// The same work is already in progress
				return false;
			}
		}
		// No task associated with the ImageView, or an existing task was
		// cancelled
		return true;
	}

	public Bitmap getBitmapFromCache(String key) {
		return memoryCache.get(key);
	}

	protected ArrayList<PhotoItem> photos = null;

	protected boolean initialized = false;

	private LruCache<String, Bitmap> memoryCache;

	protected List<ThumbImageView> thumbnails = new ArrayList<>();

	private int colorIndex = 0;

	private int thumbIndex = 0;

	private int scrollOffset = 0;

	protected boolean scrolling = false;

	protected void initViews() {
		backText = (TextView) findViewById(R.id.textBack);
		backText.setOnClickListener(this);
		playLayout = (LinearLayout) findViewById(R.id.layoutPlay);
		playLayout.setOnClickListener(this);
		photoListLayout = (LinearLayout) findViewById(R.id.layoutPhotoList);
		photoScrollView = (ScrollView) findViewById(R.id.layoutPhotoScrollView);
	}

	Handler scrollHandler = new ThumbnailHandler(this);

	@Override
	public void onPhotoClick(PhotoItem p) {
		if (p != null) {
			openSlideShow(p);
		}
	}

	/**
	 * Cache keys are the photo key as a decimal string, matching what BitmapWorkerTask stores. On
	 * a miss, the AsyncDrawable with a null bitmap is set before execute, so showBitmap and
	 * cancelPotentialLoad can tell which task owns the view.
	 */
	public void loadThumbnail(PhotoItem photo, ImageView imageView) {
		Bitmap bitmap = getBitmapFromCache(String.valueOf(photo.getKey()));
		if (bitmap != null) {
			imageView.setImageBitmap(bitmap);
		} else {
			if (cancelPotentialLoad(photo, imageView)) {
				BitmapWorkerTask task = new BitmapWorkerTask(this, imageView,
						photo);
				AsyncDrawable asyncDrawable = new AsyncDrawable(getResources(),
						null, task);
				imageView.setImageDrawable(asyncDrawable);
				task.execute(new Integer[0]);
			}
		}
	}

	/**
	 * The position equals the list index, which onPhotoShown and revealNextThumbnail use to find
	 * the view again.
	 */
	public void addThumbnail(ThumbImageView imageView) {
		imageView.setPosition(thumbnails.size());
		thumbnails.add(imageView);
	}

	/**
	 * Keeps the first bitmap stored under a key; a later bitmap for the same key is dropped.
	 */
	public void addBitmapToCache(String key, Bitmap bm) {
		if (getBitmapFromCache(key) == null) {
			memoryCache.put(key, bm);
		}
	}

	public int nextColor() {
		colorIndex++;
		int size = AppConfig.themeColors.length;
		return AppConfig.themeColors[colorIndex % size];
	}

	@Override
	public void onPhotoShown(int position) {
		ThumbImageView iv = thumbnails.get(position);
		loadThumbnail(iv.getPhoto(), iv);
	}

	/**
	 * A null photo, or one with key 0, opens nothing. The position is found with equals and stays
	 * 0 if the photo is not in photos. The whole list travels as a Serializable extra.
	 */
	protected void openSlideShow(PhotoItem p) {
		if (p == null || p.getKey() == 0) {
			return;
		}
		Intent i = new Intent();
		Bundle bundle = new Bundle();
		int position = 0;

		for (int j = 0; j < photos.size(); j++) {
			if (p.equals(photos.get(j))) {
				position = j;
				break;
			}
		}
		bundle.putInt("cn.net.cylanix.PhotoList.Position", position);
		bundle.putSerializable("cn.net.cylanix.PhotoList", photos);
		i.putExtras(bundle);
		i.setClass(this, PhotoPendingSlideShowActivity.class);

		startActivity(i);
	}

	public String getPhotoPath(PhotoItem p) {
		return null;
	}

	/**
	 * Hides every thumbnail and label, resets the reveal index, then starts the timer thread.
	 * scrolling is set before start so the thread's loop does not exit at once. Because the
	 * handler runs on this same UI thread, the first message is handled only after this method
	 * returns, so resetting scrollOffset after start still takes effect in time.
	 */
	protected void startThumbnailAnimation() {
		photoScrollView.scrollTo(0, 0);
		for (ThumbImageView t : thumbnails) {
			t.setVisibility(View.INVISIBLE);
		}

		for (int i = 0; i < thumbnails.size(); i++) {
			TextView labelView = getLabelView(i);
			if (labelView != null) {
				labelView.setVisibility(View.INVISIBLE);
			}
		}

		thumbIndex = 0;

		ScrollThread t = new ScrollThread(this);
		scrolling = true;
		t.start();

		scrollOffset = 0;
	}

	protected TextView getLabelView(int i) {
		return null;
	}

	/**
	 * Each timer tick does one thing: show the pending label, scroll by how far the thumbnail's
	 * bottom lies below the visible window, or show the thumbnail and advance. Example: a row top
	 * of 900, thumbnail height 200, scrollOffset 0 and window height 800 give an offset of 300, so
	 * the view scrolls 300 and the next tick finds 0 and shows the thumbnail. After the last
	 * thumbnail, scrolling becomes false, which ends ScrollThread.
	 */
	protected void revealNextThumbnail() {
		ThumbImageView iv = thumbnails.get(thumbIndex);
		TextView labelView = getLabelView(thumbIndex);

		if (labelView != null && labelView.getVisibility() == View.INVISIBLE) {
			labelView.setVisibility(View.VISIBLE);
		} else {
			// scroll down until the thumbnail fits into the visible area
			int top = ((View) iv.getParent().getParent()).getTop();
			int offset = top + iv.getHeight()
					- (scrollOffset + photoScrollView.getHeight());
			if (offset > 0) {
				scrollOffset += offset;
				photoScrollView.scrollBy(0, offset);
			} else {
				iv.setVisibility(View.VISIBLE);

				thumbIndex++;
				if (thumbIndex == thumbnails.size()) {
					scrolling = false;
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		if (v == backText) {
			this.finish();
		} else if (v == playLayout) {
			if (photos.size() == 0) {
				return;
			}

			startThumbnailAnimation();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Get max available VM memory, exceeding this amount will throw an
		// OutOfMemory exception. Stored in kilobytes as LruCache takes an
		// int in its constructor.
		final int memClass = (int) (Runtime.getRuntime().maxMemory() / 1024);
		// Use 1/8th of the available memory for this memory cache.
		final int cacheSize = memClass / 8;

		// Example: a 256 MB heap gives 262144 KB, so the cache holds up to 32768 KB of bitmaps,
		// measured by BitmapLruCache.sizeOf.
		memoryCache = new BitmapLruCache(this, cacheSize);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

}
