/*
 * The navigation engine's stand-in (see Engine): NativeRenderer's native, counting back-key long
 * presses. It extends the framework's own shadow of SurfaceView, which Robolectric requires.
 */
package copilotengine;

import com.elrorio.copilot.NativeRenderer;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowSurfaceView;

@Implements(NativeRenderer.class)
public class ShadowNativeRenderer extends ShadowSurfaceView
{
	@Implementation
	protected void SignalBackKeyLongPress() { Engine.backLongPresses++; }
}
