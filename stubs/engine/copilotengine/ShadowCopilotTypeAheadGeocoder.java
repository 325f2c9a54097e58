/*
 * The navigation engine's stand-in (see Engine): the type-ahead search over the places it knows.
 * Each step narrows the one before by prefix: cities (or zip codes), then the streets of the
 * chosen city, then the house numbers of the chosen street.
 */
package copilotengine;

import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.guidance.CopilotTypeAheadGeocoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(CopilotTypeAheadGeocoder.class)
public class ShadowCopilotTypeAheadGeocoder
{
	private static final Pattern HOUSE_NUMBER = Pattern.compile("(\\d+\\w*)\\s+(.+)");
	/** The country code of the last city search. */
	public static volatile String sCountry;
	/** The results of each step, held by the engine (one type-ahead search at a time). */
	private static final List<CopilotStop> mCities = new ArrayList<CopilotStop>();
	private static final List<CopilotStop> mStreets = new ArrayList<CopilotStop>();
	private static final List<CopilotStop> mAddresses = new ArrayList<CopilotStop>();

	static String street(CopilotStop stop)
	{
		Matcher m = HOUSE_NUMBER.matcher(stop.streetAddress);
		return m.matches() ? m.group(2) : stop.streetAddress;
	}

	static String houseNumber(CopilotStop stop)
	{
		Matcher m = HOUSE_NUMBER.matcher(stop.streetAddress);
		return m.matches() ? m.group(1) : "";
	}

	static boolean startsWith(String s, String prefix)
	{
		return s.toLowerCase().startsWith(prefix.toLowerCase());
	}

	/** Keeps the results, one per distinct key, up to max, and hands back a copy of them. */
	static ArrayList<CopilotStop> keep(List<CopilotStop> results, List<CopilotStop> found, int max, boolean byStreet)
	{
		results.clear();
		List<String> keys = new ArrayList<String>();
		for (CopilotStop stop : found)
		{
			String key = byStreet ? street(stop).toLowerCase() : (stop.city + "|" + stop.zipCode).toLowerCase();
			if (results.size() < max && !keys.contains(key))
			{
				keys.add(key);
				results.add(Engine.copy(stop));
			}
		}
		return Engine.copies(results);
	}

	static List<CopilotStop> places()
	{
		synchronized (Engine.places)
		{
			return new ArrayList<CopilotStop>(Engine.places);
		}
	}

	@Implementation
	protected ArrayList<CopilotStop> TypeAheadCityOrZipSearch(String text, String countryCode, int numResults)
	{
		sCountry = countryCode;
		mStreets.clear();
		mAddresses.clear();
		List<CopilotStop> found = new ArrayList<CopilotStop>();
		for (CopilotStop place : places())
			if (startsWith(place.city, text) || startsWith(place.zipCode, text))
				found.add(place);
		return keep(mCities, found, numResults, false);
	}

	@Implementation
	protected ArrayList<CopilotStop> TypeAheadStreetSearch(String text, int numResults, int cityIndex)
	{
		mAddresses.clear();
		List<CopilotStop> found = new ArrayList<CopilotStop>();
		if (cityIndex >= 0 && cityIndex < mCities.size())
			for (CopilotStop place : places())
				if (place.city.equalsIgnoreCase(mCities.get(cityIndex).city) && startsWith(street(place), text))
					found.add(place);
		return keep(mStreets, found, numResults, true);
	}

	@Implementation
	protected ArrayList<CopilotStop> TypeAheadAddressSearch(String text, int numResults, int streetIndex)
	{
		List<CopilotStop> found = new ArrayList<CopilotStop>();
		if (streetIndex >= 0 && streetIndex < mStreets.size())
		{
			CopilotStop chosen = mStreets.get(streetIndex);
			for (CopilotStop place : places())
				if (place.city.equalsIgnoreCase(chosen.city) && street(place).equalsIgnoreCase(street(chosen)) && startsWith(houseNumber(place), text))
					found.add(place);
		}
		mAddresses.clear();
		for (CopilotStop stop : found)
			if (mAddresses.size() < numResults)
				mAddresses.add(Engine.copy(stop));
		return Engine.copies(mAddresses);
	}

	/** Adds the chosen result of the last step as a stop, as Trip.addStop does. */
	@Implementation
	protected void TypeAheadFinish(int index, int purpose, boolean preview)
	{
		List<CopilotStop> last = !mAddresses.isEmpty() ? mAddresses : !mStreets.isEmpty() ? mStreets : mCities;
		if (index >= 0 && index < last.size())
			ShadowTrip.add(purpose, Collections.singletonList(last.get(index)));
	}

	@Implementation
	protected void TypeAheadClearSearch()
	{
		forget();
	}

	static void forget()
	{
		mCities.clear();
		mStreets.clear();
		mAddresses.clear();
	}
}
