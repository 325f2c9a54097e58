package com.elrorio.cpik;

/**
 * Plain public coordinate holder in degrees; nothing checks range on assignment.
 */
public class CopilotLatLon
{
	/**
	 * This allows a stop latitude and longitude to be defined for you to use with
	 * Copilot.
	 */
	public double dLatitude;
	public double dLongitude;

	public CopilotLatLon()
	{
		dLatitude = 0;
		dLongitude = 0;
	}
	
	public CopilotLatLon(double dLat, double dLon)
	{
		dLatitude = dLat;
		dLongitude = dLon;
	}
	
	boolean isValid() {
		// Exactly (0,0) is treated as "not set", so a real point at that spot counts as invalid.
		// Example: (91, 0) fails on range.
		return (dLatitude != 0 || dLongitude != 0) && 
		(dLatitude >= -90 && dLatitude <= 90) && (dLongitude >= -180 && dLongitude <= 180);
	}
	  /** A string representation of this object */
    @Override
    public String toString()
    {
		// Example output: latitude -12.5 and longitude 45 give "12.500000S, 45.000000E".
		String sRet = new String();
		
		// Hemisphere specifiers for the coords, appended automatically below.
		sRet +=  String.format("%.6f", Math.abs(dLatitude));
		sRet += dLatitude >= 0?  "N, " : "S, ";
		sRet += String.format("%.6f", Math.abs(dLongitude));
		sRet += dLongitude >= 0? 'E' : 'W';
		return sRet;
    }
}
