/*
 * Holds one GPS satellite's azimuth, elevation, PRN and signal-to-noise reading, copied from a
 * GpsSatellite or left at zero.
 */
package com.elrorio.copilot.util;

import android.location.GpsSatellite;

public class GpsSatelliteInfo 
{
	public float azimuth;
	public float elevation;
	public int prn;
	public float snr;
	
	public GpsSatelliteInfo (GpsSatellite gpsSat)
	{
		azimuth = gpsSat.getAzimuth();
		elevation = gpsSat.getElevation();
		prn = gpsSat.getPrn();
		snr = gpsSat.getSnr();
	}
	
	public GpsSatelliteInfo ()
	{
		azimuth = 0;
		elevation = 0;
		prn = 0;
		snr = 0;
	}
	
}//class
