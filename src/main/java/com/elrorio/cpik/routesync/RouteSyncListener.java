package com.elrorio.cpik.routesync;

import com.elrorio.cpik.CopilotLatLon;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
*
* The RouteSyncListener can be implemented to provide callback information when the user is taking a route not sanctioned by managed route routing compliance settings.
*
*/
public abstract class RouteSyncListener
{
	
	/**
	 * Copy-on-write lets callbacks run on a snapshot, so registering or unregistering during a
	 * dispatch does not disturb the loop in progress.
	 */
	private static CopyOnWriteArrayList<RouteSyncListener> m_listeners = new CopyOnWriteArrayList<RouteSyncListener>();
	
	/**
	* @param timeOfDeviation
	* @param pointOfDeviation
	* 
	* callback to notify client app of an out of route deviation event
	* 
	*/
	public void onOutOfRoute(Date timeOfDeviation, CopilotLatLon pointOfDeviation)
	{
	}

	/**
	* @param timeOfRejoin
	* @param pointOfRejoin
	* @param outOfRouteDistanceTraveledInMiles
	* 
	* callback to notify client app that the route has been rejoined
	*/
	public void onRejoinRoute(Date timeOfRejoin, CopilotLatLon pointOfRejoin, double outOfRouteDistanceTraveledInMiles )
	{
	}
	
	public static final boolean registerListener(RouteSyncListener listener)
	{
		// add always returns true and does not check for duplicates. The same listener registered
		// twice is called twice per event.
		return m_listeners.add(listener);
	}
	
	public static final boolean unregisterListener(RouteSyncListener listener)
	{
		return m_listeners.remove(listener);
	}
	
	// Invoked from native code
	@SuppressWarnings("unused")
	private static void signalOutOfRoute(Date timeOfDeviation, CopilotLatLon pointOfDeviation)
	{
		// A listener that throws stops the loop, so listeners later in the list miss that event.
		for (RouteSyncListener l : m_listeners)
			l.onOutOfRoute(timeOfDeviation, pointOfDeviation);
	}
	
	// Invoked from native code
	@SuppressWarnings("unused")
	private static void signalRejoinRoute(Date timeOfRejoin, CopilotLatLon pointOfRejoin, double outOfRouteDistanceTraveledInMiles )
	{
		for (RouteSyncListener l : m_listeners)
			l.onRejoinRoute(timeOfRejoin, pointOfRejoin, outOfRouteDistanceTraveledInMiles);
	}
}
