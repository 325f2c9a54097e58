/*
 * Watches battery-change broadcasts and tells NativeApp which of three power bands the battery is
 * in: 0 above 30%, 1 from 11% to 30%, 2 at 10% or below. The three flags remember the band last
 * sent, so a broadcast only calls setPowerLevel when the band changes. A single shared instance
 * registers its receiver when constructed, and unregister drops it so the next
 * getPowerLevelManager builds and registers a fresh one.
 */
package com.elrorio.copilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;

public class PowerLevelManager {

	private Context context = null;
	private static PowerLevelManager instance = null;
	private BroadcastReceiver receiver = null;

	/**
	 * At most one flag is true at a time, the band last sent, so repeated broadcasts in the same
	 * band send nothing.
	 */
	private boolean atTenPercent = false;
	private boolean atThirtyPercent = false;
	private boolean atOneHundredPercent = false;

	// values passed to NativeApp.setPowerLevel
	private final int Power_100Percent = 0;
	private final int Power_30Percent = 1;
	private final int Power_10Percent = 2;

	private PowerLevelManager(Context c) {
		this.context = c;

		this.receiver = new PowerLevelReceiver();

		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		context.registerReceiver(receiver, filter);
	}

	/**
	 * The Context from the first call is kept until unregister; the argument of later calls is
	 * ignored.
	 */
	public static PowerLevelManager getPowerLevelManager(Context c) {
		if (instance == null) {
			instance = new PowerLevelManager(c);
		}

		return instance;
	}

	public void unregister() {
		try {
			context.unregisterReceiver(receiver);
		} catch (RuntimeException ex) {
			// we might already be unregistered so ignore error
		}
		// the next getPowerLevelManager registers a new receiver
		instance = null;
	}

	public class PowerLevelReceiver extends BroadcastReceiver {
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {
				NativeApp app = NativeApp.getNativeApp();
				if(app != null){  
					// A missing level extra reads as 0 and so falls into the 10% band.
					int level = intent.getIntExtra("level", 0);
					int pluggedStatus = intent.getIntExtra("status", BatteryManager.BATTERY_STATUS_UNKNOWN);
					// While charging nothing is sent, but clearing every flag makes the first
					// broadcast after unplugging report its band again. For example, at 25%
					// plugged in and then unplugged, 1 is sent again.
					if (pluggedStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
						atOneHundredPercent = false;
						atTenPercent = false;
						atThirtyPercent = false;
					} else if (level <= 10 && !atTenPercent) {
						atTenPercent = true;
						atOneHundredPercent = false;
						atThirtyPercent = false;
						app.setPowerLevel(Power_10Percent);
                    } else if (level > 10 && level <= 30 && !atThirtyPercent) {
						atTenPercent = false;
						atThirtyPercent = true;
						atOneHundredPercent = false;
						app.setPowerLevel(Power_30Percent);
                    } else if (level > 30 && !atOneHundredPercent) {
						atOneHundredPercent = true;
						atTenPercent = false;
						atThirtyPercent = false;
						app.setPowerLevel(Power_100Percent);
					}
				}
			}
		}
	}
}
