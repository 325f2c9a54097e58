package com.elrorio.cpik.licensing;

import com.elrorio.copilot.CopilotApplication;

/**
 * Description: This class allows for license activation, deactivation and gets the license status
 * 
 */
public class License
{
    private String mLicenseKey = null;

    /**
     * Default constructor
     */
    public License()
    {
        // Do nothing
    }

    /**
     * Constructor
     * 
     * @param licenseKey
     *            key used for license activation and deactivation
     */
    public License(String licenseKey)
    {
        mLicenseKey = licenseKey;
    }

    /**
     * Set the license key used for license activation and deactivation
     * 
     * @param licenseKey
     *            key used for license activation and deactivation
     */
    public void setLicenseKey(String licenseKey)
    {
        mLicenseKey = licenseKey;
    }

    /**
     * Gets the current license key
     * 
     * @return The license key from the initialized constructor or the last license key set
     */
    public String getLicenseKey()
    {
        return mLicenseKey;
    }

    /**
     * Used to activate a license
     * 
     * @return LicenseActivationStatus.SUCCESS on successful activation
     */
    public LicensingActivationStatus activate()
    {
        // This pre-check duplicates the one in activate(String), which runs it again.
        LicensingActivationStatus licActStatus = doLicenseActivationPreCheck();
        if (licActStatus != null)
        {
            return licActStatus;
        }

        // A null deviceId means no device identifier is supplied.
        return activate(null);
    }

    /**
     * Used to activate a license
     * 
     * @param deviceId
     *            used for industry specific identification of a mobile device
     * @return LicenseActivationStatus.SUCCESS on successful activation
     */
    public LicensingActivationStatus activate(String deviceId)
    {
        // Returns before calling native code when CoPilot is inactive or the key is null or empty.
        LicensingActivationStatus licActStatus = doLicenseActivationPreCheck();
        if (licActStatus != null)
        {
            return licActStatus;
        }

        return Activate(mLicenseKey, deviceId);
    }

    /**
     * Used to deactivate a license
     * 
     * @return LicenseActivationStatus.SUCCESS on successful Deactivation
     */
    public LicensingActivationStatus deactivate()
    {
        LicensingActivationStatus licActStatus = doLicenseActivationPreCheck();
        if (licActStatus != null)
        {
            return licActStatus;
        }

        return Deactivate(mLicenseKey);
    }

    /**
     * Gets the status of a specific license key
     * 
     * @return FAILED_COPILOT_NOT_STARTED: CoPilot is not active 
     * <br>FAILED_NO_LICENSE_KEY: no license key is set 
     * <br>DEACTIVATED: not activated 
     * <br>ACTIVATED: No days remaining in activation(no expiration) 
     * <br>ACTIVATED: > 1 day remaining in activation 
     * <br>WILL_EXPIRE: 1 day remaining till expiration 
     * <br>WILL_EXPIRE: < 1 day; 0 days remaining in activation 
     * <br>EXPIRED: license has expired
     */
    public LicenseStatus getLicenseStatus()
    {
        // The activity check comes before the key check, so a missing key is reported only once
        // CoPilot is active.
        if (!CopilotApplication.isActive())
        {
            return LicenseStatus.FAILED_COPILOT_NOT_STARTED;
        }

        if ((mLicenseKey == null) || (mLicenseKey.length() == 0))
        {
            return LicenseStatus.FAILED_NO_LICENSE_KEY;
        }

        return GetLicenseStatus(mLicenseKey);
    }

    public static boolean isLicensingReady()
    {
        return IsLicensingReady();
    }

    /**
     * Returns null when activation may proceed; any non-null value is the failure status to return
     * to the caller.
     */
    private LicensingActivationStatus doLicenseActivationPreCheck()
    {
        if (!CopilotApplication.isActive())
        {
            return LicensingActivationStatus.FAILED_COPILOT_NOT_STARTED;
        }

        if ((mLicenseKey == null) || (mLicenseKey.length() == 0))
        {
            return LicensingActivationStatus.FAILED_NO_LICENSE_KEY;
        }

        return null;
    }

    /******************************************************
     * Native Section
     ******************************************************/
    
    private native LicensingActivationStatus Activate(String licenseKey, String deviceId);

    private native LicensingActivationStatus Deactivate(String licenseKey);

    private native LicenseStatus GetLicenseStatus(String licenseKey);

    private static native boolean IsLicensingReady(); 
}
