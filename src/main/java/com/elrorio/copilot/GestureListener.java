package com.elrorio.copilot;

import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class GestureListener extends GestureDetector.SimpleOnGestureListener implements ScaleGestureDetector.OnScaleGestureListener {

	/**
	 * Set between onScaleBegin and onScaleEnd; fling and scroll are ignored while it is true so a
	 * pinch does not also pan.
	 */
	boolean mScalingEventInProgress = false;
	
	private final int INVALID_POINTER = -1;
	
	/**
	 * Holds the pointer id, not its index; indices shift as fingers are added or lifted.
	 */
	int mPrimaryPointerID = INVALID_POINTER;
		
	native void onDownTouchEvent(double x1, double y1);
	native void onFlingTouchEvent(double x1, double y1, double x2, double y2, double velocityX, double velocityY);
	native void onScrollTouchEvent(double x1, double y1, double x2, double y2, double distanceX, double distanceY);
	native void onSingleTapTouchEvent(double x1, double y1);
	
	native void onReleaseTouchEvent(double x1, double y1);

	native void onScalingTouchEventStart(double x1, double y1, double x2, double y2);
	native void onScalingTouchEvent(double x1, double y1, double x2, double y2);
	native void onScalingTouchEventFinish(double x1, double y1, double x2, double y2);
	
	@Override
	public boolean onDown(final MotionEvent e) {
		// The id of the pointer that went down becomes the one tracked for panning.
		updatePrimaryPointer(e);
		onDownTouchEvent(e.getX(0), e.getY(0));
		return true;
	}
	
    @Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, final float velocityX,
            final float velocityY) {
			if (!mScalingEventInProgress) {
				onFlingTouchEvent(e1.getX(0), e1.getY(0), e2.getX(0), e2.getY(0), velocityX, velocityY);
			}
		return true;
	}

	@Override
	public boolean onScroll(final MotionEvent e1, final MotionEvent e2, final float distanceX, final float distanceY) {
		if (!mScalingEventInProgress) {
			// Returns -1 once the tracked finger has lifted while others remain down.
			int pointerIndex = e2.findPointerIndex(mPrimaryPointerID);

			// We currently don't support multi-finger panning so make sure the
			// primary pointer is still valid.
			if (pointerIndex == INVALID_POINTER) {
				// There is no one valid pointer left. Make this new pointer
				// the current one.
				onDown(e2);
			} else {
				// Start point comes from the first event's first pointer, the current point from
				// the tracked pointer.
				onScrollTouchEvent(e1.getX(0), e1.getY(0), e2.getX(pointerIndex), e2.getY(pointerIndex), distanceX, distanceY);
			}
		}
        return true;
	}
	
    @Override
	public boolean onSingleTapUp(final MotionEvent e) {
	 	onSingleTapTouchEvent(e.getX(0), e.getY(0));
		return true;
	}

    @Override
	public boolean onScaleBegin(final ScaleGestureDetector detector) {
		mScalingEventInProgress = true;
		if (detector instanceof MultiTouchGestureDetector) {
			final MultiTouchGestureDetector mtDetector = (MultiTouchGestureDetector)detector;
			final MotionEvent e = mtDetector.getMotionEvent();
			// Here, we don't currently support multi-finger scaling events.
			// Only the first two pointers are used.
			if (e.getPointerCount() > 1) {
				onScalingTouchEventStart(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			}
			// Returning false for other detector types means the scale gesture is not taken up.
			return true;
		}
		return false;
	}

    @Override
	public boolean onScale(final ScaleGestureDetector detector) {
		if (detector instanceof MultiTouchGestureDetector) {
			final MultiTouchGestureDetector mtDetector = (MultiTouchGestureDetector)detector;
			final MotionEvent e = mtDetector.getMotionEvent();
			// We currently don't support multi-finger scaling events.
			// So we just make sure there are at least two fingers
			// down. We then use only the first two.
			if (e.getPointerCount() > 1) {
				onScalingTouchEvent(e.getX(0), e.getY(0), e.getX(1), e.getY(1));
			}
			return true;
		}
		return false;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector detector) {
		mScalingEventInProgress = false;
		// Coordinates are not passed on finish; zeros are sent.
		onScalingTouchEventFinish(0, 0, 0, 0);
	}
	
	public void onRelease(final MotionEvent e) {
		onReleaseTouchEvent(e.getX(), e.getY());
	}
	
	private void updatePrimaryPointer(MotionEvent event) {
		// The action index is the pointer that caused this event, e.g. the second finger on a
		// pointer-down.
		mPrimaryPointerID = event.getPointerId(event.getActionIndex());
	}
}
