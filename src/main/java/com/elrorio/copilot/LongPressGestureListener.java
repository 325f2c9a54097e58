/*
 * Passes each detected long press to native code as the event's x and y coordinates.
 */
package com.elrorio.copilot;

import android.view.GestureDetector;
import android.view.MotionEvent;

class LongPressGestureListener extends GestureDetector.SimpleOnGestureListener {

	native void onLongPressTouchEvent(double x1, double y1);

	@Override
	public void onLongPress(MotionEvent e) {
		onLongPressTouchEvent(e.getX(), e.getY());
	}

}
