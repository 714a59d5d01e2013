/*
 * Pairs a bitmap with a rotation in degrees and reports the size and matrix needed to draw it
 * turned. getWidth and getHeight swap the bitmap's sides for odd quarter turns, and
 * getRotateMatrix uses that swapped size to land the turned image at the origin. For example, a
 * 400x300 bitmap at 90 is centred on the origin, turned, then shifted by 150,200. A null or
 * recycled bitmap reads as 0 by 0 with an identity matrix.
 */
package cn.net.cylanix.control.support;

import android.graphics.Bitmap;
import android.graphics.Matrix;

/**
 * A bitmap with the rotation, in degrees, it is shown at.
 */
public class RotateBitmap {
	private Bitmap bitmap;
	private int rotation;

	public RotateBitmap(Bitmap bitmap) {
		this(bitmap, 0);
	}

	public RotateBitmap(Bitmap bitmap, int rotation) {
		this.bitmap = bitmap;
		this.rotation = rotation;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}

	public int getRotation() {
		return rotation;
	}

	public void setRotation(int rotation) {
		this.rotation = rotation;
	}

	/**
	 * Turns the bitmap about its centre, then moves the turned image back to the origin.
	 */
	public Matrix getRotateMatrix() {
		Matrix matrix = new Matrix();
		if (bitmap != null && rotation != 0) {
			matrix.preTranslate(-bitmap.getWidth() / 2F, -bitmap.getHeight() / 2F);
			matrix.postRotate(rotation);
			matrix.postTranslate(getWidth() / 2F, getHeight() / 2F);
		}
		return matrix;
	}

	private boolean isOrientationChanged() {
		// Integer division truncates, so 90, 270 and -90 give an odd quotient and swap the sides,
		// 180 gives 2 and does not, and 45 gives 0 and is treated as unturned.
		return (rotation / 90) % 2 != 0;
	}

	public int getWidth() {
		if (bitmap == null)
			return 0;
		return isOrientationChanged() ? bitmap.getHeight() : bitmap.getWidth();
	}

	public int getHeight() {
		if (bitmap == null)
			return 0;
		return isOrientationChanged() ? bitmap.getWidth() : bitmap.getHeight();
	}

	public void recycle() {
		if (bitmap != null) {
			bitmap.recycle();
			bitmap = null;
		}
	}
}
