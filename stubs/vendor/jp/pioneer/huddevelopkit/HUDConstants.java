/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): the constants PioneerHUD
 * and PioneerHUD_Listener use.
 */
package jp.pioneer.huddevelopkit;

public class HUDConstants
{
	public enum NavEvent { EVENT_MAKE_NEW_ROUTE, EVENT_REROUTE_NON_MILEAGE }
	public enum RouteGranularity { ROUTE_GRANULARITY_FINE, ROUTE_GRANULARITY_COARSE }
	public enum CarColor { SPEC_CAR_COLOR_RED }
	public enum DestinationColor { SPEC_DESTINATION_COLOR_ORANGE }
	public enum WaypointColor { SPEC_WAYPOINT_COLOR_YELLOW }
	public enum GeodeticDatumType { GEODETIC_TYPE_WGS84 }
}
