package com.elrorio.hardware.pioneer;

/**
 * Listens for the start and stop of communication with the HUD.
 * Used by the PioneerHUD library to provide an interface the PioneerHUD developer kit
 * can communicate with.
 *
 * We pass on the messages to the core nav classes.
 */
public class PioneerHUD_Listener implements jp.pioneer.huddevelopkit.IPHUDListener
{
  /**
   * Called by the HUD library when communication begins; all display settings are applied before
   * native navigation is told.
   */
  public void onStartCommunicate()
  {
    // Set the intervals
    jp.pioneer.huddevelopkit.NavSpec.setTimeInterval(
        PioneerHUD.HUD_CURRENT_STATE_UPDATE_FREQ,     // Current state update interval
        PioneerHUD.HUD_CAR_CONDITION_UPDATE_FREQ );   // Car condition update interval

    // Set the color of the user arrow icon
    jp.pioneer.huddevelopkit.NavSpec.setColorCarMark(jp.pioneer.huddevelopkit.HUDConstants.CarColor.SPEC_CAR_COLOR_RED );

    // Set the map color/switching to Automated
    jp.pioneer.huddevelopkit.NavSpec.setMapColorSwitchingFunction( true );  // Set to Auto

    // Set the color of the destination icon
    jp.pioneer.huddevelopkit.NavSpec.setColorDestinationMark( jp.pioneer.huddevelopkit.HUDConstants.DestinationColor.SPEC_DESTINATION_COLOR_ORANGE );

    // Set the color of the pin icon
    jp.pioneer.huddevelopkit.NavSpec.setColorWaypointMark( jp.pioneer.huddevelopkit.HUDConstants.WaypointColor.SPEC_WAYPOINT_COLOR_YELLOW );

    // Sets the geodetic datum to WGS84
    jp.pioneer.huddevelopkit.NavSpec.setGeodeticDatum( jp.pioneer.huddevelopkit.HUDConstants.GeodeticDatumType.GEODETIC_TYPE_WGS84 );

    // Commits the settings above to the HUD in one update.
    jp.pioneer.huddevelopkit.NavSpec.updatedStatus();

    // Native code is told only after the HUD is configured, so it never sends data to an
    // unconfigured display.
    onCommunicationStart();

    android.util.Log.v( "PioneerHUD", "onStartCommunicate received" );
  }

  public void onStopCommunicate()
  {
    android.util.Log.v( "PioneerHUD", "onStopCommunicate received" );
    // Forwards the stop to native code; no HUD settings are reset here.
    onCommunicationStop();
  }

  // Native methods
  public native void onCommunicationStart();
  public native void onCommunicationStop();
}
