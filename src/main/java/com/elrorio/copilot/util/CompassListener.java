/*
 * Turns accelerometer and magnetometer events into a compass heading for the native side. Each
 * event replaces the latest reading of its kind. The two readings form a rotation matrix, which is
 * remapped for the current screen rotation and converted to an azimuth from 0 up to 360 degrees
 * before it goes to NativeApp.
 */
package com.elrorio.copilot.util;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.Surface;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.NativeApp;

public class CompassListener implements SensorEventListener {
	
	private final double rad2deg = 180.0 / Math.PI;
	/**
	 * Both start as zero vectors, for which getRotationMatrix returns false, so no heading is sent
	 * until each sensor has reported at least once.
	 */
	private float[] gravity = new float[3];
	private float[] geomag = new float[3];
	
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
		
	}

	public void onSensorChanged(SensorEvent event) {			
		final NativeApp nativeApp = NativeApp.getNativeApp();
		if(nativeApp != null) {
			// Unreliable readings are dropped before they can replace the stored vectors.
			if (event.accuracy == SensorManager.SENSOR_STATUS_UNRELIABLE) {
				return;
			}
			
			switch(event.sensor.getType()) {
				case Sensor.TYPE_ACCELEROMETER:
					gravity = event.values.clone();
					break;
				case Sensor.TYPE_MAGNETIC_FIELD:
					geomag = event.values.clone();
					break;
			}
			
			float R[] = new float[9];
			boolean success = false;
			if(gravity != null && geomag != null) {
				success = SensorManager.getRotationMatrix(R, null, gravity, geomag);
				if (success) {
					float orientation[] = new float[3];
					float[] fwdR = new float[9];
					final int uiRotation = CopilotApplication.getSelf().getOrientation();
					switch (uiRotation) 
					{
					case Surface.ROTATION_90:
						SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_Y,
								SensorManager.AXIS_MINUS_X, fwdR);
						break;
					case Surface.ROTATION_270:
						SensorManager.remapCoordinateSystem(R, SensorManager.AXIS_MINUS_Y,
								SensorManager.AXIS_MINUS_X, fwdR);
						break;
					case Surface.ROTATION_0:
					// ROTATION_0 and every other value, ROTATION_180 included, use the matrix
					// unchanged.
					default:
							fwdR = R.clone();
						break;
					}
					
					SensorManager.getOrientation(fwdR, orientation);
					double azimuth = orientation[0] * rad2deg;
					// getOrientation gives radians from -pi to pi, so for example -pi/2 becomes
					// -90 and then 270 degrees.
					if(azimuth < 0) {
						azimuth += 360;
					}
					nativeApp.setCompassHeading(azimuth);
				}
			}
		}
	}
}
