/*
 * The navigation engine's stand-in (see Engine): PioneerHUD's native, counting the HUD attachments
 * it is told of.
 */
package copilotengine;

import com.elrorio.hardware.pioneer.PioneerHUD;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PioneerHUD.class)
public class ShadowPioneerHUD
{
	@Implementation
	protected static void onPioneerHUDAttached()
	{
		Engine.hudAttached++;
	}
}
