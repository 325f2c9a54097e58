/*
 * The navigation engine's stand-in (libcopilot.so can't be had here; see README): what the engine
 * holds from NativeApp.init to exitApp. The shadows in this folder fill it from the project's
 * native calls and answer from it; it starts empty at init and forgets all at exit.
 */
package copilotengine;

import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class Engine
{
	/** Set by a test: init fails as an engine that can't be initialised does. */
	public static volatile boolean refuseInit;
	/** The CopilotApplication and NativeApp that init was handed, null when not running. */
	public static volatile Object copilot;
	public static volatile Object nativeApp;
	public static volatile String storagePath;
	/** Config values by "section/key". */
	public static final Map<String, Object> config = new ConcurrentHashMap<String, Object>();
	/** App lifecycle calls in order: enterForeground, enterBackground, resignActive, becomeActive. */
	public static final List<String> appStates = new ArrayList<String>();
	public static volatile boolean screenActive;
	public static volatile int lowMemCalls;
	public static volatile boolean silenced;
	public static volatile int width, height, density;

	/** The assumed travel speed for ETAs and look-ahead: 50 km/h, in metres per second. */
	public static final double SPEED_MPS = 50000.0 / 3600.0;
	/** The trip's stops in order. */
	public static final List<CopilotStop> stops = new ArrayList<CopilotStop>();
	/** The active routing profile (a copy of what was handed in), null for the default. */
	public static volatile Object routingProfile;
	/** Road priorities (RoadPriority.mNativeID) by TMC code or "lat,lon". */
	public static final Map<String, Integer> roadPriorities = new ConcurrentHashMap<String, Integer>();
	/** The centre of the map and the stop it shows, if any. */
	public static volatile CopilotLatLon mapCenter;
	public static volatile CopilotStop shownStop;
	/** Every stop with coordinates handed in since init: the places the engine knows. */
	public static final List<CopilotStop> places = new ArrayList<CopilotStop>();
	/** The last position handed in, null before any, and what came with it. */
	public static volatile CopilotLatLon position;
	public static volatile double altitude, heading, speed;
	public static volatile long fixTime;
	public static volatile int fixQuality, satellites;
	/** Units of measurement: metric (km) or imperial (miles, the default). */
	public static volatile boolean metric;
	public static volatile boolean externalGps, gpsSuspended;
	/** The managed route (RouteSync), its allowance in metres, and the state of a deviation from it. */
	public static volatile List<CopilotLatLon> managedRoute;
	public static volatile double managedAllowance;
	public static volatile boolean offRoute;
	public static volatile double offRouteMetres;
	/** The map: its XML drawer data, zoom level, view (MapViewType.getNumValue), orientation and frame. */
	public static volatile String mapXml;
	public static volatile int zoomLevel, mapView;
	public static volatile boolean headingUp, lockedToPosition;
	public static volatile CopilotLatLon[] mapFrame;
	/** Images on the map by category: the image file and the points. */
	public static final Map<String, Object[]> mapImages = new ConcurrentHashMap<String, Object[]>();
	/** POI sets by id: how many POIs each holds. */
	public static final Map<Integer, Integer> poiSets = new ConcurrentHashMap<Integer, Integer>();
	/** Settings the engine keeps: map mode (MapMode ordinal), mute, turn callback delay, alert settings. */
	public static volatile int mapMode, turnCallbackDelay;
	public static volatile boolean muted;
	public static volatile Object safetyCameraSettings, speedLimitSettings;
	/** The language and voice chosen, null for the TTS's own. */
	public static volatile java.util.Locale language;
	public static volatile String voice;
	/** The screen shown (a Dialog's name, or the navigation view's), the map sets already announced. */
	public static volatile String screen;
	public static final List<Object> announcedMapSets = new ArrayList<Object>();
	/** Billing: the products the provider reported, the purchases and restores it passed on. */
	public static volatile List<?> products;
	public static final List<String> purchases = new ArrayList<String>();
	public static volatile String[] restored;
	/** Device events handed in: compass heading, connection type and state, power levels, the HUD. */
	public static volatile Double compassHeading;
	public static volatile long[] chcParams;
	public static final List<Integer> powerLevels = new ArrayList<Integer>();
	public static volatile int hudAttached;
	public static volatile boolean hudCommunicating;
	/** The input handed in: events (type and first argument), the last of each gesture, back-key long presses. */
	public static final List<long[]> events = new ArrayList<long[]>();
	public static final Map<String, double[]> gestures = new ConcurrentHashMap<String, double[]>();
	public static volatile int backLongPresses;
	/** The engine's text field: its text and selection (equal ends: the cursor). */
	public static final StringBuilder text = new StringBuilder();
	public static volatile int selectionStart, selectionEnd;
	/** The colour the stand-in fills its frames with, and how many it has drawn. */
	public static final int FRAME_COLOR = 0xff2e7d32;
	public static volatile int frames;
	/** The stop the last turn instruction led to. */
	public static volatile CopilotStop approaching;

	static void start(Object theCopilot, Object theNativeApp, String theStoragePath)
	{
		forget();
		copilot = theCopilot;
		nativeApp = theNativeApp;
		storagePath = theStoragePath;
	}

	static void forget()
	{
		copilot = null;
		nativeApp = null;
		storagePath = null;
		config.clear();
		synchronized (appStates)
		{
			appStates.clear();
		}
		synchronized (stops)
		{
			stops.clear();
		}
		synchronized (places)
		{
			places.clear();
		}
		routingProfile = null;
		roadPriorities.clear();
		mapCenter = null;
		shownStop = null;
		position = null;
		altitude = heading = speed = 0;
		fixTime = 0;
		fixQuality = satellites = 0;
		metric = externalGps = gpsSuspended = false;
		approaching = null;
		synchronized (events)
		{
			events.clear();
		}
		gestures.clear();
		backLongPresses = 0;
		synchronized (text)
		{
			text.setLength(0);
			selectionStart = selectionEnd = 0;
		}
		frames = 0;
		ShadowCopilotTypeAheadGeocoder.forget();
		compassHeading = null;
		chcParams = null;
		synchronized (powerLevels)
		{
			powerLevels.clear();
		}
		hudAttached = 0;
		hudCommunicating = false;
		screen = null;
		synchronized (announcedMapSets)
		{
			announcedMapSets.clear();
		}
		products = null;
		synchronized (purchases)
		{
			purchases.clear();
		}
		restored = null;
		mapMode = turnCallbackDelay = 0;
		muted = false;
		safetyCameraSettings = speedLimitSettings = null;
		language = null;
		voice = null;
		mapXml = null;
		zoomLevel = ShadowMapDrawing.START_ZOOM;
		mapView = ShadowMapDrawing.VIEW_2D;
		headingUp = lockedToPosition = false;
		mapFrame = null;
		mapImages.clear();
		poiSets.clear();
		managedRoute = null;
		managedAllowance = offRouteMetres = 0;
		offRoute = false;
		screenActive = false;
		lowMemCalls = 0;
		silenced = false;
		width = height = density = 0;
	}

	static void appState(String state)
	{
		synchronized (appStates)
		{
			appStates.add(state);
		}
	}

	/** Metres in the current units (km or miles). */
	public static double inUnits(double metres)
	{
		return metric ? metres / 1000.0 : metres / 1609.344;
	}

	/** Length in metres of the legs through the points. */
	public static double length(List<CopilotLatLon> points)
	{
		double metres = 0;
		for (int i = 1; i < points.size(); i++)
			metres += distance(points.get(i - 1), points.get(i));
		return metres;
	}

	/** Great-circle distance in metres. */
	public static double distance(CopilotLatLon a, CopilotLatLon b)
	{
		double lat1 = Math.toRadians(a.dLatitude), lat2 = Math.toRadians(b.dLatitude);
		double dLat = lat2 - lat1, dLon = Math.toRadians(b.dLongitude - a.dLongitude);
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLon / 2) * Math.sin(dLon / 2);
		return 2 * 6371000.0 * Math.asin(Math.min(1, Math.sqrt(h)));
	}

	/** The point the given share (0..1) of the way from a to b, along the straight leg. */
	public static CopilotLatLon between(CopilotLatLon a, CopilotLatLon b, double share)
	{
		return new CopilotLatLon(a.dLatitude + (b.dLatitude - a.dLatitude) * share, a.dLongitude + (b.dLongitude - a.dLongitude) * share);
	}

	/** The route's points: the position (when known and asked for), then each stop. */
	public static List<CopilotLatLon> routePoints(boolean fromPosition)
	{
		List<CopilotLatLon> points = new ArrayList<CopilotLatLon>();
		if (fromPosition && position != null)
			points.add(position);
		synchronized (stops)
		{
			for (CopilotStop stop : stops)
				points.add(stop.latlon);
		}
		return points;
	}

	/** The point the given distance along the route's straight legs, its end if the route is shorter. */
	public static CopilotLatLon along(List<CopilotLatLon> points, double metres)
	{
		for (int i = 1; i < points.size(); i++)
		{
			double leg = distance(points.get(i - 1), points.get(i));
			if (metres <= leg)
				return between(points.get(i - 1), points.get(i), leg == 0 ? 0 : metres / leg);
			metres -= leg;
		}
		return points.get(points.size() - 1);
	}

	public static CopilotError error(CopilotError.CPError code, String description)
	{
		return new CopilotError(code.ordinal(), description);
	}

	public static CopilotError error(CopilotError.CPError code, String description, CopilotError.CPErrorData key, Object data)
	{
		CopilotError error = error(code, description);
		ReflectionHelpers.callInstanceMethod(error, "addCPErrorData", ReflectionHelpers.ClassParameter.from(int.class, key.ordinal()),
				ReflectionHelpers.ClassParameter.from(Object.class, data));
		return error;
	}

	static boolean hasLatLon(CopilotLatLon latlon)
	{
		return latlon != null && (latlon.dLatitude != 0 || latlon.dLongitude != 0) && Math.abs(latlon.dLatitude) <= 90 && Math.abs(latlon.dLongitude) <= 180;
	}

	/**
	 * Geocodes a stop from what it holds: its own lat/lon, else the known place with the same
	 * street address and city. Fills the stop's lat/lon; null when neither gives one.
	 */
	public static CopilotStop resolve(CopilotStop stop)
	{
		CopilotStop resolved = copy(stop);
		if (hasLatLon(resolved.latlon))
			return resolved;
		synchronized (places)
		{
			for (CopilotStop place : places)
				if (place.streetAddress.equalsIgnoreCase(stop.streetAddress) && place.city.equalsIgnoreCase(stop.city)
						&& (stop.streetAddress.length() > 0 || stop.city.length() > 0))
				{
					resolved.latlon = new CopilotLatLon(place.latlon.dLatitude, place.latlon.dLongitude);
					return resolved;
				}
		}
		return null;
	}

	static void know(CopilotStop stop)
	{
		synchronized (places)
		{
			places.add(copy(stop));
		}
	}

	public static CopilotStop copy(CopilotStop stop)
	{
		return new CopilotStop(stop.stopName, stop.streetAddress, stop.city, stop.stateOrCountry, stop.countyOrJurisdiction,
				stop.zipCode, new CopilotLatLon(stop.latlon.dLatitude, stop.latlon.dLongitude), stop.isWaypoint);
	}

	public static ArrayList<CopilotStop> copies(List<CopilotStop> stops)
	{
		ArrayList<CopilotStop> copy = new ArrayList<CopilotStop>();
		for (CopilotStop stop : stops)
			copy.add(copy(stop));
		return copy;
	}

	/** A field-by-field copy, as the engine's own conversion of a Java object makes one. */
	public static <T> T copyFields(T from)
	{
		@SuppressWarnings("unchecked")
		T to = (T) ReflectionHelpers.callConstructor(from.getClass());
		fill(to, from);
		return to;
	}

	/** Copies every field of from (its class and superclasses) into to, as the engine fills a Java object. */
	public static void fill(Object to, Object from)
	{
		if (from == null)
			return;
		for (Class<?> c = from.getClass(); c != Object.class; c = c.getSuperclass())
			for (java.lang.reflect.Field f : c.getDeclaredFields())
			{
				if (java.lang.reflect.Modifier.isStatic(f.getModifiers()) || f.isSynthetic())
					continue;
				f.setAccessible(true);
				try
				{
					f.set(to, f.get(from));
				}
				catch (IllegalAccessException e)
				{
					throw new IllegalStateException(e);
				}
			}
	}

	/** Calls a project's private static signal method, as the engine does. */
	public static void signal(Class<?> c, String method, ReflectionHelpers.ClassParameter<?>... args)
	{
		ReflectionHelpers.callStaticMethod(c, method, args);
	}
}
