/*
 * Holds one GPS position snapshot: raw and map-snapped coordinates, altitude, heading, two speeds,
 * a timestamp, the fix quality and the satellite count. It offers getters and a multi-line text
 * dump.
 */
package com.elrorio.cpik;

import java.util.Date;

public class PositionInfo 
{
	public enum GPSFixQuality
	{
		FIX_NONE,
		FIX_2D,
		FIX_3D;
	}
	
	private CopilotLatLon m_latlon = new CopilotLatLon();
	private CopilotLatLon m_latlon_mapSnapped = new CopilotLatLon();
	
	private double m_dAltitude = 0.0;
	
	private double m_dHeading = 0.0;
	
	private double m_dSpeedMPH = 0.0;	
	private double m_dSpeed = 0.0;	
	
	private Date m_timeStamp = new Date(0);
	
	private int m_iFixQuality = 0;

	private short  m_sNumSatellites = 0;
	/**
	 * These getters return the field objects themselves, not copies.
	 */
	public final CopilotLatLon getPosition(){ return m_latlon; }
	public final CopilotLatLon getSnappedPosition(){ return m_latlon_mapSnapped; }
	public double getAltitude(){ return m_dAltitude; }
	public double getHeading(){ return m_dHeading; }
	public double getSpeedMPH(){ return m_dSpeedMPH; }	
	public double getSpeed(){ return m_dSpeed; }	
	public final Date getTimestamp(){ return m_timeStamp; }
	/**
	 * The fix quality is stored as an index into GPSFixQuality.values(), where 0 is NONE, 1 is 2D
	 * and 2 is 3D; any other value throws ArrayIndexOutOfBoundsException.
	 */
	public final GPSFixQuality getGPSFixQuality(){ return GPSFixQuality.values()[m_iFixQuality]; }
	public int getNumSatellites(){ return m_sNumSatellites; }
	
	@Override
	public String toString()
	{
		StringBuilder sRet = new StringBuilder();
		sRet.append("Lat/Lon:\t" + m_latlon.toString() + '\n');
		sRet.append("Lat/Lon Snapped:\t" + m_latlon_mapSnapped.toString() + '\n');
		sRet.append("Altitude:\t" + m_dAltitude + '\n');
		sRet.append("Heading:\t" + m_dHeading + '\n');
		// Only m_dSpeed is printed, rounded to one decimal, so 42.37 shows as 42.4; the MPH speed
		// is left out.
		sRet.append("Speed :\t" + String.format("%.1f", m_dSpeed) + '\n');
		sRet.append("Time:\t" + m_timeStamp.toLocaleString() + '\n');
		sRet.append("Fix Type:\t" + GPSFixQuality.values()[m_iFixQuality] + '\n');
		sRet.append("Satellites:\t" + m_sNumSatellites);
		return sRet.toString();
	}
}
