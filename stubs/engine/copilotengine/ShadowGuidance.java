/*
 * The navigation engine's stand-in (see Engine): Guidance's natives, answered from the stops and
 * the last position handed in. A position within ARRIVAL_METRES of the next stop arrives there.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.location.Location;

import com.elrorio.copilot.NativeApp;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotGuidanceInfo;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.CopilotTurnInfo;
import com.elrorio.cpik.PositionInfo;
import com.elrorio.cpik.SafetyCamera;
import com.elrorio.cpik.guidance.ChevronDisplayType;
import com.elrorio.cpik.guidance.Guidance;
import com.elrorio.cpik.guidance.GuidanceListener;
import com.elrorio.cpik.guidance.Lane;
import com.elrorio.cpik.guidance.LaneAssistInfo;
import com.elrorio.cpik.guidance.Road;
import com.elrorio.cpik.guidance.TruckRoad;
import com.elrorio.cpik.trip.TripListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractList;
import java.util.Date;
import java.util.List;

@Implements(Guidance.class)
public class ShadowGuidance
{
	public static final double ARRIVAL_METRES = 50;
	/** The speed limit the stand-in gives every road: its fixed speed, in km/h. */
	static final int SPEED_LIMIT = 50;

	/** Takes a position fix: arrival at the next stop, then the turn, ETA and distance updates. */
	static void update(double lat, double lon, double altitude, double heading, double speed, long time, int fixQuality, int satellites)
	{
		boolean firstFix = Engine.position == null;
		Engine.position = new CopilotLatLon(lat, lon);
		Engine.altitude = altitude;
		Engine.heading = heading;
		Engine.speed = speed;
		Engine.fixTime = time;
		Engine.fixQuality = fixQuality;
		Engine.satellites = satellites;
		if (firstFix)
			Engine.signal(TripListener.class, "signalGPSFixChange", from(int.class, fixQuality));
		ShadowRouteSync.check(Engine.position);
		CopilotStop arrived = null;
		boolean destination = false;
		synchronized (Engine.stops)
		{
			if (!Engine.stops.isEmpty() && Engine.distance(Engine.position, Engine.stops.get(0).latlon) <= ARRIVAL_METRES)
			{
				arrived = Engine.stops.remove(0);
				destination = Engine.stops.isEmpty();
			}
		}
		if (arrived != null)
		{
			Engine.signal(GuidanceListener.class, "signalArrivedAtStop", from(boolean.class, destination), from(CopilotStop.class, arrived));
			if (destination)
				Engine.signal(GuidanceListener.class, "signalArrivedAtDestination");
		}
		CopilotStop next = nextStop();
		if (next == null)
			return;
		CopilotTurnInfo turn = getTurnInfo();
		if (Engine.approaching == null || !Engine.approaching.latlon.toString().equals(next.latlon.toString()))
		{
			Engine.approaching = next;
			Engine.signal(GuidanceListener.class, "signalTurnInstructionUpdate", from(CopilotTurnInfo.class, turn));
			Engine.signal(Copilot.class, "beforeSpeakTurnInstruction");
			NativeApp nativeApp = (NativeApp) Engine.nativeApp;
			if (nativeApp != null)
				nativeApp.getTtsHandler().speak("In " + turn.getDistanceToApproachingTurn() + ", arrive at " + turn.getApproachingTurnStreetName());
			Engine.signal(Copilot.class, "afterSpeakTurnInstruction");
		}
		Engine.signal(GuidanceListener.class, "signalETAChanged", from(Date.class, getETA()));
		Engine.signal(GuidanceListener.class, "signalDistanceToDestinationUpdated", from(double.class, getDistanceToDestination()));
		CopilotGuidanceInfo info = new CopilotGuidanceInfo();
		ReflectionHelpers.setField(info, "m_sGuidanceInstruction", "Arrive at " + turn.getApproachingTurnStreetName());
		ReflectionHelpers.setField(info, "m_sApproachingTurnDist", turn.getDistanceToApproachingTurn());
		ReflectionHelpers.setField(info, "m_dApproachingTurnDist", Engine.inUnits(Engine.distance(Engine.position, next.latlon)));
		ReflectionHelpers.setField(info, "m_sCurrentRoadName", next.streetAddress);
		ReflectionHelpers.setField(info, "m_dCurrentSpeed", speed);
		ReflectionHelpers.setField(info, "m_dSpeedLimit", (double) SPEED_LIMIT);
		ReflectionHelpers.setField(info, "m_iLink", getLink());
		ReflectionHelpers.setField(info, "m_iGrid", getGrid());
		Engine.signal(GuidanceListener.class, "signalOnGuidanceUpdate", from(CopilotGuidanceInfo.class, info));
	}

	static CopilotStop nextStop()
	{
		synchronized (Engine.stops)
		{
			return Engine.stops.isEmpty() ? null : Engine.stops.get(0);
		}
	}

	static String distanceText(double metres)
	{
		return String.format("%.1f %s", Engine.inUnits(metres), Engine.metric ? "Kilometers" : "Miles");
	}

	@Implementation
	protected static int AdjustRoadPriority(AbstractList<String> codes, Guidance.RoadPriority priority, CopilotError error)
	{
		int adjusted = 0;
		for (String code : codes)
			adjusted += ShadowTrip.adjustTmcCode(code, priority, error);
		return adjusted;
	}

	@Implementation
	protected static void prepareForExternalLocations() { Engine.externalGps = true; }

	@Implementation
	protected static void finishExternalLocations() { Engine.externalGps = false; }

	@Implementation
	protected static CopilotError sendGPSLocation(Location location)
	{
		if (location == null)
			return Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The location is null");
		int satellites = location.getExtras() == null ? 0 : location.getExtras().getInt("satellites");
		update(location.getLatitude(), location.getLongitude(), location.getAltitude(), location.getBearing(), location.getSpeed(),
				location.getTime(), location.hasAltitude() ? PositionInfo.GPSFixQuality.FIX_3D.ordinal() : PositionInfo.GPSFixQuality.FIX_2D.ordinal(), satellites);
		return new CopilotError();
	}

	@Implementation
	protected static CopilotError sendNMEASentence(String sentence)
	{
		return Nmea.take(sentence) ? new CopilotError() : Engine.error(CopilotError.CPError.BAD_PARAMETERS, "Not a GGA or RMC sentence: " + sentence);
	}

	@Implementation
	protected static PositionInfo getPosition()
	{
		PositionInfo info = new PositionInfo();
		CopilotLatLon position = Engine.position;
		if (position == null)
			return info;
		ReflectionHelpers.setField(info, "m_latlon", new CopilotLatLon(position.dLatitude, position.dLongitude));
		ReflectionHelpers.setField(info, "m_latlon_mapSnapped", new CopilotLatLon(position.dLatitude, position.dLongitude));
		ReflectionHelpers.setField(info, "m_dAltitude", Engine.altitude);
		ReflectionHelpers.setField(info, "m_dHeading", Engine.heading);
		ReflectionHelpers.setField(info, "m_dSpeed", Engine.speed);
		ReflectionHelpers.setField(info, "m_dSpeedMPH", Engine.speed * 3600 / 1609.344);
		ReflectionHelpers.setField(info, "m_timeStamp", new Date(Engine.fixTime));
		ReflectionHelpers.setField(info, "m_iFixQuality", Engine.fixQuality);
		ReflectionHelpers.setField(info, "m_sNumSatellites", (short) Engine.satellites);
		return info;
	}

	@Implementation
	protected static CopilotTurnInfo getTurnInfo()
	{
		CopilotTurnInfo info = new CopilotTurnInfo();
		CopilotStop next = nextStop();
		if (next == null)
			return info;
		List<CopilotLatLon> points = Engine.routePoints(true);
		ReflectionHelpers.setField(info, "m_sApproachingTurnStreetName", next.streetAddress.length() > 0 ? next.streetAddress : next.stopName);
		ReflectionHelpers.setField(info, "m_bUnnamedRoad", next.streetAddress.length() == 0 && next.stopName.length() == 0);
		ReflectionHelpers.setField(info, "m_sDistanceToApproachingTurn", distanceText(Engine.distance(points.get(0), points.get(1))));
		if (points.size() > 2)
			ReflectionHelpers.setField(info, "m_sDistanceToNextTurn", distanceText(Engine.distance(points.get(1), points.get(2))));
		return info;
	}

	/** One lane, straight on, its turn code that of the stop ahead: IntermediateStop (33) or EndPoint (10). */
	@Implementation
	protected static LaneAssistInfo getLaneAssistInfo()
	{
		LaneAssistInfo info = new LaneAssistInfo();
		if (nextStop() == null)
			return info;
		boolean intermediate;
		synchronized (Engine.stops)
		{
			intermediate = Engine.stops.size() > 1;
		}
		info.laneList = new Lane[] { ReflectionHelpers.callConstructor(Lane.class, from(int.class, intermediate ? 33 : 10),
				from(int.class, 1), from(boolean.class, true)) };
		return info;
	}

	/** The stand-in has no safety cameras. */
	@Implementation
	protected static SafetyCamera getSafetyCameraEvent()
	{
		return new SafetyCamera();
	}

	@Implementation
	protected static Date getETA()
	{
		if (nextStop() == null)
			return new Date(0);
		long base = Engine.fixTime > 0 ? Engine.fixTime : System.currentTimeMillis();
		return new Date(base + (long) (Engine.length(Engine.routePoints(true)) / Engine.SPEED_MPS * 1000));
	}

	@Implementation
	protected static double getDistanceToDestination()
	{
		return Engine.inUnits(Engine.length(Engine.routePoints(true)));
	}

	/** Points along the legs, every granularity (in the current units), up to the look-ahead limit (0: all). */
	@Implementation
	protected static CopilotError getRouteCoordinates(AbstractList<CopilotLatLon> out, boolean fromPosition, double lookAhead, double granularity)
	{
		if (nextStop() == null)
			return Engine.error(CopilotError.CPError.NO_ROUTE, "There is no route");
		if (granularity <= 0)
			return Engine.error(CopilotError.CPError.BAD_PARAMETERS, "The granularity must be greater than zero");
		List<CopilotLatLon> points = Engine.routePoints(fromPosition);
		double total = Engine.inUnits(Engine.length(points));
		double end = lookAhead > 0 ? Math.min(lookAhead, total) : total;
		double perUnit = Engine.length(points) / total;
		for (double at = 0; at < end; at += granularity)
			out.add(Engine.along(points, at * perUnit));
		out.add(Engine.along(points, end * perUnit));
		return null;
	}

	/** The straight legs carry no TMC codes. */
	@Implementation
	protected static CopilotError getRouteTmcCodes(AbstractList<String> codes, boolean removeDuplicates)
	{
		return nextStop() == null ? Engine.error(CopilotError.CPError.NO_ROUTE, "There is no route") : null;
	}

	/** The link is the number of the stop the leg leads to (1 for the next), 0 without a route. */
	@Implementation
	protected static int getLink()
	{
		return nextStop() == null ? 0 : 1;
	}

	/** The grid is the position's 0.1 degree cell. */
	@Implementation
	protected static int getGrid()
	{
		CopilotLatLon position = Engine.position;
		return position == null ? 0 : (int) Math.floor((position.dLatitude + 90) * 10) * 3600 + (int) Math.floor((position.dLongitude + 180) * 10);
	}

	@Implementation
	protected static void getRoadInfo(Road road, int link, int grid)
	{
		CopilotStop to = null;
		synchronized (Engine.stops)
		{
			if (link >= 1 && link <= Engine.stops.size())
				to = Engine.stops.get(link - 1);
		}
		road.name = to == null ? "" : to.streetAddress;
		road.state = to == null ? "" : to.stateOrCountry;
		road.country = "";
		road.region = "";
		road.isUnnamedRoad = road.name.length() == 0;
		road.speedLimit = road.truckSpeedLimit = SPEED_LIMIT;
	}

	@Implementation
	protected static Road getCurrentCopilotRoad()
	{
		Road road = new Road();
		getRoadInfo(road, getLink(), getGrid());
		return road;
	}

	@Implementation
	protected static void getTruckRoadInfo(TruckRoad road, int link, int grid)
	{
		road.speedLimit = SPEED_LIMIT;
	}

	@Implementation
	protected static void SetDistanceToSayTurnNow(int distance) { Engine.config.put("Guidance/SayTurnNow", distance); }

	@Implementation
	protected static int GetDistanceToSayTurnNow()
	{
		Object value = Engine.config.get("Guidance/SayTurnNow");
		return value == null ? 0 : (Integer) value;
	}

	@Implementation
	protected static ChevronDisplayType GetChevronDisplaySetting(int value)
	{
		return ChevronDisplayType.values()[value];
	}

	@Implementation
	protected static void enableFlowTraffic(boolean enable) { Engine.config.put("FlowTraffic/FlowTrafficEnabled", enable); }

	@Implementation
	protected static boolean isFlowTrafficEnabled() { return Boolean.TRUE.equals(Engine.config.get("FlowTraffic/FlowTrafficEnabled")); }
}
