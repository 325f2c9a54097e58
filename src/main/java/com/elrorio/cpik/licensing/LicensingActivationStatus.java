package com.elrorio.cpik.licensing;

public enum LicensingActivationStatus
{
    SUCCESS,
    /**
     * Only the native activation can produce this status.
     */
    FAILED_DEVICEID_TOO_LONG, // device id too long
    FAILED_LICENSE_EXPIRED, // the license has expired
    FAILED_NO_LICENSE_KEY,
    FAILED_COPILOT_NOT_STARTED, // copilot is not ready
    FAILED_LICENSING_NOT_READY, // licensing object has not been initialized
    FAILED_GENERAL_ERROR; // a general error occurred
    
    /**
     * For enums, compareTo returns 0 only for the same constant, so this is equivalent to ==.
     */
    private boolean isEqual(LicensingActivationStatus status)
    {
        return (compareTo(status) == 0);
    }
}
