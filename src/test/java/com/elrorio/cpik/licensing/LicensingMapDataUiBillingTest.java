/*
 * Robolectric tests that start a CopilotService through CopilotHost before each test and stop it
 * after it, then drive the licensing, map data, route sync, UI event and billing calls and check
 * what reaches the app. Listeners for four event kinds all append short strings to one shared
 * list, so a test can compare the exact order of callbacks, including the "licensing ready" that
 * startup itself fires. A test that stops the service itself nulls the controller field so
 * teardown skips the second stop. Teardown also clears UI registration and the billing provider
 * through static calls, so the next test starts without them.
 */
package com.elrorio.cpik.licensing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.location.Location;
import android.provider.Settings;

import com.elrorio.copilot.BillingFeature;
import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.copilot.IBillingClientInterface;
import com.elrorio.copilot.IBillingProviderInterface;
import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.RecordingUi;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotVersion;
import com.elrorio.cpik.MapDrawing;
import com.elrorio.cpik.guidance.Guidance;
import com.elrorio.cpik.mapdata.MapData;
import com.elrorio.cpik.mapdata.MapDataListener;
import com.elrorio.cpik.mapdata.MapDataSet;
import com.elrorio.cpik.routesync.RouteSync;
import com.elrorio.cpik.routesync.RouteSyncListener;
import com.elrorio.cpik.ui.Dialog;
import com.elrorio.cpik.ui.UiEvent;
import com.elrorio.cpik.ui.UiEventListener;
import com.elrorio.copilot.util.StorageManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import copilotengine.Engine;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class LicensingMapDataUiBillingTest
{
	/**
	 * A CopyOnWriteArrayList lets listeners append while a test reads or clears the list, with no
	 * locking and no ConcurrentModificationException.
	 */
	private final List<String> mEvents = new CopyOnWriteArrayList<String>();
	/**
	 * Records readiness and each purchase as "purchase <product> <order>", the form the billing
	 * test compares against.
	 */
	private final LicenseEventListener mLicenseListener = new LicenseEventListener() {
		@Override
		public void onLicensingReady() { mEvents.add("licensing ready"); }
		@Override
		public void onInAppPurchase(String productID, String orderID) { mEvents.add("purchase " + productID + " " + orderID); }
	};
	private final MapDataListener mMapDataListener = new MapDataListener() {
		@Override
		public void onMapdataUpdate(MapDataSet set, DownloadStatus status) { mEvents.add("map " + set + " " + status); }
	};
	/**
	 * Records only the latitude of each point, plus the rejoin distance in tenths of a mile
	 * rounded, so 0.69 + 1.27 = 1.96 miles logs as 20.
	 */
	private final RouteSyncListener mRouteSyncListener = new RouteSyncListener() {
		@Override
		public void onOutOfRoute(Date time, CopilotLatLon point) { mEvents.add("out " + point.dLatitude); }
		@Override
		public void onRejoinRoute(Date time, CopilotLatLon point, double miles) { mEvents.add("rejoin " + point.dLatitude + " " + Math.round(miles * 10)); }
	};
	/**
	 * Logs a fixed word for each screen the engine asks the app to show.
	 */
	private final UiEventListener mUiEventListener = new UiEventListener() {
		@Override
		public void onShowNavigationScreen() { mEvents.add("navigation"); }
		@Override
		public void onShowItineraryScreen() { mEvents.add("itinerary"); }
		@Override
		public void onShowSafetyViewScreen() { mEvents.add("safety"); }
	};
	/**
	 * Set to null by a test that stops the service itself, so tearDown does not stop it a second
	 * time.
	 */
	private ServiceController<CopilotService> mService;

	@Before
	public void setUp() throws Exception
	{
		// Listeners are registered before the service starts so that the "licensing ready" event
		// fired during startup is caught; each test then finds it first in the list.
		LicenseEventListener.registerListener(mLicenseListener);
		MapDataListener.registerListener(mMapDataListener);
		RouteSyncListener.registerListener(mRouteSyncListener);
		UiEventListener.registerListener(mUiEventListener);
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
		LicenseEventListener.unregisterListener(mLicenseListener);
		MapDataListener.unregisterListener(mMapDataListener);
		RouteSyncListener.unregisterListener(mRouteSyncListener);
		UiEventListener.unregisterListener(mUiEventListener);
		// Clears the UI registration, which a test may leave behind if it fails before
		// unregistering.
		CopilotApplication.unregisterForUiEvents();
		Copilot.setBillingProvider(null);
	}

	/**
	 * Builds a fix from the "gps" provider with only latitude and longitude set, which is all the
	 * route sync checks read.
	 */
	static Location at(double lat, double lon)
	{
		Location location = new Location("gps");
		location.setLatitude(lat);
		location.setLongitude(lon);
		return location;
	}

	/**
	 * With the service running, every activation and deactivation call fails with a general error,
	 * except a 65-character device ID, which gets its own status. Every feature stays unlicensed
	 * with zero days left.
	 */
	@Test
	public void theLicenceServerRefusesEveryActivation()
	{
		assertEquals(List.of("licensing ready"), mEvents);
		assertTrue(License.isLicensingReady());
		License license = new License("ABCD-1234");
		assertEquals(LicensingActivationStatus.FAILED_GENERAL_ERROR, license.activate());
		assertEquals(LicensingActivationStatus.FAILED_GENERAL_ERROR, license.activate("device-1"));
		assertEquals(LicensingActivationStatus.FAILED_DEVICEID_TOO_LONG, license.activate("d".repeat(65)));
		assertEquals(LicensingActivationStatus.FAILED_GENERAL_ERROR, license.deactivate());
		// A failed deactivate still leaves the licence reading DEACTIVATED.
		assertEquals(LicenseStatus.DEACTIVATED, license.getLicenseStatus());
		for (LicenseFeatures feature : LicenseFeatures.values())
		{
			assertEquals(FeatureStatus.UNLICENSED, feature.getFeatureStatus());
			assertEquals(0, feature.getDaysRemaining());
		}
		// The private static APITests helper is reached by reflection and gives the same general
		// error for the same key.
		assertEquals(LicensingActivationStatus.FAILED_GENERAL_ERROR, ReflectionHelpers.callStaticMethod(APITests.class, "testLicenseActivation",
				ReflectionHelpers.ClassParameter.from(String.class, "ABCD-1234")));
		// the app store's check through the engine
		NativeApp.getNativeApp().setupLicensing("public key");
		// The two response getters must agree on the code the engine's store check returns.
		assertEquals(0x0231, NativeApp.getNativeApp().getLicenseResponse());
		assertEquals(0x0231, NativeApp.getNativeApp().getLicenseResponse10());

		// A licence built with no key, or with an empty key, reports the missing-key status
		// instead of attempting activation.
		assertEquals(LicensingActivationStatus.FAILED_NO_LICENSE_KEY, new License().activate());
		assertEquals(LicenseStatus.FAILED_NO_LICENSE_KEY, new License("").getLicenseStatus());
		// Once the service is stopped, the same licence object reports not-started for both calls,
		// and readiness turns false.
		CopilotHost.stop(mService);
		mService = null;
		assertEquals(LicensingActivationStatus.FAILED_COPILOT_NOT_STARTED, license.activate());
		assertEquals(LicenseStatus.FAILED_COPILOT_NOT_STARTED, license.getLicenseStatus());
		assertFalse(License.isLicensingReady());
	}

	/**
	 * A map set counts as installed once a folder named after the set's enum constant, holding a
	 * version file, exists under mapdata in the storage root. No restart or rescan call comes
	 * between the write and the checks.
	 */
	@Test
	public void mapDataInTheDataFolderIsListedAndAnnounced() throws Exception
	{
		assertFalse(MapData.isInstalled());
		assertTrue(MapData.getInstalledMapList().isEmpty());
		File set = new File(StorageManager.getInstance().getRootDir(), "mapdata/" + MapDataSet.NORTH_AMERICA_New_Jersey.name());
		// mkdirs returns true only if it created the folder, so this also proves the folder was
		// absent before.
		assertTrue(set.mkdirs());
		// The trailing newline written here must not show up in the version getters below.
		Files.write(new File(set, "version").toPath(), "24.3.1\n".getBytes(StandardCharsets.UTF_8));
		assertTrue(MapData.isInstalled());
		List<MapDataSet> installed = MapData.getInstalledMapList();
		assertEquals(List.of(MapDataSet.NORTH_AMERICA_New_Jersey), installed);
		assertEquals("24.3.1", installed.get(0).getMapVersion());
		assertEquals("NORTH_AMERICA_New_Jersey", installed.get(0).getMapName());
		// Exactly one Succeeded event follows the write, after the startup event.
		assertEquals(List.of("licensing ready", "map " + MapDataSet.NORTH_AMERICA_New_Jersey + " Succeeded"), mEvents);
		CopilotVersion version = new CopilotVersion();
		Copilot.getVersionInfo(version);
		// The installed set's version also becomes the data version reported in the version info.
		assertEquals("24.3.1", version.dataVersionNum);
	}

	/**
	 * The managed route is three points a tenth of a degree apart along longitude -74.0.
	 * sendManagedRoute returns how many points it parsed.
	 */
	@Test
	public void leavingAndRejoiningTheManagedRouteFireTheirSignals()
	{
		String route = "40.0,-74.0\n40.1,-74.0\n40.2,-74.0";
		assertEquals(3, RouteSync.sendManagedRoute(route, RouteSync.ComplianceLevel.MODERATE, 1));
		// Drops the events so far, so only the signals caused by the GPS fixes below are compared.
		mEvents.clear();
		CopilotError error = new CopilotError();
		// 0.0005 degrees of longitude at latitude 40 is about 42 m, inside MODERATE's allowance,
		// so this fix stays on route; the second fix at -74.02 fires "out", and the third, still
		// off route, adds nothing.
		Guidance.sendGPSLocation(at(40.05, -74.0005), error);
		Guidance.sendGPSLocation(at(40.05, -74.02), error);
		Guidance.sendGPSLocation(at(40.06, -74.02), error);
		Guidance.sendGPSLocation(at(40.07, -74.0), error);
		// off at 40.05 (1.1 miles west); 0.69 miles north off route, then 1.27 miles back onto it
		assertEquals(List.of("out 40.05", "rejoin 40.07 20"), mEvents);
		// STRICT lets no deviation pass, not even the 42 m that MODERATE's allowance let pass; NONE reports none
		mEvents.clear();
		// Sending the route again with STRICT makes the same 42 m fix count as leaving the route.
		RouteSync.sendManagedRoute(route, RouteSync.ComplianceLevel.STRICT, 1);
		Guidance.sendGPSLocation(at(40.05, -74.0005), error);
		// After the route is sent again with NONE, neither the far fix nor the return to the route
		// produces an event.
		RouteSync.sendManagedRoute(route, RouteSync.ComplianceLevel.NONE, 1);
		Guidance.sendGPSLocation(at(40.05, -74.02), error);
		Guidance.sendGPSLocation(at(40.07, -74.0), error);
		assertEquals(List.of("out 40.05"), mEvents);
		// The byte-array form accepts space-separated pairs and also returns the point count.
		assertEquals(2, RouteSync.sendManagedRoute("41,-75 41.5,-75".getBytes(StandardCharsets.UTF_8)));
		// Text with no parsable points yields zero.
		assertEquals(0, RouteSync.sendManagedRoute("no points", RouteSync.ComplianceLevel.NONE, 1));
	}

	/**
	 * Menu calls return no error and record the requested screen in the engine. A dialog call and
	 * two nav view changes each reach the UI listener as their screen event.
	 */
	@Test
	public void uiEventsShowTheScreenAndReachTheUi()
	{
		assertNull(UiEvent.openMainMenu());
		assertEquals("MainMenu", Engine.screen);
		assertNull(UiEvent.openDrivingMenu());
		assertEquals("DrivingMenu", Engine.screen);
		mEvents.clear();
		UiEvent.showDialog(Dialog.MapNavigationView);
		MapDrawing.SetCurrentNavView(MapDrawing.MapViewType.MapViewType_2d_Itinerary);
		MapDrawing.SetCurrentNavView(MapDrawing.MapViewType.MapViewType_Safety);
		assertEquals(List.of("navigation", "itinerary", "safety"), mEvents);

		// RecordingUi logs each call it gets once registered as the UI handler.
		RecordingUi ui = new RecordingUi();
		UiEvent.registerForUiEvents(ui);
		NativeApp.getNativeApp().showLocalNotification("body", "Turn left ahead");
		// Setting the allowed providers to "network" leaves GPS off, so the private checkForGPS,
		// invoked by reflection, asks the UI to enable it.
		Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED, "network");
		ReflectionHelpers.callInstanceMethod(CopilotApplication.getSelf(), "checkForGPS");
		NativeApp.getNativeApp().messageScreen("Map data is missing", "Map Error", false);
		// The recorded calls are compared only after CopilotHost.idle() runs queued work; the
		// recorded order puts enableGps ahead of the notification, which was sent earlier.
		CopilotHost.idle();
		assertEquals(List.of("enableGps", "toast:Turn left ahead", "error:Map Error:Map data is missing:false"), ui.events);
		// Unregistering also clears the interface the application holds.
		UiEvent.unregisterForUiEvents();
		assertNull(CopilotApplication.getUiMessageInterface());
	}

	/**
	 * Without a provider, billing reports unsupported and a product request adds nothing. With the
	 * provider below, each NativeApp billing call reaches the provider, and the provider answers
	 * at once through the consumer it was given.
	 */
	@Test
	public void billingGoesThroughTheAppsProvider()
	{
		NativeApp nativeApp = NativeApp.getNativeApp();
		assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(nativeApp, "checkBillingSupported"));
		ReflectionHelpers.callInstanceMethod(nativeApp, "requestAllProducts", ReflectionHelpers.ClassParameter.from(ArrayList.class, new ArrayList<String>(List.of("traffic"))));
		assertTrue(Engine.products.isEmpty());

		final List<String> requests = new ArrayList<String>();
		// One-element array, so the anonymous provider can store the consumer it is handed and its
		// other methods can call back through it.
		final IBillingClientInterface[] consumer = new IBillingClientInterface[1];
		Copilot.setBillingProvider(new IBillingProviderInterface() {
			public void tearDown() { }
			public boolean checkBillingSupported() { return true; }
			public void requestFeatureDetails(List<String> skus)
			{
				requests.add("details " + skus);
				consumer[0].processBillingFeatures(new ArrayList<BillingFeature>(List.of(new BillingFeature("traffic", "Traffic", "Live traffic", "1.99"))));
			}
			public void requestPurchase(String productID)
			{
				requests.add("purchase " + productID);
				consumer[0].notifyPurchaseSuccess(productID, "order-1");
			}
			public void requestRestorePurchases() { requests.add("restore"); consumer[0].restoreComplete(new String[] { "traffic" }); }
			public void purchaseComplete(String orderID) { requests.add("complete " + orderID); }
			public void registerConsumer(IBillingClientInterface c) { consumer[0] = c; }
			public boolean onActivityResult(int requestCode, int responseCode, Intent data) { return false; }
		});
		// Setting the provider registers NativeApp itself as the consumer, by identity.
		assertTrue(consumer[0] == nativeApp);
		assertTrue((Boolean) ReflectionHelpers.callInstanceMethod(nativeApp, "checkBillingSupported"));
		ReflectionHelpers.callInstanceMethod(nativeApp, "requestAllProducts", ReflectionHelpers.ClassParameter.from(ArrayList.class, new ArrayList<String>(List.of("traffic"))));
		assertEquals("traffic", ((BillingFeature) Engine.products.get(0)).productId);
		// Clears the events, so only the purchase callback is checked below.
		mEvents.clear();
		ReflectionHelpers.callInstanceMethod(nativeApp, "requestPurchase", ReflectionHelpers.ClassParameter.from(String.class, "traffic"));
		ReflectionHelpers.callInstanceMethod(nativeApp, "purchaseComplete", ReflectionHelpers.ClassParameter.from(String.class, "order-1"));
		ReflectionHelpers.callInstanceMethod(nativeApp, "requestRestorePurchases");
		assertEquals(List.of("details [traffic]", "purchase traffic", "complete order-1", "restore"), requests);
		// A purchase success reaches both the engine's purchase list, as "product/order", and the
		// licence listener.
		assertEquals(List.of("traffic/order-1"), Engine.purchases);
		assertEquals(List.of("purchase traffic order-1"), mEvents);
		assertEquals("traffic", Engine.restored[0]);

		// Removing the provider makes billing unsupported again.
		Copilot.setBillingProvider(null);
		assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(nativeApp, "checkBillingSupported"));
	}
}
