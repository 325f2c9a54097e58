/*
 * The navigation engine's stand-in (see Engine): ConfigEditor's and GuidanceSettings' natives,
 * settings it keeps.
 */
package copilotengine;

import com.elrorio.cpik.settings.ConfigEditor;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(ConfigEditor.class)
public class ShadowConfigEditor
{
	@Implementation
	protected static int getMapMode() { return Engine.mapMode; }

	@Implementation
	protected static void setMapToMode(int mode) { Engine.mapMode = mode; }

	@Implementation
	protected static void setUnits(boolean metric) { Engine.metric = metric; }

	@Implementation
	protected static boolean isMetricSystem() { return Engine.metric; }

	@Implementation
	protected static void setMute(boolean mute) { Engine.muted = mute; }

	@Implementation
	protected static boolean getIsMuted() { return Engine.muted; }

	@Implementation
	protected static int getTurnInstructionCBDelay() { return Engine.turnCallbackDelay; }

	@Implementation
	protected static void setTurnInstructionCBDelay(int delay) { Engine.turnCallbackDelay = delay; }
}
