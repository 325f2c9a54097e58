/*
 * The navigation engine's stand-in (see Engine): License's natives. Licensing is up once the
 * engine runs, but the licence server can't be had: it refuses every activation, so no licence
 * is ever active.
 */
package copilotengine;

import com.elrorio.cpik.licensing.License;
import com.elrorio.cpik.licensing.LicenseStatus;
import com.elrorio.cpik.licensing.LicensingActivationStatus;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(License.class)
public class ShadowLicense
{
	/** The longest device id the licence server takes. */
	static final int MAX_DEVICE_ID = 64;

	@Implementation
	protected LicensingActivationStatus Activate(String licenseKey, String deviceId)
	{
		if (Engine.nativeApp == null)
			return LicensingActivationStatus.FAILED_LICENSING_NOT_READY;
		if (deviceId != null && deviceId.length() > MAX_DEVICE_ID)
			return LicensingActivationStatus.FAILED_DEVICEID_TOO_LONG;
		return LicensingActivationStatus.FAILED_GENERAL_ERROR;
	}

	@Implementation
	protected LicensingActivationStatus Deactivate(String licenseKey)
	{
		return Engine.nativeApp == null ? LicensingActivationStatus.FAILED_LICENSING_NOT_READY : LicensingActivationStatus.FAILED_GENERAL_ERROR;
	}

	@Implementation
	protected LicenseStatus GetLicenseStatus(String licenseKey)
	{
		return LicenseStatus.DEACTIVATED;
	}

	@Implementation
	protected static boolean IsLicensingReady()
	{
		return Engine.nativeApp != null;
	}
}
