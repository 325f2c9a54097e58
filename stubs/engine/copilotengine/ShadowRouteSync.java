/*
 * The navigation engine's stand-in (see Engine): RouteSync's natives. The managed route is the
 * list of lat,lon points handed in; a position farther from its legs than the allowance (none for
 * STRICT, endless for NONE) is off route until one comes back within it.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.routesync.RouteSync;
import com.elrorio.cpik.routesync.RouteSyncListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

@Implements(RouteSync.class)
public class ShadowRouteSync
{
	private static final Pattern LAT_LON = Pattern.compile("(-?\\d+(?:\\.\\d+)?)\\s*,\\s*(-?\\d+(?:\\.\\d+)?)");
	/** The allowance of a route sent as bytes, which carry none: half a mile, in tenths. */
	static final double DEFAULT_ALLOWANCE_TENTHS = 5;
	private static CopilotLatLon sLastOffRoute;

	static int take(String text, double allowanceTenthsOfMiles)
	{
		List<CopilotLatLon> route = new ArrayList<CopilotLatLon>();
		Matcher m = LAT_LON.matcher(text == null ? "" : text);
		while (m.find())
			route.add(new CopilotLatLon(Double.parseDouble(m.group(1)), Double.parseDouble(m.group(2))));
		if (route.isEmpty())
			return 0;
		Engine.managedAllowance = allowanceTenthsOfMiles * 160.9344;
		Engine.offRoute = false;
		Engine.managedRoute = route;
		return route.size();
	}

	@Implementation
	protected static int sendManagedRouteByText(String content, int complianceLevel, double allowanceTenthsOfMiles)
	{
		switch (RouteSync.ComplianceLevel.values()[complianceLevel])
		{
			case STRICT:
				return take(content, 0);
			case NONE:
				return take(content, Double.POSITIVE_INFINITY);
			default:
				return take(content, allowanceTenthsOfMiles);
		}
	}

	@Implementation
	protected static int sendManagedRouteByBytes(byte[] data)
	{
		return data == null ? 0 : take(new String(data, StandardCharsets.UTF_8), DEFAULT_ALLOWANCE_TENTHS);
	}

	/** Metres from the point to the nearest leg of the route (flat within a leg). */
	static double distanceToRoute(CopilotLatLon p, List<CopilotLatLon> route)
	{
		double best = Engine.distance(p, route.get(0));
		double mPerLat = 111320, mPerLon = 111320 * Math.cos(Math.toRadians(p.dLatitude));
		for (int i = 1; i < route.size(); i++)
		{
			CopilotLatLon a = route.get(i - 1), b = route.get(i);
			double bx = (b.dLongitude - a.dLongitude) * mPerLon, by = (b.dLatitude - a.dLatitude) * mPerLat;
			double px = (p.dLongitude - a.dLongitude) * mPerLon, py = (p.dLatitude - a.dLatitude) * mPerLat;
			double len2 = bx * bx + by * by;
			double t = len2 == 0 ? 0 : Math.max(0, Math.min(1, (px * bx + py * by) / len2));
			best = Math.min(best, Math.hypot(px - t * bx, py - t * by));
		}
		return best;
	}

	/** A new position: leaving or rejoining the managed route fires its signal. */
	static void check(CopilotLatLon position)
	{
		List<CopilotLatLon> route = Engine.managedRoute;
		if (route == null)
			return;
		boolean off = distanceToRoute(position, route) > Engine.managedAllowance;
		Date now = new Date(Engine.fixTime > 0 ? Engine.fixTime : System.currentTimeMillis());
		if (off && !Engine.offRoute)
		{
			Engine.offRoute = true;
			Engine.offRouteMetres = 0;
			sLastOffRoute = position;
			Engine.signal(RouteSyncListener.class, "signalOutOfRoute", from(Date.class, now), from(CopilotLatLon.class, position));
		}
		else if (Engine.offRoute)
		{
			Engine.offRouteMetres += Engine.distance(sLastOffRoute, position);
			sLastOffRoute = position;
			if (!off)
			{
				Engine.offRoute = false;
				Engine.signal(RouteSyncListener.class, "signalRejoinRoute", from(Date.class, now), from(CopilotLatLon.class, position),
						from(double.class, Engine.offRouteMetres / 1609.344));
			}
		}
	}
}
