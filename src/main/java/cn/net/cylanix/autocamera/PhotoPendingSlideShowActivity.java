/*
 * Full-screen pager over a serialized photo list passed in the intent, opened at a given position.
 * A header shows the 1-based page number and the photo's taken time. The page, scale, gesture and
 * touch listeners share state through the zooming, pageScrolling and currentPosition fields.
 * Touches are swallowed while the activity is stopped.
 */
package cn.net.cylanix.autocamera;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.net.cylanix.autocamera.control.ZoomImageView;
import cn.net.cylanix.control.support.ScaleDetector;
import cn.net.cylanix.control.support.ViewPager;

import java.util.ArrayList;

public class PhotoPendingSlideShowActivity extends Activity implements
		View.OnClickListener {

	ViewPager pager;

	PhotoPagerAdapter adapter;

	ArrayList<PhotoItem> photos;
	private TextView pageText;
	private TextView timeText;
	private TextView backView;
	private RelativeLayout bodyLayout;
	private LinearLayout headLayout;
	private ViewGroup bottomLayout;

	/**
	 * Set when a pinch starts and cleared 300 ms after it ends by ZoomFlagResetter.
	 */
	boolean zooming = false;

	boolean pageScrolling = false;
	boolean touchBlocked;
	/**
	 * Index into photos of the page on screen; it starts from the intent extra.
	 */
	int currentPosition = 0;

	final void updateHeader() {
		// An empty list leaves the header unchanged. For position 2 of 5 the page text reads 3/5.
		// The time is written only for a positive taken time; otherwise the earlier text stays.
		if (photos.size() > 0) {
			pageText.setText(String.format("%d/%d", currentPosition + 1,
					photos.size()));
			PhotoItem photo = photos.get(currentPosition);
			if (photo.getDateTaken() > 0) {
				timeText.setText(AppConfig.editableDateTimeFormat.format(photo
					.getDateTaken()));
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// While touchBlocked is set, every event is consumed here and never reaches the pager.
		if (touchBlocked) {
			return true;
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void onClick(View v) {
		if (v == backView) {
			finish();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_photo_pending_slide_show);
		pager = (ViewPager) findViewById(R.id.viewPagerSlide);
		pager.setDrawingCacheEnabled(true);
		pageText = (TextView) findViewById(R.id.textPage);
		timeText = (TextView) findViewById(R.id.textTime);
		backView = (TextView) findViewById(R.id.textBack);
		backView.setOnClickListener(this);
		bodyLayout = (RelativeLayout) findViewById(R.id.layoutBody);
		headLayout = (LinearLayout) findViewById(R.id.layoutHead);
		bottomLayout = (ViewGroup) findViewById(R.id.layoutBottom);
		Bundle b = getIntent().getExtras();
		// Without extras nothing is set up, so photos, adapter and the listeners stay unset.
		if (b != null) {
			photos = (ArrayList<PhotoItem>) b
					.getSerializable("cn.net.cylanix.PhotoList");
			currentPosition = b
					.getInt("cn.net.cylanix.PhotoList.Position");
			// 40dp page margin in pixels
			int margin = (int) (40 * getResources().getDisplayMetrics().density + 0.5f);

			// The +0.5f rounds instead of truncating: at density 1.3125, 40 dp is 52.5 and becomes
			// 53 pixels rather than 52.
			pager.setPageMargin(margin);
			pager.setPageMarginDrawable(new ColorDrawable(Color.BLACK));
			adapter = new PhotoPagerAdapter(this, photos);

			pager.setAdapter(adapter);
			pager.setOnPageChangeListener(new SlideShowPageListener(this));
			// The pager's single touch listener receives both the gesture detector and the scale
			// detector.
			ScaleDetector scaleDetector = new ScaleDetector(
					PhotoPendingSlideShowActivity.this, new SlideScaleListener(
							this));
			final GestureDetector gestureDetector = new GestureDetector(this,
					new SlideShowGestureListener(this));
			pager.setOnTouchListener(new SlideShowTouchListener(this,
					gestureDetector, scaleDetector));

			pager.a(currentPosition, false);
			updateHeader();
		}
	}

	@Override
	protected void onDestroy() {
		// Only the page on screen has its bitmap recycled and its view cleared; a null view frees
		// nothing.
		ZoomImageView zv = adapter.getPhotoView(pager.getCurrentItem());
		if (zv != null) {
			zv.getRotateBitmap().recycle();
			zv.clear();
		}
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
		// Pairs with onStop, so input is accepted only between onStart and onStop.
		touchBlocked = false;
	}

	@Override
	public void onStop() {
		super.onStop();
		touchBlocked = true;
	}

}
