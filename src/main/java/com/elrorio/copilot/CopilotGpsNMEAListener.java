package com.elrorio.copilot;

import android.location.Location;
import android.location.LocationManager;
import android.location.OnNmeaMessageListener;
import android.os.Handler;
import android.os.Looper;

/**
 * Hands each NMEA sentence of the GPS to the engine. The GPS only reports sentences while location
 * updates run, so it registers for those too and leaves the fixes themselves to the sentences.
 */
class CopilotGpsNMEAListener extends CopilotGpsLocationListener implements OnNmeaMessageListener
{
	CopilotGpsNMEAListener(LocationManager locationManager)
	{
		super(locationManager);
	}

	@Override
	boolean register()
	{
		// Short-circuits: the NMEA listener is added only when the GPS provider exists and its
		// updates were requested.
		return super.register() && mLocationManager.addNmeaListener(this, new Handler(Looper.getMainLooper()));
	}

	@Override
	void unregister()
	{
		// Undoes the steps in reverse order of register().
		mLocationManager.removeNmeaListener(this);
		super.unregister();
	}

	/**
	 * Fixes reach the engine only through the sentences, so the parent's forwarding is switched
	 * off here.
	 */
	@Override
	public void onLocationChanged(Location loc) { }

	public void onNmeaMessage(String message, long timestamp)
	{
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null)
			nativeApp.pumpNmeaData(message);
	}
}
