/*
 * Tests Guidance, Traffic and the device GPS path by feeding in positions and checking both query
 * results and listener callbacks. The guidance, SDK and trip listeners all append short event
 * strings to one list, so a test can assert the exact order of callbacks that one position
 * produces. setUp registers the listeners before starting the service. tearDown removes them,
 * along with any notification or UI listener a test added, because these registrations are static
 * and would otherwise carry into later tests. Positions come from location(), whose fixed
 * timestamp lets the ETA and position times be checked exactly.
 */
package com.elrorio.cpik.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.speech.tts.TextToSpeech;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.NotificationHandler;
import com.elrorio.copilot.RecordingUi;
import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotGuidanceInfo;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.CopilotTurnInfo;
import com.elrorio.cpik.PositionInfo;
import com.elrorio.cpik.trip.Trip;
import com.elrorio.cpik.trip.TripEnums;
import com.elrorio.cpik.trip.TripListener;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import copilotengine.Engine;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class GuidanceTest
{
	/**
	 * A CopyOnWriteArrayList lets callbacks append while the test compares or clears the list.
	 */
	private final List<String> mEvents = new CopyOnWriteArrayList<String>();
	private final GuidanceListener mGuidanceListener = new GuidanceListener() {
		@Override
		public void onTurnInstructionUpdate(CopilotTurnInfo info) { mEvents.add("turn " + info.getApproachingTurnStreetName()); }
		@Override
		public void onETAChanged(Date eta) { mEvents.add("eta"); }
		@Override
		public void onDistanceToDestinationUpdated(double distance) { mEvents.add("distance"); }
		@Override
		public void onGuidanceUpdate(CopilotGuidanceInfo info) { mEvents.add("guidance " + info.getCurrentRoadName()); }
		@Override
		public void onArrivedAtStop(boolean destination, CopilotStop stop) { mEvents.add("arrived " + stop.stopName + " " + destination); }
		@Override
		public void onArrivedAtDestination() { mEvents.add("destination"); }
	};
	private final AbstractCopilotEventListener mListener = new AbstractCopilotEventListener() {
		@Override
		public void beforeSpeakTurnInstruction() { mEvents.add("before speak"); }
		@Override
		public void afterSpeakTurnInstruction() { mEvents.add("after speak " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()); }
	};
	private final TripListener mTripListener = new TripListener() {
		@Override
		public void onGPSFixChanged(GPSStatus fix) { mEvents.add("fix " + fix); }
	};
	private ServiceController<CopilotService> mService;

	@Before
	public void setUp() throws Exception
	{
		GuidanceListener.registerListener(mGuidanceListener);
		Copilot.registerListener(mListener);
		TripListener.registerListener(mTripListener);
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
		GuidanceListener.unregisterListener(mGuidanceListener);
		Copilot.unregisterListener(mListener);
		TripListener.unregisterListener(mTripListener);
		NotificationHandler.unregisterListener();
		CopilotApplication.unregisterForUiEvents();
	}

	/**
	 * Builds a GPS-provider fix with only latitude, longitude and a fixed time; without an
	 * altitude it is expected to report as a 2D fix.
	 */
	static Location location(double lat, double lon)
	{
		Location location = new Location(LocationManager.GPS_PROVIDER);
		location.setLatitude(lat);
		location.setLongitude(lon);
		location.setTime(1700000000000L);
		return location;
	}

	@Test
	public void externalPositionsAreWhatPositionReports()
	{
		// No fix has been sent yet, so no signal is reported.
		assertFalse(Trip.isReceivingGPSSignal());
		Guidance.prepareForExternalGPSLocations();
		Location location = location(40.35, -74.65);
		location.setBearing(90);
		location.setSpeed(12.5f);
		location.setAltitude(30);
		// The error starts as EGeneralError so the assert below shows that a successful send
		// overwrites it with NO_ERROR.
		CopilotError error = new CopilotError(CopilotError.CPError.EGeneralError.ordinal(), "before");
		Guidance.sendGPSLocation(location, error);
		assertEquals(CopilotError.CPError.NO_ERROR, error.errorCode());
		PositionInfo position = Guidance.position();
		assertEquals(40.35, position.getPosition().dLatitude, 1e-9);
		assertEquals(-74.65, position.getPosition().dLongitude, 1e-9);
		assertEquals(90, position.getHeading(), 1e-9);
		assertEquals(12.5, position.getSpeed(), 1e-9);
		assertEquals(1700000000000L, position.getTimestamp().getTime());
		// With an altitude set, the fix is expected to be 3D, unlike the latitude/longitude-only
		// fixes elsewhere in this class, which report FIX_2D.
		assertEquals(PositionInfo.GPSFixQuality.FIX_3D, position.getGPSFixQuality());
		assertTrue(Trip.isReceivingGPSSignal());
		// No trip is loaded, so the change of GPS fix is the only callback.
		assertEquals(List.of("fix FIX_3D"), mEvents);

		// An RMC sentence: 4807.038 N is 48 degrees plus 7.038 minutes, 48 + 7.038/60 = 48.1173,
		// and 01131.000 E is 11 + 31/60 = 11.5167. The track 084.4 becomes the heading, and the
		// time and date fields become the timestamp.
		Guidance.sendNMEASentence("$GPRMC,123519,A,4807.038,N,01131.000,E,022.4,084.4,230394,003.1,W*6A", error);
		assertEquals(CopilotError.CPError.NO_ERROR, error.errorCode());
		position = Guidance.position();
		assertEquals(48.1173, position.getPosition().dLatitude, 1e-4);
		assertEquals(11.5167, position.getPosition().dLongitude, 1e-4);
		assertEquals(84.4, position.getHeading(), 1e-9);
		assertEquals(764426119000L, position.getTimestamp().getTime());
		// A GGA sentence with S and W hemispheres negates the coordinates; it also carries 08
		// satellites and an altitude of 545.4.
		Guidance.sendNMEASentence("$GPGGA,123520,4807.038,S,01131.000,W,1,08,0.9,545.4,M,46.9,M,,*47", error);
		position = Guidance.position();
		assertEquals(-48.1173, position.getPosition().dLatitude, 1e-4);
		assertEquals(8, position.getNumSatellites());
		assertEquals(545.4, position.getAltitude(), 1e-9);
		// Text that is not an NMEA sentence is rejected with BAD_PARAMETERS.
		Guidance.sendNMEASentence("hello", error);
		assertEquals(CopilotError.CPError.BAD_PARAMETERS, error.errorCode());
		Guidance.finishExternalGPSLocations();
		assertFalse(Engine.externalGps);
	}

	@Test
	public void deviceGpsReachesTheEngineThroughTheListeners()
	{
		final List<NotificationHandler.ServiceRequestType> background = new ArrayList<NotificationHandler.ServiceRequestType>();
		// Only background requests are recorded; the expected lists show which kind of GPS input
		// went to the background and in what order.
		NotificationHandler.registerListener(new NotificationHandler.NotificationListener() {
			public void onStartForeground(NotificationHandler.ServiceRequestType type) { }
			public void onStartBackground(NotificationHandler.ServiceRequestType type) { background.add(type); }
		});
		LocationManager lm = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
		// Each step that registers for or delivers GPS data is followed by CopilotHost.idle()
		// before the test reads the result.
		Copilot.resumeGPSProcessing();
		CopilotHost.idle();
		shadowOf(lm).simulateLocation(location(40.1, -74.1));
		CopilotHost.idle();
		assertEquals(40.1, Guidance.position().getPosition().dLatitude, 1e-9);

		// Once NMEA updates are registered, the NMEA sentence sets the position to 40.0, and a
		// later plain location fix at 41 is expected not to replace it.
		NativeApp.getNativeApp().registerGpsNmeaUpdates();
		CopilotHost.idle();
		shadowOf(lm).simulateNmeaMessage("$GPGGA,123520,4000.000,N,07400.000,W,1,05,0.9,10.0,M,46.9,M,,*47", 0);
		CopilotHost.idle();
		assertEquals(40.0, Guidance.position().getPosition().dLatitude, 1e-9);
		shadowOf(lm).simulateLocation(location(41, -75));
		CopilotHost.idle();
		assertEquals(40.0, Guidance.position().getPosition().dLatitude, 1e-9);
		// Unregistering NMEA is expected to send a single NMEA background request and to leave no
		// location listener on the manager.
		NativeApp.getNativeApp().unRegisterGpsNmeaUpdates();
		CopilotHost.idle();
		assertEquals(List.of(NotificationHandler.ServiceRequestType.NMEA), background);
		assertTrue(shadowOf(lm).getLocationUpdateListeners().isEmpty());

		// Resuming and then suspending is expected to add a LOCATION background request and to
		// mark the engine's GPS as suspended.
		Copilot.resumeGPSProcessing();
		Copilot.suspendGPSProcessing();
		CopilotHost.idle();
		assertEquals(List.of(NotificationHandler.ServiceRequestType.NMEA, NotificationHandler.ServiceRequestType.LOCATION), background);
		assertTrue(Engine.gpsSuspended);
	}

	@Test
	public void gpsThatCannotBeRegisteredShowsTheError()
	{
		RecordingUi ui = new RecordingUi();
		CopilotApplication.registerForUiEvents(ui);
		// With the GPS provider removed, registration fails and the UI is expected to get exactly
		// one fatal GPS error event.
		shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).removeProvider(LocationManager.GPS_PROVIDER);
		NativeApp.getNativeApp().registerGpsUpdates();
		CopilotHost.idle();
		assertEquals(List.of("error:GPS Error:Unable to register for GPS updates:true"), ui.events);
	}

	@Test
	public void routeGuidanceFollowsStopsAndPosition()
	{
		// Two stops due north of the fixes, 0.01 degrees of latitude apart, which is about 1111.95
		// m each.
		Trip.addStops(TripEnums.AddStopPurpose.NEW_TRIP, new ArrayList<CopilotStop>(List.of(
				new CopilotStop("A", "Main Street", "Princeton", "NJ", "", "", new CopilotLatLon(40.01, -74.0), false),
				new CopilotStop("B", "Oak Avenue", "Princeton", "NJ", "", "", new CopilotLatLon(40.02, -74.0), false))), false);
		// Before any fix, the lane view already shows the first stop as an intermediate stop.
		assertEquals(Lane.TurnCode.IntermediateStop, Guidance.laneAssist().laneList[0].turnCode);
		CopilotError error = new CopilotError();
		Guidance.sendGPSLocation(location(40.0, -74.0), error);
		// One fix at 40.0 yields, in order: the 2D fix, the next turn onto Main Street, the spoken
		// instruction wrapped by the before and after speak callbacks, the ETA, the distance and
		// the guidance update. The 1111.95 m to A is 0.691 miles, shown rounded to 0.7.
		assertEquals(List.of("fix FIX_2D", "turn Main Street", "before speak", "after speak In 0.7 Miles, arrive at Main Street", "eta", "distance", "guidance Main Street"), mEvents);
		CopilotTurnInfo turn = Guidance.turnInstruction();
		assertEquals("Main Street", turn.getApproachingTurnStreetName());
		assertEquals("0.7 Miles", turn.getDistanceToApproachingTurn());
		// Two legs of 1111.95 m make 2223.9 m, and 2223.9 / 1609.344 = 1.382 miles to the
		// destination.
		double miles = 2 * 1111.95 / 1609.344;
		assertEquals(miles, Guidance.distanceToDestination(), 0.001);
		// At 50 km/h, or 13.89 m/s, the 2223.9 m take about 160.1 s, so the ETA is the fix time
		// plus about 160100 ms, within one second.
		assertEquals(1700000000000L + (long) (2 * 1111.95 / (50000.0 / 3600.0) * 1000), Guidance.ETA().getTime(), 1000);
		ArrayList<CopilotLatLon> coordinates = new ArrayList<CopilotLatLon>();
		assertNull(Guidance.routeCoordinates(coordinates, true, 0, 0.5));
		// Four coordinates are expected, the last being stop B at 40.02.
		assertEquals(4, coordinates.size());
		assertEquals(40.02, coordinates.get(3).dLatitude, 1e-9);
		assertNull(Guidance.routeTmcCodes(new ArrayList<String>()));
		assertEquals(1, Guidance.getCurrentLink());
		assertEquals(1300 * 3600 + 1060, Guidance.getCurrentGrid());
		assertEquals("Main Street", Guidance.getCurrentRoad().name);
		assertEquals("Oak Avenue", Guidance.roadInfo(2, 0).name);
		assertEquals(50, Guidance.truckRoadInfo(1, 0).speedLimit);

		mEvents.clear();
		// 40.0101 is just past stop A at 40.01, so arrival at A comes first, flagged as not the
		// destination, and then the turn onto Oak Avenue; the lanes now show the end point.
		Guidance.sendGPSLocation(location(40.0101, -74.0), error);
		assertEquals("arrived A false", mEvents.get(0));
		assertEquals("turn Oak Avenue", mEvents.get(1));
		assertEquals(Lane.TurnCode.EndPoint, Guidance.laneAssist().laneList[0].turnCode);
		mEvents.clear();
		// 40.0199 is about 11 m short of B, which is expected to count as arriving at the final
		// stop and at the destination.
		Guidance.sendGPSLocation(location(40.0199, -74.0), error);
		assertEquals(List.of("arrived B true", "destination"), mEvents);
		// Once the destination is reached there is no route left, so asking for coordinates
		// reports NO_ROUTE.
		assertEquals(CopilotError.CPError.NO_ROUTE, Guidance.routeCoordinates(coordinates, true, 0, 0.5).errorCode());
	}

	@Test
	public void guidanceAndTrafficSettingsRoundTrip()
	{
		Guidance.setChevronDisplaySetting(ChevronDisplayType.NEAREST_TOWN);
		assertEquals(ChevronDisplayType.NEAREST_TOWN, Guidance.getChevronDisplaySetting());
		Guidance.setDistanceToSayTurnNow(150);
		assertEquals(150, Guidance.getDistanceToSayTurnNow());
		Guidance.enableEarlyTurnWarning();
		Guidance.disableFarTurnWarning();
		Guidance.enableNearTurnWarning();
		Guidance.enableTurnRestrictions(true);
		Guidance.enableClearTurnView(true);
		Guidance.enableClearTurnViewOnlyHighways(true);
		Guidance.setClearTurnInstructionDrawDistance(30);
		Guidance.setClearTurnInstructionHideDistance(5);
		Guidance.showTurnAfterNext(true);
		// Each getter is expected to return what its setter or enable/disable call stored; the far
		// turn warning is the only one disabled.
		assertEquals(List.of(true, false, true, true, true, true, 30, 5, true), List.of(Guidance.isEarlyTurnWarningEnabled(),
				Guidance.isFarTurnWarningEnabled(), Guidance.isNearTurnWarningEnabled(), Guidance.isTurnRestrictionEnabled(),
				Guidance.isClearTurnViewEnabled(), Guidance.isClearTurnViewEnabledOnlyForHighways(),
				Guidance.getClearTurnInstructionDrawDistance(), Guidance.getClearTurnInstructionHideDistance(), Guidance.isTurnAfterNextEnabled()));
		Guidance.disableEarlyTurnWarning();
		assertFalse(Guidance.isEarlyTurnWarningEnabled());

		Traffic.setTrafficAlertEnabled(true);
		Traffic.setTrafficMaxDistance(40);
		Traffic.setTrafficRequestTimer(300);
		Traffic.setTrafficMinutesToAlert(10);
		assertTrue(Traffic.getTrafficAlertEnabled());
		// Enabling the traffic alert is expected to turn traffic on as well, and turning traffic
		// off to clear the alert.
		assertTrue(Traffic.getTrafficEnabled());
		assertEquals(List.of(40, 300, 10), List.of(Traffic.getTrafficMaxDistance(), Traffic.getTrafficRequestTimer(), Traffic.getTrafficMinutesToAlert()));
		Traffic.setTrafficEnabled(false);
		assertFalse(Traffic.getTrafficAlertEnabled());
	}

	@Test
	public void inactiveGuidanceAnswersTheDefaults()
	{
		// mService is set to null so that tearDown does not stop the service again.
		CopilotHost.stop(mService);
		mService = null;
		assertEquals(-1, Guidance.getCurrentLink());
		assertEquals(-1, Guidance.getCurrentGrid());
		assertNull(Guidance.getCurrentRoad());
		assertEquals(-1.0, Guidance.distanceToDestination(), 0);
		assertEquals(0, Guidance.ETA().getTime());
		assertEquals("", Guidance.turnInstruction().getApproachingTurnStreetName());
		assertNull(Guidance.laneAssist().laneList);
		assertFalse(Guidance.safetyCamera().isShowing());
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Guidance.routeCoordinates(new ArrayList<CopilotLatLon>(), true, 0, 1).errorCode());
		// The error starts as EGeneralError with the text kept, and a send made while inactive is
		// expected to leave it untouched.
		CopilotError error = new CopilotError(CopilotError.CPError.EGeneralError.ordinal(), "kept");
		Guidance.sendGPSLocation(location(1, 1), error);
		assertEquals(CopilotError.CPError.EGeneralError, error.errorCode());
		assertEquals(PositionInfo.GPSFixQuality.FIX_NONE, Guidance.position().getGPSFixQuality());
	}
}
