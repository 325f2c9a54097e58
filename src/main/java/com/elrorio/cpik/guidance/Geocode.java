package com.elrorio.cpik.guidance;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;

import java.util.ArrayList;

/**
 * The Geocode class defines the geocoding methods.
 * 
 * @see CopilotTypeAheadGeocoder
 */
public class Geocode
{
	/**
	 * The lazy singleton below is not synchronized, so two threads calling at once may each create
	 * an instance.
	 */
	private static CopilotTypeAheadGeocoder m_typeAheadGeoCoder = null;

	/**
	 * Returns an instance of the type ahead geocoding object. Copilot returns
	 * the same type ahead geocoder on all subsequent calls.
	 * 
	 * @return An instance of the type ahead geocoding object.
	 */
	public static CopilotTypeAheadGeocoder getCopilotTypeAheadGeocoder()
	{
		// The instance is created on first use and the same one is returned on every later call.
		if (m_typeAheadGeoCoder == null)
			m_typeAheadGeoCoder = new CopilotTypeAheadGeocoder();
		return m_typeAheadGeoCoder;
	}

	/**
	 * Geocodes the location of a CopilotStop and, if it is found, returns the
	 * latitude and longitude in a CopilotLatLon object. A return value
	 * indicates whether the geocode was successful or failed.
	 * 
	 * @param cpStopToGeocode
	 *          The CopilotStop to geocode.
	 * @param outLatLon
	 *          An object that receives the latitude and longitude.
	 * @return The CopilotError containing the error or success information for
	 *         the method.
	 */
	public static CopilotError geocodeStop(CopilotStop cpStopToGeocode,
			CopilotLatLon outLatLon)
	{
		if (!CopilotApplication.isActive())
		{
			// A failure is reported in the returned error instead of an exception, and outLatLon
			// is left untouched.
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
					"CoPilot has not been started");
		}
		else
		{
			return GeocodeStop(cpStopToGeocode, outLatLon);
		}
	}

	/**
	 * This method takes a latitude and longitude specified by the input
	 * CopilotLatLon object and provides a CopilotStop object in the outCPStop
	 * parameter.
	 * 
	 * @param latlon
	 *          The latitude and longitude to geocode.
	 * @param outCPStop
	 *          The CopilotStop containing the address provided by the geocoder.
	 * @return The CopilotError containing the error or success information for
	 *         the method.
	 */
	public static CopilotError reverseGeocodeLatLon(CopilotLatLon latlon,
			CopilotStop outCPStop)
	{
		if (!CopilotApplication.isActive())
		{
			// When CoPilot is inactive outCPStop is left untouched, so callers must check the
			// returned error before reading it.
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
					"CoPilot has not been started");
		}
		else
		{
			return ReverseGeocodeLatLon(latlon, outCPStop);
		}
	}

	/**
	 * Geocodes a free-format address.
	 * 
	 * @param address
	 *          The free-format address string.
	 * @return An array list of all the geocoded addresses for the specified
	 *         address. The array list can contain multiple addresses, or is
	 *         empty if CoPilot is not active.
	 */
	public static ArrayList<CopilotStop> fullAddress(String address)
	{
		if (!CopilotApplication.isActive())
		{
			return new ArrayList<CopilotStop>();
		}
		else
		{
			// Any number of matches may come back, from none to several.
			return geocodeFreeFormat(address);
		}
	}

	private native static CopilotError GeocodeStop(CopilotStop stopToGeocode, CopilotLatLon outLatLon);

	private native static CopilotError ReverseGeocodeLatLon(CopilotLatLon latlon, CopilotStop outCPStop);

	private native static ArrayList<CopilotStop> geocodeFreeFormat(String address);

}
