/*
 * Checks that a device with listed overrides gets them: with the manufacturer and model set before
 * the service starts, the NativeApp reports 240 dpi and no NMEA support.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.util.ReflectionHelpers;

/** On its own: the device list is read once, for the device CoPilot first starts on. */
@RunWith(RobolectricTestRunner.class)
public class DeviceOverrideTest
{
	@Test
	public void theOverridesForThisDeviceApply() throws Exception
	{
		// These must be set before start, because the device is matched when the list is read.
		ShadowBuild.setManufacturer("samsung");
		ShadowBuild.setModel("GT-P1000");
		ServiceController<CopilotService> service = CopilotHost.start();
		NativeApp nativeApp = NativeApp.getNativeApp();
		assertEquals(240, nativeApp.getDensityDPI());
		assertFalse((Boolean) ReflectionHelpers.callInstanceMethod(nativeApp, "isNMEASupported"));
		CopilotHost.stop(service);
	}
}
