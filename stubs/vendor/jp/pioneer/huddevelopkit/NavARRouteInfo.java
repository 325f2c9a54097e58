/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): the route lines by
 * granularity, kept as given; updatedStatus counts the commits.
 */
package jp.pioneer.huddevelopkit;

import java.util.ArrayList;
import java.util.EnumMap;

public class NavARRouteInfo
{
	public static int sRouteId;
	public static final EnumMap<HUDConstants.RouteGranularity, ArrayList<DataARRoute>> sRoutes =
			new EnumMap<HUDConstants.RouteGranularity, ArrayList<DataARRoute>>(HUDConstants.RouteGranularity.class);
	public static int sUpdates = 0;

	public static void setARRouteLineCoordinates(int routeId, HUDConstants.RouteGranularity granularity, ArrayList<DataARRoute> route)
	{
		sRouteId = routeId;
		sRoutes.put(granularity, route);
	}

	public static void updatedStatus() { sUpdates++; }
}
