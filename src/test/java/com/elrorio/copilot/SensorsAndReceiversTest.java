/*
 * Checks under Robolectric how the app turns device sensors, system broadcasts, phone state,
 * storage changes and a Pioneer HUD accessory into engine calls and UI events. Each test starts
 * the service and feeds input through Robolectric shadows or broadcasts. Tests run
 * CopilotHost.idle before checking results that arrive through broadcasts or phone-state changes.
 * Results are read from static fields of Engine, from the HUD SDK classes, or from a RecordingUi.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.elrorio.copilot.util.NativeEnumMask;
import com.elrorio.hardware.pioneer.PioneerHUD;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSensor;

import copilotengine.Engine;

import java.util.ArrayList;
import java.util.List;

import jp.pioneer.huddevelopkit.DataARRoute;
import jp.pioneer.huddevelopkit.HUDConstants;
import jp.pioneer.huddevelopkit.NavARRouteInfo;
import jp.pioneer.huddevelopkit.NavSpec;
import jp.pioneer.huddevelopkit.NavTargetPointInfo;
import jp.pioneer.huddevelopkit.PHUDConnectManager;

@RunWith(RobolectricTestRunner.class)
public class SensorsAndReceiversTest
{
	private ServiceController<CopilotService> mService;
	private NativeApp mNativeApp;
	private Application mApp;

	@Before
	public void setUp() throws Exception
	{
		mService = CopilotHost.start();
		mNativeApp = NativeApp.getNativeApp();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		CopilotHost.stop(mService);
		CopilotApplication.unregisterForUiEvents();
	}

	@Test
	public void walkModeCompassGivesTheEngineTheHeading()
	{
		// Both sensors are added to the shadow manager so walk mode has an accelerometer and a
		// magnetometer to listen to.
		SensorManager sensors = (SensorManager) mApp.getSystemService(Context.SENSOR_SERVICE);
		Sensor accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
		shadowOf(sensors).addSensor(accelerometer);
		Sensor magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
		shadowOf(sensors).addSensor(magnetometer);
		// sensors that can't be registered
		shadowOf(sensors).setForceListenersToFail(true);
		// When the listeners can't be registered, starting walk mode returns false and the app
		// stays out of walk mode.
		assertFalse(mNativeApp.onWalkModeStart());
		assertFalse(CopilotApplication.getSelf().isInWalkMode());
		shadowOf(sensors).setForceListenersToFail(false);
		assertTrue(mNativeApp.onWalkModeStart());
		assertTrue(CopilotApplication.getSelf().isInWalkMode());
		// Gravity along z alone (9.81) puts the device flat, so the heading comes from the
		// horizontal part of the field.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(accelerometer, new float[] { 0, 0, 9.81f })
				.setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), accelerometer);
		// magnetic north to the device's right: it points west
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] { 22, 0, -40 })
				.setAccuracy(SensorManager.SENSOR_STATUS_ACCURACY_HIGH).build(), magnetometer);
		assertEquals(270, Engine.compassHeading, 0.5);
		// An unreliable reading is ignored, so the heading stays 270 though this field points
		// another way.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(magnetometer, new float[] { 0, 22, -40 })
				.setAccuracy(SensorManager.SENSOR_STATUS_UNRELIABLE).build(), magnetometer);
		assertEquals(270, Engine.compassHeading, 0.5);
		mNativeApp.onWalkModeFinish();
		assertFalse(CopilotApplication.getSelf().isInWalkMode());
		// Finishing walk mode leaves no sensor listeners registered.
		assertTrue(shadowOf(sensors).getListeners().isEmpty());
	}

	@Test
	public void connectivityChangesReachTheEngine()
	{
		// Before any connectivity broadcast exists, registering returns false.
		assertFalse(mNativeApp.registerConnectionReceiver());
		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
		shadowOf(cm).setActiveNetworkInfo(wifi);
		Intent change = new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, wifi);
		mApp.sendStickyBroadcast(change);
		CopilotHost.idle();
		// After the sticky wifi broadcast, registering returns true and the sticky intent is
		// delivered, setting the engine's parameters to wifi and connected.
		assertTrue(mNativeApp.registerConnectionReceiver());
		CopilotHost.idle();
		assertArrayEquals(new long[] { ConnectivityManager.TYPE_WIFI, NativeEnumMask.CODE_CHC_STATE_CONNECTED.getNativeValue() }, Engine.chcParams);
		// EXTRA_NO_CONNECTIVITY alone gives connection type none and disconnected.
		mApp.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, true));
		CopilotHost.idle();
		assertArrayEquals(new long[] { NativeEnumMask.CODE_CHC_CONNECTION_TYPE_NONE.getNativeValue(), NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue() }, Engine.chcParams);
		// Once unregistered, resending the wifi change leaves the status disconnected.
		mNativeApp.unregisterConnectionReceiver();
		mApp.sendBroadcast(change);
		CopilotHost.idle();
		assertEquals(NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue(), Engine.chcParams[1]);
	}

	Intent battery(int level, int status)
	{
		// Only the level and status extras are set.
		return new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", level).putExtra("status", status);
	}

	@Test
	public void batteryBandsReachTheEngineOncePerBand()
	{
		PowerLevelManager manager = PowerLevelManager.getPowerLevelManager(mApp);
		int discharging = BatteryManager.BATTERY_STATUS_DISCHARGING;
		// Seven broadcasts (five discharging levels, one charging, then a drop to 4) give only
		// four reports, 0, 1, 2, 2, so a level that stays in its band is not reported again.
		for (int level : new int[] { 80, 30, 25, 10, 5 })
		{
			mApp.sendBroadcast(battery(level, discharging));
			CopilotHost.idle();
		}
		mApp.sendBroadcast(battery(5, BatteryManager.BATTERY_STATUS_CHARGING));
		mApp.sendBroadcast(battery(4, discharging));
		CopilotHost.idle();
		assertEquals(List.of(0, 1, 2, 2), Engine.powerLevels);
		manager.unregister();
		// After unregister, a new level adds no report.
		mApp.sendBroadcast(battery(50, discharging));
		CopilotHost.idle();
		assertEquals(4, Engine.powerLevels.size());
	}

	@Test
	public void callsSilenceCopilot()
	{
		TelephonyManager phone = (TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE);
		// Ringing and off-hook both silence the engine and idle lifts it; each change is followed
		// by idle before the check.
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "5551234");
		CopilotHost.idle();
		assertTrue(Engine.silenced);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE, null);
		CopilotHost.idle();
		assertFalse(Engine.silenced);
		shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, null);
		CopilotHost.idle();
		assertTrue(Engine.silenced);
	}

	@Test
	public void mediaRemovedAndMountedReachTheUi()
	{
		RecordingUi ui = new RecordingUi();
		CopilotApplication.registerForUiEvents(ui);
		// The storage state is set before each broadcast: the removed event carries a text naming
		// the state, the mounted one the broadcast's URI.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_REMOVED, Uri.parse("file:///storage/sdcard1")));
		CopilotHost.idle();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		mApp.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///storage/sdcard1")));
		CopilotHost.idle();
		assertEquals(List.of("media:removed:External storage is not available (removed)", "media:mounted:file:///storage/sdcard1"), ui.events);
	}

	@Test
	public void pioneerHudAttachedAndDrivenThroughItsSdk()
	{
		// An accessory from another maker and an attach intent with no accessory leave the count
		// at 0; only the Pioneer HUD accessory raises it.
		UsbAccessory other = new UsbAccessory("Acme", "Dock", "", "1", "", "1");
		CopilotApplication.setIntentData(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, other));
		CopilotApplication.setIntentData(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED));
		assertEquals(0, Engine.hudAttached);
		UsbAccessory hud = new UsbAccessory("Pioneer", "HUD", "Head-up display", "1", "", "7");
		CopilotApplication.setIntentData(new Intent(UsbManager.ACTION_USB_ACCESSORY_ATTACHED).putExtra(UsbManager.EXTRA_ACCESSORY, hud));
		assertEquals(1, Engine.hudAttached);

		// False until the shadow UsbManager lists the HUD as attached.
		assertFalse(PioneerHUD.isPioneerHUDAttached());
		shadowOf((UsbManager) mApp.getSystemService(Context.USB_SERVICE)).setAttachedUsbAccessory(hud);
		assertTrue(PioneerHUD.isPioneerHUDAttached());
		PioneerHUD.connectPioneerHUD();
		assertEquals(2, Engine.hudAttached);

		// The first initialize doesn't connect; the second does, turns communication on, and sets
		// a red car colour and the state update interval in the spec.
		PioneerHUD.initialize();
		assertFalse(PioneerHUD.isConnected());
		PioneerHUD.initialize();
		assertTrue(PioneerHUD.isConnected());
		assertTrue(Engine.hudCommunicating);
		assertEquals(HUDConstants.CarColor.SPEC_CAR_COLOR_RED, NavSpec.sCarColor);
		assertEquals(PioneerHUD.HUD_CURRENT_STATE_UPDATE_FREQ, NavSpec.sCurrentStateInterval);
		// activate and enterForeground set the SDK's resumed and started flags; deactivate and
		// enterBackground clear both.
		PioneerHUD.activate();
		PioneerHUD.enterForeground();
		assertTrue(PHUDConnectManager.sResumed && PHUDConnectManager.sStarted);
		PioneerHUD.deactivate();
		PioneerHUD.enterBackground();
		assertFalse(PHUDConnectManager.sResumed || PHUDConnectManager.sStarted);

		// A new target (true) sends a make-new-route event with route id 42 and the target's
		// coordinates; false sends a reroute without mileage.
		PioneerHUD.updateNavTarget(true, 42, 40.35, -74.65, 1200);
		assertEquals(HUDConstants.NavEvent.EVENT_MAKE_NEW_ROUTE, PHUDConnectManager.sLastEvent);
		assertEquals(42, NavTargetPointInfo.sRouteId);
		assertEquals(-74.65, NavTargetPointInfo.sLongitude, 1e-9);
		PioneerHUD.updateNavTarget(false, 43, 40.35, -74.65, 900);
		assertEquals(HUDConstants.NavEvent.EVENT_REROUTE_NON_MILEAGE, PHUDConnectManager.sLastEvent);
		ArrayList<DataARRoute> fine = new ArrayList<DataARRoute>(List.of(new DataARRoute()));
		ArrayList<DataARRoute> coarse = new ArrayList<DataARRoute>();
		// The route info keeps id 43 from the last target, not the 99 passed here, and stores the
		// fine list under fine granularity.
		PioneerHUD.setARRouteLineCoordinates(99, fine, coarse);
		assertEquals(43, NavARRouteInfo.sRouteId);
		assertEquals(fine, NavARRouteInfo.sRoutes.get(HUDConstants.RouteGranularity.ROUTE_GRANULARITY_FINE));

		// Shutdown disconnects, stops communication and clears the SDK's listener.
		PioneerHUD.shutdown();
		assertFalse(PioneerHUD.isConnected());
		assertFalse(Engine.hudCommunicating);
		assertNull(PHUDConnectManager.sListener);
	}
}
