/*
 * Forwards touch events to a platform ScaleGestureDetector that it builds with itself as the
 * callback. It turns that detector's begin, scale and end callbacks into ScaleGestureListener
 * calls that receive this wrapper rather than the platform detector. Listener code then reads the
 * factor and progress of the current pinch through getScaleFactor and isInProgress, which ask the
 * wrapped detector.
 */
package cn.net.cylanix.control.support;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Hands touches on to Android's ScaleGestureDetector and reports its pinch to a
 * ScaleGestureListener.
 */
public class ScaleDetector implements ScaleGestureDetector.OnScaleGestureListener {
	private final ScaleGestureDetector detector;
	private final ScaleGestureListener listener;

	public ScaleDetector(Context context, ScaleGestureListener listener) {
		this.listener = listener;
		detector = new ScaleGestureDetector(context, this);
	}

	public boolean onTouchEvent(MotionEvent event) {
		return detector.onTouchEvent(event);
	}

	public float getScaleFactor() {
		return detector.getScaleFactor();
	}

	public boolean isInProgress() {
		return detector.isInProgress();
	}

	@Override
	public boolean onScale(ScaleGestureDetector d) {
		return listener.onScale(this, d.getFocusX(), d.getFocusY());
	}

	@Override
	public boolean onScaleBegin(ScaleGestureDetector d) {
		return listener.onScaleBegin(this);
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector d) {
		listener.onScaleEnd(this);
	}
}
