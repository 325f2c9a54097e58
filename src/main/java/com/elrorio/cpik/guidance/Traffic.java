package com.elrorio.cpik.guidance;

import com.elrorio.copilot.CopilotApplication;

/**
 * This class updates traffic settings in the settings file
 */
public class Traffic {
    /** User Setting - Groupname */
    private static final String USER_SETTINGS = "User Settings";
    /** User Settings - Sub-key to turn traffic JAM-data on or off */
    private static final String TRAFFIC_ENABLE = "TrafficEnabled";
    /** Groupname for the traffic flow settings */
    private static final String FLOW_TRAFFIC = "FlowTraffic";
    /** User Settings - Sub-key to set the maximum traffic flow distance in miles */
    private static final String LOOK_AHEAD = "FlowRouteLookAheadMiles";
    /** User Settings - Sub-key to set if traffic flow preferences should be applied to a route */
    private static final String FLOW_ENABLE = "FlowTrafficEnabled";
    /** User Settings - Sub-key to set how frequently to check traffic flow events */
    private static final String RE_REQUEST = "RouteRerequestSecs";
    /** User Settings - Sub-key to set the threshold of when to alert the user */
    private static final String MINUTES_ALERT = "SignificantETTDeltaMins";

    /**
     * Allows the application to set whether traffic information should be displayed in the map view and if active guidance should
     * use it.
     * 
     * @deprecated use {@link Guidance#enableFlowTraffic}
     * @param bEnable - true - turns traffic on, false turns traffic off
     */
    @Deprecated
    public static void setTrafficEnabled(boolean bEnable) {
        Guidance.enableFlowTraffic(bEnable);
    }

    /**
     * Returns whether traffic is enabled.
     * 
     * @deprecated use {@link Guidance#isFlowTrafficEnabled}
     * @return true if Traffic is enabled
     */
    @Deprecated
    public static boolean getTrafficEnabled() {
        return Guidance.isFlowTrafficEnabled();
    }

    /**
     * Sets the maximum traffic distance to be considered in calculating route ETT adjustments in a guidance session.
     * 
     * @param iValue - int to set max distance
     */
    public static void setTrafficMaxDistance(int iValue) {
        // The value is in miles, per the key name, and is stored under the FlowTraffic group.
        CopilotApplication.configSetIntVal(FLOW_TRAFFIC, LOOK_AHEAD, iValue);
    }

    /**
     * Allows the application to set whether traffic events should be considered in calculating route ETT adjustments in a
     * guidance session.
     * 
     * @param bEnable - true - turns alert on, false turns alert off
     */
    public static void setTrafficAlertEnabled(boolean bEnable) {
        // This flips the same flag as setTrafficEnabled, so the two setters cannot be controlled
        // independently.
        Guidance.enableFlowTraffic(bEnable);
    }

    /**
     * Allows the application to set how often the current route should be checked to see if new traffic events have a confidence
     * level high enough to alert the user.
     * 
     * @param iValue - seconds (integer)
     */
    public static void setTrafficRequestTimer(int iValue) {
        // The timer value is in seconds and is written to the config unchecked.
        CopilotApplication.configSetIntVal(FLOW_TRAFFIC, RE_REQUEST, iValue);
    }

    /**
     * Allows the application to set how many minutes added to the route before the user is alerted to the traffic event
     * affecting the route.
     * 
     * @param iValue - minutes (integer)
     */
    public static void setTrafficMinutesToAlert(int iValue) {
        // The threshold is in minutes; no range check is made on the value.
        CopilotApplication.configSetIntVal(FLOW_TRAFFIC, MINUTES_ALERT, iValue);
    }

    /**
     * Retrieves the maximum flow distance for use in calculating route ETT adjustments in a guidance session.
     * 
     * @return value set (int)
     */
    public static int getTrafficMaxDistance() {
        return CopilotApplication.configGetIntVal(FLOW_TRAFFIC, LOOK_AHEAD);
    }

    /**
     * Gets whether flow event alerts should be considered in calculating route ETT adjustments in a guidance session.
     * 
     * @return true if Flow is enabled
     */
    public static boolean getTrafficAlertEnabled() {
        // This reads the same flag as getTrafficEnabled.
        return Guidance.isFlowTrafficEnabled();
    }

    /**
     * Gets the flow event request time.
     * 
     * @return value for time (int seconds)
     */
    public static int getTrafficRequestTimer() {
        return CopilotApplication.configGetIntVal(FLOW_TRAFFIC, RE_REQUEST);
    }

    /**
     * Gets the flow event alert threshold.
     * 
     * @return The value for the min to alert (int minutes)
     */
    public static int getTrafficMinutesToAlert() {
        return CopilotApplication.configGetIntVal(FLOW_TRAFFIC, MINUTES_ALERT);
    }


}
