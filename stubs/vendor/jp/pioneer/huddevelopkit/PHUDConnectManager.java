/*
 * Stand-in for the Pioneer HUD developer kit (a device SDK that can't be had here): only the
 * members that PioneerHUD and PioneerHUD_Listener call. It keeps the listener and the state it is
 * given; an attached accessory starts communication and shutting down stops it.
 */
package jp.pioneer.huddevelopkit;

import android.content.Context;

public class PHUDConnectManager
{
	public static Context sContext = null;
	public static IPHUDListener sListener = null;
	public static boolean sConnected = false;
	public static boolean sResumed = false;
	public static boolean sStarted = false;
	public static HUDConstants.NavEvent sLastEvent = null;
	public static int sLastEventRouteId = 0;

	public static void pNotifyApplicationCreate(Context context)
	{
		sContext = context;
	}

	public static void pSetupHUDConnect(Context context, IPHUDListener listener)
	{
		sContext = context;
		sListener = listener;
	}

	public static void pNotifyUsbAccessoryAttached()
	{
		if (sListener != null && !sConnected)
		{
			sConnected = true;
			sListener.onStartCommunicate();
		}
	}

	public static void pShutDownHUDConnect()
	{
		if (sListener != null && sConnected)
		{
			sConnected = false;
			sListener.onStopCommunicate();
		}
		sListener = null;
	}

	public static void pNotifyResume() { sResumed = true; }

	public static void pNotifyPause() { sResumed = false; }

	public static void pNotifyStart() { sStarted = true; }

	public static void pNotifyStop() { sStarted = false; }

	public static boolean pIsConnected()
	{
		return sConnected;
	}

	public static void pEventNotify(HUDConstants.NavEvent event, int routeId)
	{
		sLastEvent = event;
		sLastEventRouteId = routeId;
	}
}
