/*
 * Hosts a native engine inside an Android fragment that gets its Context from a service binder.
 * The constructor stores that binder and a static self reference, then startup() gathers system
 * services, installs a call-state listener and the GUI handler, creates the renderer view, starts
 * the startup thread and adds the view to the layout. Requests from other code, such as GPS
 * register or unregister and quitting, are posted to the GUI handler, and its switch runs them on
 * the handler's thread. Native calls go through NativeApp.getNativeApp() and are skipped when it
 * returns null. Static fields (self reference, binder, active flag, UI listener, pending command,
 * startup params) are shared by all callers, and the rest of the class covers keyboard mapping,
 * DPI and pixel format choice, and config pass-through to native code.
 */
package com.elrorio.copilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.PixelFormat;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.os.ResultReceiver;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.ClipboardManager;
import android.text.InputType;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;

import com.elrorio.copilot.tts.TTSHandler;
import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.copilot.util.CompassListener;
import com.elrorio.copilot.util.ConnectionReceiver;
import com.elrorio.copilot.util.CopilotDeviceListHandler;
import com.elrorio.copilot.util.NativeEnumMask;
import com.elrorio.copilot.util.ReflectedUSBAccessory;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.trip.Trip;
import com.elrorio.cpik.ui.UiMessageInterface;
import com.elrorio.hardware.pioneer.PioneerHUD;
import com.elrorio.log.ALKLog;
import com.elrorio.startup.AlkNativeAppStartupThread;
import com.elrorio.startup.AlkNativeFragment;

import java.util.concurrent.TimeUnit;

public class CopilotApplication extends AlkNativeFragment {
	/**
	 * Set true by shutdown() and by teardownCopilot() when a native app exists, and reset to false
	 * at the end of startup(); while it is true, finish() posts no quit message.
	 */
	private boolean m_bAppTerminating = false;
	private static final String LOG = "CopilotApplication";
	private CompassListener compassListener;
	/**
	 * Becomes true when the handler gets INITIALIZE_COPILOT_APP and false again after
	 * NATIVE_APP_QUITTING.
	 */
	private boolean m_bAppDoneLoading = false;
	private BroadcastReceiver screenoffReceiver;
	
	// Does the CP view request focus when it can be seen ?
	boolean m_bRequestFocusOnStart = true;
	
	private CopilotGPS	mCopilotGPS = new CopilotGPS();
	
	public static boolean OTA_SHARED_LIB_DOWNLOAD = false;
	CopilotLicenseMgr	mLicenseMgr;
	
	/**
	 * Mirrors whether the last onWalkModeStart() got both compass sensors registered;
	 * onWalkModeFinish() clears it.
	 */
	private boolean		m_bWalkMode;

	
	private void onCPStartup()
	{
		// The static flag is set before the native startup signal, so isActive() already reports
		// true while that signal is handled.
		m_bIsActive = true;
		Copilot.signalCPStartup();
	}

	private void setCopilotInactive()
	{
		m_bIsActive = false;
	}
	
	/**
	 * Signals CoPilot shutdown.
	 */
	private void onCPShutdown() {
		Copilot.signalCPShutdown();
	}

	/**
	 * Static and shared, so it outlives the instance; isActive() also needs getSelf() to be
	 * non-null, which is why it turns false after shutdown() clears m_selfRef even if this flag
	 * stays true.
	 */
	public static boolean m_bIsActive = false;
	public static CopilotApplication getSelf()
	{
		return m_selfRef;
	}

	public static boolean isActive()
	{
		return m_bIsActive && getSelf() != null;
	}

	public static Context getContext()
	{
		// Null until a constructor has stored a binder; most methods here call getContext()
		// without checking, so they must not run before construction.
		return m_binder == null ? null : m_binder.getContext();
	}

	private static CopilotService.CopilotBinder m_binder = null;
	private static CopilotApplication m_selfRef = null;
	private static StartupParams mStartupParams = new StartupParams();

	public CopilotApplication(CopilotService.CopilotBinder binder)
	{
		// The binder must be stored before startup(), because initGlobals() reaches every system
		// service through getContext(), which reads this binder.
		m_binder = binder;
		m_selfRef = this;
	    startup();
	}
		
	private void startup()
	{
		// initialize() must come first: it creates mLayout and the GUI handler that the view, the
		// startup thread and the later addView call depend on.
		this.initialize();
		//TODO: handle view stuff elsewhere?
        mView = new NativeRenderer(this);
        
        AlkNativeAppStartupThread startupThread = new CopilotStartupThread(this, "CoPilot Startup Thread");
        
        startupThread.start();		
		Trip.startup();
			
		//don't want this until Copilot is ready
		mLayout.addView(mView);
		
        m_bAppTerminating = false;
	}

	private void initGlobals()
	{
		// Each service handle is fetched once here and cached in a field; later methods use these
		// fields without null checks.
		mLayout = new RelativeLayout(getContext());
		bContinueAfterMessageBox = false;
		mLocationManager = (LocationManager) getContext().getSystemService(Context.LOCATION_SERVICE);
		mVibrator = (Vibrator) getContext().getSystemService(Context.VIBRATOR_SERVICE);
		mWindowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
		mWifiManager = (WifiManager) getContext().getSystemService(Context.WIFI_SERVICE);
		mTelephonyManager = (TelephonyManager) getContext().getSystemService(Context.TELEPHONY_SERVICE);
		mInputMethodManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		mClipboardManager = (ClipboardManager) getContext().getSystemService(Context.CLIPBOARD_SERVICE); 
		mSensorManager = (SensorManager) getContext().getSystemService(Context.SENSOR_SERVICE);
		mTtsHandler = new TTSHandler();
		// The result receiver is built from getHandler() here, while setHandler() runs only after
		// initGlobals() inside initialize(), so it gets whatever myGUIUpdateHandler holds at this
		// moment.
		mResultReceiverShowInput = new ResultReceiverSoftInput(getHandler());
		AlkAudioManager.init();
        mLicenseMgr = new CopilotLicenseMgr();
        MediaStateReceiver.initializeMediaStateReceiver(getContext());

        try{
        	// Both meta-data flags are false when the manifest has no meta-data bundle or no such
        	// key; if the package lookup throws, the exception is logged and the flags keep their
        	// earlier values.
        	ApplicationInfo ai = getContext().getPackageManager().getApplicationInfo(getContext().getPackageName(), PackageManager.GET_META_DATA);
        	m_bIsCustomFragment = ai.metaData != null &&  ai.metaData.getBoolean("ALK_isCustomFragment");
        	m_bUseInternalStorage = ai.metaData != null &&  ai.metaData.getBoolean("ALK_useInternalStorage");
        }catch(PackageManager.NameNotFoundException e){
        	ALKLog.e("AlkNativeFragment", "", e);
        }
	}

	public void initialize() {
		// Order matters: setPhoneStateListener() uses mTelephonyManager, which initGlobals() sets.
		initGlobals();
		setPhoneStateListener();
		setHandler();		
	}
	public void shutdown() {
		// Clearing the self reference first makes static entry points such as setIntentData() and
		// handleUSBAccessoryIntents() stop reaching this instance while teardown runs.
		m_selfRef = null;
		Trip.shutdown();
		final NativeApp nativeApp = NativeApp.getNativeApp(true);
		m_bAppTerminating = true;
		if (nativeApp != null) {
			// Shut down CoPilot, tear down the native app and clean up.
			Runnable r = new Runnable() {
				public void run() {
					nativeApp.shutdownCopilot();
					nativeApp.teardownNativeApp();
					onCPShutdown();
					cleanupForExit();
				}
			};
			Thread t = new Thread(r);
			// Thread.run() runs the runnable on the calling thread rather than a new one, so
			// shutdown() returns only after native shutdown, teardown, the shutdown signal and
			// cleanupForExit() have all finished, in that order.
			t.run();
		}
	}

	public boolean isCPTerminated()
	{
		return m_bAppTerminating;
	}

	public void setPixelFormat() {
		if(this.mView != null)
			this.mView.setPixelFormat();
	}
	void teardownCopilot()
	{
		// Used by the NATIVE_APP_QUITTING message; unlike shutdown() it neither clears the self
		// reference nor calls cleanupForExit(), and it marks termination only when a native app
		// exists.
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			m_bAppTerminating = true;
			nativeApp.teardownNativeApp();			
			onCPShutdown();
		}
	}
	
	/**
	 * Static, so a command from an intent that arrives before any instance exists is held until
	 * sendALKFormattedCommand() runs; an empty string means nothing is pending.
	 */
	private static String m_ALKFormattedCommand = "";
	public String getALKFormattedCommand()
	{
		return m_ALKFormattedCommand;
	}
	public static void setIntentData(Intent intent){
		// An intent with a null action is ignored; ACTION_VIEW stores the decoded data, and every
		// other action goes to the USB accessory check.
		final String intentAction = intent.getAction();
		if (intentAction != null) {
			if (intentAction.equals(Intent.ACTION_VIEW)) {
				if (intent.getDataString() != null) {
					// Uri.decode turns percent escapes into characters, so data "a%20b" is stored
					// as "a b"; a VIEW intent with no data leaves any earlier pending command in
					// place.
					m_ALKFormattedCommand = Uri.decode(intent.getDataString());
				}
				// Sent at once only when an instance exists; otherwise it stays pending.
				if (m_ALKFormattedCommand.length() > 0 && getSelf() != null) {
					getSelf().sendALKFormattedCommand();
				}
			}
			else {
				handleUSBAccessoryIntents(intent);
			}
		}
	}
	protected boolean sendALKFormattedCommand()
	{
		boolean bRet = false;
		// Returns true whenever a command was pending, even if no native app exists or the JNI
		// call fails with UnsatisfiedLinkError; the command is cleared in all of these cases, so
		// it is never retried.
		if (m_ALKFormattedCommand.length() > 0) {
			bRet = true;
			try {
				NativeApp nativeApp = NativeApp.getNativeApp();
				if (nativeApp != null) {
					nativeApp.sendALKStringCommand(NativeEnumMask.EVENT_RECEIVE_DESTINATION.getNativeValue(), m_ALKFormattedCommand);
				}
			} catch (UnsatisfiedLinkError ex) {
				Log.e("Copilot JNI", ex.toString());
			}
			m_ALKFormattedCommand = "";
		}
		return bRet;
	}
	protected static void handleUSBAccessoryIntents(Intent intent) {
		// Returns at once unless the intent carries the accessory-attached action reported by
		// ReflectedUSBAccessory; the accessory is checked only while an instance exists.
		if (! ReflectedUSBAccessory.getUSBAccessoryAction().equals(intent.getAction())){
			return;
		}

		if (CopilotApplication.getSelf() != null) {
			final ReflectedUSBAccessory.IUsbAccessory accessory = ReflectedUSBAccessory.getUsbAccessory(intent);
			if (accessory != null) {
				if (PioneerHUD.isPioneerHUDAccessory(accessory)) {
					PioneerHUD.onPioneerHUDAttached();
				}
			}
		}
	}
	
	/**
	 * Holds one listener; registering replaces the previous one, and every UI callback in this
	 * class is dropped while it is null.
	 */
	private static UiMessageInterface mUiMessageHandler = null;
	
	public static UiMessageInterface getUiMessageInterface() {
		return mUiMessageHandler;
	}
	
	public static void registerForUiEvents(UiMessageInterface listener) {
		mUiMessageHandler = listener;
	}
	
	public static void unregisterForUiEvents() {
		mUiMessageHandler = null;
	}
	
	/**
	 * \brief Initializes the GUI update handler.
	 */
	private void setHandler()
	{
		// Handler() with no Looper argument binds to the Looper of the thread running
		// setHandler(), which is the thread that built this object, so every posted message is
		// handled there.
		myGUIUpdateHandler = new Handler() {

			/* (non-Javadoc)
			 * @see android.os.Handler#handleMessage(android.os.Message)
			 */
			@Override
			public void handleMessage(Message msg) {
				// A what value outside the enum's ordinals maps to UNDEFINED_MSG and falls to the
				// default branch.
				CopilotMsg copilotMsg = CopilotMsg.toEnum(msg.what);
				switch(copilotMsg) {
				case INITIALIZE_COPILOT_APP:
				{
					ALKLog.v(LOG, "Received initialize message");
					m_bAppDoneLoading = true;
					// Waits at most one microsecond for the view; the screen is activated and
					// redrawn only when the view exists and its window is visible, otherwise only
					// a log line is written.
					NativeRenderer cpView = mView.getView(1, TimeUnit.MICROSECONDS);
					if (cpView != null && (cpView.getWindowVisibility() == View.VISIBLE)) {
						NativeApp na = NativeApp.getNativeApp();
						if (na != null) {
							ALKLog.v(LOG, "Native application initialized. Activating screen...");
							na.activateScreen();
							na.forceRedraw();
						}
					}
					else {
						ALKLog.v(LOG, "Native application initialized. View not available.");
					}
				}
				break;
				case CLOSE_COPILOT_DIALOG:
				{
					CharSequence message = "";
					CharSequence title = "";
					// A String[] also passes this check, because Java arrays are covariant; for
					// example { "GPS Error", "Unable to register for GPS updates" } from
					// registerGpsLocationListener() becomes the title and the message, and entries
					// past the array's length stay empty.
					if (msg.obj instanceof CharSequence[]) {
						CharSequence[] strs = (CharSequence[]) msg.obj;
						if (strs.length >= 1) {
							title = strs[0];
							if (strs.length >= 2) {
								message = strs[1];
							}
						}
					}
					else {
						// Any other obj, including null, gets the generic error title and message
						// from resources.
						title = ALKResource.getResourceText("ALK_Error");
						message = ALKResource.getResourceText("ALK_AnErrorOccurredAttemptingToStartCoPilot");
					}
					if (mUiMessageHandler != null) {
						// The last argument is true unless bContinueAfterMessageBox has been set,
						// since initGlobals() sets it to false.
						mUiMessageHandler.onCoPilotError(title, message, !bContinueAfterMessageBox);
					}
				}
				break;
				case REGISTER_GPS_UPDATES:
					registerGpsLocationListener();
					break;
				// Both unregister messages run the same method, which chooses the background
				// service type from the listener currently held by mCopilotGPS.
				case UNREGISTER_GPS_UPDATES:
					unregisterGpsListener();
					break;
				case REGISTER_GPS_NMEA_UPDATES:
					registerGpsNMEAListener();
					break;
				case UNREGISTER_GPS_NMEA_UPDATES:
					unregisterGpsListener();
					break;
				case SHOW_TOAST_MESSAGE:
					if (mUiMessageHandler != null && msg.obj instanceof CharSequence) {
						mUiMessageHandler.onTurnNotificationToast((CharSequence) msg.obj);
					}
					break;
				case NATIVE_APP_QUITTING:
					// Tears down the native app on the handler thread and marks loading as not
					// done, so a later INITIALIZE_COPILOT_APP is needed to set it again.
					teardownCopilot();
					m_bAppDoneLoading = false;
					break;
				default:
				break;
				}
				// The base handler sees every message after the switch, whichever case ran.
				super.handleMessage(msg);
			}	
		};
	}	

	private void setPhoneStateListener() {
		PhoneStateListener psl = new PhoneStateListener() {
			/* (non-Javadoc)
			 * @see android.telephony.PhoneStateListener#onCallStateChanged(int, java.lang.String)
			 */
			@Override
			public void onCallStateChanged(int state, String incomingNumber) {
				// Ringing and off-hook both count as an active call and silence output; idle and
				// any unknown state lift the silence.
				boolean callActive = false;
				switch (state) {
				case TelephonyManager.CALL_STATE_RINGING:
				case TelephonyManager.CALL_STATE_OFFHOOK:
					callActive = true;
					break;
				case TelephonyManager.CALL_STATE_IDLE:
				default:
					callActive = false;
					break;
				}
				setSilenceState(callActive);
			}

		};
		mTelephonyManager.listen(psl, PhoneStateListener.LISTEN_CALL_STATE);
		// Kept so cleanupForExit() can detach this exact listener with LISTEN_NONE.
		mPhoneStateListener = psl;
	}

	/**
	 * Show or hide silence indicator. <br>
	 * @param requestMute if true indicates to silence all voice output (for a ringing phone)<br>
	 */
	private void setSilenceState(boolean requestMute) {
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.silence(requestMute);
		}
	}
	
	private boolean	bDialogShow=false;

	/**
	 * \brief checks to see that the GPS is enabled
	 */
	private boolean checkForGPS() {
		// The setting holds a comma-separated list of providers; a null value is treated as empty.
		String locProvider = Settings.System.getString(getContext().getContentResolver(), Settings.System.LOCATION_PROVIDERS_ALLOWED);
		if (locProvider == null) {
			locProvider = "";
		}
		boolean hasGPS = false;
		if (!locProvider.equals("")) {
			// Matches without regard to case, so "network,GPS" gives hasGPS true, while "network"
			// alone or an empty list does not.
			String[] providers = locProvider.split(",");
			for (String s : providers) {
				if (s.equalsIgnoreCase("gps")) {
					hasGPS = true;
					break;
				}
			}
		}
		
		// Without GPS the UI listener is asked to prompt for enabling it; the method returns true
		// whatever it finds.
		if (!hasGPS) {
			if (mUiMessageHandler != null) {
				mUiMessageHandler.onEnableGpsRequest();
			}
		}

		return true;
	}
	public void finish(){
		// Quitting is posted rather than run here, so teardownCopilot() runs later on the
		// handler's thread; nothing is posted once termination has started.
		if(!m_bAppTerminating){
			Handler msgHandler = getHandler();
			Message msg = msgHandler.obtainMessage(CopilotMsg.NATIVE_APP_QUITTING.ordinal());
			msgHandler.sendMessage(msg);
		}
		ALKLog.v(LOG, "finish");
	}
	
	/**
	 * Stops GPS, the media receiver and TTS, detaches the call-state listener and destroys the
	 * license manager, in that order; shutdown() runs it after the native app has been torn down.
	 */
	private void cleanupForExit(){
		mCopilotGPS.unregisterGpsUpdates();
        MediaStateReceiver.unregisterMediaStateReceiver();
		mTtsHandler.shutdown();
		mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
		destroyLicenseChecker();
	}

	protected void destroyLicenseChecker(){
		mLicenseMgr.destroy();
	}
	
	public void onLowMemory(){
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.lowMem();
		}
	}

	public boolean registerGpsUpdates(){ // Turns on GPS updates
		// These GPS register and unregister methods only post a message and return true at once;
		// the real result comes later on the handler thread, and for location updates a failure
		// shows up as a CLOSE_COPILOT_DIALOG message.
		Handler updateHandler = getHandler();
		Message msg = updateHandler.obtainMessage(CopilotMsg.REGISTER_GPS_UPDATES.ordinal());
		updateHandler.sendMessage(msg);
		return true;
	}
	
	public boolean registerGpsNmeaUpdates(){ // Turns on GPS NMEA updates
		Handler updateHandler = getHandler();
		Message msg = updateHandler.obtainMessage(CopilotMsg.REGISTER_GPS_NMEA_UPDATES.ordinal());
		updateHandler.sendMessage(msg);
		return true;
	}
	
	public boolean onWalkModeStart() {
		// Walk mode is on only if both compass sensors registered.
		boolean bRet = registerCompassUpdates();
		m_bWalkMode = bRet;
		return bRet;
	}
	public void onWalkModeFinish() {
		// Turn off compass updates
		m_bWalkMode = false;
		unregisterCompassUpdates();
	}
	
	public boolean isInWalkMode() {
		return m_bWalkMode;
	}
	
	public boolean registerCompassUpdates() {
		boolean bRet = false;
		// The listener is created once and reused by later registrations and unregistrations.
		if (compassListener == null) {
			compassListener = new CompassListener();
		}
		if(compassListener != null) {
			// The accelerometer is registered first; if the magnetic sensor then fails, the
			// listener is unregistered from all sensors, so the method returns true only with both
			// active and leaves neither active on failure.
			bRet = mSensorManager.registerListener(compassListener, mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_UI);
			if (bRet) {
				bRet &= mSensorManager.registerListener(compassListener, mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD), SensorManager.SENSOR_DELAY_UI);
				if (!bRet) {
					mSensorManager.unregisterListener(compassListener);
				}
			}
		}
		else {
			bRet = false;
		}
		return bRet;		
	}
	
	public void unregisterCompassUpdates() {
		if (compassListener != null) {
			// Unregisters the listener from every sensor; the listener object is kept for the next
			// registration.
			mSensorManager.unregisterListener(compassListener);
		}		
	}

	public boolean unRegisterGpsUpdates(){ // Turns off GPS updates
		Handler updateHandler = getHandler();
		Message msg = updateHandler.obtainMessage(CopilotMsg.UNREGISTER_GPS_UPDATES.ordinal());
		updateHandler.sendMessage(msg);
		return true;
	}
	
	public boolean unRegisterGpsNmeaUpdates(){ // Turns off GPS NMEA updates
		Handler updateHandler = getHandler();
		Message msg = updateHandler.obtainMessage(CopilotMsg.UNREGISTER_GPS_NMEA_UPDATES.ordinal());
		updateHandler.sendMessage(msg);
		return true;
	}
	
	private void registerGpsLocationListener() {
		boolean bSuccess = false;
		if (mCopilotGPS != null) {
			// A new location listener is built on each request and handed to CopilotGPS, whose
			// return value decides the error path below.
			bSuccess = mCopilotGPS.registerGpsUpdates(new CopilotGpsLocationListener(mLocationManager));
		}
		if (!bSuccess) {
			// In custom-fragment mode a failure is only logged; otherwise an error message pair is
			// posted back to this same handler, which passes it to the UI listener's error
			// callback.
			if (m_bIsCustomFragment) {
				ALKLog.w(LOG, "Could not register for GPS updates.");
			} else {
				Message message = new Message();
				message.what = CopilotMsg.CLOSE_COPILOT_DIALOG.ordinal();
				message.obj = new String[] { "GPS Error", "Unable to register for GPS updates" };
				myGUIUpdateHandler.sendMessage(message);
			}
		}
	}
	
	private void registerGpsNMEAListener() {
		if (mCopilotGPS != null) {
			// The NMEA registration result is ignored, so a failure here produces no log line or
			// error message.
			mCopilotGPS.registerGpsUpdates(new CopilotGpsNMEAListener(mLocationManager));
		}
	}
	
	private void unregisterGpsListener() {
		if (mCopilotGPS != null) {
			// Before updates stop, a background notification request is started whose type matches
			// the current listener: NMEA for an NMEA listener, location for anything else,
			// including no listener.
			if (mCopilotGPS.mCopilotGpsListener instanceof CopilotGpsNMEAListener) {
				NotificationHandler.startBackground(NotificationHandler.ServiceRequestType.NMEA);
			}
			else {
				NotificationHandler.startBackground(NotificationHandler.ServiceRequestType.LOCATION);
			}
			mCopilotGPS.unregisterGpsUpdates();
		}
	}
	
	public int getDensityDPI()
	{
		DisplayMetrics metrics = getContext().getResources().getDisplayMetrics();
		int iDPI = metrics.densityDpi;

		// DENSITY_LOW is 120, so low-density screens report 122; this runs before the tablet
		// branch, which then compares 122 against DENSITY_MEDIUM (160).
		if(iDPI == DisplayMetrics.DENSITY_LOW) // adjust the reported low density value
			iDPI = 122;

		// On tablet layouts the density is replaced: extra-large screens get 240 at 160 dpi or
		// below and 286 above it, other sizes get 190 or 270; for example a large tablet at 240
		// dpi reports 270.
		if(isTabletSize()) // it's a tablet
		{
			switch( getScreenLayoutSize() )
			{
				case Configuration.SCREENLAYOUT_SIZE_XLARGE:
					if (iDPI <= DisplayMetrics.DENSITY_MEDIUM) {
						iDPI = 240;
					}
					else
						iDPI = 286;
					break;
				
				default:
					if(iDPI <= DisplayMetrics.DENSITY_MEDIUM)
					{
						iDPI = 190;
					}
					else
						iDPI = 270;
					break;
			}
		}

		// The device override list gets the computed value as its default; a non-null result
		// replaces it through Integer.decode, which accepts decimal or "0x" hexadecimal text.
		String dpiOverride = CopilotDeviceListHandler.GetOverride("DPI", String.valueOf(iDPI));
		if(dpiOverride != null)
			iDPI = Integer.decode(dpiOverride);

		return iDPI;
	}

	private final int TABLET_DIAGONAL_INCHES = 6;		//screen size threshold for tablets.
	private final double TABLET_DIAGONAL_INCHES_SQUARED = Math.pow(TABLET_DIAGONAL_INCHES, 2);
	
	
	public boolean isTabletSize()
	{
		// The tablet decision comes from the startup parameters set through setStartupParams(),
		// not from measuring the screen.
		return getStartupParams().useTabletLayout();
	}

	public static void setStartupParams(StartupParams params)
	{
		// Static, so the new parameters affect every later isTabletSize() and getDensityDPI()
		// call.
		mStartupParams = params;
	}
	
	private static StartupParams getStartupParams()
	{
		return mStartupParams;
	}
	
	public int getScreenLayoutSize()
	{
		Configuration resConfig = getContext().getResources().getConfiguration();
		// Keeps only the size bits of screenLayout, giving a value such as
		// SCREENLAYOUT_SIZE_XLARGE that getDensityDPI() switches on.
		return resConfig.screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
	}
	
	public int getSmallestViewDimension()
	{
		int iHeight = getLastHeight();
		int iWidth = getLastWidth();
		
		// A zero width or height means the view has no recorded size yet, so the default display's
		// size is used; for example 800 by 480 returns 480.
		if(iHeight == 0 || iWidth == 0)
		{
			Display d = mWindowManager.getDefaultDisplay();
			iWidth = d.getWidth();
			iHeight = d.getHeight();	// may not line up if orientation is changing
		}
		return iHeight < iWidth ? iHeight : iWidth;
	}
	
	public boolean shouldShowPicoPopup() {
		return mTtsHandler.shouldShowPicoPopup();
	}
	
	public void startPicoInstallation() {
		mTtsHandler.startPicoInstallation();
	}
	CopilotLicenseMgr getLicenseMgr() {
		return mLicenseMgr;
	}
	
	private boolean m_bConnReceiverRegistered = false;
	private NativeRenderer mView;
    protected LocationManager		mLocationManager;
    protected Vibrator			mVibrator;
    protected WindowManager		mWindowManager;
    protected WifiManager		mWifiManager;
    protected TelephonyManager	mTelephonyManager;
    private PhoneStateListener	mPhoneStateListener;
    protected InputMethodManager mInputMethodManager;
    protected ClipboardManager	mClipboardManager;
    protected SensorManager		mSensorManager;

    protected boolean registerConnectionReceiver()
    {
    	// Registration counts as done only when registerReceiver returns a sticky connectivity
    	// intent; when it returns null the flag stays false and a later call registers again.
    	if (!m_bConnReceiverRegistered) {
	    	if (mConnectionReceiver == null) {
	            mConnectionReceiver = new ConnectionReceiver();
	    	}
	    	Intent intent = getContext().registerReceiver(mConnectionReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	    	if (intent != null) {
	    		m_bConnReceiverRegistered = true;
	    	}
	    	else {
	    		ALKLog.e(LOG, "registerConnectionReceiver failed - no sticky intent matched CONNECTIVITY_ACTION intent filter");
	    	}
    	}
    	return m_bConnReceiverRegistered;
    }
    
    protected void unregisterConnectionReceiver()
    {
    	// Unregisters only when a receiver object exists, and drops it so the next registration
    	// builds a new one.
    	if (mConnectionReceiver != null)
    	{
            getContext().unregisterReceiver(mConnectionReceiver);
            mConnectionReceiver = null;
            m_bConnReceiverRegistered = false;
    	}
    }
    protected int getConnectedStatus()
    {
    	// Reports the native connected code when ConnectionReceiver sees a network connection,
    	// otherwise the native disconnected code.
    	int iRet = NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue();
    	if (ConnectionReceiver.networkConnectionExists(getContext()))
    	{
    		iRet = NativeEnumMask.CODE_CHC_STATE_CONNECTED.getNativeValue();
    	}
    	
    	return iRet;
    }
    protected int getActiveConnectionType()
    {
    	int iRet = NativeEnumMask.CODE_CHC_CONNECTION_TYPE_NONE.getNativeValue(); // returned when there is no active network
    	ConnectivityManager connectivityManager = (ConnectivityManager) getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
    	// With an active network the ConnectivityManager type constant (such as TYPE_WIFI) is
    	// returned as is; only the no-network case uses a native code.
    	if (networkInfo != null)
    		iRet = networkInfo.getType();
		return iRet;
    }

	/**
	 * Returns whether the device is in sleep state or not.
	 * @return isScreenOn
	 */
	public boolean getIsScreenOn() {
		PowerManager pwrManager = (PowerManager) getContext().getSystemService(Context.POWER_SERVICE);
		return pwrManager.isScreenOn();
	}
    
	public View getViewGroup()
	{
		return mLayout;
	}
	
	public NativeRenderer getView() {
		// Returns null before the renderer exists; the size and surface getters below have no such
		// check and need startup() to have created mView.
		if (mView == null)
			return null;
		return mView.getView();
	}
	public int getLastHeight() {
		return mView.getLastHeight();
	}
	public int getLastWidth() {
		return mView.getLastWidth();
	}
	
	public int getLastMaxHeight() {
		return mView.getLastMaxHeight();
	}
	
	public boolean isSurfaceDestroying() {
		return mView.isSurfaceDestroying();
	}
	public int getOrientation() {
		// Returns the default display's rotation value.
		return mWindowManager.getDefaultDisplay().getOrientation();
	}

    RelativeLayout mLayout = null;
    
    protected	ConnectionReceiver mConnectionReceiver = null;
    protected Handler myGUIUpdateHandler = null;
	public  TTSHandler mTtsHandler = null;
    protected ResultReceiverSoftInput mResultReceiverShowInput;
    protected boolean bContinueAfterMessageBox;
    public static final int PROGBAR_MAX = 1000;
    /**
     * The ordinals are the Message.what codes posted to the GUI handler, so reordering constants
     * changes which case a posted message reaches.
     */
    enum CopilotMsg
    {
    	INITIALIZE_COPILOT_APP,
    	CLOSE_COPILOT_DIALOG,
    	UPDATE_DIALOG,
    	INITIALIZE_VIEW,
    	REGISTER_GPS_UPDATES,
    	UNREGISTER_GPS_UPDATES,
    	REGISTER_GPS_NMEA_UPDATES,
    	UNREGISTER_GPS_NMEA_UPDATES,
    	SHOW_TOAST_MESSAGE,
    	NATIVE_APP_QUITTING,
    	UNDEFINED_MSG;
    	
    	public static CopilotMsg toEnum(int inValue)
    	{
    		// Linear scan by ordinal; any value with no match, negative ones included, becomes
    		// UNDEFINED_MSG.
    		for(CopilotMsg current : values())
    		{
    			if(current.ordinal() == inValue)
    			{
    				return current;
    			}
    		}
    		return UNDEFINED_MSG;
    	}
    }
    
    enum GPSState 
    {
        NO_INTERFACE,
        FIX_OBTAINED,
        DETERMINING_POSITION;
        public static int toInt(GPSState state) {
        	// NO_INTERFACE maps to -1, FIX_OBTAINED to 2, and DETERMINING_POSITION or anything
        	// else to 0.
        	switch(state) {
        	case NO_INTERFACE:
        		return -1;
        	case FIX_OBTAINED:
        		return 2;
        	case DETERMINING_POSITION:
        	default:
        		return 0;
        	}
        }
    };
    
    public enum ActivityResultCode { 
    	
    	RESULT_FACEBOOK_AUTH, 
    	
    	RESULT_UNKNOWN;
    	static ActivityResultCode toEnum(int value) {
    		ActivityResultCode code = RESULT_UNKNOWN;
    		// Scans every constant without stopping early; a value that matches no ordinal stays
    		// RESULT_UNKNOWN.
    		for (ActivityResultCode d : ActivityResultCode.values()) {
       			if (value == d.ordinal()) {
    				code = d;
    			}
    		}
    		return code;
    	}
    }
    
    /**
     * Starts at 0, which no mapping in changeAlkTypeToAndroidInputType produces, so the first
     * keyboard request always counts as a change and restarts input.
     */
    private int mAndroidInputType = 0;
    /**
     * The starting value equals what ReturnKeyDefault maps to, so only the input type differs on
     * the first request.
     */
    private int mReturnKeyType = EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_DONE;
    public int mPixelFormat = PixelFormat.UNKNOWN;
    
    public int getDisplayPixelFormat() {
    	int iRet = PixelFormat.UNKNOWN;
    	
    	// Reports PixelFormat.UNKNOWN until initGlobals() has fetched the window manager.
    	if (mWindowManager != null) 
    		iRet = mWindowManager.getDefaultDisplay().getPixelFormat();
    	return iRet;
    }
    
    /**
     * @return true if finishing or false otherwise
     */
	public static boolean isFinishing() {
		// Returns false in all cases.
		return false;
	}
    /**
     * @return pixel format to use
     */
	public Integer getViewPixelFormat() {
        Integer pixelFormat = null; 
        
        boolean bHasNeon = detectNeonSupport();
        int testFormat = -1;
        // A forced config format takes priority; otherwise RGBA_8888 is used when
        // detectNeonSupport() reports true, and -1 sends the choice to the device override list.
        if(AssetExtraction.getConfigValueBool("ForceColorFormat"))
        	testFormat = AssetExtraction.getConfigValueInt("TestPixelFormat");
        else
        	testFormat = bHasNeon? PixelFormat.RGBA_8888 : -1;
        
        if(testFormat > -1)
        {
        	pixelFormat = testFormat;
        } else {
            // Use the display format unless the device overrides list says otherwise.
            XmlResourceParser parser = null;
            try{
            	// If the resource is not found, the error is logged and a null parser is still
            	// handed to CopilotDeviceListHandler.
            	parser = getContext().getResources().getXml(ALKResource.getResourceID("alk_deviceoverrides", "xml"));
            }catch(Resources.NotFoundException e){
            	ALKLog.e(LOG, "CopilotFragment.getViewPixelFormat() - XmlResourceParser for resource alk_deviceoverrides not found!");
            }
            CopilotDeviceListHandler.setDeviceFileParser(parser);
            int format = getDisplayPixelFormat();
            String pixelFormatOverride = CopilotDeviceListHandler.GetOverride("PixelFormat", String.valueOf(format));
            // The override "Default" keeps the display format and any other text is parsed as an
            // integer; with no override the method returns null, so callers must accept a null
            // format.
            if(pixelFormatOverride != null)
            {
            	if(pixelFormatOverride.equalsIgnoreCase("Default"))
            	{
	            	pixelFormat = format;
            	} else {
            		pixelFormat =  Integer.valueOf(pixelFormatOverride);
            	}
            }
        }
        ALKLog.v(LOG, "pixel format: " + pixelFormat);
        return pixelFormat; 
    }

	/**
	 *
	 * @return Handler for updating UI elements
	 */
    public Handler getHandler()
    {
    	// Null until setHandler() has run inside initialize().
    	return myGUIUpdateHandler;
    }
	
	public Location getLastKnownLocationFromCellTowerInfo() {
		// Returns the last fix from the network provider; LocationManager gives null when it has
		// none.
		return mLocationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
	}


    /**
     * Vibrate the mobile phone
     * @param length in milliseconds
     */
    public void vibrate(int length) {
    	mVibrator.vibrate(length);
    }
    
    /**
     * Stop vibrating the mobile phone
     */
    public void stopVibrate() {
    	mVibrator.cancel();
    }
    
    public String getClipboardText()
    {
        String retString = "";
		CharSequence cs = mClipboardManager.getText();
        	
		// An empty clipboard gives an empty string rather than null.
		if (cs != null)
        	retString = cs.toString();
        
        return retString;
    }
    /**
     * 
     * @return carrier name as string
     */
    public String getCarrier() {
    	return mTelephonyManager.getNetworkOperatorName();
    }

    public void setClipboardText(String aText)
    {
    	mClipboardManager.setText(aText);
    }
	
	/**
	 * Shows or hides the soft input keyboard based on an eAlkScreenKeyboardType passed down
	 * from the native code.
	 * @param type the values correspond to <i>eAlkScreenKeyboardType</i> from CoreUtility.h.
	 * @return the result of the show or hide request, or false if there is no focused view.
	 */
	public boolean showSoftInputKeyboard(eAlkScreenKeyboardType type)
	{
		return showSoftInputKeyboard(type,  eAlkReturnKeyType.ReturnKeyDefault);
	}
	
	/**
	 * Shows or hides the soft input keyboard based on an eAlkScreenKeyboardType passed down
	 * from the native code.
	 * @param type the values correspond to <i>eAlkScreenKeyboardType</i> from CoreUtility.h.
	 * @param returnKeyType the values correspond to <i>eAlkReturnKeyType</i> from CoreUtility.h.
	 * @return the result of the show or hide request, or false if there is no focused view.
	 */
	public boolean showSoftInputKeyboard(eAlkScreenKeyboardType type, eAlkReturnKeyType returnKeyType)
	{
		boolean bRet = false;
        // Acts only when the renderer view is available within one microsecond and has focus;
        // otherwise it logs and returns false.
        View view = mView.getView(1, TimeUnit.MICROSECONDS);
        if (view != null && view.isFocused()) {
			// KeyboardNone hides the keyboard; every other type updates the stored input and
			// return key types first and calls restartInput only when either changed, then asks
			// the IME to show.
			if (eAlkScreenKeyboardType.KeyboardNone != type) {
				boolean newInputType = changeAlkTypeToAndroidInputType(type, returnKeyType);
				if (newInputType) {
					mInputMethodManager.restartInput(view);
				}
				// mResultReceiverShowInput gets the IME's answer; hidden results make it tell the
				// native app that the keyboard is gone.
				bRet = mInputMethodManager.showSoftInput(view, 0, mResultReceiverShowInput);
				
			}
			else {
				bRet = mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0, mResultReceiverShowInput);
			}
        }
        else {
        	ALKLog.v(LOG, "showSoftInputKeyboard - No view. Ignoring.");
        }
        return bRet;
	}
	
	/**
	 * This enum is a mapping of eAlkScreenKeyboardType in CoreUtility.h
	 * NOTE: Keep the order the same.
	 */
	public enum eAlkScreenKeyboardType {
		KeyboardNone,
		Letters,
		LettersAndNumbers,
		Numbers,
		NumbersAndSpecialChars,
		SpecialChars,
		LettersAndSpecialChars,
		Email,
		Url,
		UNDEFINED;
		/** 
		 * @param i Ordinal value
		 * @return The Enumeration for the given ordinal value. */
		public static eAlkScreenKeyboardType convert (int i) { 
			try { 
				// Out-of-range indexes, negative ones included, throw and map to UNDEFINED.
				return eAlkScreenKeyboardType.values()[i]; 
			} catch (ArrayIndexOutOfBoundsException ae) { 
				return eAlkScreenKeyboardType.UNDEFINED; 
			} 
		}
	}
	
	
	/**
	 * This enum is a mapping of eAlkScreenKeyboardPosition in CoreUtility.h
	 * NOTE: Keep the order the same.
	 */
	enum eAlkScreenKeyboardPosition
	{
		SCR_KB_NONE,
		SCR_KB_BOTTOM,
		SCR_KB_TOP,
		SCR_KB_LEFT,
		SCR_KB_RIGHT
	};
	
	/**
	 * This enum is a mapping of eAlkReturnKeyType in CoreUtility.h
	 * NOTE: Keep the order the same.
	 */
	enum eAlkReturnKeyType
	{
		ReturnKeyDefault,
		ReturnKeyGo,
		ReturnKeyNewLine,
		ReturnKeyNext,
		ReturnKeyRoute,
		ReturnKeySearch,
		ReturnKeySend;
		/** 
		 * @param i Ordinal value
		 * @return The Enumeration for the given ordinal value. */
		public static eAlkReturnKeyType convert (int i) { 
			try { 
				// An unknown ordinal falls back to ReturnKeyDefault rather than failing.
				return eAlkReturnKeyType.values()[i]; 
			} catch (ArrayIndexOutOfBoundsException ae) { 
				return eAlkReturnKeyType.ReturnKeyDefault; 
			} 
		}
	}

	/**
	 * Converts eAlkScreenKeyboardType to AndroidInputType.
	 * @param type
	 * @param returnKeyType
	 * @return <b>true</b> if there is a change in the Input type and/or return key type</br>
	 * 		   <b>false</b> if there isn't a change in the Input type or return key type.
	 */
	private boolean changeAlkTypeToAndroidInputType(eAlkScreenKeyboardType type, eAlkReturnKeyType returnKeyType)
	{
		// Default input type
		int nAndroidInputType = InputType.TYPE_TEXT_VARIATION_FILTER;

		// Default return key type
		int nAndroidReturnKeyType = EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		
		// Only Numbers, NumbersAndSpecialChars and Url change the input type; the letter,
		// special-character and email types keep TYPE_TEXT_VARIATION_FILTER.
		switch (type) {
		case Numbers:
			nAndroidInputType = InputType.TYPE_CLASS_PHONE;	// Phone keypad
			break;
			
		case NumbersAndSpecialChars:
			nAndroidInputType = InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL;
			break;
				
		case Url:
			nAndroidInputType = InputType.TYPE_TEXT_VARIATION_URI;
			break;
			
		case Letters:
		case LettersAndNumbers:
		case SpecialChars:
		case LettersAndSpecialChars:
		case Email:
			// Use defaults
		default:
			break;
		}
		
		// The action is OR-ed onto IME_FLAG_NO_EXTRACT_UI; for example ReturnKeyRoute with Numbers
		// gives TYPE_CLASS_PHONE and NO_EXTRACT_UI plus IME_ACTION_GO, and ReturnKeyDefault falls
		// to IME_ACTION_DONE.
		switch (returnKeyType) {
		case ReturnKeyGo:
			
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_GO;	
			
			break;

		case ReturnKeySearch:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_SEARCH;
			break;
			
		case ReturnKeySend:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_SEND;
			break;
			
		case ReturnKeyNext:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_NEXT;
			break;
			
		case ReturnKeyRoute:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_GO;	// There is no route alternative for IME_ACTION_.
			break;
			
		case ReturnKeyNewLine:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_UNSPECIFIED;
			break;
			
		default:
			nAndroidReturnKeyType |= EditorInfo.IME_ACTION_DONE;
			break;
		}
		// Both stored values are replaced only when one of them differs, and the result tells the
		// caller whether restartInput is needed.
		boolean bChanged = (mAndroidInputType != nAndroidInputType || mReturnKeyType != nAndroidReturnKeyType);
		if (bChanged) {
			mAndroidInputType = nAndroidInputType;
			mReturnKeyType = nAndroidReturnKeyType;
		}
		return bChanged;
	}

	public int getCurrentInputType()
	{
		return mAndroidInputType;
	}
	public int getCurrentReturnKeyType()
	{
		return mReturnKeyType;
	}
	public void sendEventAppScreenKeyboardShow(boolean bShow)
	{
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			// Places the keyboard position in bits 16 and up: SCR_KB_BOTTOM has ordinal 1, giving
			// 0x10000, so a show request sends 0x100E1 (65761) and a hide request sends 0x10000.
			long lParam = eAlkScreenKeyboardPosition.SCR_KB_BOTTOM.ordinal() << 16;
			if (bShow) {
				lParam += 0xE1;
			}
			else {
				lParam += 0;
			}
			nativeApp.sendEvent(NativeEnumMask.EVENT_SCREEN_KEYBOARD_SHOW.getNativeValue(), lParam, 0, 0, 0, 0); 
		}
	}
	
	/**
	 * Receives IME results on the handler given to its constructor.
	 */
	public class ResultReceiverSoftInput extends ResultReceiver
	{
		public ResultReceiverSoftInput(Handler handler) {
			super(handler);
		}
		protected void onReceiveResult(int resultCode, Bundle resultData) {
			// Both hidden results notify the native app that the keyboard is gone; shown results
			// need no event here, and any other code is ignored.
			switch (resultCode) {
			case InputMethodManager.RESULT_UNCHANGED_HIDDEN:
			case InputMethodManager.RESULT_HIDDEN:
				sendEventAppScreenKeyboardShow(false);
				break;
			case InputMethodManager.RESULT_SHOWN:
			case InputMethodManager.RESULT_UNCHANGED_SHOWN:
				break;
			}
		}
	}
    public boolean shouldDrawSplash()
    {
    	// The splash is drawn exactly when no background start is configured.
    	return !shouldDoBackgroundStart();
    }

    public boolean shouldDoBackgroundStart()
    {
    	// Reads the ALK_doBackgroundStart manifest meta-data on every call; no bundle, no key or a
    	// failed package lookup all give false.
    	boolean ret = false;
        try{
        	ApplicationInfo ai;
			ai = getContext().getPackageManager().getApplicationInfo( getContext().getPackageName(), PackageManager.GET_META_DATA);
			ret = (ai.metaData != null && ai.metaData.getBoolean("ALK_doBackgroundStart"));
        }catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}        
    	return ret;
    }
	// Check to see if we have Neon Hardware support
	private native boolean detectNeonSupport();

	/**
	 * Moves Copilot to background
	 */
	public boolean enterBackground() {
		// This method and the three lifecycle forwarders below pass the state change to the native
		// app and do nothing when none exists; the enter methods also report whether one existed.
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.appEnterBackground();
			return true;
		}
		return false;
	}

	/**
	 * Moves Copilot to foreground
	 */
	public boolean enterForeground() {
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.appEnterForeground();
			return true;
		}
		return false;
	}

	/**
	 * Called when a fragment is paused
	 */
	public void onPause() {
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.appResignActive();
		}
	}

	/**
	 * Prepare the Fragment to resume
	 */
	public void onResume() {
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null) {
			nativeApp.appBecomeActive();
		}
	}

	/**
	 * These public static wrappers forward config reads and writes by section and value name
	 * straight to the private native methods below, adding no checks or defaults.
	 */
	public static void configSetIntVal(String sSectionName, String sValueName, int iValue) {
		ConfigSetIntVal(sSectionName, sValueName, iValue);
	}
	public static int configGetIntVal(String sSectionName, String sValueName) {
		return ConfigGetIntVal(sSectionName, sValueName);
	}
	public static void configSetBoolVal(String sSectionName, String sValueName, boolean bValue) {
		ConfigSetBoolVal(sSectionName, sValueName, bValue);
	}
	public static boolean configGetBoolVal(String sSectionName, String sValueName) {
		return ConfigGetBoolVal(sSectionName, sValueName);
	}
	public static void configSetStringVal(String sSectionName, String sValueName, String sValue) {
		ConfigSetStringVal(sSectionName, sValueName, sValue);
	}
	public static String configGetStringVal(String sSectionName, String sValueName) {
		return ConfigGetStringVal(sSectionName, sValueName);
	}
	
	private static native void ConfigSetIntVal(String sSectionName, String sValueName, int iValue);
	private static native int ConfigGetIntVal(String sSectionName, String sValueName);
	private static native void ConfigSetBoolVal(String sSectionName, String sValueName, boolean bValue);
	private static native boolean ConfigGetBoolVal(String sSectionName, String sValueName);
	private static native void ConfigSetStringVal(String sSectionName, String sValueName, String sValue);
	private static native String ConfigGetStringVal(String sSectionName, String sValueName);

}
