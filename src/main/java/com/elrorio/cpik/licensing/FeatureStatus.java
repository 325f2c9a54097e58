/*
 * Lists the four states LicenseFeatures.getFeatureStatus returns.
 */
package com.elrorio.cpik.licensing;

public enum FeatureStatus
{
    LICENSED,
    UNLICENSED,
    UNLIMITED,
    UNKNOWN;
}
