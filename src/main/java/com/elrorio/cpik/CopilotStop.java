package com.elrorio.cpik;

/**
 * CopilotStop describes a stop.  To create a route or send a View Stop command,
 * Stops are used as the starting, ending, or waypoint for the route.
 * 
 *
 */

public class CopilotStop
{
	/**
	 * A string of the stop name.
	 */
	public String stopName;		

	/**
	 * A string of the Street address.
	 */
	public String streetAddress;
	
	/**
	 * A string of the City.
	 */
	public String city;
	
	/**
	 * A string of the State or Country.
	 */
	public String stateOrCountry;
	
	/**
	 * A string of the County or Jurisdiction.
	 */
	public String countyOrJurisdiction;
	
	
	/**
	 * A string of the Zip code (or post code).
	 */
	public String zipCode;		
	
	/**
	 * An object that contains the latitude and longitude for the stop.
	 */
	public CopilotLatLon latlon;
	
	/**
	 * Boolean to denote whether the stop is a waypoint.
	 */
	public boolean isWaypoint;
	
	/**
	 * This is the constructor for generating an empty stop.
	 * 
	 */
	public CopilotStop()
	{
		// Empty strings rather than null, because toString calls length() on every field.
		this.stopName = new String();
		this.streetAddress = new String();
		this.city = new String();
		this.stateOrCountry = new String();
		this.countyOrJurisdiction = new String();
		this.zipCode = new String();
		this.latlon = new CopilotLatLon();
		this.isWaypoint = false;
	}
	
	/**
	 * This is the constructor for generating a stop.  If no latitude and longitude
	 * are given, an empty one is used.
	 * 
	 */
	public CopilotStop(String stopName,
						String streetAddress,
						String city,
						String stateOrCountry,
						String countyOrJurisdiction,
						String zipCode,
						CopilotLatLon cLatlong,
						boolean isWaypoint)
	{
		// Strings are stored as given; a null here makes toString throw NullPointerException.
		this.stopName = stopName;
		this.streetAddress = streetAddress;
		this.city = city;
		this.stateOrCountry = stateOrCountry;
		this.countyOrJurisdiction = countyOrJurisdiction;
		this.zipCode = zipCode;
		this.isWaypoint = isWaypoint;
		
		// A null coordinate is replaced with (0,0), which isValid treats as unset.
		if (cLatlong != null)
			latlon = cLatlong;
		else
			latlon = new CopilotLatLon();
	}
	
	/**
	 * This is a convenience function for display and debugging.
	 *
	 * @return A string form of the CopilotStop object.
	 */
	
	@Override
	public String toString()
	{
		StringBuilder sRet=new StringBuilder();
		
		/// Get stop name, address, city & state.
		appendString( sRet, stopName );
		appendString( sRet, streetAddress );
		// Builds "City, State Zip" and leaves out separators for empty parts. Example: city "",
		// state "PA", zip "18" gives "PA 18".
		String sCityStateZip = city;
		if ( stateOrCountry.length()>0)
		{
			if (sCityStateZip.length() > 0)
				sCityStateZip += ", ";
			sCityStateZip += stateOrCountry;
		}
		if ( zipCode.length()>0)
		{
			if (sCityStateZip.length() > 0)
				sCityStateZip += " ";
			sCityStateZip += zipCode;
		}
		appendString( sRet, sCityStateZip );
		appendString( sRet, countyOrJurisdiction );
		// Coordinates are printed only when they are valid, so the default (0,0) is left out.
		if (latlon.isValid())
			appendString( sRet, latlon.toString() );
				
		return sRet.toString();
	}
	
	/// Appends a string onto the specified StringBuilder, with an eol
	/// if needed.
	private void appendString( StringBuilder s, String sToAppend )
	{
		// Empty parts are skipped, and a newline is added only between non-empty parts, so there
		// are no blank lines.
		if ( sToAppend.length()>0 )
		{
			if ( s.length()>0 && s.charAt( s.length() - 1 ) != '\n' )
				s.append('\n');
			s.append( sToAppend );
		}
	}

}
