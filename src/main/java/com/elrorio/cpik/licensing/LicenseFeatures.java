/*
 * Names the licensable features; each constant asks its native methods for its own remaining days
 * and status.
 */
package com.elrorio.cpik.licensing;

public enum LicenseFeatures
{
    FullNavigation,
    Traffic,
    ExternalDevice,
    Unknown;

    public int getDaysRemaining()
    {
    	return GetDaysRemaining();
    }
    
    public FeatureStatus getFeatureStatus()
    {
        return GetFeatureStatus();
    }
    
    /**
     * feature1 must be non-null, since equals is called on it.
     */
    private static boolean equals(LicenseFeatures feature1, LicenseFeatures feature2)
    {
    	return feature1.equals(feature2);
    }
    
	// native functions
    private native int GetDaysRemaining();

    private native FeatureStatus GetFeatureStatus();
}
