/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): the destination point,
 * kept as given; updatedStatus counts the commits.
 */
package jp.pioneer.huddevelopkit;

public class NavTargetPointInfo
{
	public static int sRouteId;
	public static int sPointType;
	public static double sLatitude;
	public static double sLongitude;
	public static int sDistance;
	public static int sUpdates = 0;

	public static void setDestinationPoint(int routeId, int pointType, double latitude, double longitude, int distance)
	{
		sRouteId = routeId;
		sPointType = pointType;
		sLatitude = latitude;
		sLongitude = longitude;
		sDistance = distance;
	}

	public static void updatedStatus() { sUpdates++; }
}
