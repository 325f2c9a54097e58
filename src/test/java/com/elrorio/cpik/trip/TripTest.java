/*
 * Robolectric tests of the Trip API against a started CopilotService. They cover adding stops with
 * each purpose and in sync, callback, future and geo URI forms; optimization; positions ahead on
 * the route; routing profiles; road priorities; and viewing a stop. The trip listener and the
 * route-calculation listener write to one shared list, so the tests can check how "began" and
 * "finished" interleave with the stop events. Helpers build stops with coordinates and join stop
 * names with no separator, so a stop order compares as a string such as "CAB".
 */
package com.elrorio.cpik.trip;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotResultListener;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.TruckDimensions;
import com.elrorio.cpik.guidance.Guidance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import copilotengine.Engine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class TripTest
{
	private final List<String> mEvents = new CopyOnWriteArrayList<String>();
	private final TripListener mTripListener = new TripListener() {
		@Override
		public void onStopsAdded(ArrayList<CopilotStop> stops) { mEvents.add("added " + names(stops)); }
		@Override
		public void onStopsReplaced(ArrayList<CopilotStop> stops) { mEvents.add("replaced " + names(stops)); }
		@Override
		public void onStopsDeleted(ArrayList<CopilotStop> stops) { mEvents.add("deleted " + names(stops)); }
		@Override
		public void onStopsMoved(ArrayList<CopilotStop> stops) { mEvents.add("moved " + names(stops)); }
		@Override
		public void onReadyToAddStops() { mEvents.add("ready"); }
		@Override
		public void onStartChangeVehicleType(TripEnums.VehicleType type) { mEvents.add("before " + type); }
		@Override
		public void onFinishChangeVehicleType(TripEnums.VehicleType type) { mEvents.add("after " + type); }
	};
	private final AbstractCopilotEventListener mListener = new AbstractCopilotEventListener() {
		@Override
		public void beganCalculatingRoute() { mEvents.add("began"); }
		@Override
		public void finishedCalculatingRoute() { mEvents.add("finished"); }
	};
	private ServiceController<CopilotService> mService;

	/**
	 * Every stop made here has coordinates, so no geocoding is needed for it.
	 */
	static CopilotStop stop(String name, double lat, double lon)
	{
		return new CopilotStop(name, name + " Street", "Princeton", "NJ", "", "08540", new CopilotLatLon(lat, lon), false);
	}

	/**
	 * No separator is added, so "Office" and "Depot North" join as "OfficeDepot North".
	 */
	static String names(List<CopilotStop> stops)
	{
		StringBuilder sb = new StringBuilder();
		for (CopilotStop stop : stops)
			sb.append(stop.stopName);
		return sb.toString();
	}

	/**
	 * Also asserts that reading the list returned no error.
	 */
	static String stopNames()
	{
		ArrayList<CopilotStop> list = new ArrayList<CopilotStop>();
		assertNull(Trip.getStopList(list));
		return names(list);
	}

	@Before
	public void setUp() throws Exception
	{
		TripListener.registerListener(mTripListener);
		Copilot.registerListener(mListener);
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
		TripListener.unregisterListener(mTripListener);
		Copilot.unregisterListener(mListener);
	}

	/**
	 * NEW_TRIP replaces the trip with A, AFTER_FINAL_DESTINATION appends B, and
	 * NEW_CURRENT_DESTINATION puts C in front, giving "CAB". Each add is wrapped in its own
	 * began/finished pair before the stop event.
	 */
	@Test
	public void planTripForEachPurposeAndForm() throws Exception
	{
		assertEquals(List.of("ready"), mEvents);
		assertTrue(Trip.isCopilotReadyToAddStops());
		assertNull(Trip.addStop(TripEnums.AddStopPurpose.NEW_TRIP, stop("A", 40.35, -74.65), false));
		assertNull(Trip.addStop(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, stop("B", 40.36, -74.66), false));
		assertNull(Trip.addStop(TripEnums.AddStopPurpose.NEW_CURRENT_DESTINATION, stop("C", 40.37, -74.67), false));
		assertEquals(List.of("ready", "began", "finished", "replaced A", "began", "finished", "added B", "began", "finished", "added C"), mEvents);
		assertEquals("CAB", stopNames());
		assertTrue(Trip.hasDestination());

		// addStops returns one entry per failed stop, so a length of zero means both stops were
		// added; NEW_TRIP also drops C, A and B.
		assertEquals(0, Trip.addStops(TripEnums.AddStopPurpose.NEW_TRIP, new ArrayList<CopilotStop>(List.of(stop("D", 40.1, -74.1), stop("E", 40.2, -74.2))), false).length);
		final CountDownLatch done = new CountDownLatch(1);
		// Pre-filled with a non-null error, so the assertNull below can pass only if the callback
		// really stored null.
		final CopilotError[] result = { new CopilotError() };
		Trip.addStopAsync(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, stop("F", 40.3, -74.3), false, new CopilotResultListener<CopilotError>() {
			public void onDone(CopilotError error) { result[0] = error; done.countDown(); }
		});
		assertTrue(done.await(5, TimeUnit.SECONDS));
		assertNull(result[0]);
		// The future form is checked with a 5-second timeout, so a lost completion fails the test
		// instead of hanging it.
		assertNull(Trip.addStopAsync(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, stop("G", 40.4, -74.4), false).get(5, TimeUnit.SECONDS));
		assertEquals(0, Trip.addStopsAsync(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, new ArrayList<CopilotStop>(List.of(stop("H", 40.5, -74.5))), false).get(5, TimeUnit.SECONDS).length);
		assertEquals("DEFGH", stopNames());

		// "geo:lat,lon" gives coordinates alone. The "geo:0,0?q=lat,lon(label)" form takes its
		// coordinates from q and its name from the brackets, percent-decoded, so %20 becomes a
		// space.
		assertNull(Trip.addStopFromGeoUri(TripEnums.AddStopPurpose.NEW_TRIP, "geo:40.6,-74.6", false));
		assertEquals(0, Trip.addStopsFromGeoUris(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, new ArrayList<String>(List.of("geo:0,0?q=40.7,-74.7(Office)")), false).length);
		assertNull(Trip.addStopFromGeoUriAsync(TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, "geo:0,0?q=40.8,-74.8(Depot%20North)", false).get(5, TimeUnit.SECONDS));
		ArrayList<CopilotStop> list = new ArrayList<CopilotStop>();
		Trip.getStopList(list);
		assertEquals(3, list.size());
		assertEquals(40.6, list.get(0).latlon.dLatitude, 1e-9);
		assertEquals("Office", list.get(1).stopName);
		assertEquals("Depot North", list.get(2).stopName);
		// A URI whose scheme is not geo gives BAD_PARAMETERS.
		assertEquals(CopilotError.CPError.BAD_PARAMETERS, Trip.addStopFromGeoUri(TripEnums.AddStopPurpose.NEW_TRIP, "mailto:x", false).errorCode());

		// The picked URI moves the engine's map centre to latitude 41.
		assertNull(Trip.pickStopFromGeoUri("geo:41,-75"));
		assertEquals(41, Engine.mapCenter.dLatitude, 1e-9);

		mEvents.clear();
		Trip.removeAllStops();
		assertEquals(List.of("deleted OfficeDepot North"), mEvents);
		assertFalse(Trip.hasDestination());
	}

	/**
	 * A null stop gives NULL_ARGUMENT_ERROR. A stop with no coordinates and an address that cannot
	 * be geocoded gives GEOCODE_FAILED, with that same stop object attached as the error data.
	 */
	@Test
	public void addStopErrorsAndGuards() throws Exception
	{
		assertEquals(CopilotError.CPError.NULL_ARGUMENT_ERROR, Trip.addStop(TripEnums.AddStopPurpose.NEW_TRIP, null, false).errorCode());
		CopilotStop nowhere = new CopilotStop("X", "1 Nowhere Lane", "Nowhere", "", "", "", null, false);
		CopilotError error = Trip.addStop(TripEnums.AddStopPurpose.NEW_TRIP, nowhere, false);
		assertEquals(CopilotError.CPError.GEOCODE_FAILED, error.errorCode());
		assertSame(nowhere, error.errorData(CopilotError.CPErrorData.STOP_DATA));
		assertEquals(CopilotError.CPError.NO_ROUTE, Trip.latLonAheadOnRoute(5, new CopilotLatLon()).errorCode());

		// After the service stops, stop and list calls report ILLEGAL_APPLICATION_STATE, and the
		// profile and destination queries give null and false.
		CopilotHost.stop(mService);
		mService = null;
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Trip.addStop(TripEnums.AddStopPurpose.NEW_TRIP, stop("A", 1, 1), false).errorCode());
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Trip.getStopList(new ArrayList<CopilotStop>()).errorCode());
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Copilot.viewStopOnMap(stop("A", 1, 1)).errorCode());
		assertNull(Trip.getActiveRoutingProfile());
		assertNull(Trip.latLonAheadOnRoute(5, new CopilotLatLon()));
		assertFalse(Trip.hasDestination());
	}

	/**
	 * The stops lie on one meridian at 40.0, 40.3, 40.1 and 40.2. Keeping D last: from A the
	 * nearest is C, and only B is left before D, giving ACBD. Without that rule, each next stop is
	 * simply the nearest: C, then D, then B, giving ACDB. A stays first in both cases.
	 */
	@Test
	public void optimizeStopsNearestNextKeepingTheFinalStop()
	{
		Trip.addStops(TripEnums.AddStopPurpose.NEW_TRIP, new ArrayList<CopilotStop>(List.of(stop("A", 40.0, -74.0),
				stop("B", 40.3, -74.0), stop("C", 40.1, -74.0), stop("D", 40.2, -74.0))), false);
		mEvents.clear();
		assertTrue(Trip.optimizeStops(true));
		assertEquals("ACBD", stopNames());
		assertTrue(Trip.optimizeStops(false));
		assertEquals("ACDB", stopNames());
		// Each reorder fires one moved event listing the new order.
		assertEquals(List.of("moved ACBD", "moved ACDB"), mEvents);
	}

	/**
	 * Positions ahead follow the legs at a fixed 50 km/h.
	 */
	@Test
	public void latLonAheadFollowsTheLegsAtTheFixedSpeed()
	{
		Trip.addStops(TripEnums.AddStopPurpose.NEW_TRIP, new ArrayList<CopilotStop>(List.of(stop("A", 40.0, -74.0), stop("B", 40.1, -74.0))), false);
		CopilotLatLon ahead = new CopilotLatLon();
		assertNull(Trip.latLonAheadOnRoute(6, ahead));
		// 6 minutes at 50 km/h is 5 km north of A
		assertEquals(5000, Engine.distance(new CopilotLatLon(40.0, -74.0), ahead), 1);
		assertEquals(-74.0, ahead.dLongitude, 1e-9);
		// 600 minutes is 500 km, far past B about 11 km away, so the position stops at B.
		assertNull(Trip.latLonAheadOnRoute(600, ahead));
		assertEquals(40.1, ahead.dLatitude, 1e-9);
	}

	/**
	 * Dimensions are given in inches and pounds, per the field names. While a truck profile is
	 * active, the plain profile getter returns null and the truck getter returns the profile; with
	 * the RV active it is the other way round.
	 */
	@Test
	public void routingProfilesRoundTripAndChangeVehicleType()
	{
		TruckRoutingProfile truck = new TruckRoutingProfile();
		truck.setTruckDimensions(new TruckDimensions(636, 96, 162, 80000, 5));
		truck.setHazmatTypes(EnumSet.of(TripEnums.HazmatType.FLAMMABLE, TripEnums.HazmatType.CAUSTIC));
		truck.setTollRoadUsage(TripEnums.TollRoadsPref.ALWAYS_AVOID);
		truck.setLowEmissionZonePref(TripEnums.RestrictedZonePref.AVOID);
		truck.freewaySpeed = 55;
		truck.useNationalNetwork = true;
		mEvents.clear();
		Trip.setActiveRoutingProfile(truck);
		assertEquals(List.of("before TRUCK", "after TRUCK"), mEvents);
		assertNull(Trip.getActiveRoutingProfile());
		TruckRoutingProfile back = Trip.getActiveTruckRoutingProfile();
		TruckDimensions dims = back.getTruckDimensions();
		assertEquals(List.of(636, 96, 162, 80000, 5), List.of(dims.lengthInInches, dims.widthInInches, dims.heightInInches, dims.weightInPounds, dims.numAxles));
		assertEquals(EnumSet.of(TripEnums.HazmatType.FLAMMABLE, TripEnums.HazmatType.CAUSTIC), back.getHazmatTypes());
		assertEquals(TripEnums.TollRoadsPref.ALWAYS_AVOID, back.getTollRoadUsage());
		assertEquals(TripEnums.RestrictedZonePref.AVOID, back.getLowEmissionZonePref());
		assertEquals(55, back.freewaySpeed);
		assertTrue(back.useNationalNetwork);

		RoutingProfile rv = new RoutingProfile();
		rv.setVehicleType(TripEnums.VehicleType.RV);
		rv.setRoutingType(TripEnums.RouteType.SHORTEST);
		rv.usePropaneRestrictions = true;
		mEvents.clear();
		Trip.setActiveRoutingProfile(rv);
		// Setting the same RV profile again fires no second pair of vehicle-type events.
		Trip.setActiveRoutingProfile(rv);
		assertEquals(List.of("before RV", "after RV"), mEvents);
		RoutingProfile rvBack = Trip.getActiveRoutingProfile();
		assertEquals(TripEnums.VehicleType.RV, rvBack.getVehicleType());
		assertEquals(TripEnums.RouteType.SHORTEST, rvBack.getRoutingType());
		assertTrue(rvBack.usePropaneRestrictions);
		assertNull(Trip.getActiveTruckRoutingProfile());
	}

	/**
	 * LOW_PRIORITY through the Trip API stores the same engine value for a TMC code and for a
	 * lat/lon road, keyed by the code or by "lat,lon". HIGH_PRIORITY through Guidance stores 2.
	 */
	@Test
	public void roadPrioritiesAreKeptAndBadRoadsRaise()
	{
		Trip.TmcCodeAsAdjustableRoad tmc = new Trip.TmcCodeAsAdjustableRoad();
		tmc.setTmcCode("110+04567");
		Trip.LatLonAsAdjustableRoad latlon = new Trip.LatLonAsAdjustableRoad();
		latlon.setLatLon(new CopilotLatLon(40.5, -74.5));
		latlon.setCutoffRadius(0.2);
		Trip.LatLonAsAdjustableRoad.Constraints constraints = new Trip.LatLonAsAdjustableRoad.Constraints();
		constraints.setStreetName("Main Street");
		latlon.setConstraints(constraints);
		Trip.AdjustRoadPriorityParams params = new Trip.AdjustRoadPriorityParams();
		params.setRoads(Arrays.<Trip.AdjustableRoad>asList(tmc, latlon));
		params.setPriority(Guidance.RoadPriority.LOW_PRIORITY);
		Trip.adjustRoadPriority(params);
		assertEquals(Integer.valueOf(0x10), Engine.roadPriorities.get("110+04567"));
		assertEquals(Integer.valueOf(0x10), Engine.roadPriorities.get("40.5,-74.5"));

		CopilotError error = new CopilotError();
		// The Guidance form reports through the error argument and writes NO_ERROR on success, so
		// reusing one error object does not carry over an earlier failure.
		Guidance.adjustRoadPriority(new ArrayList<String>(List.of("110-00001")), Guidance.RoadPriority.HIGH_PRIORITY, error);
		assertEquals(CopilotError.CPError.NO_ERROR, error.errorCode());
		assertEquals(Integer.valueOf(2), Engine.roadPriorities.get("110-00001"));
		Guidance.adjustRoadPriority(new ArrayList<String>(List.of("bogus")), Guidance.RoadPriority.HIGH_PRIORITY, error);
		assertEquals(CopilotError.CPError.ERoadWeightError, error.errorCode());

		// The Trip API throws instead: a RuntimeException naming an unknown road, and an
		// IllegalArgumentException for a cutoff radius that is not above zero.
		tmc.setTmcCode("not a code");
		params.setRoads(Arrays.<Trip.AdjustableRoad>asList(tmc));
		try
		{
			Trip.adjustRoadPriority(params);
			fail();
		}
		catch (RuntimeException e)
		{
			assertEquals("No such road: not a code", e.getMessage());
		}
		latlon.setCutoffRadius(0);
		params.setRoads(Arrays.<Trip.AdjustableRoad>asList(latlon));
		try
		{
			Trip.adjustRoadPriority(params);
			fail();
		}
		catch (IllegalArgumentException e)
		{
			assertEquals("The cutoff radius must be greater than zero.", e.getMessage());
		}
	}

	/**
	 * Viewing a stop records it as the engine's shown stop and centres the map on its coordinates;
	 * a null stop gives NULL_ARGUMENT_ERROR.
	 */
	@Test
	public void viewStopOnMapCentresTheMap()
	{
		assertNull(Copilot.viewStopOnMap(stop("A", 40.35, -74.65)));
		assertEquals("A", Engine.shownStop.stopName);
		assertEquals(-74.65, Engine.mapCenter.dLongitude, 1e-9);
		assertEquals(CopilotError.CPError.NULL_ARGUMENT_ERROR, Copilot.viewStopOnMap(null).errorCode());
	}
}
