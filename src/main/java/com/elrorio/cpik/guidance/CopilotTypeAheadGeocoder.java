package com.elrorio.cpik.guidance;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.trip.TripEnums;

import java.util.ArrayList;
import java.util.Locale;

/**
 * The CopilotTypeAheadGeocoder class provides the type ahead searches. You can
 * obtain an instance of CopilotTypeAheadGeocoder from the
 * Geocode.getCopilotTypeAheadGeocoder() method.
 * 
 * @see Geocode#getCopilotTypeAheadGeocoder()
 */
public class CopilotTypeAheadGeocoder
{
	/**
	 * Constructs a new CopilotTypeAheadGeocoder. Applications obtain a
	 * type-ahead geocoder from the Geocode.getCopilotTypeAheadGeocoder method.
	 * 
	 */
	protected CopilotTypeAheadGeocoder()
	{
	}

	/**
	 * Conducts a type ahead search by city or zip.
	 * 
	 * @param citySearchText
	 *            The text of the city to search for.
	 * @param countryCode
	 *            The locale whose country code is used for the search, or
	 *            <b>null</b> to pass an empty country code.
	 * @param numResults
	 *            The maximum number of results to return.
	 * @return An ArrayList of CopilotStop objects that matched the
	 *         criteria, or an empty list if CoPilot is not active.
	 */
	public ArrayList<CopilotStop> cityOrZipSearch(String citySearchText,
																		Locale countryCode, Integer numResults)
	{
		// Every entry point checks that CoPilot is active first, so nothing reaches the native
		// layer before it has been started.
		if (!CopilotApplication.isActive())
		{
			// A fresh empty list is returned each time, so callers may modify it without affecting
			// later calls.
			return new ArrayList<CopilotStop>();
		}
		else
		{
			// An empty string is passed for a null locale so the native call never receives a null
			// country code.
			String countryCodeString = "";
			
			if(countryCode != null)
				countryCodeString = countryCode.getCountry(); 
			
			// The boxed numResults is unboxed for the native call, so a null value throws
			// NullPointerException.
			return TypeAheadCityOrZipSearch(citySearchText, countryCodeString, numResults);
		}
	}

	/**
	 * Conducts a type ahead street search. The application provides a text
	 * string and the search finds potential road names that match.
	 * 
	 * @param streetSearchText
	 *            The text of the street to search for.
	 * @param numResults
	 *            The maximum number of results to return.
	 * @param iIndexOfSelectedCity
	 *            The index of the city in the search results on which to
	 *            perform the search.
	 * @return An ArrayList of CopilotStop objects that match the criteria, or
	 *         an empty list if CoPilot is not active.
	 */
	public ArrayList<CopilotStop> streetSearch(String streetSearchText,
																	Integer numResults,
																	Integer iIndexOfSelectedCity)
	{
		if (!CopilotApplication.isActive())
		{
			return new ArrayList<CopilotStop>();
		}
		else
		{
			// The city index refers to the last city or zip result list held on the native side,
			// so a city search has to run before this call.
			return TypeAheadStreetSearch(streetSearchText, numResults, iIndexOfSelectedCity);
		}
	}
	
	/**
	 * Conducts a type ahead address search. The application provides a text
	 * string and the search finds potential address matches.
	 * 
	 * @param houseNumberSearchText
	 *            The text for the house number to search for.
	 * @param numResults
	 *            The maximum number of results to return.
	 * @param iIndexOfSelectedStreet
	 *            The index of the street in the search results on which to
	 *            perform the search.
	 * @return An ArrayList of CopilotStop objects that match the criteria, or
	 *         an empty list if CoPilot is not active.
	 */
	public ArrayList<CopilotStop> houseNumberSearch(String houseNumberSearchText,
																		Integer numResults, Integer iIndexOfSelectedStreet)
	{
		if (!CopilotApplication.isActive())
		{
			return new ArrayList<CopilotStop>();
		}
		else
		{
			// The street index refers to the last street result list held on the native side, so a
			// street search has to run first.
			return TypeAheadAddressSearch(houseNumberSearchText, numResults, iIndexOfSelectedStreet);
		}
	}

	/**
	 * Selects a stop from the list of stops and adds it for the given purpose.
	 * 
	 * @param iIndexOfSelectedStop
	 *            The type ahead search index of the stop to choose.
	 * @param addStopPurpose
	 *            The purpose of adding the stop.
	 * @param bPreviewRoute
	 *            <b>true</b> to preview a route.
	 */
	public void selectStop(Integer iIndexOfSelectedStop,
											TripEnums.AddStopPurpose addStopPurpose,
											boolean bPreviewRoute)
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			// The purpose is passed by ordinal, so reordering AddStopPurpose changes what the
			// native layer receives.
			TypeAheadFinish(iIndexOfSelectedStop, addStopPurpose.ordinal(), bPreviewRoute);
		}
	}

	/**
	 * Clears the internal copy of the last type ahead search results.
	 */
	public void clearSearch()
	{
		if (!CopilotApplication.isActive())
		{
			return;
		}
		else
		{
			// While CoPilot is inactive this does nothing, so any stored results stay in place
			// until a later clear.
			TypeAheadClearSearch();
		}
	}

	private native ArrayList<CopilotStop> TypeAheadCityOrZipSearch(
			String searchText, String countryCode, int numResults);

	private native ArrayList<CopilotStop> TypeAheadStreetSearch(String searchText,
																	int numResults, int selectedCityIndex);
	
	private native ArrayList<CopilotStop> TypeAheadAddressSearch(String searchText,
																	 int numResults, int selectedStreetIndex);

	private native void TypeAheadFinish(int selectedStopIndex, int purpose,
												boolean previewRoute);

	private native void TypeAheadClearSearch();
}
