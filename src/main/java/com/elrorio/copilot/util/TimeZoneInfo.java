package com.elrorio.copilot.util;

import java.util.Date;
import java.util.TimeZone;

public class TimeZoneInfo {
	public long bias;
	public long daylightBias;
	public boolean isDaylight;
	
	public TimeZoneInfo(){
		bias = 0;
		daylightBias = 0;
		isDaylight = false;
	}
	
	/**
	 * get the time zone from the Java calendar/time/date API
	 * @param dateNow  The current date
	 */
	public TimeZoneInfo(Date dateNow) {
		TimeZone localTimeZone = TimeZone.getDefault();
		int milliseconds = localTimeZone.getRawOffset();
		// Minutes to add to local time to get UTC, so the sign is inverted. For example, a raw
		// offset of -18000000 ms (UTC-5) gives a bias of 300.
		bias = -1 * (milliseconds / 60000);
		isDaylight = localTimeZone.inDaylightTime(dateNow);
		if (isDaylight) {
			// A fixed one-hour shift is assumed while DST is active. Otherwise daylightBias stays
			// 0.
			daylightBias = -60;	
		}
	}

}
