/*
 * Thumbnail cell that fills a background, asks its PhotoDetailListener to load the image, draws a
 * text label over a tinted bar, and adds the checkbox mark for some photos. While emptyImage is
 * true, the next draw skips the bitmap. It clears the flag and calls onPhotoShown(position) if the
 * photo has a path, and only later draws render the image. A cell whose photo has a non-empty path
 * needs its detail listener set before that first draw. Clicks outside edit mode pass the photo to
 * onPhotoClick.
 */
package cn.net.cylanix.autocamera.control;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import cn.net.cylanix.autocamera.AppConfig;
import cn.net.cylanix.autocamera.PhotoItem;

/**
 * 照片缩略图控件的实现
 */
public class ThumbImageView extends CheckableImageView {

	private String photoLabel = null;
	private Paint textPaint = null;
	private Paint bgPaint = null;
	private Rect labelRect = null;
	/**
	 * Label bar color; 0 means no bar is drawn.
	 */
	private int labelColor;

	/**
	 * Starts true, so the first draw requests loading instead of drawing; setEmptyImage(true)
	 * repeats the request on the next draw.
	 */
	private boolean emptyImage = true;
	private PhotoItem photo;

	public PhotoItem getPhoto() {
		return photo;
	}

	public void setPhoto(PhotoItem photo) {
		this.photo = photo;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	private int position = 0;

	private int passFlings;
	private PhotoDetailListener detailListener = null;

	public ThumbImageView(Context context) {
		this(context, null);
	}

	public ThumbImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public ThumbImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
		bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.SUBPIXEL_TEXT_FLAG);
	}

	public void setLabel(String label, int labelBgColor) {
		photoLabel = label;
		this.labelColor = labelBgColor;
	}

	public int getPassFlings() {
		return passFlings;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// Uses bgPaint, which is default black until the label is first laid out and afterwards
		// has the label color at alpha 102.
		if (photo != null)
			canvas.drawRect(new Rect(0, 0, getWidth(), getHeight()), bgPaint);

		// 加载照片
		if (emptyImage) {
			emptyImage = false;
			if (photo != null && photo.getFullPath().length() > 0) {
				detailListener.onPhotoShown(position);
			}
		} else {
			try {
				// Exceptions from drawing the current drawable are printed and the rest of the
				// cell is still painted.
				super.onDraw(canvas);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		if (photoLabel != null && !photoLabel.equals("")) {
			// Label geometry and paints are set up once. A later setLabel changes labelColor but
			// not bgPaint's color.
			if (labelRect == null) {
				// 加载照片信息
				int w = getWidth(), h = getHeight();
				// A 52-pixel bar along the bottom edge, full width.
				labelRect = new Rect(0, h - 52, w, h);

				textPaint.setColor(Color.WHITE);
				textPaint.setTextSize(AppConfig.textSize);

				bgPaint.setStyle(Paint.Style.FILL);
				bgPaint.setColor(labelColor);
				// 102 out of 255 gives about 40% opacity.
				bgPaint.setAlpha(102);
			}

			if (labelColor != 0)
				canvas.drawRect(labelRect, bgPaint);

			// Text starts 20 pixels from the left, with its baseline 10 pixels below the bar's
			// center; for a height of 200 the bar spans 148 to 200, centerY is 174 and the
			// baseline is 184.
			canvas.drawText(photoLabel, 20, labelRect.centerY() + 10, textPaint);
		}

		// The mark is drawn for any photo whose key is neither 0 nor -1, since -3 already
		// satisfies the first condition.
		if (photo != null && photo.getKey() != 0 && photo.getKey() != -1
				|| (photo != null && photo.getKey() == -3)) {
			drawMark(canvas);
		}
	}

	@Override
	public void onClick(View v) {
		// In edit mode this call toggles the checked state, and nothing else happens.
		super.onClick(v);

		if (isEditMode()) {
			;
		} else if (detailListener != null) {
			detailListener.onPhotoClick(photo);
		}
	}

	public void setEmptyImage(boolean emptyImage) {
		this.emptyImage = emptyImage;
	}

	public void setOnDetailListener(PhotoDetailListener listener) {
		detailListener = listener;
	}

	public void setPassFlings(int passFlings) {
		this.passFlings = passFlings;
	}

	public void setPhotoLabel(String photoLabel) {
		this.photoLabel = photoLabel;
	}
}
