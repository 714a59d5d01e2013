/*
 * Pager adapter for the full-screen slide show. Each page is a new ZoomImageView decoded from the
 * photo's full file, sampled toward 1920×1080 and rotated by its EXIF angle. Created views are
 * kept in a SparseArray by position, so the gesture and touch listeners can reach the current page
 * through getPhotoView. destroyItem recycles the page's bitmaps and drops the entry.
 */
package cn.net.cylanix.autocamera;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup.LayoutParams;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.control.support.PagerAdapter;
import cn.net.cylanix.control.support.ViewPager;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class PhotoPagerAdapter extends PagerAdapter {

	private Context context;

	private SparseArray<ZoomImageView> views = new SparseArray<>();

	private List<PhotoItem> photos = new ArrayList<>();

	public PhotoPagerAdapter(Context context, List<PhotoItem> photos) {
		this.context = context;
		this.photos = photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	/**
	 * Returns null for a position that is not currently instantiated.
	 */
	public ZoomImageView getPhotoView(int i) {
		return views.get(i);
	}

	@Override
	public Object instantiateItem(View container, int position) {
		ZoomImageView iv = new ZoomImageView(context);

		iv.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT));
		iv.setBackgroundColor(Color.BLACK);
		iv.setFocusableInTouchMode(true);
		// Decoding runs synchronously, on the calling thread, every time a page is created.
		File item = new File(photos.get(position).getFullPath());

		Bitmap b = ImageUtils.decodeSampledBitmap(item, 1920, 1080);
		int rotate = ImageUtils
				.getExifRotation(photos.get(position).getFullPath());
		iv.setBitmap(b, true, rotate);

		// Add the view to the viewpager
		((ViewPager) container).addView(iv);
		views.put(position, iv);

		return iv;
	}

	@Override
	public void destroyItem(View container, int position, Object object) {
		// Remove the view from the viewpager
		ZoomImageView iv = (ZoomImageView) object;
		// Both bitmaps are recycled before the view leaves the pager, so a destroyed page must not
		// be drawn again. Revisiting the position decodes the file anew.
		iv.getRotateBitmap().recycle();
		iv.recycle();
		((ViewPager) container).removeView(iv);
		views.remove(position);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void startUpdate(View container) {

	}

	@Override
	public void finishUpdate(View container) {

	}

	@Override
	public Parcelable saveState() {
		return null;
	}

	@Override
	public void restoreState(Parcelable state, ClassLoader loader) {

	}

}
