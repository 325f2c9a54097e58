/*
 * The navigation engine's stand-in (see Engine): LicenseFeatures' natives. With no licence, no
 * feature is licensed and none has days remaining.
 */
package copilotengine;

import com.elrorio.cpik.licensing.FeatureStatus;
import com.elrorio.cpik.licensing.LicenseFeatures;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(LicenseFeatures.class)
public class ShadowLicenseFeatures
{
	@Implementation
	protected int GetDaysRemaining()
	{
		return 0;
	}

	@Implementation
	protected FeatureStatus GetFeatureStatus()
	{
		return FeatureStatus.UNLICENSED;
	}
}
