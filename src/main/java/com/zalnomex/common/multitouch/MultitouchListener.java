package com.zalnomex.common.multitouch;

/* Interfaces implemented by listeners that want to respond to user interaction */
public interface MultitouchListener {
	/**
	 * Return true to consume the tap; false passes it on to the container.
	 */
	boolean onSingleTap(int x, int y);

	/**
	 * @param dx change along the x-axis
	 * @param dy change along the y-axis
	 */
	void onMove(int dx, int dy);

	/**
	 * @param dScale change in scale (distance between points)
	 */
	void onScale(int dScale);

	/**
	 * @param dAngle change in angle (degrees) 
	 */
	void onRotate(float dAngle);
}
