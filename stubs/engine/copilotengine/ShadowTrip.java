/*
 * The navigation engine's stand-in (see Engine): Trip's natives. The trip is the list of stops;
 * the route is straight legs between them.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.guidance.Guidance;
import com.elrorio.cpik.trip.RoutingProfile;
import com.elrorio.cpik.trip.Trip;
import com.elrorio.cpik.trip.TripEnums;
import com.elrorio.cpik.trip.TripListener;
import com.elrorio.cpik.trip.TruckRoutingProfile;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Trip.class)
public class ShadowTrip
{
	private static final Pattern GEO_URI = Pattern.compile("geo:(?:.*[?&]q=)?(-?[\\d.]+),(-?[\\d.]+)(?:\\((.*)\\))?.*");

	/** Adds resolved stops for the purpose; one route calculation and one signal for the change. */
	static List<CopilotError> add(int purpose, List<CopilotStop> stops)
	{
		List<CopilotError> errors = new ArrayList<CopilotError>();
		List<CopilotStop> resolved = new ArrayList<CopilotStop>();
		for (CopilotStop stop : stops)
		{
			if (stop == null)
			{
				errors.add(Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The stop is null"));
				continue;
			}
			CopilotStop r = Engine.resolve(stop);
			if (r == null)
				errors.add(Engine.error(CopilotError.CPError.GEOCODE_FAILED, "The stop could not be geocoded", CopilotError.CPErrorData.STOP_DATA, stop));
			else
				resolved.add(r);
		}
		if (resolved.isEmpty())
			return errors;
		TripEnums.AddStopPurpose why = TripEnums.AddStopPurpose.values()[purpose];
		Engine.signal(Copilot.class, "beganCalculatingRoute");
		ArrayList<CopilotStop> reported;
		synchronized (Engine.stops)
		{
			if (why == TripEnums.AddStopPurpose.NEW_TRIP)
				Engine.stops.clear();
			Engine.stops.addAll(why == TripEnums.AddStopPurpose.NEW_CURRENT_DESTINATION ? 0 : Engine.stops.size(), resolved);
			// a new trip reports the whole trip, the other purposes the stops added
			reported = why == TripEnums.AddStopPurpose.NEW_TRIP ? stopList() : Engine.copies(resolved);
		}
		for (CopilotStop stop : resolved)
			Engine.know(stop);
		Engine.signal(Copilot.class, "finishedCalculatingRoute");
		Engine.signal(TripListener.class, why == TripEnums.AddStopPurpose.NEW_TRIP ? "signalStopsReplaced" : "signalStopsAdded", from(ArrayList.class, reported));
		return errors;
	}

	static ArrayList<CopilotStop> stopList()
	{
		synchronized (Engine.stops)
		{
			return Engine.copies(Engine.stops);
		}
	}

	/** Reads geo:lat,lon and geo:0,0?q=lat,lon(label); null for anything else. */
	static CopilotStop fromGeoUri(String uri)
	{
		Matcher m = uri == null ? null : GEO_URI.matcher(uri);
		if (m == null || !m.matches())
			return null;
		CopilotStop stop = new CopilotStop();
		stop.latlon = new CopilotLatLon(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
		if (m.group(3) != null)
			stop.stopName = m.group(3);
		return Engine.hasLatLon(stop.latlon) ? stop : null;
	}

	@Implementation
	protected static CopilotError AddStop(int purpose, CopilotStop stop, boolean preview)
	{
		List<CopilotError> errors = add(purpose, Collections.singletonList(stop));
		return errors.isEmpty() ? null : errors.get(0);
	}

	@Implementation
	protected static CopilotError[] AddStops(int purpose, AbstractList<CopilotStop> stops, boolean preview)
	{
		if (stops == null)
			return new CopilotError[] { Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The stop list is null") };
		return add(purpose, stops).toArray(new CopilotError[0]);
	}

	@Implementation
	protected static CopilotError[] AddStopsFromGeoUris(int purpose, AbstractList<String> uris, boolean preview)
	{
		if (uris == null)
			return new CopilotError[] { Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The URI list is null") };
		List<CopilotError> errors = new ArrayList<CopilotError>();
		List<CopilotStop> stops = new ArrayList<CopilotStop>();
		for (String uri : uris)
		{
			CopilotStop stop = fromGeoUri(uri);
			if (stop == null)
				errors.add(Engine.error(CopilotError.CPError.BAD_PARAMETERS, "Not a geo URI: " + uri));
			else
				stops.add(stop);
		}
		errors.addAll(add(purpose, stops));
		return errors.toArray(new CopilotError[0]);
	}

	@Implementation
	protected static void PickStopFromGeoUri(String uri)
	{
		CopilotStop stop = fromGeoUri(uri);
		if (stop != null)
		{
			Engine.shownStop = stop;
			Engine.mapCenter = stop.latlon;
		}
	}

	@Implementation
	protected static CopilotError GetStopList(AbstractList<CopilotStop> outList)
	{
		if (outList == null)
			return Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The list is null");
		outList.addAll(stopList());
		return null;
	}

	@Implementation
	protected static void RemoveAllStops()
	{
		ArrayList<CopilotStop> removed = stopList();
		synchronized (Engine.stops)
		{
			Engine.stops.clear();
		}
		Engine.signal(TripListener.class, "signalStopsDeleted", from(ArrayList.class, removed));
	}

	@Implementation
	protected static boolean hasDestinationNative()
	{
		synchronized (Engine.stops)
		{
			return !Engine.stops.isEmpty();
		}
	}

	@Implementation
	protected static boolean IsCopilotReadyToAddStops()
	{
		return Engine.nativeApp != null;
	}

	/** Nearest stop next, from the position (or the first stop); the final stop stays last if asked. */
	@Implementation
	protected static boolean OptimizeStops(boolean keepFinalDestination)
	{
		ArrayList<CopilotStop> ordered = new ArrayList<CopilotStop>();
		synchronized (Engine.stops)
		{
			List<CopilotStop> left = new ArrayList<CopilotStop>(Engine.stops);
			if (left.size() < 2)
				return false;
			CopilotStop last = keepFinalDestination ? left.remove(left.size() - 1) : null;
			CopilotLatLon from = Engine.position != null ? Engine.position : left.get(0).latlon;
			while (!left.isEmpty())
			{
				CopilotStop nearest = left.get(0);
				for (CopilotStop stop : left)
					if (Engine.distance(from, stop.latlon) < Engine.distance(from, nearest.latlon))
						nearest = stop;
				left.remove(nearest);
				ordered.add(nearest);
				from = nearest.latlon;
			}
			if (last != null)
				ordered.add(last);
			Engine.stops.clear();
			Engine.stops.addAll(ordered);
		}
		Engine.signal(TripListener.class, "signalStopsMoved", from(ArrayList.class, stopList()));
		return true;
	}

	@Implementation
	protected static CopilotError latLonAheadOnRouteNative(int minutesAhead, CopilotLatLon out)
	{
		List<CopilotLatLon> points = Engine.routePoints(true);
		if (!hasDestinationNative())
			return Engine.error(CopilotError.CPError.NO_ROUTE, "There is no route");
		CopilotLatLon ahead = Engine.along(points, minutesAhead * 60 * Engine.SPEED_MPS);
		out.dLatitude = ahead.dLatitude;
		out.dLongitude = ahead.dLongitude;
		return null;
	}

	static int vehicleType(Object profile)
	{
		return profile instanceof TruckRoutingProfile ? TripEnums.VehicleType.TRUCK.ordinal()
				: profile == null ? TripEnums.VehicleType.AUTO.ordinal() : ((RoutingProfile) profile).getVehicleType().ordinal();
	}

	static void setProfile(Object profile)
	{
		int before = vehicleType(Engine.routingProfile), after = vehicleType(profile);
		if (before != after)
			Engine.signal(TripListener.class, "signalBeforeChangeVehicleType", from(int.class, after));
		Engine.routingProfile = Engine.copyFields(profile);
		if (before != after)
			Engine.signal(TripListener.class, "signalAfterChangeVehicleType", from(int.class, after));
	}

	@Implementation
	protected static void SetActiveRoutingProfile(RoutingProfile profile)
	{
		setProfile(profile);
	}

	@Implementation
	protected static void SetActiveTruckRoutingProfile(TruckRoutingProfile profile)
	{
		setProfile(profile);
	}

	@Implementation
	protected static RoutingProfile GetActiveRoutingProfile()
	{
		Object profile = Engine.routingProfile;
		return profile == null ? new RoutingProfile() : profile instanceof RoutingProfile ? Engine.copyFields((RoutingProfile) profile) : null;
	}

	@Implementation
	protected static TruckRoutingProfile GetActiveTruckRoutingProfile()
	{
		Object profile = Engine.routingProfile;
		return profile instanceof TruckRoutingProfile ? Engine.copyFields((TruckRoutingProfile) profile) : null;
	}

	private static final Pattern TMC_CODE = Pattern.compile("\\d{3}[+\\-PN]\\d{5}");

	/** Keeps the priority of a well-formed TMC location code; fills error for any other. */
	static int adjust(String road, boolean valid, Guidance.RoadPriority priority, CopilotError error)
	{
		if (!valid)
		{
			error.fill(Engine.error(CopilotError.CPError.ERoadWeightError, "No such road: " + road));
			return 0;
		}
		Engine.roadPriorities.put(road, (Integer) ReflectionHelpers.getField(priority, "mNativeID"));
		return 1;
	}

	static int adjustTmcCode(String code, Guidance.RoadPriority priority, CopilotError error)
	{
		return adjust(code, code != null && TMC_CODE.matcher(code).matches(), priority, error);
	}

	@Implementation
	protected static int AdjustRoadPriorityWithTmcCode(Trip.TmcCodeAsAdjustableRoad road, Guidance.RoadPriority priority, CopilotError error)
	{
		return adjustTmcCode(road.getTmcCode(), priority, error);
	}

	@Implementation
	protected static int AdjustRoadPriorityWithLatLon(Trip.LatLonAsAdjustableRoad road, Guidance.RoadPriority priority, CopilotError error)
	{
		CopilotLatLon latlon = road.getLatLon();
		return adjust(latlon.dLatitude + "," + latlon.dLongitude, Engine.hasLatLon(latlon), priority, error);
	}

	@Implementation
	protected static boolean DoesCoPilotHaveAGPSFix()
	{
		return Engine.position != null;
	}
}
