package com.elrorio.copilot;

import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.elrorio.copilot.util.GpsSatelliteInfo;

import java.util.ArrayList;

/**
 * Hands each fix of the GPS provider to the engine.
 */
@SuppressWarnings("deprecation")
class CopilotGpsLocationListener implements LocationListener
{
	protected final LocationManager mLocationManager;

	CopilotGpsLocationListener(LocationManager locationManager)
	{
		mLocationManager = locationManager;
	}

	void register()
	{
		mLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, this, Looper.getMainLooper());
	}

	void unregister()
	{
		mLocationManager.removeUpdates(this);
	}

	public void onLocationChanged(Location loc)
	{
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp == null)
			return;
		int numSatellites = loc.getExtras() == null ? 0 : loc.getExtras().getInt("satellites");
		nativeApp.updateLocation(loc.getLatitude(), loc.getLongitude(), loc.getAltitude(), loc.getAccuracy(),
				loc.getSpeed(), loc.getBearing(), loc.getTime(), numSatellites);
		GpsStatus status = mLocationManager.getGpsStatus(null);
		if (status != null)
		{
			ArrayList<GpsSatelliteInfo> satellites = new ArrayList<GpsSatelliteInfo>();
			for (GpsSatellite satellite : status.getSatellites())
				satellites.add(new GpsSatelliteInfo(satellite));
			if (!satellites.isEmpty())
				nativeApp.updateGpsSatelliteInfo(satellites.toArray(new GpsSatelliteInfo[satellites.size()]));
		}
	}

	public void onStatusChanged(String provider, int status, Bundle extras) { }

	public void onProviderEnabled(String provider) { }

	public void onProviderDisabled(String provider) { }
}
