/*
 * The navigation engine's stand-in (see Engine): the long-press native, keeping the last one.
 */
package copilotengine;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.elrorio.copilot.LongPressGestureListener")
public class ShadowLongPressGestureListener
{
	@Implementation
	protected void onLongPressTouchEvent(double x, double y) { Engine.gestures.put("longPress", new double[] { x, y }); }
}
