package com.elrorio.hardware.pioneer;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.hardware.usb.UsbAccessory;
import android.os.Build;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.ReflectedUSBAccessory;

import java.util.ArrayList;

import jp.pioneer.huddevelopkit.HUDConstants;

/**
 * Provides an API for managing Pioneer HUD connections and provides glue to
 * pass the coordinate data to it in order to properly graphically render route information.
 * Note that all events are called by Pioneer's proprietary library, all we do when we get an
 * event is to forward the info to navigation in JNI.
 * 
 */
public class PioneerHUD
{
  public static final String PIONEER_HUD_MANUFACTURER = "Pioneer";
  public static final String PIONEER_HUD_MODEL = "HUD";

  public static final int HUD_CURRENT_STATE_UPDATE_FREQ = 500;
  public static final int HUD_CAR_CONDITION_UPDATE_FREQ = 500;

  /**
   * Instantiates the various objects necessary to communicate with the HUD, or
   * notifies the HUD library of an attached accessory if already set up.
   */
  public static void initialize()
  {
    android.util.Log.w( "PioneerHUD", "initialize called" );

    // The first call sets up the HUD connection; later calls only report a newly attached USB
    // accessory, so setup happens once per process.
    if( pioneerListener == null )
    {
      pioneerListener = new PioneerHUD_Listener();
      // Application-create notification must precede pSetupHUDConnect, which receives the listener
      // for start and stop callbacks.
      jp.pioneer.huddevelopkit.PHUDConnectManager
          .pNotifyApplicationCreate( CopilotApplication.getContext() );
      jp.pioneer.huddevelopkit.PHUDConnectManager
          .pSetupHUDConnect( CopilotApplication.getContext(), pioneerListener );
    }
    else
    {
      jp.pioneer.huddevelopkit.PHUDConnectManager.pNotifyUsbAccessoryAttached();
    }
  }

  /**
   * Releases and resources associated with communicating with the HUD.
   */
  public static void shutdown()
  {
    android.util.Log.w( "PioneerHUD", "shutdown called" );
    jp.pioneer.huddevelopkit.PHUDConnectManager.pShutDownHUDConnect();
  }

  /**
   * Called to notify the application has resumed.
   */
  public static void activate()
  {
    android.util.Log.w( "PioneerHUD", "activate called" );
    jp.pioneer.huddevelopkit.PHUDConnectManager.pNotifyResume();
  }

  /**
   * Called to notify the application has paused.
   */
  public static void deactivate()
  {
    android.util.Log.w( "PioneerHUD", "deactivate called" );
    jp.pioneer.huddevelopkit.PHUDConnectManager.pNotifyPause();
  }

  /**
   * Called to put the application in the background.
   */
  public static void enterBackground()
  {
    android.util.Log.w( "PioneerHUD", "enterBackground called" );
    jp.pioneer.huddevelopkit.PHUDConnectManager.pNotifyStop();
  }

  /**
   * Called when the application is being returned to the foreground from that
   * state.
   */
  public static void enterForeground()
  {
    android.util.Log.w( "PioneerHUD", "enterForeground called" );
    jp.pioneer.huddevelopkit.PHUDConnectManager.pNotifyStart();
  }

  /**
   * @return true if the Pioneer HUD is currently connected.
   */
  public static boolean isConnected()
  {
    android.util.Log.w( "PioneerHUD", "isConnected called" );
    return jp.pioneer.huddevelopkit.PHUDConnectManager.pIsConnected();
  }

  /**
   * Updates the Pioneer HUD with nav coordinate info so that it can properly render the
   * route on the HUD.
   * 
   * @param bNewRoute True when a new route has been calculated.
   * @param iRouteID Identifies the routeID
   * @param latitude Latitude of the destination position
   * @param longitude Longitude of the destination position
   * @param iDistanceToDestination Remaining distance to destination
   */
  public static void updateNavTarget(
      boolean bNewRoute, 
      int iRouteID, 
      double latitude, 
      double longitude, 
      int iDistanceToDestination )
  {
    android.util.Log.w( "PioneerHUD", "updateNavTarget called, RouteID = " + Integer.toString( iRouteID ) );

    // Save RouteID for later
    m_iRouteID = iRouteID;

    // Update the navigation event
    if( bNewRoute )
    {
      jp.pioneer.huddevelopkit.PHUDConnectManager
          .pEventNotify( HUDConstants.NavEvent.EVENT_MAKE_NEW_ROUTE, iRouteID );
    }
    else
    {
      jp.pioneer.huddevelopkit.PHUDConnectManager
          .pEventNotify( HUDConstants.NavEvent.EVENT_REROUTE_NON_MILEAGE, iRouteID );
    }

    // Last step is to set the final destination point.
    jp.pioneer.huddevelopkit.NavTargetPointInfo.setDestinationPoint(
        iRouteID, 
        254, 
        latitude, 
        longitude, 
        iDistanceToDestination );
    // The destination is only committed to the HUD once updatedStatus is called.
    jp.pioneer.huddevelopkit.NavTargetPointInfo.updatedStatus();
  }

  /**
   * Passes the coordinates (fine & coarse) to the HUD.
   * 
   * @param iRouteID Internal identifier for the route.
   * @param fineRouteData List of coordinates representing the route. This points are laid out close together and are
   *          meant to describe paths with more precision.
   * @param coarseRouteData List of coordinates representing the route. This points are further apart and are meant to
   *          describe longer views.
   */
  public static void setARRouteLineCoordinates(
      int iRouteID,
      ArrayList<jp.pioneer.huddevelopkit.DataARRoute> fineRouteData,
      ArrayList<jp.pioneer.huddevelopkit.DataARRoute> coarseRouteData )
  {
    android.util.Log.w( "PioneerHUD", "setARRouteLineCoordinates called, RouteID = " + Integer.toString( iRouteID ) );

    // Uses the stored m_iRouteID, not the iRouteID parameter, which is only logged here.
    jp.pioneer.huddevelopkit.NavARRouteInfo.setARRouteLineCoordinates(
        m_iRouteID, 
        jp.pioneer.huddevelopkit.HUDConstants.RouteGranularity.ROUTE_GRANULARITY_FINE,
        fineRouteData );
    // Each set is followed by updatedStatus so the fine and coarse data are committed separately.
    jp.pioneer.huddevelopkit.NavARRouteInfo.updatedStatus();

    jp.pioneer.huddevelopkit.NavARRouteInfo.setARRouteLineCoordinates(
        m_iRouteID,
        jp.pioneer.huddevelopkit.HUDConstants.RouteGranularity.ROUTE_GRANULARITY_COARSE,
        coarseRouteData );
    jp.pioneer.huddevelopkit.NavARRouteInfo.updatedStatus();
  }

  // ======================================================================================
  // End of external use functions, following routines are helper and support routines.
  // ======================================================================================

  private static PioneerHUD_Listener pioneerListener = null;
  /**
   * Holds the route ID from the last updateNavTarget; it stays 0 until that is called.
   */
  private static int m_iRouteID = 0;

  /**
   * Called when Pioneer HUD has been connected.
   */
  public static native void onPioneerHUDAttached();

  /**
   * Signals onPioneerHUDAttached if the Pioneer HUD is currently attached.
   */
  public static void connectPioneerHUD()
  {
    if( isPioneerHUDAttached() )
    {
      // Native code is told only when the accessory is present at call time.
      onPioneerHUDAttached();
    }
  }

  /**
   * Queries Android OS to see if the Pioneer HUD accessory is currently
   * attached. Can only be called if Android API version supports it.
   * 
   * @return True if the Pioneer HUD is connected, false otherwise.
   */
  @SuppressLint("NewApi")
  public static boolean isPioneerHUDAttached()
  {
    boolean isPioneerHUDAttached = false;

    // This function should only be called if Android OS version supports it
    // check to make sure it is SDK 12 (3.1) or higher
    if( Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1 )
    {
      // Below API 12 there is no USB accessory support, so the HUD is reported as absent.
      return false;
    }

    // Loop through all of the Android accessories
    ArrayList<ReflectedUSBAccessory.IUsbAccessory> accessoryList = ReflectedUSBAccessory.getAccessoryList();
    // A null list means no accessories could be read and is treated as not attached.
    if( ( accessoryList != null ) )
    {
      for( ReflectedUSBAccessory.IUsbAccessory accessory : accessoryList )
      {
        // Check if the current accessory is the PioneerHUD, if so we've found ours and that's all we care about
        isPioneerHUDAttached = isPioneerHUDAccessory( accessory );
        if( isPioneerHUDAttached )
        {
          break;
        }
      }
    }

    return isPioneerHUDAttached;
  }

  /**
   * Determines if the supplied accessory is Pioneer HUD.
   * 
   * @param accessory The Android accessory to check.
   * @return True if the accessory is the Pioneer HUD, false otherwise.
   */
  @TargetApi(12)
  public static boolean isPioneerHUDAccessory( UsbAccessory accessory )
  {
    return isPioneerHUDAccessory( accessory.getManufacturer(), accessory.getModel() );
  }

  /**
   * Determines if the supplied IUsbAccessory is the Pioneer HUD.
   * 
   * @param accessory The Android accessory to check.
   * @return True if the accessory is the Pioneer HUD, false otherwise.
   */
  public static boolean isPioneerHUDAccessory( ReflectedUSBAccessory.IUsbAccessory accessory )
  {
    return isPioneerHUDAccessory( accessory.getManufacturer(), accessory.getModel() );
  }

  /**
   * Determines if the supplied accessory is the Pioneer HUD based upon the
   * manufacturer name and model name.
   * 
   * @param manufacturer Name of the manufacturer of accessory.
   * @param model Name of the manufacturer model to compare.
   * @return True if the names match the Pioneer HUD, false otherwise.
   */
  public static boolean isPioneerHUDAccessory( String manufacturer, String model )
  {
    // Matching is exact and case-sensitive; a null manufacturer or model throws
    // NullPointerException.
    return ( manufacturer.equals( PIONEER_HUD_MANUFACTURER ) ) 
        && ( model.equals( PIONEER_HUD_MODEL ) );
  }
}
