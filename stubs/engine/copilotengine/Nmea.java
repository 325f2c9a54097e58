/*
 * The navigation engine's stand-in (see Engine): reads the position out of NMEA GGA and RMC
 * sentences.
 */
package copilotengine;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;
import java.util.TimeZone;

final class Nmea
{
	/** ddmm.mmmm with its hemisphere, in degrees. */
	private static double degrees(String value, String hemisphere)
	{
		int dot = value.indexOf('.');
		int degreeDigits = (dot < 0 ? value.length() : dot) - 2;
		double degrees = Integer.parseInt(value.substring(0, degreeDigits)) + Double.parseDouble(value.substring(degreeDigits)) / 60;
		return hemisphere.equals("S") || hemisphere.equals("W") ? -degrees : degrees;
	}

	/** @return false when the sentence is not a GGA or RMC with a position */
	static boolean take(String sentence)
	{
		if (sentence == null || !sentence.startsWith("$"))
			return false;
		int star = sentence.indexOf('*');
		String[] f = sentence.substring(1, star < 0 ? sentence.length() : star).split(",", -1);
		try
		{
			if (f[0].endsWith("GGA") && f.length > 9 && f[2].length() > 0)
			{
				int quality = Integer.parseInt(f[6]);
				double altitude = f[9].length() > 0 ? Double.parseDouble(f[9]) : 0;
				ShadowGuidance.update(degrees(f[2], f[3]), degrees(f[4], f[5]), altitude, Engine.heading, Engine.speed,
						Engine.fixTime, quality == 0 ? 0 : f[9].length() > 0 ? 2 : 1, Integer.parseInt(f[7]));
				return true;
			}
			if (f[0].endsWith("RMC") && f.length > 8 && f[3].length() > 0)
			{
				double speed = f[7].length() > 0 ? Double.parseDouble(f[7]) * 1852 / 3600 : 0;
				double heading = f[8].length() > 0 ? Double.parseDouble(f[8]) : 0;
				long time = Engine.fixTime;
				if (f.length > 9 && f[9].length() == 6 && f[1].length() >= 6)
				{
					SimpleDateFormat format = new SimpleDateFormat("ddMMyyHHmmss", Locale.US);
					format.setTimeZone(TimeZone.getTimeZone("UTC"));
					time = format.parse(f[9] + f[1].substring(0, 6)).getTime();
				}
				ShadowGuidance.update(degrees(f[3], f[4]), degrees(f[5], f[6]), Engine.altitude, heading, speed,
						time, f[2].equals("A") ? Math.max(1, Engine.fixQuality) : 0, Engine.satellites);
				return true;
			}
		}
		catch (NumberFormatException | ParseException e)
		{
			return false;
		}
		return false;
	}
}
