/*
 * Turns MotionEvents into move, scale and rotate deltas and single taps, using only the first two
 * pointers. DOWN clears accumulated motion. POINTER_DOWN and POINTER_UP clear the last position,
 * so the midpoint jump when a finger lands or lifts is not sent as a move, and POINTER_DOWN also
 * stores the starting distance and angle. MOVE sends scale and rotation deltas, then the midpoint
 * move. At UP, the accumulated magnitudes and the pointer count decide whether the gesture counts
 * as a tap, which goes to the view listener first and then to the container listener.
 */
package com.zalnomex.common.multitouch;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

public class MultitouchController {
	
	// some default settings values
	private final int DEFAULT_ANGLE_SLOP_DEGREES = 5;
	private final int DEFAULT_TOUCH_SLOP_PIXELS = 25;
	/**
	 * Stored in the float last-touch fields; doMoveEvent tests only X against it.
	 */
	private final int NOT_TOUCHED = -1;
	
	// values used in event handling
	private final int FIRST_POINTER_INDEX = 0;
	private final int SECOND_POINTER_INDEX = 1;
	
	// multitouch listener to send events to
	private com.zalnomex.common.multitouch.MultitouchListener mMultitouchListener;
    // multitouch container listener to send some events to
    private com.zalnomex.common.multitouch.MultitouchContainerListener mMultitouchContainerListener;

    // trackers of touching or moving
    private float mLastTouchX, mLastTouchY;
	private int mLastAngle, mLastScaleDistance;
	/**
	 * Never decremented on POINTER_UP, so any touch that ever had two fingers is not a tap.
	 */
	private int mCumulativePointers;
	private int mCumulativeScale;
	private int mCumulativeMove;
	private float mCumulativeRotation;
	
	// enable flags to control what events we listen to
	private boolean mIsEnabled = true;
	
	// settings to control the functionality
	private int mTouchSlop = DEFAULT_TOUCH_SLOP_PIXELS;
	private int mAngleSlop = DEFAULT_ANGLE_SLOP_DEGREES;
	
	// public MultitouchController constructor
	public MultitouchController(Context context) {
		// With a context, the system's scaled touch slop replaces the 25-pixel default.
		if (context != null) {
			// tolerance for user touch sloppiness
			mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
		}
	}
	
	public void setListenerToControl(com.zalnomex.common.multitouch.MultitouchListener multitouchListener) {
		mMultitouchListener = multitouchListener;
	}

    public void setContainerListener(com.zalnomex.common.multitouch.MultitouchContainerListener listener) {
        mMultitouchContainerListener = listener;

    }

	private void resetLastTouch() {
		mLastTouchX = NOT_TOUCHED;
		mLastTouchY = NOT_TOUCHED;
	}
	
	private void resetMoved() {
		mCumulativeScale = 0;
		mCumulativeMove = 0;
		mCumulativeRotation = 0.0f;
	}
	
	private boolean isMoved() {
		// Each test is strict: with slop 25, a cumulative move of 25 is still a tap and 26 is not.
		return mCumulativeMove > mTouchSlop
			|| mCumulativePointers > 1
			|| mCumulativeScale > mTouchSlop
			|| mCumulativeRotation > mAngleSlop;
	}
	
	public boolean onTouchEvent(MotionEvent motionEvent) {
        boolean result = false;
		if (isEnabled()) {
			// Masking strips the pointer index bits, so POINTER_DOWN and POINTER_UP match for any
			// finger.
			switch (motionEvent.getAction() & MotionEvent.ACTION_MASK) {
			case MotionEvent.ACTION_DOWN:
				resetMoved();
				resetLastTouch();
				mCumulativePointers = 1;
				break;

			case MotionEvent.ACTION_POINTER_DOWN: 
				resetLastTouch();
				mCumulativePointers += 1;

				// On POINTER_DOWN these only store the starting angle and distance, because both
				// methods send deltas just on MOVE.
				if (motionEvent.getPointerCount() > 1) {
					doRotationEvent(motionEvent);
					doScaleEvent(motionEvent);
				}
				break;

			case MotionEvent.ACTION_MOVE: 
				if (motionEvent.getPointerCount() > 1) {
					// move event
					doScaleEvent(motionEvent);
					doRotationEvent(motionEvent);
				}

				// Runs with one or more pointers; with two it tracks their midpoint.
				doMoveEvent(motionEvent);
				break;

			case MotionEvent.ACTION_UP:
				if (!isMoved()) {
					// Uses pointer index 0 of the UP event as the tap position.
					int x = (int)motionEvent.getX(FIRST_POINTER_INDEX);
					int y = (int)motionEvent.getY(FIRST_POINTER_INDEX);
                    if (!listenerClick(x, y)) {
                        containerListenerClick(x, y);
                    }
				}
				break;
			case MotionEvent.ACTION_POINTER_UP: 
				resetLastTouch();
				break;

			default:
				break;
			}
            // Every event counts as consumed while enabled, including DOWN, so later events of the
            // gesture keep arriving.
            result = true;
		}
        return result;
	}

	private void doMoveEvent(MotionEvent motionEvent) {
		float [] xy = calcMiddlePoint(motionEvent);
		
		if (NOT_TOUCHED != mLastTouchX) {
			// Truncated per event: a move from 10.0 to 10.6 reports dx 0 and the remainder carries over.
			int dx = (int)(xy[0] - mLastTouchX);
			int dy = (int)(xy[1] - mLastTouchY);
			listenerMove(dx, dy);

			// Measured from the truncated deltas: dx 3 and dy 4 add 5 to the cumulative move.
			int distance = calcDistance(mLastTouchX, mLastTouchY, mLastTouchX + dx, mLastTouchY + dy);
			mCumulativeMove += Math.abs(distance);
			mLastTouchX += dx;
			mLastTouchY += dy;
		} else {
			mLastTouchX = xy[0];
			mLastTouchY = xy[1];
		}
	}

	private void doScaleEvent(MotionEvent motionEvent) {
		int scaleDistance = calcDistance(motionEvent);

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			// Positive when fingers pinch together: a distance going from 200 to 180 reports +20.
			int diffScale = mLastScaleDistance - scaleDistance;  
			listenerScale(diffScale);
			mCumulativeScale += Math.abs(diffScale);
			break;
		}

		mLastScaleDistance = scaleDistance;
	}

	private void doRotationEvent(MotionEvent motionEvent) {
		int currentAngle = calcAngle(
			motionEvent.getX(SECOND_POINTER_INDEX),
			motionEvent.getY(SECOND_POINTER_INDEX),
			motionEvent.getX(FIRST_POINTER_INDEX),
			motionEvent.getY(FIRST_POINTER_INDEX)
		);
		// Maps atan2's range into 0..359: -30 becomes 330, and -179.6, truncated to -179, becomes
		// 181.
		if (currentAngle < 0) {
			currentAngle = 360 - Math.abs(currentAngle);

		}

		switch (motionEvent.getActionMasked()) {
		case MotionEvent.ACTION_MOVE:
			float diffRotation = currentAngle - mLastAngle;
			
			// A step over 45 degrees is taken as crossing the 0/359 seam and replaced by a fixed 5
			// of opposite sign: 350 to 5 gives -345, which is sent as +5.
			if (currentAngle - mLastAngle > 45) {
				diffRotation = -5f;
			} else if (currentAngle - mLastAngle < -45) {
				diffRotation = 5f;
			} 
				
			listenerRotate(diffRotation);
			mCumulativeRotation += Math.abs(diffRotation); 
			break;
		}

		mLastAngle = currentAngle;
	}

	public boolean isEnabled() {
		return mIsEnabled;
	}

	public void setEnabled(boolean isEnabled) {
		mIsEnabled = isEnabled;
	}

	private void listenerMove(float dx, float dy) {
		if (mMultitouchListener != null) {
			mMultitouchListener.onMove((int)dx, (int)dy);
		}
	}
	
	private void listenerScale(int diff) {
		if (mMultitouchListener != null) {
			mMultitouchListener.onScale(diff);
		}
	}

	private void listenerRotate(float dangle) {
		if (mMultitouchListener != null) {
			mMultitouchListener.onRotate(dangle);
		}
	}

	private boolean listenerClick(int x, int y) {
		// A true return consumes the tap; false lets it pass to the container listener.
		return mMultitouchListener != null
			? mMultitouchListener.onSingleTap(x, y)
			: false;
	}

    private boolean containerListenerClick(int x, int y) {
        return null != mMultitouchContainerListener
                ? mMultitouchContainerListener.onSingleTap(x, y)
                : false;

    }

	private int calcAngle(float x1, float y1, float x2, float y2) {
		// angle in degrees, adjust for our slope orientations
		double angle = Math.toDegrees(Math.atan2(y2 - y1, x2 - x1));  
		return (int)angle;
	}
	
	private int calcDistance(MotionEvent motionEvent) {
		return calcDistance(
			motionEvent.getX(FIRST_POINTER_INDEX),
			motionEvent.getY(FIRST_POINTER_INDEX),
			motionEvent.getX(SECOND_POINTER_INDEX),
			motionEvent.getY(SECOND_POINTER_INDEX)
		);
	}
	
	private int calcDistance(float x1, float y1, float x2, float y2) {
		float diffX = (x2 - x1);
		float diffY = (y2 - y1);
		// Truncated toward zero: points 3 and 4 apart on the two axes give 5.
		return (int)Math.sqrt(Math.pow(diffX, 2) + Math.pow(diffY, 2));
	}
	
	private float[] calcMiddlePoint(MotionEvent motionEvent) {
		float[] xy = new float[2];

		// Any third pointer is ignored in the midpoint.
		if (motionEvent.getPointerCount() > 1) {
			xy[0] = (motionEvent.getX(FIRST_POINTER_INDEX) + motionEvent.getX(SECOND_POINTER_INDEX)) / 2; 
			xy[1] = (motionEvent.getY(FIRST_POINTER_INDEX) + motionEvent.getY(SECOND_POINTER_INDEX)) / 2;
		} else {
			xy[0] = motionEvent.getX(FIRST_POINTER_INDEX); 
			xy[1] = motionEvent.getY(FIRST_POINTER_INDEX);
		}

		return xy;
	}
}
