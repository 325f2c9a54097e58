package com.elrorio.cpik.guidance;

import android.location.Location;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotTurnInfo;
import com.elrorio.cpik.PositionInfo;
import com.elrorio.cpik.SafetyCamera;

import java.util.AbstractList;
import java.util.Date;

/**
 * The Guidance class defines the route guidance methods.
 */
public class Guidance
{

	/**
	 * Defines the value for speedLimitInUnits when the speed limit for the
	 * current road is not known.
	 */
	public static final int NO_SPEED_LIMIT = 255;
	
	/**
	 * Section name in the configuration store. All settings below are read and written under it,
	 * so the key names must match what CoPilot uses.
	 */
	private static final String USER_SETTINGS = "User Settings";
	private static final String CHEVRON_DISPLAY = "ChevronDisplaySetting";
	/**
	 * The early, far and near warnings map to these numbered cutoff keys; the names differ from
	 * the method names, so keep the mapping as it is.
	 */
	private static final String EARLY_TURN_WARNING_SWITCH = "Cutoff4";
	private static final String FAR_TURN_WARNING_SWITCH = "Cutoff3";
	private static final String NEAR_TURN_WARNING_SWITCH = "Cutoff1";
	private static final String TURN_RESTRICTIONS = "DisplayTurnRestrictions";
	private static final String CLEAR_TURN = "ShowRealityView";
	private static final String CLEAR_TURN_HIGHWAY = "RealityViewOnlyOnHighways";
	/**
	 * The X10 suffix in the key is part of the stored name, and the distance is stored unchanged
	 * in the setter.
	 */
	private static final String CLEAR_TURN_SHOW_DISTANCE = "ClearTurnViewDistanceX10";
	private static final String CLEAR_TURN_HIDE_DISTANCE = "ClearTurnViewHideDistanceX10";
	private static final String SECOND_TURN = "ShowSecondTurn";

	/**
	 * Returns the index of the current link.
	 * 
	 * @return The index of the current link, or -1 if CoPilot is not active.
	 */
	public static int getCurrentLink()
	{
		if (!CopilotApplication.isActive())
		{
			// -1 is returned as the "not active" marker, so callers can tell it apart from a real
			// index.
			return -1;
		}
		else
		{
			return getLink();
		}
	}

	/**
	 * Returns the index of the current grid.
	 * 
	 * @return The index of the current grid, or -1 if CoPilot is not active.
	 */
	public static int getCurrentGrid()
	{
		if (!CopilotApplication.isActive())
		{
			return -1;
		}
		else
		{
			return getGrid();
		}
	}

	/**
	 * Gets the information about a specific road.
	 * 
	 * @param link
	 *          The link to use.
	 * @param grid
	 *          The grid to use.
	 * @return The road object that matches the link index and grid index.
	 *         An empty road is returned if CoPilot is not active.
	 */
	public static Road roadInfo(int link, int grid)
	{
		// The Road is created before the activity check, so callers always get a non-null object,
		// filled in natively only when active.
		final Road ret = new Road();
		if(!CopilotApplication.isActive())
		{
			return ret;
		}
		else
		{
			getRoadInfo(ret, link, grid);
			return ret;
		}
	}

	/**
	 * Gets the information about the current road in a single object.
	 * 
	 * @return The road object for the link and grid index currently set in
	 *         guidance, or <b>null</b> if CoPilot is not active.
	 */
	public static Road getCurrentRoad()
	{
		if (!CopilotApplication.isActive())
		{
			// Unlike roadInfo, this returns null when inactive, so callers must check for null.
			return null;
		}
		else
		{
			return getCurrentCopilotRoad();
		}
	}

	/**
	 * Obtains the truck road information for a given link in the specified
	 * grid.
	 * 
	 * @param link
	 *          The link index that uniquely identifies the link on the specific
	 *          grid.
	 * @param grid
	 *          The grid index that uniquely identifies the grid on the map.
	 * @return A TruckRoad object that contains descriptive information about
	 *         the truck road. An empty object is returned if CoPilot is not
	 *         active.
	 */
	public static TruckRoad truckRoadInfo(int link,
			int grid)
	{
		// As with roadInfo, callers get an empty object rather than null when CoPilot is inactive.
		final TruckRoad ret = new TruckRoad();
		if(!CopilotApplication.isActive())
		{
			return ret;
		}
		else
		{
			getTruckRoadInfo(ret, link, grid);
			return ret;
		}
	}

	/**
	 * Returns the geographic coordinates of points along the route, based on
	 * the requested look-ahead limit.
	 * 
	 * @param outRouteList
	 *          A list that receives CopilotLatLon objects that define the
	 *          location of points along the route.
	 * @param bFromCurrentPosition
	 *          Specifies whether the output list starts from the user's
	 *          current position.
	 * @param dLookAheadLimit
	 *          The distance to traverse along the route.
	 * @param dGranularity
	 *          The distance between route points in the output list.
	 * @return The CopilotError containing the error or success information for
	 *         the method.
	 */
	public static CopilotError routeCoordinates(
			AbstractList<CopilotLatLon> outRouteList,
			boolean bFromCurrentPosition, double dLookAheadLimit,
			double dGranularity)
	{
		if (!CopilotApplication.isActive())
		{
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
					"CoPilot has not been started");
		}
		else
		{
			return getRouteCoordinates(outRouteList, bFromCurrentPosition, dLookAheadLimit,
																									dGranularity);
		}
	}

	/**
	 * Produces a list of TMC codes for the current route, with duplicates
	 * removed.
	 * 
	 * @param tmcCodeList
	 *          A list that receives the TMC codes for the current route.
	 * @return The CopilotError containing the error or success information for
	 *         the method.
	 */
	public static CopilotError routeTmcCodes(AbstractList<String> tmcCodeList)
	{
		if (!CopilotApplication.isActive())
		{
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
					"CoPilot has not been started");
		}
		else
		{
			// The one-argument form always asks for duplicates to be removed.
			return routeTmcCodes(tmcCodeList, true);
		}
	}

	/**
	 * Produces a list of TMC codes for the current route.
	 * 
	 * @param tmcCodeList
	 *          A list that receives the TMC codes for the current route.
	 * @param removeDuplicates
	 * 						<b>true</b> to instruct Copilot to not add a single TMC code to the
	 *          list more than once.
	 * @return The CopilotError containing the error or success information for
	 *         the method.
	 */
	public static CopilotError routeTmcCodes(
			AbstractList<String> tmcCodeList, 
			boolean removeDuplicates)
	{
		if (!CopilotApplication.isActive())
		{
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
					"CoPilot has not been started");
		}
		else
		{
			return getRouteTmcCodes(tmcCodeList, removeDuplicates);
		}
	}
	
	/**
	 * Defines constants for the different road priorities that you can apply
	 * using the {@link #adjustRoadPriority(AbstractList, RoadPriority, CopilotError)
	 * adjustRoadPriority} method.
	 * 
	 * @see #adjustRoadPriority(AbstractList, RoadPriority, CopilotError)
	 */
	public enum RoadPriority{
		/**
		 * Specifies a high priority road.
		 */
		HIGH_PRIORITY(2),
		
		/**
		 * Specifies a low priority road.
		 */
		LOW_PRIORITY(0x10),
		
		/**
		 * Specifies a very low priority road.
		 */
		VERY_LOW_PRIORITY(0x1);
		
		// Internal value of the native ID for the specified priority.
		int mNativeID;
		
		/**
		 * The native IDs do not follow declaration order (2, 0x10, 0x1), so ordinal() must not be
		 * used in their place.
		 */
		RoadPriority(int nativeID){
			this.mNativeID = nativeID;
		}
		
		/**
		 * @return The native ID for the specified priority.
		 */
		int getNativeID(){
			return this.mNativeID;
		}
	}
	
	/**
	 * Assigns a priority to the roads identified by the given TMC codes.
	 * 
	 * @param tmcCodeList 	A list that contains the TMC codes that are to receive
	 * the assigned priority.
	 * @param priority	 	The priority to assign to the road. See {@link RoadPriority} for
	 * priority options.
	 * @param outError 		The CopilotError containing the error or success information for the 
	 * method.
	 */
	public static void adjustRoadPriority(AbstractList<String> tmcCodeList, RoadPriority priority, CopilotError outError){
		// When inactive this returns without touching outError, so the caller's error object keeps
		// its previous contents.
		if(!CopilotApplication.isActive())
			return;
		else
			AdjustRoadPriority(tmcCodeList, priority, outError);
	}
	
	/**
	 * Obtains the instruction for the current turn, if there is one.
	 * 
	 * @return A CopilotTurnInfo object that contains the instructions for the
	 *         current upcoming turn if one exists; a default-initialized
	 *         object is returned if CoPilot is not active.
	 */
	public static CopilotTurnInfo turnInstruction()
	{
		if (!CopilotApplication.isActive())
		{
			// Default objects are returned instead of null so callers can read fields without a
			// null check.
			return new CopilotTurnInfo();
		}
		else
		{
			return getTurnInfo();
		}
	}

	/**
	 * Obtains a list of possible lanes and indicates the preferred lane(s).
	 * 
	 * @return A populated LaneAssistInfo object, or an object that contains an
	 *         empty laneList if CoPilot is not active.
	 */
	public static LaneAssistInfo laneAssist()
	{
		if (!CopilotApplication.isActive())
		{
			return new LaneAssistInfo();
		}
		else
		{
			return getLaneAssistInfo();
		}
	}

	/**
	 * Obtains details about an upcoming SafetyCamera notification.
	 * 
	 * @return A SafetyCamera object that contains the details of a speed warning
	 *         or safety camera, or a default-initialized object if CoPilot is
	 *         not active.
	 */
	public static SafetyCamera safetyCamera()
	{
		if (!CopilotApplication.isActive())
		{
			return new SafetyCamera();
		}
		else
		{
			return getSafetyCameraEvent();
		}
	}

	/**
	 * Prepares Copilot to process external location data sent with
	 * <code>sendGPSLocation</code> or <code>sendNMEASentence</code>.
	 * <p>
	 * Example:
	 * <br>
	 * Location fakeLoc = new Location("fake");
	 * <br>
	 * fakeLoc.setLatitude(myPos.latlon.fLatitude);
	 * <br>
	 * fakeLoc.setLongitude(myPos.latlon.fLongitude);
	 * <br>
	 * fakeLoc.setAccuracy((float) fakeAcc);
	 * <br>
	 * fakeLoc.setAltitude(fakeAlt);
	 * <br>
	 * fakeLoc.setSpeed(metersPerSecond);
	 * <br>
	 * fakeLoc.setBearing(bearing);
	 * <br>
	 * Guidance.sendGPSLocation(fakeLoc, error);
	 * 
	 * @see #finishExternalGPSLocations()
	 * @see #sendGPSLocation(Location, CopilotError)
	 */
	public static void prepareForExternalGPSLocations()
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			prepareForExternalLocations();
		}
	}

	/**
	 * Turns off external GPS locations. You must call this method if you
	 * previously enabled external GPS locations by calling the
	 * prepareForExternalGPSLocations method.
	 * 
	 * @see #prepareForExternalGPSLocations()
	 */
	public static void finishExternalGPSLocations()
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			finishExternalLocations();
		}
	}

	/**
	 * Sends an external Location object to Copilot.
	 * 
	 * @param location
	 *          A Location object that contains the latitude, longitude, and
	 *          speed.
	 * @param error
	 *          The CopilotError object that is filled with the error or
	 *          success information for the method.
	 * @see #prepareForExternalGPSLocations()
	 * @see #finishExternalGPSLocations()
	 */
	public static void sendGPSLocation(Location location,
			CopilotError error)
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			// The error from the native call is copied into the caller's object. When inactive,
			// the caller's object is not changed at all.
			error.fill(sendGPSLocation(location));
		}
	}

	/**
	 * Sends a NMEA-format data sentence.
	 * <p>
	 * The following sample data sentence is provided.<br>
	 * $GPGSA,A,3,08,30,14,27,21,11,28,06,,,,,1.80,1.03,1.35*07
	 * 
	 * @see #prepareForExternalGPSLocations()
	 * @see #finishExternalGPSLocations()
	 */
	public static void sendNMEASentence(String sentence,
			CopilotError error)
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			// As with sendGPSLocation, the caller's error object is filled only when CoPilot is
			// active.
			error.fill(sendNMEASentence(sentence));
		}
	}

	/**
	 * Obtains basic position information for the current map view.
	 * 
	 * @return A PositionInfo object that contains position information for the
	 *         current map view, or a default-initialized object if CoPilot is
	 *         not active.
	 */
	public static PositionInfo position()
	{
		if (!CopilotApplication.isActive())
		{
			return new PositionInfo();
		}
		else
		{
			return getPosition();
		}
	}

	/**
	 * Obtains the estimated time of arrival.
	 * 
	 * @return The ETA as a Date object. A date of January 1, 1970 is returned
	 *         if CoPilot is not active.
	 */
	public static Date ETA()
	{
		if (!CopilotApplication.isActive())
		{
			// Date(0) is the epoch, used as the "not active" value.
			return new Date(0);
		}
		else
		{
			return getETA();
		}
	}

	/**
	 * Obtains the estimated driving distance to the destination.
	 * 
	 * @return The distance to the destination, or -1.0 if CoPilot is not
	 *         active.
	 */
	public static double distanceToDestination()
	{
		if (!CopilotApplication.isActive())
		{
			return -1.0;
		}
		else
		{
			return getDistanceToDestination();
		}
	}

	/**
	 * Sets the type of position indicator to display. The new setting is
	 * stored in the user settings.
	 * 
	 * @param value
	 *          The type of chevron display to use.
	 */
	public static void setChevronDisplaySetting(ChevronDisplayType value)
	{
		// No activity check is made here; the value goes straight into the configuration store,
		// and a null value throws.
		CopilotApplication.configSetIntVal(USER_SETTINGS, CHEVRON_DISPLAY, value.GetValue());
	}
	
	/**
	 * Gets the current type of position indicator that is displayed.
	 * 
	 * @return The type of chevron display currently set.
	 */
	public static ChevronDisplayType getChevronDisplaySetting()
	{
		// The stored integer is turned back into an enum by the native side, which is the inverse
		// of GetValue.
		return GetChevronDisplaySetting(CopilotApplication.configGetIntVal(USER_SETTINGS, CHEVRON_DISPLAY));
	}

	public static void setDistanceToSayTurnNow(int distance)
	{
		// These two pass straight through to native code with no activity check.
		SetDistanceToSayTurnNow(distance);
	}

	public static int getDistanceToSayTurnNow()
	{
		return GetDistanceToSayTurnNow();
	}

	private static void toggleEarlyTurnWarning(boolean enable) 
	{
		// The enable and disable methods below share this one key.
		CopilotApplication.configSetBoolVal(USER_SETTINGS, EARLY_TURN_WARNING_SWITCH, enable);
	}

	/**
	 * Enables the early turn warning.
	 * 
	 * @see #disableEarlyTurnWarning()
	 * @see #isEarlyTurnWarningEnabled()
	 */
	public static void enableEarlyTurnWarning()
	{
		toggleEarlyTurnWarning(true);
	}

	/**
	 * Disables the early turn warning.
	 * 
	 * @see #enableEarlyTurnWarning()
	 * @see #isEarlyTurnWarningEnabled()
	 */
	public static void disableEarlyTurnWarning()
	{
		toggleEarlyTurnWarning(false);
	}

	/**
	 * Gets the status of the early turn warning.
	 * 
	 * @return <b>true</b> if the early turn warning is enabled; otherwise,
	 *         <b>false</b>.
	 * @see #enableEarlyTurnWarning()
	 * @see #disableEarlyTurnWarning()
	 */
	public static boolean isEarlyTurnWarningEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, EARLY_TURN_WARNING_SWITCH);
	}

	private static void toggleFarTurnWarning(boolean enable) 
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS, FAR_TURN_WARNING_SWITCH, enable);
	}

	/**
	 * Enables the far turn warning.
	 * 
	 * @see #disableFarTurnWarning()
	 * @see #isFarTurnWarningEnabled()
	 */
	public static void enableFarTurnWarning()
	{
		toggleFarTurnWarning(true);
	}

	/**
	 * Disables the far turn warning.
	 * 
	 * @see #enableFarTurnWarning()
	 * @see #isFarTurnWarningEnabled()
	 */
	public static void disableFarTurnWarning()
	{
		toggleFarTurnWarning(false);
	}

	/**
	 * Gets the status of the far turn warning.
	 * 
	 * @return <b>true</b> if the far turn warning is enabled; otherwise, <b>false</b>.
	 * @see #enableFarTurnWarning()
	 * @see #disableFarTurnWarning()
	 */
	public static boolean isFarTurnWarningEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, FAR_TURN_WARNING_SWITCH);
	}

	private static void toggleNearTurnWarning(boolean enable) 
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS, NEAR_TURN_WARNING_SWITCH, enable);
	}

	/**
	 * Enables the near turn warning.
	 * 
	 * @see #disableNearTurnWarning()
	 * @see #isNearTurnWarningEnabled()
	 */
	public static void enableNearTurnWarning()
	{
		toggleNearTurnWarning(true);
	}

	/**
	 * Disables the near turn warning.
	 * 
	 * @see #enableNearTurnWarning()
	 * @see #isNearTurnWarningEnabled()
	 */
	public static void disableNearTurnWarning()
	{
		toggleNearTurnWarning(false);
	}

	/**
	 * Gets the status of the near turn warning.
	 * 
	 * @return <b>true</b> if the near turn warning is enabled; otherwise, <b>false</b>.
	 * @see #enableNearTurnWarning()
	 * @see #disableNearTurnWarning()
	 */
	public static boolean isNearTurnWarningEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, NEAR_TURN_WARNING_SWITCH);
	}

	
	/**
	 * Enables the display of turn restrictions.
	 * 
	 * @param bEnable
	 *          <b>true</b> to enable the display of turn restrictions; otherwise, <b>false</b>.
	 */
	public static void enableTurnRestrictions(boolean bEnable)
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS, TURN_RESTRICTIONS,	bEnable);
	}

	/**
	 * Enables displaying clear turn instructions graphically. You can control
	 * when the clear turn views appear by using the
	 * setClearTurnInstructionDrawDistance method.
	 * 
	 * @param bEnable
	 *          <b>true</b> to show the clear turn view; or <b>false</b> to hide the clear turn view.
	 */
	public static void enableClearTurnView(boolean bEnable)
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS,	CLEAR_TURN, bEnable);
	}

	/**
	 * Enables displaying clear turn instructions only for highways.
	 * 
	 * @param bEnable
	 *          <b>true</b> to show the clear turn view only for highways; otherwise, <b>false</b>.
	 * @see #enableClearTurnView(boolean)
	 */
	public static void enableClearTurnViewOnlyHighways(boolean bEnable)
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS, CLEAR_TURN_HIGHWAY, bEnable);
	}

	/**
	 * Controls how far away from a turn the clear turn view appears.
	 * 
	 * @param distance
	 *          The distance before the upcoming turn at which to display the
	 *          clear turn view.
	 */
	public static void setClearTurnInstructionDrawDistance(int distance)
	{
		CopilotApplication.configSetIntVal(USER_SETTINGS, CLEAR_TURN_SHOW_DISTANCE,	distance);
	}

	/**
	 * Controls the distance at which the clear turn view gives way to the
	 * map view.
	 * 
	 * @param distance
	 *          The distance at which to hide the clear turn view.
	 * @see #setClearTurnInstructionDrawDistance(int)
	 */
	public static void setClearTurnInstructionHideDistance(int distance)
	{
		CopilotApplication.configSetIntVal(USER_SETTINGS, CLEAR_TURN_HIDE_DISTANCE, distance);
	}

	/**
	 * Enables showing the turn after the next turn in the maneuver panel.
	 * 
	 * @param bEnable
	 *          <b>true</b> to enable the setting; otherwise, <b>false</b>.
	 */
	public static void showTurnAfterNext(boolean bEnable)
	{
		CopilotApplication.configSetBoolVal(USER_SETTINGS, SECOND_TURN, bEnable);
	}

	/**
	 * Gets the current setting for turn restrictions.
	 * 
	 * @return <b>true</b> if the setting is enabled; otherwise, <b>false</b>.
	 * @see #enableTurnRestrictions(boolean)
	 */
	public static boolean isTurnRestrictionEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, TURN_RESTRICTIONS);
	}

	/**
	 * Gets the current setting for displaying clear turn instructions
	 * graphically.
	 * 
	 * @return <b>true</b> if the setting is enabled; otherwise, <b>false</b>.
	 * @see #enableClearTurnView(boolean)
	 * @see #getClearTurnInstructionDrawDistance()
	 * @see #getClearTurnInstructionHideDistance()
	 */
	public static boolean isClearTurnViewEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, CLEAR_TURN);
	}

	/**
	 * Gets the current setting for displaying clear turn instructions for
	 * highways only.
	 * 
	 * @return <b>true</b> if the setting is enabled; otherwise, <b>false</b>.
	 * @see #enableClearTurnViewOnlyHighways(boolean)
	 */
	public static boolean isClearTurnViewEnabledOnlyForHighways()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, CLEAR_TURN_HIGHWAY);
	}

	/**
	 * Gets the distance at which the clear turn view appears.
	 * 
	 * @return The distance to the turn at which the clear turn views appear.
	 * @see #setClearTurnInstructionDrawDistance(int)
	 * @see #getClearTurnInstructionHideDistance()
	 */
	public static int getClearTurnInstructionDrawDistance()
	{
		return CopilotApplication.configGetIntVal(USER_SETTINGS, CLEAR_TURN_SHOW_DISTANCE);
	}

	/**
	 * Gets the distance at which the clear turn view transitions back to the
	 * map view.
	 * 
	 * @return The distance at which the clear turn views go away.
	 * @see #setClearTurnInstructionHideDistance(int)
	 * @see #getClearTurnInstructionDrawDistance()
	 */
	public static int getClearTurnInstructionHideDistance()
	{
		return CopilotApplication.configGetIntVal(USER_SETTINGS, CLEAR_TURN_HIDE_DISTANCE);
	}

	/**
	 * Returns the setting for showing the second upcoming turn in the maneuver
	 * panel.
	 * 
	 * @return <b>true</b> if the setting is enabled; otherwise, <b>false</b>.
	 * @see #showTurnAfterNext(boolean)
	 */
	public static boolean isTurnAfterNextEnabled()
	{
		return CopilotApplication.configGetBoolVal(USER_SETTINGS, SECOND_TURN);
	}

	private native static void getRoadInfo(Road road, int link, int grid);

	private native static Road getCurrentCopilotRoad();

	private native static void getTruckRoadInfo(TruckRoad truckRoad, int link, int grid);

	private native static CopilotError getRouteCoordinates(AbstractList<CopilotLatLon> outRouteList,
			boolean fromCurrentPosition, double lookAheadLimit, double granularity);

	private native static CopilotError getRouteTmcCodes(
			AbstractList<String> tmcCodeList, boolean removeDuplicates);
	
	/**
	 * The native int result is ignored by adjustRoadPriority; outcome is reported only through
	 * outError.
	 */
	private native static int AdjustRoadPriority(
			AbstractList<String> tmcCodeList, 
			RoadPriority priority,
			CopilotError outError);

	private native static void prepareForExternalLocations();

	private native static void finishExternalLocations();

	private native static CopilotError sendGPSLocation(Location location);

	private native static CopilotError sendNMEASentence(String sentence);

	private native static PositionInfo getPosition();

	private native static CopilotTurnInfo getTurnInfo();

	private native static LaneAssistInfo getLaneAssistInfo();

	private native static SafetyCamera getSafetyCameraEvent();

	private native static Date getETA();

	private native static double getDistanceToDestination();

	private native static int getGrid();

	private native static int getLink();

	private native static void SetDistanceToSayTurnNow(int distance);

	private native static int GetDistanceToSayTurnNow();

	private native static ChevronDisplayType GetChevronDisplaySetting(
			int value);
	
	/**
	 * Enables or disables flow traffic.
	 * 
	 * @param bEnable <b>true</b> to enable flow traffic; otherwise, <b>false</b>.
	 */
	native static void enableFlowTraffic(boolean bEnable);

	/**
	 * Returns whether flow traffic is enabled.
	 * 
	 * @return <b>true</b> if this setting is enabled; otherwise, <b>false</b>.
	 */
	native static boolean isFlowTrafficEnabled();
}
