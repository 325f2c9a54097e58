/*
 * Scale detector that keeps the latest touch event it was fed, so scale callbacks can read pointer
 * coordinates through getMotionEvent.
 */
package com.elrorio.copilot;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

class MultiTouchGestureDetector extends ScaleGestureDetector {

	private MotionEvent motionEvent = null;
	
	MultiTouchGestureDetector(Context context, ScaleGestureDetector.OnScaleGestureListener listener)
	{
		super(context, listener);
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Stored first so listener callbacks fired inside super see this event.
		motionEvent = event;
		// Let the super-class do the work as normal.
		return super.onTouchEvent(event);
	}
	
	public MotionEvent getMotionEvent() {
		return motionEvent;
		
	}
}
