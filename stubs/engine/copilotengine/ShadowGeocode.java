/*
 * The navigation engine's stand-in (see Engine): Geocode's natives. With no map data it resolves
 * what the input itself holds and the places it knows (the stops handed to it).
 */
package copilotengine;

import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.guidance.Geocode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(Geocode.class)
public class ShadowGeocode
{
	/** How near a known place must be to a point to reverse geocode it. */
	public static final double REVERSE_METRES = 100;
	private static final Pattern LAT_LON = Pattern.compile("\\s*(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)\\s*");

	@Implementation
	protected static CopilotError GeocodeStop(CopilotStop stop, CopilotLatLon out)
	{
		if (stop == null || out == null)
			return Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The stop or lat/lon is null");
		CopilotStop resolved = Engine.resolve(stop);
		if (resolved == null)
			return Engine.error(CopilotError.CPError.GEOCODE_FAILED, "The stop could not be geocoded", CopilotError.CPErrorData.STOP_DATA, stop);
		out.dLatitude = resolved.latlon.dLatitude;
		out.dLongitude = resolved.latlon.dLongitude;
		return null;
	}

	@Implementation
	protected static CopilotError ReverseGeocodeLatLon(CopilotLatLon latlon, CopilotStop out)
	{
		if (latlon == null || out == null)
			return Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The lat/lon or stop is null");
		CopilotStop nearest = null;
		synchronized (Engine.places)
		{
			for (CopilotStop place : Engine.places)
				if (Engine.distance(latlon, place.latlon) <= REVERSE_METRES
						&& (nearest == null || Engine.distance(latlon, place.latlon) < Engine.distance(latlon, nearest.latlon)))
					nearest = place;
		}
		if (nearest == null)
			return Engine.error(CopilotError.CPError.GEOCODE_FAILED, "No known place near " + latlon, CopilotError.CPErrorData.GEOCODE_ERROR, latlon.toString());
		out.stopName = nearest.stopName;
		out.streetAddress = nearest.streetAddress;
		out.city = nearest.city;
		out.stateOrCountry = nearest.stateOrCountry;
		out.countyOrJurisdiction = nearest.countyOrJurisdiction;
		out.zipCode = nearest.zipCode;
		out.latlon = new CopilotLatLon(nearest.latlon.dLatitude, nearest.latlon.dLongitude);
		return null;
	}

	/** "lat,lon" text gives that point; otherwise the known places whose street and city the text holds. */
	@Implementation
	protected static ArrayList<CopilotStop> geocodeFreeFormat(String address)
	{
		ArrayList<CopilotStop> stops = new ArrayList<CopilotStop>();
		if (address == null)
			return stops;
		Matcher m = LAT_LON.matcher(address);
		if (m.matches())
		{
			CopilotStop stop = new CopilotStop();
			stop.latlon = new CopilotLatLon(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2)));
			if (Engine.hasLatLon(stop.latlon))
				stops.add(stop);
			return stops;
		}
		String text = address.toLowerCase();
		synchronized (Engine.places)
		{
			for (CopilotStop place : Engine.places)
				if (place.streetAddress.length() > 0 && text.contains(place.streetAddress.toLowerCase()) && text.contains(place.city.toLowerCase()))
					stops.add(Engine.copy(place));
		}
		return stops;
	}
}
