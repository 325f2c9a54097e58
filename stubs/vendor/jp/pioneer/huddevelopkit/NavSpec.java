/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): the HUD's display
 * settings, kept as given; updatedStatus counts the commits.
 */
package jp.pioneer.huddevelopkit;

public class NavSpec
{
	public static int sCurrentStateInterval;
	public static int sCarConditionInterval;
	public static HUDConstants.CarColor sCarColor;
	public static boolean sMapColorSwitching;
	public static HUDConstants.DestinationColor sDestinationColor;
	public static HUDConstants.WaypointColor sWaypointColor;
	public static HUDConstants.GeodeticDatumType sGeodeticDatum;
	public static int sUpdates = 0;

	public static void setTimeInterval(int currentStateInterval, int carConditionInterval)
	{
		sCurrentStateInterval = currentStateInterval;
		sCarConditionInterval = carConditionInterval;
	}

	public static void setColorCarMark(HUDConstants.CarColor color) { sCarColor = color; }

	public static void setMapColorSwitchingFunction(boolean auto) { sMapColorSwitching = auto; }

	public static void setColorDestinationMark(HUDConstants.DestinationColor color) { sDestinationColor = color; }

	public static void setColorWaypointMark(HUDConstants.WaypointColor color) { sWaypointColor = color; }

	public static void setGeodeticDatum(HUDConstants.GeodeticDatumType datum) { sGeodeticDatum = datum; }

	public static void updatedStatus() { sUpdates++; }
}
