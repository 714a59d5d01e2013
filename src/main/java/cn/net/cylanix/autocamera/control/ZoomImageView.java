/*
 * Image view that shows a bitmap through displayMatrix, which is baseMatrix followed by
 * suppMatrix. baseMatrix rotates the bitmap, fits it inside the view with upscaling capped at 3x,
 * and centers it. suppMatrix carries the user's zoom and pan. Until the view has a width,
 * setRotateBitmap stores a DeferredBitmapSet. onLayout runs that stored call and recomputes
 * baseMatrix for the current size. zoomTo caps the scale at maxZoom and re-centers through
 * translateIntoBounds, while scaleTo and scaleWithoutRefresh do neither. Every replaced bitmap
 * goes through applyBitmap, which hands the old one to the BitmapRecycler.
 */
package cn.net.cylanix.autocamera.control;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;

import cn.net.cylanix.control.support.RotateBitmap;

/**
 * 图片缩放控件实现
 */
public class ZoomImageView extends ImageView {

	// 最小放大倍数
	private float minZoom;

	// 最大放大倍数
	private float maxZoom;

	/**
	 * X scale of baseMatrix, recorded at the end of each setRotateBitmap.
	 */
	private float baseZoom;

	private BitmapRecycler recycler;

	// 用于缓存矩阵信息，它记录了图像显示的大小、位置等信息，是它帮助图像完成缩放
	protected Matrix baseMatrix = new Matrix();

	/**
	 * User zoom and pan applied after baseMatrix; getScale reads its X scale.
	 */
	protected Matrix suppMatrix = new Matrix();

	// 最终产生作用的矩阵，它是baseMatrix和suppMatrix相乘的结果
	protected final Matrix displayMatrix = new Matrix();

	// Temporary buffer used for getting the values out of a matrix.
	private final float[] matrixValues = new float[9];

	// Current bitmap and rotation.
	protected final RotateBitmap rotateBitmap = new RotateBitmap(null);

	// View size captured in onLayout.
	int viewWidth = -1, viewHeight = -1;

	protected Handler handler = new Handler();

	// 在View初始化之前的设置，需放在后面运行
	private Runnable pendingRunnable = null;

	public ZoomImageView(Context context) {
		super(context);
		init();
	}

	// 当图片大于屏幕时，BaseMatrix就是将图像最小化
	// 让用户可以一开始看到完整的图像
	private void computeBaseMatrix(RotateBitmap bitmap, Matrix matrix) {
		// These locals shadow the fields and use the current layout size.
		float viewWidth = getWidth(), viewHeight = getHeight();
		final float bitmapWidth = bitmap.getWidth();
		final float bitmapHeight = bitmap.getHeight();

		matrix.reset();

		// For a 1080x1920 view and a 4000x3000 bitmap: widthScale 0.27, heightScale 0.64, scale
		// 0.27. The image becomes 1080x810, shifted down by (1920-810)/2 = 555.
		float widthScale = viewWidth / bitmapWidth;
		float heightScale = viewHeight / bitmapHeight;
		final float MAX_SCALE = 3.0f;

		// Limit upscaling to MAX_SCALE.
		if (widthScale > MAX_SCALE)
			widthScale = MAX_SCALE;

		if (heightScale > MAX_SCALE)
			heightScale = MAX_SCALE;

		float scale = Math.min(widthScale, heightScale);
		matrix.postConcat(bitmap.getRotateMatrix());
		matrix.postScale(scale, scale);
		matrix.postTranslate((viewWidth - bitmapWidth * scale) / 2F,
				(viewHeight - bitmapHeight * scale) / 2F);
	}

	/**
	 * Maps the bitmap bounds through the display matrix and adds a translation to suppMatrix per
	 * requested axis. An image smaller than the view is centered; otherwise a gap at the leading
	 * edge is closed first, then a gap at the trailing edge. With justDoIt true, the new matrix is
	 * not pushed to the view.
	 */
	private void translateIntoBounds(boolean needX, boolean needY,
			boolean justDoIt) {
		float deltaX = 0, deltaY = 0;

		if (rotateBitmap.getBitmap() != null) {
			Matrix m = getImageViewMatrix();
			RectF rect = new RectF(0, 0, rotateBitmap.getBitmap().getWidth(),
					rotateBitmap.getBitmap().getHeight());
			m.mapRect(rect); // 得到现在的图像大小、位置信息
			float height = rect.height();
			float width = rect.width();

			// vertical adjusting
			if (needY) {
				int viewHeight = getHeight();
				if (height < viewHeight) {
					// For a view height of 1000 and an image 600 high with top 100: deltaY = 200 -
					// 100 = 100, which moves the top to 200.
					deltaY = (viewHeight - height) / 2 - rect.top;
				} else if (rect.top > 0) {
					deltaY = -rect.top;
				} else if (rect.bottom < viewHeight) {
					deltaY = getHeight() - rect.bottom;
				}
			}

			// horizontal adjusting
			if (needX) {
				int viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = (viewWidth - width) / 2 - rect.left;
				} else if (rect.left > 0) {
					deltaX = -rect.left;
				} else if (rect.right < viewWidth) {
					deltaX = viewWidth - rect.right;
				}
			}

			translate(deltaX, deltaY);
			if (!justDoIt) {
				setImageMatrix(getImageViewMatrix());
			}
		}
	}

	private void init() {
		setScaleType(ScaleType.MATRIX);
	}

	protected float getMatrixValue(Matrix matrix) {
		return getMatrixValue(matrix, Matrix.MSCALE_X);
	}

	/**
	 * Overwrites the shared matrixValues buffer on every call.
	 */
	protected float getMatrixValue(Matrix matrix, int whichValue) {
		matrix.getValues(matrixValues);
		return matrixValues[whichValue];
	}

	public void clear() {
		// Goes through setRotateBitmap with reset, so before layout it is deferred too.
		setBitmap(null, true, 0);
	}

	public void zoomTo(float scale) {
		float width = getWidth();
		float height = getHeight();

		zoomTo(scale, width / 2F, height / 2F);
	}

	public void translate(float deltaX, float deltaY) {
		suppMatrix.postTranslate(deltaX, deltaY);
	}

	/**
	 * scale is the target absolute value of suppMatrix's scale; for example, going from 2 to 3
	 * posts a 1.5x scale about the pivot. There is no lower clamp to minZoom here.
	 */
	public void zoomTo(float scale, float centerX, float centerY) {
		if (scale > maxZoom) {
			scale = maxZoom;
		}
		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		suppMatrix.postScale(deltaScale, deltaScale, centerX, centerY);
		setImageMatrix(getImageViewMatrix());
		translateIntoBounds(true, true, false);
	}

	/**
	 * Plays a 300 ms view-level scale animation around the pivot; it does not change baseMatrix or
	 * suppMatrix itself.
	 */
	public void animateZoom(float zoomMin, float zoomMax, float centerX,
			float centerY) {

		Animation a = new ScaleAnimation(zoomMin, zoomMax, zoomMin, zoomMax,
				centerX, centerY);

		a.setDuration(300);
		a.setAnimationListener(new ZoomAnimationListener(this));
		startAnimation(a);
	}

	public void applyBitmap(Bitmap bitmap, int rotation) {
		// Calls the superclass directly because the overridden setImageBitmap calls back into this
		// method.
		super.setImageBitmap(bitmap);
		Drawable d = getDrawable();
		if (d != null)
			d.setDither(true);

		Bitmap old = rotateBitmap.getBitmap();
		rotateBitmap.setBitmap(bitmap);
		rotateBitmap.setRotation(rotation);
		// The old bitmap is recycled only when it differs from the new one and a recycler is set.
		if (old != null && old != bitmap && recycler != null) {
			recycler.recycle(old);
		}
	}

	/**
	 * Sets the bitmap with the given rotation and updates the display matrix.
	 * 
	 * @param bitmap
	 *            - Bitmap object to be displayed
	 * @param reset
	 *            - True to reset the supplementary matrix.
	 */
	public void setBitmap(Bitmap bitmap, boolean reset, int rotation) {
		setRotateBitmap(new RotateBitmap(bitmap, rotation), reset);
	}

	public void setRotateBitmap(RotateBitmap bitmap, boolean reset) {
		// Before the first layout, width is 0 and no fit can be computed, so only the latest call
		// is kept to run in onLayout.
		if (getWidth() <= 0) {
			pendingRunnable = new DeferredBitmapSet(this, bitmap, reset);
			return;
		}

		if (bitmap.getBitmap() != null) {
			computeBaseMatrix(bitmap, baseMatrix);
			applyBitmap(bitmap.getBitmap(), bitmap.getRotation());
		} else {
			baseMatrix.reset();
			// Routes through applyBitmap with null, which also passes the old bitmap to the
			// recycler.
			setImageBitmap(null);
		}
		if (reset) {
			suppMatrix.reset();
		}
		setImageMatrix(getImageViewMatrix());

		// Must follow applyBitmap and computeBaseMatrix, since maxZoom reads the new rotateBitmap
		// and minZoom reads the new baseMatrix.
		maxZoom = computeMaxZoom();
		minZoom = computeMinZoom();
		baseZoom = getMatrixValue(baseMatrix);
	}

	public void fixBounds(boolean needX, boolean needY) {
		translateIntoBounds(needX, needY, false);
	}

	/**
	 * Uses the size from onLayout; for a 4000x3000 bitmap in a 1000x800 view, fw is 4 and fh is
	 * 3.75, so the result is 16.
	 */
	public float computeMaxZoom() {
		if (rotateBitmap.getBitmap() == null) {
			return 1F;
		}

		float fw = (float) rotateBitmap.getWidth() / viewWidth;
		float fh = (float) rotateBitmap.getHeight() / viewHeight;

		return Math.max(fw, fh) * 4;
	}

	public void translateAndRefresh(float deltaX, float deltaY) {
		translate(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * First pans so that (centerX, centerY) sits at the view center, then zooms about that center
	 * so the point stays there.
	 */
	public void scrollToAndZoom(float scale, float centerX, float centerY) {
		float viewWidth = getWidth();
		float viewHeight = getHeight();

		translateAndRefresh(viewWidth / 2F - centerX, viewHeight / 2F - centerY);

		zoomTo(scale, viewWidth / 2F, viewHeight / 2F);

	}

	/**
	 * A base scale below 1 (a shrunk image) gives 1. Otherwise it gives the reciprocal; a base
	 * scale of 2 gives 0.5, and 2 × 0.5 shows the image at one bitmap pixel per screen pixel.
	 */
	public float computeMinZoom() {
		float scale = getMatrixValue(baseMatrix);
		if (scale < 1F) {
			return 1F;
		}

		return 1F / scale;
	}

	/**
	 * Unlike zoomTo, there is no maxZoom cap and no bounds correction; callers can follow with
	 * fixBounds.
	 */
	public void scaleTo(float scale, float pivotX, float pivotY) {
		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		suppMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);

		setImageMatrix(getImageViewMatrix());
	}

	/**
	 * Updates suppMatrix and recomputes displayMatrix but does not push it to the view; the next
	 * setImageMatrix shows it.
	 */
	public void scaleWithoutRefresh(float scale, float pivotX, float pivotY) {
		float oldScale = getScale();
		float deltaScale = scale / oldScale;

		suppMatrix.postScale(deltaScale, deltaScale, pivotX, pivotY);

		getImageViewMatrix();
	}

	public float getBaseZoom() {
		return baseZoom;
	}

	/**
	 * Returns the same shared instance each time, overwritten on every call, so callers that keep
	 * it must copy it.
	 */
	public Matrix getImageViewMatrix() {
		displayMatrix.set(baseMatrix);
		displayMatrix.postConcat(suppMatrix);
		return displayMatrix;
	}

	public float getMaxZoom() {
		return maxZoom;
	}

	public float getMinZoom() {
		return minZoom;
	}

	public RotateBitmap getRotateBitmap() {
		return rotateBitmap;
	}

	// Scale factor of the supplementary matrix.
	public float getScale() {
		return getMatrixValue(suppMatrix);
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right,
			int bottom) {
		super.onLayout(changed, left, top, right, bottom);

		// Stored for computeMaxZoom; both stay -1 before the first layout.
		viewWidth = right - left;
		viewHeight = bottom - top;

		// The pending set runs after the size is stored, so it sees a non-zero width.
		Runnable r = pendingRunnable;
		if (r != null) {
			pendingRunnable = null;
			r.run();
		}
		// suppMatrix is kept, so user zoom and pan survive a relayout; only the fit is recomputed.
		if (rotateBitmap.getBitmap() != null) {
			computeBaseMatrix(rotateBitmap, baseMatrix);
			setImageMatrix(getImageViewMatrix());
		}
	}

	@Override
	public void setImageBitmap(Bitmap bitmap) {
		// Every bitmap set this way has rotation 0 and passes through the recycler logic, but
		// baseMatrix is not recomputed.
		applyBitmap(bitmap, 0);
	}

	/**
	 * Drops the image after its bitmap was recycled, so it is not drawn again.
	 */
	public void recycle() {
		setImageBitmap(null);
	}

	public void setRecycler(BitmapRecycler r) {
		recycler = r;
	}
}
