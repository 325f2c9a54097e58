/*
 * Tests Geocode and its type-ahead geocoder. setUp puts three stops into a new trip, and these are
 * the addresses the lookups are expected to find. Forward, reverse and free-text geocoding are
 * each checked for a hit and a miss. The type-ahead search is then narrowed by city or zip, street
 * and house number before a result is selected into the trip. The last test stops the service to
 * check how each entry point answers when inactive.
 */
package com.elrorio.cpik.guidance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.trip.Trip;
import com.elrorio.cpik.trip.TripEnums;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import copilotengine.ShadowCopilotTypeAheadGeocoder;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class GeocodeTest
{
	private ServiceController<CopilotService> mService;

	@Before
	public void setUp() throws Exception
	{
		mService = CopilotHost.start();
		// Office and Shop share Princeton and zip 08540 and sit 0.01 degrees apart; Park is in
		// Plainsboro with zip 08536, so prefix searches can tell them apart.
		Trip.addStops(TripEnums.AddStopPurpose.NEW_TRIP, new ArrayList<CopilotStop>(List.of(
				new CopilotStop("Office", "12 Main Street", "Princeton", "NJ", "", "08540", new CopilotLatLon(40.35, -74.65), false),
				new CopilotStop("Shop", "40 Main Street", "Princeton", "NJ", "", "08540", new CopilotLatLon(40.36, -74.66), false),
				new CopilotStop("Park", "3 Elm Road", "Plainsboro", "NJ", "", "08536", new CopilotLatLon(40.33, -74.60), false))), false);
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
	}

	/**
	 * Renders stops as "street, city" in List.toString form, e.g. [12 Main Street, Princeton], so
	 * a whole result can be compared as one string.
	 */
	static String addresses(List<CopilotStop> stops)
	{
		List<String> list = new ArrayList<String>();
		for (CopilotStop stop : stops)
			list.add(stop.streetAddress + ", " + stop.city);
		return list.toString();
	}

	@Test
	public void geocodeAStopByItsOwnLatLonOrAKnownAddress()
	{
		CopilotLatLon out = new CopilotLatLon();
		// No lat/lon is given, so the lower-case street and city have to match Shop's address
		// case-insensitively, which yields its latitude of 40.36.
		assertNull(Geocode.geocodeStop(new CopilotStop("", "40 main street", "princeton", "", "", "", null, false), out));
		assertEquals(40.36, out.dLatitude, 1e-9);
		// A stop that already carries a lat/lon is answered with it, here 10, 20.
		assertNull(Geocode.geocodeStop(new CopilotStop("", "", "", "", "", "", new CopilotLatLon(10, 20), false), out));
		assertEquals(20, out.dLongitude, 1e-9);
		CopilotStop unknown = new CopilotStop("", "9 Unknown Way", "Nowhere", "", "", "", null, false);
		CopilotError error = Geocode.geocodeStop(unknown, out);
		assertEquals(CopilotError.CPError.GEOCODE_FAILED, error.errorCode());
		// A failed geocode returns, as STOP_DATA, the very stop it was given.
		assertSame(unknown, error.errorData(CopilotError.CPErrorData.STOP_DATA));
	}

	@Test
	public void reverseGeocodeFindsTheNearestKnownStop()
	{
		CopilotStop out = new CopilotStop();
		// The point is about 0.0002 degrees from Office and at least 0.01 from the other stops, so
		// Office's address comes back.
		assertNull(Geocode.reverseGeocodeLatLon(new CopilotLatLon(40.3502, -74.6501), out));
		assertEquals("12 Main Street", out.streetAddress);
		assertEquals("08540", out.zipCode);
		// A point far from every known stop fails instead of returning a distant one.
		assertEquals(CopilotError.CPError.GEOCODE_FAILED, Geocode.reverseGeocodeLatLon(new CopilotLatLon(10, 10), new CopilotStop()).errorCode());
	}

	@Test
	public void fullAddressReadsLatLonTextAndKnownAddresses()
	{
		assertEquals("[12 Main Street, Princeton]", addresses(Geocode.fullAddress("12 Main Street, Princeton NJ")));
		// Text made of two comma-separated numbers is read as latitude, then longitude.
		ArrayList<CopilotStop> stops = Geocode.fullAddress("40.5, -74.25");
		assertEquals(-74.25, stops.get(0).latlon.dLongitude, 1e-9);
		assertTrue(Geocode.fullAddress("somewhere else").isEmpty());
	}

	@Test
	public void typeAheadNarrowsByPrefixAndSelectsAStop()
	{
		CopilotTypeAheadGeocoder geocoder = Geocode.getCopilotTypeAheadGeocoder();
		// One stop per city is expected: Office for Princeton and Park for Plainsboro both start
		// with "p", while Shop, also in Princeton, is not listed again. The country is taken from
		// the Locale passed in.
		assertEquals("[12 Main Street, Princeton, 3 Elm Road, Plainsboro]", addresses(geocoder.cityOrZipSearch("p", Locale.US, 10)));
		assertEquals("US", ShadowCopilotTypeAheadGeocoder.sCountry);
		// Office and Shop both have zips starting with 0854 and Park does not; the limit of 1
		// keeps only the first.
		assertEquals("[12 Main Street, Princeton]", addresses(geocoder.cityOrZipSearch("0854", null, 1)));
		// The street search lists Main Street once, through Office, although Shop is on it too;
		// house number 4 then picks Shop's 40.
		assertEquals("[12 Main Street, Princeton]", addresses(geocoder.streetSearch("ma", 10, 0)));
		assertEquals("[40 Main Street, Princeton]", addresses(geocoder.houseNumberSearch("4", 10, 0)));
		// Selecting result 0 as a new trip replaces the three setUp stops with Shop alone.
		geocoder.selectStop(0, TripEnums.AddStopPurpose.NEW_TRIP, false);
		ArrayList<CopilotStop> stops = new ArrayList<CopilotStop>();
		Trip.getStopList(stops);
		assertEquals("[40 Main Street, Princeton]", addresses(stops));
		geocoder.clearSearch();
		// After clearSearch, selecting index 0 adds nothing, so the trip keeps its one stop.
		geocoder.selectStop(0, TripEnums.AddStopPurpose.AFTER_FINAL_DESTINATION, false);
		stops.clear();
		Trip.getStopList(stops);
		assertEquals(1, stops.size());
		// the engine's test harness hook hands the country code on as the country
		ReflectionHelpers.callStaticMethod(getClass().getClassLoader(), "com.elrorio.cpik.APITests", "testTypeAheadCityOrZipSearch", ReflectionHelpers.ClassParameter.from(String.class, "Plain"),
				ReflectionHelpers.ClassParameter.from(String.class, "GB"), ReflectionHelpers.ClassParameter.from(int.class, 5));
		assertEquals("GB", ShadowCopilotTypeAheadGeocoder.sCountry);
	}

	@Test
	public void inactiveGeocodingAnswersAsGuarded()
	{
		CopilotHost.stop(mService);
		mService = null;
		CopilotLatLon out = new CopilotLatLon(1, 2);
		// With the service stopped, errors report ILLEGAL_APPLICATION_STATE and the out parameter
		// keeps its 1, 2; the calls that return lists give empty ones.
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Geocode.geocodeStop(new CopilotStop(), out).errorCode());
		assertEquals(1, out.dLatitude, 0);
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Geocode.reverseGeocodeLatLon(out, new CopilotStop()).errorCode());
		assertTrue(Geocode.fullAddress("40,-74").isEmpty());
		assertTrue(Geocode.getCopilotTypeAheadGeocoder().cityOrZipSearch("P", null, 5).isEmpty());
	}
}
