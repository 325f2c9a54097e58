/*
 * Wraps activation, activation with a device id, and deactivation of a key, each returning the
 * status unchanged.
 */
package com.elrorio.cpik.licensing;

class APITests
{
    /**
     * Each helper builds a fresh License, so nothing carries over between calls.
     */
    private static LicensingActivationStatus testLicenseActivation(String licenseKey)
    {
        License license = new License(licenseKey);
        LicensingActivationStatus licActStatus = license.activate();
        return licActStatus;
    }

    private static LicensingActivationStatus testLicenseActivation(String licenseKey, String deviceID)
    {
        License license = new License(licenseKey);
        LicensingActivationStatus licActStatus = license.activate(deviceID);
        return licActStatus;
    }

    private static LicensingActivationStatus testLicenseDeactivation(String licenseKey)
    {
        License license = new License(licenseKey);
        LicensingActivationStatus licActStatus = license.deactivate();
        return licActStatus;
    }

}
