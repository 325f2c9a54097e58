/*
 * The navigation engine's stand-in (libcopilot.so can't be had here; see README): what the engine
 * holds from NativeApp.init to exitApp. The shadows in this folder fill it from the project's
 * native calls and answer from it; it starts empty at init and forgets all at exit.
 */
package copilotengine;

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
}
