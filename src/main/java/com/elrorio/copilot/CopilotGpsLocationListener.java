/*
 * Feeds the engine from the platform GPS provider. register asks for a location update every 1000
 * ms with no minimum distance, plus satellite status, and has both delivered on the main looper;
 * unregister removes both. Each fix and each satellite snapshot goes to the NativeApp when one
 * exists and is dropped otherwise. CopilotGpsNMEAListener builds on the same registration.
 */
package com.elrorio.copilot;

import android.location.GnssStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.elrorio.copilot.util.GpsSatelliteInfo;

/**
 * Hands each fix of the GPS provider, and the satellites it sees, to the engine.
 */
class CopilotGpsLocationListener implements LocationListener
{
	/**
	 * This is protected so the NMEA subclass can add its own listener on the same manager.
	 */
	protected final LocationManager mLocationManager;
	private final GnssStatus.Callback mSatelliteCallback = new GnssStatus.Callback() {
		@Override
		public void onSatelliteStatusChanged(GnssStatus status)
		{
			NativeApp nativeApp = NativeApp.getNativeApp();
			if (nativeApp == null)
				return;
			// There is one entry per satellite in the snapshot, in the snapshot's index order. snr
			// holds the carrier-to-noise density in dB-Hz.
			GpsSatelliteInfo[] satellites = new GpsSatelliteInfo[status.getSatelliteCount()];
			for (int i = 0; i < satellites.length; i++)
			{
				satellites[i] = new GpsSatelliteInfo();
				satellites[i].azimuth = status.getAzimuthDegrees(i);
				satellites[i].elevation = status.getElevationDegrees(i);
				satellites[i].prn = status.getSvid(i);
				satellites[i].snr = status.getCn0DbHz(i);
			}
			nativeApp.updateGpsSatelliteInfo(satellites);
		}
	};

	CopilotGpsLocationListener(LocationManager locationManager)
	{
		mLocationManager = locationManager;
	}

	/** @return false on a device without a GPS provider */
	boolean register()
	{
		// A device without a GPS provider gets false here before any request is made, and callers
		// treat false as no GPS.
		if (mLocationManager.getProvider(LocationManager.GPS_PROVIDER) == null)
			return false;
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
		mLocationManager.registerGnssStatusCallback(mSatelliteCallback, new Handler(Looper.getMainLooper()));
		return true;
	}

	void unregister()
	{
		mLocationManager.unregisterGnssStatusCallback(mSatelliteCallback);
		mLocationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location loc)
	{
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp == null)
			return;
		// The satellite count is read from the fix's extras under "satellites". A fix without
		// extras, or extras without that key, gives 0.
		int numSatellites = loc.getExtras() == null ? 0 : loc.getExtras().getInt("satellites");
		nativeApp.updateLocation(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), loc.getAccuracy(),
				loc.getSpeed(), loc.getBearing(), loc.getTime(), numSatellites);
	}

	public void onStatusChanged(String provider, int status, Bundle extras) { }

	public void onProviderEnabled(String provider) { }

	public void onProviderDisabled(String provider) { }
}
