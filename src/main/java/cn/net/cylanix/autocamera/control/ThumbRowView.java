/*
 * Builds one row of the thumbnail grid. It inflates a layout with four cells and hides the ones
 * not needed for 2, 3 or 4 columns. The square cells are sized from AppConfig's screen width and
 * padding. Each visible cell gets its photo, a label from the activity's photo path and next
 * color, and the activity as detail listener. Each is then registered with addThumbnail. The
 * public constructor always asks for four columns. The computed size is also written to
 * AppConfig.maxImageSize as a global side effect.
 */
package cn.net.cylanix.autocamera.control;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.net.cylanix.autocamera.AppConfig;
import cn.net.cylanix.autocamera.BaseThumbnailActivity;
import cn.net.cylanix.autocamera.PhotoItem;
import cn.net.cylanix.autocamera.R;

/**
 * 缩略图视图，分别可以显示2、3或4个缩略图
 */
public class ThumbRowView extends LinearLayout {

	private BaseThumbnailActivity activity;
	private ThumbImageView leftCell;
	private ThumbImageView rightCell;
	private ThumbImageView middleCell1;
	private ThumbImageView middleCell2;
	/**
	 * Side length of each square cell in pixels; it stays 0 if count is not 2, 3 or 4.
	 */
	private int cellSize;

	public ThumbRowView(BaseThumbnailActivity activity, PhotoItem left,
			PhotoItem right, PhotoItem middle1, PhotoItem middle2) {
		this(activity, left, right, middle1, middle2, 4);
	}

	/**
	 * 构造函数，需将左右图片及中间图片均传入
	 * 
	 * @param activity
	 * @param left
	 * @param right
	 * @param middle1
	 * @param middle2
	 */
	private ThumbRowView(BaseThumbnailActivity activity, PhotoItem left,
			PhotoItem right, PhotoItem middle1, PhotoItem middle2, int count) {
		super(activity);
		this.activity = activity;

		LayoutInflater.from(getContext()).inflate(
				R.layout.control_thumb_image_row_view, this);

		leftCell = (ThumbImageView) findViewById(R.id.leftCell);
		rightCell = (ThumbImageView) findViewById(R.id.rightCell);
		middleCell1 = (ThumbImageView) findViewById(R.id.middleCell1);
		middleCell2 = (ThumbImageView) findViewById(R.id.middleCell2);

		// The padding is divided by the column count and used as the margin on every side of each
		// cell.
		int padding = AppConfig.thumbnailPadding / 2;

		if (count == 2) {
			middleCell1.setVisibility(View.GONE);
			middleCell2.setVisibility(View.GONE);

			// Six paddings are subtracted for two cells; with screenWidth 720 and thumbnailPadding
			// 20, padding is 10 and each cell is (720-60)/2 = 330.
			cellSize = (AppConfig.screenWidth - padding * 6) / 2;

			bindCell(leftCell, left, padding);
			bindCell(rightCell, right, padding);
		} else if (count == 3) {
			middleCell2.setVisibility(View.GONE);

			padding = AppConfig.thumbnailPadding / 3;
			cellSize = (AppConfig.screenWidth - padding * 8) / 3;

			bindCell(leftCell, left, padding);
			bindCell(middleCell1, middle1, padding);
			bindCell(rightCell, right, padding);
		} else if (count == 4) {
			padding = AppConfig.thumbnailPadding / 4;
			// With screenWidth 720 and thumbnailPadding 20, padding is 5 and each cell is
			// (720-50)/4 = 167 after integer division.
			cellSize = (AppConfig.screenWidth - padding * 10) / 4;

			bindCell(leftCell, left, padding);
			bindCell(middleCell1, middle1, padding);
			bindCell(middleCell2, middle2, padding);
			bindCell(rightCell, right, padding);
		}

		// A zero or negative size, from an unknown count or a very narrow screen, leaves the
		// global value unchanged.
		if (cellSize > 0)
			AppConfig.maxImageSize = cellSize;
	}

	/**
	 * Binds a photo, possibly null, to a cell and sizes it as a square with equal margins.
	 */
	private void bindCell(ThumbImageView cell, PhotoItem cellPhoto, int padding) {
		cell.setPhoto(cellPhoto);

		LayoutParams lp = new LayoutParams(cellSize, cellSize);
		lp.setMargins(padding, padding, padding, padding);
		cell.setLayoutParams(lp);

		cell.setScaleType(ImageView.ScaleType.FIT_CENTER);

		if (cellPhoto != null) {
			// If building the label throws, the error is printed and the cell stays without a
			// label.
			try {
				cell.setLabel(activity.getPhotoPath(cellPhoto),
						activity.nextColor());
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		// The listener and registration are applied even for null photos.
		cell.setOnDetailListener(activity);
		activity.addThumbnail(cell);
	}
}
