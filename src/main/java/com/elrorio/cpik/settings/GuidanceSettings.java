package com.elrorio.cpik.settings;

import com.elrorio.copilot.CopilotApplication;

/**
* Provides access to alert settings
* <p>
* This class allows the user to programmatically set the state of various navagation 
* feaures such as "safety camera" and "speed limits".
* </p>
* @see SpeedLimitSettings
* @see SafetyCameraSettings
*/
public class GuidanceSettings
{

    /**
    * Returns current safety camera settings
    */
    public static SafetyCameraSettings safetyCameraAlerts()
    {
    	// When CoPilot is not active, this returns defaults: disabled with SHORT range.
    	if (!CopilotApplication.isActive()) return new SafetyCameraSettings(false, SafetyCameraSettings.AlertRange.SHORT);
    	SafetyCameraSettings ret = new SafetyCameraSettings(false, SafetyCameraSettings.AlertRange.SHORT);
    	// The native call fills the object passed in. Any field it does not set keeps the default
    	// from the constructor.
    	getSafetyCameraSettings(ret);
    	return ret;
        
    }
	/**
    * Sets safety camera settings
    */
    public static void setSafetyCameraAlerts(SafetyCameraSettings settings)
    {
    	if (!CopilotApplication.isActive()) return;
    	setSafetyCameraSettings(settings);
    }

    private static native void getSafetyCameraSettings(SafetyCameraSettings settings);
    private static native void setSafetyCameraSettings(SafetyCameraSettings settings);

            
    /**
    * Returns current speed limit alert settings
    */
    public static SpeedLimitSettings speedLimitAlerts()
    {
    	if (!CopilotApplication.isActive()) return new SpeedLimitSettings();
    	SpeedLimitSettings ret = new SpeedLimitSettings();
    	// The native call fills the fields of ret. If it does not, they keep Java's defaults:
    	// false, and a threshold of 0 that reads back as t10.
    	getSpeedLimit(ret);
    	return ret;
    }
    public static void setSpeedLimitAlerts(SpeedLimitSettings settings)
    {
    	if (!CopilotApplication.isActive()) return;
    	setSpeedLimit(settings);
    }

    private static native void getSpeedLimit(SpeedLimitSettings settings);
    private static native void setSpeedLimit(SpeedLimitSettings settings);
}
