/*
 * The navigation engine's stand-in (see Engine): GuidanceSettings' natives. The alert settings
 * are kept as copies and read back into the object handed in.
 */
package copilotengine;

import com.elrorio.cpik.settings.GuidanceSettings;
import com.elrorio.cpik.settings.SafetyCameraSettings;
import com.elrorio.cpik.settings.SpeedLimitSettings;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(GuidanceSettings.class)
public class ShadowGuidanceSettings
{
	@Implementation
	protected static void getSafetyCameraSettings(SafetyCameraSettings settings) { Engine.fill(settings, Engine.safetyCameraSettings); }

	@Implementation
	protected static void setSafetyCameraSettings(SafetyCameraSettings settings)
	{
		SafetyCameraSettings copy = new SafetyCameraSettings(false, SafetyCameraSettings.AlertRange.SHORT);
		Engine.fill(copy, settings);
		Engine.safetyCameraSettings = copy;
	}

	@Implementation
	protected static void getSpeedLimit(SpeedLimitSettings settings) { Engine.fill(settings, Engine.speedLimitSettings); }

	@Implementation
	protected static void setSpeedLimit(SpeedLimitSettings settings) { Engine.speedLimitSettings = Engine.copyFields(settings); }
}
