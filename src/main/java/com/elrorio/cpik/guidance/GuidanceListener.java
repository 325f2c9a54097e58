package com.elrorio.cpik.guidance;

import com.elrorio.cpik.CopilotGuidanceInfo;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.CopilotTurnInfo;
import com.elrorio.cpik.SafetyCamera;
import com.elrorio.cpik.TruckWarning;

import java.util.Date;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * An instance of GuidanceListener monitors Guidance events. Subclasses
 * override the callbacks they are interested in; the default implementations
 * do nothing.
 */
public abstract class GuidanceListener
{

	/**
	 * A copy-on-write list lets callbacks register or unregister listeners during dispatch without
	 * breaking the loop; each loop walks a snapshot.
	 */
	private static CopyOnWriteArrayList<GuidanceListener> m_listeners = new CopyOnWriteArrayList<GuidanceListener>();

	/**
	 * Notifies the application that safety camera information has been updated.
	 * 
	 * @param info
	 *          The SafetyCamera object that contains updated information.
	 */
	public void onSafetyCamUpdate(SafetyCamera info)
	{
		// stub
	}

	/**
	 * Notifies the application that truck-guidance information has been
	 * updated.
	 * 
	 * @param info
	 *          The TruckWarning object that contains the updated information.
	 */
	public void onTruckWarningUpdate(TruckWarning info)
	{
		// stub
	}

	/**
	 * Notifies the application that lane assist information has been updated.
	 * 
	 * @param info
	 *          The LaneAssistInfo object that contains the updated lane
	 *          assistance information.
	 */
	public void onLaneAssistUpdate(LaneAssistInfo info)
	{
		// stub
	}

	/**
	 * Notifies the application that the lane assist panel is visible.
	 * 
	 * @param info
	 *          The LaneAssistInfo object that contains the updated lane
	 *          assistance information.
	 */
	public void onShowLaneAssist(LaneAssistInfo info)
	{
		// stub
	}

	/**
	 * Notifies the application that the lane assist panel is not visible.
	 */
	public void onHideLaneAssist()
	{
		// stub
	}

	/**
	 * Notifies the application that the turn instruction has been updated.
	 * 
	 * @param info
	 *          The CopilotTurnInfo object that contains updated information
	 *          about the upcoming maneuver.
	 */
	public void onTurnInstructionUpdate(CopilotTurnInfo info)
	{
		// stub
	}

    public void onETAChanged(Date newETA) {
    	// stub
    }
	
	/**
	 * Notifies the application that the estimated travel time has been updated.
	 * 
	 * @param iHoursOfTravel
	 *            Number of hours of estimated travel remaining
	 * @param iMinutesOfTravel
	 *	          Number of minutes (after hours) of estimated travel time
	 *            remaining
	 */
    public void onEstimatedTravelTimeUpdated(int iHoursOfTravel, int iMinutesOfTravel){
    	// stub
    }

    /**
	 * Notifies the application that the distance to destination has been
	 * updated.
	 * 
	 * @param dDistanceToDestination
	 * 	          The distance to the destination stop.
	 */
    public void onDistanceToDestinationUpdated(double dDistanceToDestination){
    	// stub
    }
    
	/**
	 * Notifies the application that other guidance events have occurred.
	 * 
	 * @param info
	 *          The CopilotGuidanceInfo object that contains the updated
	 *          guidance information.
	 */
	public void onGuidanceUpdate(CopilotGuidanceInfo info)
	{
		// stub
	}

	/**
	 * Notifies the application that the user has arrived at the destination
	 * stop.
	 */
	public void onArrivedAtDestination()
	{
		// stub
	}

	/**
	 * Notifies the application that the user has arrived at the next stop.
	 * 
	 * @param isDestination
	 *          <b>true</b> if this is the destination stop; <b>false</b> if
	 *          this is an intermediate stop.
	 * @param stop
	 *          The CopilotStop object that contains the reached destination or
	 *          waypoint.
	 */
	public void onArrivedAtStop(boolean isDestination, CopilotStop stop)
	{
		// stub
	}

	/**
	 * Registers for listening to events from CoPilot Interface Kit guidance.
	 * 
	 * @param listener
	 *          A GuidanceListener object.
	 * @return <b>true</b> if successful; otherwise, <b>false</b>.
	 * 
	 * @see #unregisterListener(GuidanceListener)
	 */
	public final static boolean registerListener(GuidanceListener listener)
	{
		// Duplicates are not rejected, so registering twice means the listener is called twice per
		// event.
		return m_listeners.add(listener);
	}

	/**
	 * Removes a GuidanceListener object registered for guidance events.
	 * 
	 * @param listener
	 *          A GuidanceListener object.
	 * @return <b>true</b> if successful; otherwise, <b>false</b>.
	 * @see #registerListener(GuidanceListener)
	 */
	public final static boolean unregisterListener(GuidanceListener listener)
	{
		// Only one occurrence is removed, so a listener registered twice stays registered once.
		return m_listeners.remove(listener);
	}

	/**
	 * The signal methods are private and are only reached from native code. Listeners run on that
	 * calling thread, in registration order.
	 */
	private static void signalSafetyCameraUpdate(SafetyCamera info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onSafetyCamUpdate(info);
		}
	}

	private static void signalTruckWarningUpdate(TruckWarning info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onTruckWarningUpdate(info);
		}
	}

	private static void signalTurnInstructionUpdate(CopilotTurnInfo info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onTurnInstructionUpdate(info);
		}
	}

	private static void signalLaneAssistEvent(LaneAssistInfo info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onLaneAssistUpdate(info);
		}
	}

	private static void signalOnShowLaneAssist(LaneAssistInfo info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onShowLaneAssist(info);
		}
	}

	private static void signalOnHideLaneAssist()
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onHideLaneAssist();
		}
	}

    private static void signalETAChanged(Date newEta)
    {
        for (GuidanceListener l : m_listeners)
        {
                // An exception thrown by one listener stops delivery to the listeners after it.
                l.onETAChanged(newEta);
        }
    }

	private static void signalEstimatedTravelTimeUpdated(int iHoursOfTravel,
			int iMinutesOfTravel)
	{
        for (GuidanceListener l : m_listeners)
        {
                l.onEstimatedTravelTimeUpdated(iHoursOfTravel,
						iMinutesOfTravel);
        }
	}

	private static void signalDistanceToDestinationUpdated(
			double dDistanceToDestination)
	{
        for (GuidanceListener l : m_listeners)
        {
                l.onDistanceToDestinationUpdated(dDistanceToDestination);
        }
	}

    private static void signalOnGuidanceUpdate(CopilotGuidanceInfo info)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onGuidanceUpdate(info);
		}
	}

	private static void signalArrivedAtDestination()
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onArrivedAtDestination();
		}
	}

	private static void signalArrivedAtStop(boolean isDestination, CopilotStop stop)
	{
		for (GuidanceListener l : m_listeners)
		{
			l.onArrivedAtStop(isDestination, stop);
		}
	}
}
