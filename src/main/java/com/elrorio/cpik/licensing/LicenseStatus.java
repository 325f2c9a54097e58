package com.elrorio.cpik.licensing;

public enum LicenseStatus
{
    /**
     * ACTIVATED covers both no expiration and more than one day remaining.
     */
    ACTIVATED, // No days remaining in activation(no expiration) or > 1 day remaining in activation
    WILL_EXPIRE, // 1 day remaining till expiration
                 // or
                 // < 1 day; 0 days remaining in activation
    DEACTIVATED, // not activated
    EXPIRED, // license has expired
    FAILED_NO_LICENSE_KEY,
    /**
     * Set from Java when CopilotApplication is not active.
     */
    FAILED_COPILOT_NOT_STARTED, // copilot is not ready
    UNKNOWN, 
}
