/*
 * The navigation engine's stand-in (see Engine): the gesture natives. It keeps the last of each;
 * a tap while a stop is shown on the map reports that stop as clicked.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotStop;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(className = "com.elrorio.copilot.GestureListener")
public class ShadowGestureListener
{
	@Implementation
	protected void onDownTouchEvent(double x, double y) { Engine.gestures.put("down", new double[] { x, y }); }

	@Implementation
	protected void onFlingTouchEvent(double x1, double y1, double x2, double y2, double vx, double vy)
	{
		Engine.gestures.put("fling", new double[] { x1, y1, x2, y2, vx, vy });
	}

	@Implementation
	protected void onScrollTouchEvent(double x1, double y1, double x2, double y2, double dx, double dy)
	{
		Engine.gestures.put("scroll", new double[] { x1, y1, x2, y2, dx, dy });
	}

	@Implementation
	protected void onSingleTapTouchEvent(double x, double y)
	{
		Engine.gestures.put("tap", new double[] { x, y });
		CopilotStop shown = Engine.shownStop;
		if (shown != null)
			Engine.signal(Copilot.class, "stopClicked", from(CopilotStop.class, Engine.copy(shown)));
	}

	@Implementation
	protected void onReleaseTouchEvent(double x, double y) { Engine.gestures.put("release", new double[] { x, y }); }

	@Implementation
	protected void onScalingTouchEventStart(double x1, double y1, double x2, double y2) { Engine.gestures.put("scaleStart", new double[] { x1, y1, x2, y2 }); }

	@Implementation
	protected void onScalingTouchEvent(double x1, double y1, double x2, double y2) { Engine.gestures.put("scale", new double[] { x1, y1, x2, y2 }); }

	@Implementation
	protected void onScalingTouchEventFinish(double x1, double y1, double x2, double y2) { Engine.gestures.put("scaleFinish", new double[] { x1, y1, x2, y2 }); }
}
