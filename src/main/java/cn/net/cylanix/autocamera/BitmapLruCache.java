/*
 * LruCache for thumbnails that measures each entry as its bitmap's pixel bytes in kilobytes,
 * matching the kilobyte budget passed in by BaseThumbnailActivity.
 */
package cn.net.cylanix.autocamera;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

class BitmapLruCache extends LruCache<String, Bitmap> {
	final BaseThumbnailActivity activity;

	BitmapLruCache(BaseThumbnailActivity activity, int cacheSize) {
		super(cacheSize);
		this.activity = activity;
	}

	/**
	 * Rounds down, so a bitmap under 1 KB counts as 0; for example, 360 rows of 1440 bytes count
	 * as 506.
	 */
	protected int bitmapSize(String key, Bitmap b) {
		return (b.getRowBytes() * b.getHeight()) / 1024;
	}

	@Override
	protected int sizeOf(String key, Bitmap value) {
		// The cache size will be measured in kilobytes rather than
		// number of items.
		return bitmapSize(key, value);
	}
}
