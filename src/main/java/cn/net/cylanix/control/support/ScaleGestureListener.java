/*
 * ScaleDetector passes itself to every step so implementations can ask it for the scale factor;
 * only onScale also gets the focus point.
 */
package cn.net.cylanix.control.support;

/**
 * Receives a ScaleDetector's pinch, with the focus point of each step.
 */
public abstract class ScaleGestureListener {

	public abstract boolean onScale(ScaleDetector detector, float focusX, float focusY);

	public abstract boolean onScaleBegin(ScaleDetector detector);

	public abstract void onScaleEnd(ScaleDetector detector);
}
