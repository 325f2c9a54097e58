package com.elrorio.cpik.trip;

import com.elrorio.copilot.util.ALKEnum;
import com.elrorio.cpik.CopilotStop;

import java.util.ArrayList;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Abstract class used to implement a listener for TripBase.
 * 
 */

public abstract class TripListener
{
  /**
   * List of classes that are registered to receive notifications.
   */
  private static CopyOnWriteArrayList<TripListener> listeners = new CopyOnWriteArrayList<TripListener>();

  /**
   * Defines various levels of GPS fix.
   */
  public enum GPSStatus
  {
    /** GPS fix not available */
    NO_FIX,
    /** GPS 2D fix available */
    FIX_2D,
    /** GPS 3D fix available */
    FIX_3D
  }

  /**
   * The GPS fix has changed. See TripListener to be notified if the fix changes.
   * @param fix The GPS fix status.
   */
  public void onGPSFixChanged( GPSStatus fix ) {}

  /**
   * Called after a new stops have been added to the trip. See TripListener to be
   * notified when stops are added.
   * @param stopList The list of stops that were added.
   */
  public void onStopsAdded( ArrayList<CopilotStop> stopList ) {}

  /**
   * Called after stops have been deleted from the trip. See TripListener to be
   * notified when stops are deleted.
   * @param stopList The list of stops that were deleted.
   */
  public void onStopsDeleted( ArrayList<CopilotStop> stopList ) {}

  /**
   * Called after a stop has been moved. See TripListener to be notified when
   * stops are moved.
   * @param stopList The list of stops that were moved.
   */
  public void onStopsMoved( ArrayList<CopilotStop> stopList ) {}

  /**
   * Called after a stop's name or location have changed. See TripListener to be
   * notified when a stop is replaced or changed.
   * @param stopList The list of stops that were replaced.
   */
  public void onStopsReplaced( ArrayList<CopilotStop> stopList ) {}

  /**
   * Called immediately before driving when the user is able to add stops along
   * the route. See TripListener to be notified when stops can be added.
   */
  public void onReadyToAddStops() {}

  /**
   * Called before the system changes the vehicle type.
   */
  public void onStartChangeVehicleType(TripEnums.VehicleType eVehicle) {}

  /**
   * Called after the system has finished changing the vehicle type.
   */
  public void onFinishChangeVehicleType(TripEnums.VehicleType eVehicle) {}

  /**
   * Registers a TripListener object. See static register / unregister methods
   * to subscribe and unsubscribe from events.
   *
   * @param listener An object that implements TripListener that is to be notified
   * when the trip class generates events.
   */
  public static void registerListener( TripListener listener )
  {
    // Null is ignored so dispatch loops never hit a null entry.
    if( listener != null )
    {
      // No duplicate check: registering the same listener twice delivers each event to it twice,
      // and one unregister removes only one entry.
      listeners.add( listener );
    }
  }

  /**
   * Unregisters a TripListener object. See static register / unregister methods
   * to subscribe and unsubscribe from events.
   *
   * @param listener The TripListener to unregister.
   * @return true if the listener is removed; false otherwise.
   */
  public static boolean unregisterListener( TripListener listener )
  {
    if( listener != null )
    {
      return listeners.remove( listener );
    }
    return false;
  }

  /* ----------------------------------------------------------------------------------------------
   * Routines below are called by JNI to signal events to the listeners.
   * Note that listeners should return fairly quickly as this is implemented synchronously.
   -----------------------------------------------------------------------------------------------*/

  /**
   * Called after the GPS status changes. The new GPS fix level can be read from
   * the fix parameter.
   * 
   * @param fix Integer representing the new fix level.
   * 
   */
  private static void signalGPSFixChange( int fix )
  {
    // CopyOnWriteArrayList iterates over a snapshot, so a listener may register or unregister
    // others during dispatch without a ConcurrentModificationException; changes take effect from
    // the next signal.
    for( TripListener l : listeners )
    {
      // The native integer is mapped by ALKEnum to a GPSStatus; the enum order NO_FIX, FIX_2D,
      // FIX_3D must stay in step with the values native code sends.
      l.onGPSFixChanged( ALKEnum.toEnum( GPSStatus.class, fix) );
    }
  }

  /**
   * Called after new stops are added to the trip.
   * 
   * @param stopList The list of stops that are added.
   * 
   */
  private static void signalStopsAdded( ArrayList<CopilotStop> stopList )
  {
    for( TripListener l : listeners )
    {
      // Every listener gets the same list instance, so a listener that modifies it changes what
      // later listeners see.
      l.onStopsAdded( stopList );
    }
  }

  /**
   * Called after stops are deleted from the trip.
   * 
   * @param stopList The list of stops that are deleted.
   * 
   */
  private static void signalStopsDeleted( ArrayList<CopilotStop> stopList )
  {
    for( TripListener l : listeners )
    {
      l.onStopsDeleted( stopList );
    }
  }

  /**
   * Called after one or more stops are moved along the route.
   * 
   * @param stopList The list of stops that are moved.
   * 
   */
  private static void signalStopsMoved( ArrayList<CopilotStop> stopList )
  {
    for( TripListener l : listeners )
    {
      l.onStopsMoved( stopList );
    }
  }

  /**
   * Called after a stop's name and location have changed.
   * 
   * @param stopList The list of stops that are replaced.
   * 
   */
  private static void signalStopsReplaced( ArrayList<CopilotStop> stopList )
  {
    for( TripListener l : listeners )
    {
      l.onStopsReplaced( stopList );
    }
  }

  /**
   * Called immediately before driving when the user is able to add stops along
   * the route.
   * 
   */
  private static void signalOnReadyToAddStops()
  {
    for( TripListener l : listeners )
    {
      l.onReadyToAddStops();
    }
  }

  /**
   * Signals that the system is about to change the vehicle type.
   */
  private static void signalBeforeChangeVehicleType(int vehicleType)
  {
    for( TripListener l : listeners )
    {
      // Conversion runs once per listener; a listener that blocks delays the vehicle change for
      // all others since dispatch is synchronous.
      l.onStartChangeVehicleType(intToVehicleType(vehicleType));
    }
  }

  /**
   * Signals that the system has finished the process of changing the vehicle type.
   */
  private static void signalAfterChangeVehicleType(int vehicleType)
  {
    for( TripListener l : listeners )
    {
      l.onFinishChangeVehicleType(intToVehicleType(vehicleType));
    }
  }
  
  /**
   * Maps a native vehicle code back to the enum by its explicit value, not by ordinal.
   */
  private static TripEnums.VehicleType intToVehicleType(int eVehicle) {
    // An unknown code falls back to AUTO rather than null, so listeners always receive a non-null
    // vehicle type.
    TripEnums.VehicleType eVehicleType = TripEnums.VehicleType.AUTO;        
    for (TripEnums.VehicleType v: TripEnums.VehicleType.values())
    {
      if (v.getValue() == eVehicle)
      {
        eVehicleType = v;
        // Values are unique, so the first match is the only one.
        break;
      }
    }
    
    return eVehicleType;
  }

}
