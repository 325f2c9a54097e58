/*
 * The navigation engine's stand-in (see Engine): PioneerHUD_Listener's natives, keeping whether
 * the HUD communicates.
 */
package copilotengine;

import com.elrorio.hardware.pioneer.PioneerHUD_Listener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(PioneerHUD_Listener.class)
public class ShadowPioneerHUD_Listener
{
	@Implementation
	protected void onCommunicationStart() { Engine.hudCommunicating = true; }

	@Implementation
	protected void onCommunicationStop() { Engine.hudCommunicating = false; }
}
