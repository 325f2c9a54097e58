package com.elrorio.copilot;

import com.elrorio.log.ALKLog;

/**
 * Keeps the one GPS listener CoPilot has registered with the LocationManager.
 */
class CopilotGPS
{
	/** The listener registered now, or null. */
	CopilotGpsLocationListener mCopilotGpsListener = null;

	/**
	 * Replaces the registered listener with this one.
	 * @return false when the GPS provider can't be registered
	 */
	synchronized boolean registerGpsUpdates(CopilotGpsLocationListener listener)
	{
		// The old listener goes first, so after a failure no listener stays registered.
		unregisterGpsUpdates();
		try
		{
			if (!listener.register())
				return false;
		}
		catch (SecurityException e)
		{
			// A missing location permission counts as a failed registration, not a crash.
			ALKLog.w("CopilotGPS", "No permission for GPS updates", e);
			return false;
		}
		mCopilotGpsListener = listener;
		return true;
	}

	synchronized void unregisterGpsUpdates()
	{
		if (mCopilotGpsListener != null)
		{
			mCopilotGpsListener.unregister();
			mCopilotGpsListener = null;
		}
	}
}
