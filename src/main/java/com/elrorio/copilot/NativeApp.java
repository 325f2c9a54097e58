/*
 * Connects the Android application layer to a native library through JNI. It keeps one shared
 * instance tied to the application object. The expected order is createNativeApp, then
 * loadNativeStartupLibrary, then initCopilot, which passes view and window sizes, storage paths,
 * the SDK level and a pixel format to native init. After that, public Java methods supply device
 * data, launch intents, and drive audio, GPS, licensing and billing, while the declared native
 * methods carry events the other way. getNativeApp hands out the instance only while the library
 * is loaded, init has run and the app is not terminated. Teardown waits up to five seconds on a
 * latch that onNativeExit releases, then frees JNI and media resources.
 */
package com.elrorio.copilot;

import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.PixelFormat;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Images.Media;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.view.Display;
import android.view.Surface;
import android.view.View;

import com.elrorio.copilot.tts.TTSHandler;
import com.elrorio.copilot.util.ALKCountDownLatch;
import com.elrorio.copilot.util.CopilotDeviceListHandler;
import com.elrorio.copilot.util.GpsSatelliteInfo;
import com.elrorio.copilot.util.StorageManager;
import com.elrorio.copilot.util.TimeZoneInfo;
import com.elrorio.log.ALKLog;
import com.elrorio.startup.AlkNativeFragment;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Implements the billing client interface so that the registered billing provider can report
 * product details and purchases back here; those reports are forwarded into native code.
 */
public class NativeApp  implements IBillingClientInterface {

	private static final String               JNI           = "Copilot JNI";
	/**
	 * Static, yet assigned through the constructor; the static getNativeApp reads it to check
	 * whether the app has terminated.
	 */
	private static CopilotApplication		m_copilot             = null;
	/**
	 * Singleton slot; teardownNativeApp resets it to null, which lets a later createNativeApp
	 * build a fresh instance.
	 */
	private static NativeApp                mNativeApp = null;
	private final String                    m_MarketURL   = "market://details?id=";
	/**
	 * Set only by a successful library load and cleared again if native init throws
	 * UnsatisfiedLinkError, which makes getNativeApp return null.
	 */
	private boolean                         m_bLibIsLoaded = false;
	private boolean                         m_bInitCalled = false;
	/**
	 * A two-element array holding title then message, sent as the obj of a CLOSE_COPILOT_DIALOG
	 * message; each createErrorMessage call replaces it.
	 */
	private CharSequence[]                  m_errorMessages = null;
	private AlkMediaPlayer 					alkMediaPlayer = null;
	/**
	 * Created with a count of one next to the singleton; onNativeExit counts it down and
	 * teardownNativeApp waits on it.
	 */
	private static CountDownLatch  mTeardownLatch;
	/**
	 * Static so a provider can be installed before any instance exists; it starts as the stub that
	 * reports billing as unsupported.
	 */
	private static IBillingProviderInterface mBillingInterface = new BillingManagerStub();

	CopilotLicenseMgr  cpLicenseMgr;
	public static void setBillingInterface(IBillingProviderInterface billingProvider) {
		// null clears the provider: billing falls back to the stub that supports none.
		mBillingInterface = billingProvider != null ? billingProvider : new BillingManagerStub();
		// Registers at once only when getNativeApp returns an instance, which requires init to be
		// done; before that, initCopilot performs the registration.
		if (NativeApp.getNativeApp() != null) {
			mBillingInterface.registerConsumer(NativeApp.getNativeApp());
		}
	}

	public static NativeApp createNativeApp(CopilotApplication fragment) {

		// A second call logs an error and returns the existing instance unchanged.
		if (mNativeApp == null) {
			try {
				mNativeApp = new NativeApp(fragment);
				// Reached only if construction succeeds; if the constructor throws
				// UnsatisfiedLinkError, the latch is not created and null is returned.
				mTeardownLatch = new CountDownLatch(1);
			} catch (UnsatisfiedLinkError ex) {
				ALKLog.e(JNI, "UnsatisfiedLinkError newing NativeApp:", ex);
			}
		} else {
			ALKLog.e(JNI, "attempted to create another native app");
		}
		return mNativeApp;
	}

	private NativeApp(CopilotApplication fragment) {

		// Each constructed instance overwrites the shared application reference, and the license
		// manager is taken from that same application.
		this.m_copilot         = fragment;
		cpLicenseMgr		   = fragment.getLicenseMgr();		
	}

	public boolean loadNativeStartupLibrary(String sShortLibName) {
		String sFullLibName = "lib" + sShortLibName + ".so";

		// Any copy of the library left in the app's files directory is deleted on every call, even
		// when the library is already loaded; delete just returns false if the file is absent.
		File oldLib = new File(CopilotApplication.getContext().getFilesDir(), sFullLibName);
		try {
			oldLib.delete();
		} catch (SecurityException e) {
			ALKLog.w(JNI, "failed to delete old library "+oldLib.getAbsolutePath());
		}

		// The library loads at most once; later calls skip straight to returning true.
		if (!m_bLibIsLoaded)
		{
			Resources r = CopilotApplication.getContext().getResources();

			// full path
			String sExternalLib = new File( getLibDir(), sFullLibName).getAbsolutePath();

			try {
				ALKLog.d(JNI, "Trying to load " + sExternalLib);
				// Tries the absolute path in the StorageManager library directory first; for the
				// short name "foo" that is the lib directory plus "libfoo.so".
				System.load(sExternalLib);
				ALKLog.d(JNI, "Success loading " + sExternalLib);
				m_bLibIsLoaded = true;
			} catch (UnsatisfiedLinkError e) {
				try {
					ALKLog.w(JNI, "WARNING: Could not load " + sExternalLib + ", trying from /system/lib...");
					// Falls back to the system library search path using the short name.
					System.loadLibrary(sShortLibName);
					ALKLog.d(JNI, "loadLibrary() successfully loaded " + sShortLibName);
					m_bLibIsLoaded = true;
				} catch (UnsatisfiedLinkError e2) {
					ALKLog.e(JNI, "Completely failed to load library " + sFullLibName, e2);
					// When both loads fail, an error dialog is queued with bExit true, so the app
					// does not continue after it, and the method returns false.
					messageScreen(
							r.getString(ALKResource.getResourceID("ALK_InvalidLibraryDesc", "string")),
							r.getString(ALKResource.getResourceID("ALK_Error", "string")),
							true);
				} catch( SecurityException e2 ) {
					ALKLog.e(JNI, "", e2);
					messageScreen(
							r.getString(ALKResource.getResourceID("ALK_InvalidLibraryDesc", "string")),
							r.getString(ALKResource.getResourceID("ALK_Error", "string")),
							true);
				}
			} catch( SecurityException e ) {
				ALKLog.e(JNI, "", e);
				messageScreen(
						r.getString(ALKResource.getResourceID("ALK_InvalidLibraryDesc", "string")),
						r.getString(ALKResource.getResourceID("ALK_Error", "string")),
						true);
			}
			
		}
		return m_bLibIsLoaded;
	}
	
	/**
	 * Initializes copilot
	 * 
	 * @return the init result flag
	 */
	public boolean initCopilot() {
		boolean bRet = false;

		// Without a loaded library, nothing is initialised and false is returned.
		if (m_bLibIsLoaded) {

			try {

				// The media player is created only here; playSound, stopSound and
				// teardownNativeApp dereference it, so they depend on this method having reached
				// this point.
				alkMediaPlayer = new AlkMediaPlayer();
				m_copilot.setPixelFormat();
				
				// Call native init
				Display d = m_copilot.mWindowManager.getDefaultDisplay();
				// Window size comes from the default display and view size from the app's view;
				// native init receives both pairs.
				int windowWidth  = d.getWidth();
				int windowHeight = d.getHeight();
				int viewWidth  = m_copilot.getView().getWidth();
				int viewHeight = m_copilot.getView().getHeight();
				
				String appPath = CopilotApplication.getContext().getFilesDir().getAbsolutePath();
				String storagePath = StorageManager.getInstance().getRootDir().getAbsolutePath();
				
				int format = 0;
				Integer pixelFormat = m_copilot.getViewPixelFormat();
				// Uses RGB_565 when the view reports no pixel format.
				if (pixelFormat == null) {
					format = PixelFormat.RGB_565;
				} else {
					format = pixelFormat;
				}
				ALKLog.v(JNI, "Calling init with "+viewWidth+","+viewHeight+" "+windowWidth+","+windowHeight);
				// The long that native init returns is not used.
				init(
						m_copilot,
						viewWidth,
						viewHeight,
						windowWidth,
						windowHeight,
						appPath,
						storagePath,
						android.os.Build.VERSION.SDK_INT,
						format);

				// Set only after native init returns without throwing; until then getNativeApp
				// without the override returns null.
				m_bInitCalled = true;
				bRet = true;
				// Registering here ensures a provider installed before init still receives this
				// consumer.
				mBillingInterface.registerConsumer(this);
				ALKLog.v(JNI, "Init call finished");
			} catch (UnsatisfiedLinkError exp) {
				ALKLog.e(JNI, "Exception calling init", exp);
				// Clearing the flag makes getNativeApp return null from this point on.
				m_bLibIsLoaded = false;
				try {
					Resources r = CopilotApplication.getContext().getResources();
					String errorText = r.getString(ALKResource.getResourceID("ALK_InvalidLibraryDesc", "string"));
					createErrorMessage("Invalid Library", errorText);
					// Queues the same close-dialog message as messageScreen, but leaves
					// bContinueAfterMessageBox unchanged.
					Message message = new Message();
					message.what = CopilotApplication.CopilotMsg.CLOSE_COPILOT_DIALOG.ordinal();
					message.obj = m_errorMessages;
					m_copilot.getHandler().sendMessage(message);
				}
				catch(Resources.NotFoundException e) {
					ALKLog.e(JNI, e.toString());
				}

			}
		}
		return bRet;	
	}
	
	public void createErrorMessage(CharSequence Title, CharSequence Message)
	{
		m_errorMessages = new CharSequence[2];

		m_errorMessages[0] = Title;
		m_errorMessages[1] = Message;
		return;
	}

	public static NativeApp getNativeApp() {
		return getNativeApp(false);
	}

	/**
	 * Provides access to the singleton
	 * 
	 * @return the instance, or null when it is not usable
	 */
	public static NativeApp getNativeApp(boolean bOverrideInit) {
		// Short-circuit order matters: isCPTerminated is called only when an instance exists.
		// Passing true lets a caller get the instance after the library has loaded but before init
		// has run.
		if (  (mNativeApp == null) || (m_copilot.isCPTerminated() == true) ||
			  (mNativeApp.isLibraryLoaded() == false) ||
			  ((bOverrideInit == false) && mNativeApp.isInitCalled() == false)) {
			return null;
		}
		
		return mNativeApp;
	}

	public boolean isLibraryLoaded() {
		return m_bLibIsLoaded;
	}

	public boolean isInitCalled() {
		return m_bInitCalled;
	}

	/**
	 * Finishes the activity and zeroes every current and future latch before releasing the
	 * teardown latch, so teardownNativeApp stops waiting only after those steps.
	 */
	private void onNativeExit() {
		m_copilot.finish();
		ALKCountDownLatch.zeroCurrentAndFutureLatches();
		if(mTeardownLatch != null){
			mTeardownLatch.countDown();
		}
	}
   
	/**
	 * Waits for native exit, then releases native and media resources
	 */
	public void teardownNativeApp() {
		try {
			// Waits at most 5000 ms; the await result is ignored, so teardown continues after a
			// timeout as well.
			mTeardownLatch.await(5000, TimeUnit.MILLISECONDS);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		// Native cleanup runs before the media player is torn down and the singleton is cleared.
		cleanupJNI();
		alkMediaPlayer.tearDown();
		mNativeApp = null;
		// The process is killed unless the fragment is a custom one; in that case the host process
		// keeps running.
		if( !AlkNativeFragment.isCustomFragment() ){
			int pid = android.os.Process.myPid();
			android.os.Process.killProcess(pid);
		}
	}

	public void setVolume(int volume)
	{
		AlkAudioManager.getSelf().setVolume( volume );
	}

	public int getVolume()
	{
		return AlkAudioManager.getSelf().getVolume();
	}

	public int getMaxVolume()
	{
		return AlkAudioManager.getSelf().getMaxVolume();
	}

	public Location getLastKnownLocationFromCellTowerInfo()
	{
		return m_copilot.getLastKnownLocationFromCellTowerInfo();
	}

	public void vibrate(int length)
	{
		m_copilot.vibrate(length);
	}
	
	public void stopVibrate()
	{
		m_copilot.stopVibrate();
	}

	public void callPhoneNumber( String number )
	{
		// ACTION_DIAL opens the dialer with the number filled in but does not place the call.
		// FLAG_ACTIVITY_NEW_TASK allows the start from a context that is not an activity.
		Intent phoneIntent = new Intent(Intent.ACTION_DIAL,
				Uri.fromParts("tel", number, null));
		phoneIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
		CopilotApplication.getContext().startActivity(phoneIntent);
	}

	public void sendEmail(String to, String body, String subject)
	{
		ALKLog.w(JNI, "Sending an Email");
	    Intent emailIntent = new Intent(Intent.ACTION_SEND);
	    emailIntent.setType("text/html");
	    emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{to});
	    emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
	    // The body is parsed as HTML, and the resulting styled text is placed in EXTRA_TEXT.
	    emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, Html.fromHtml(body));
	    emailIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
	    
		CopilotApplication.getContext().startActivity(emailIntent);
	}
	
	/**
	 * @return true if the device has a phone radio
	 */
	public boolean hasTelephony() {
		TelephonyManager tm = (TelephonyManager)CopilotApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE);
		// PHONE_TYPE_NONE means there is no telephony radio; any other type counts as present.
		return ( tm.getPhoneType() != TelephonyManager.PHONE_TYPE_NONE );
	}

	public void messageScreen( String message, String title, boolean bExit )
	{
		Handler guiHandler = m_copilot.getHandler();
		createErrorMessage( title, message );
		// bExit true sets bContinueAfterMessageBox to false, and bExit false sets it to true.
		m_copilot.bContinueAfterMessageBox = !bExit;
		Message guiMessage = new Message();
		guiMessage.what = CopilotApplication.CopilotMsg.CLOSE_COPILOT_DIALOG.ordinal();
		guiMessage.obj = m_errorMessages;
		guiHandler.sendMessage(guiMessage);
	}

	public String getLocalDateString(long unixTime)
	{
		// Converts seconds to milliseconds, e.g. 1000 becomes 1000000, then formats the result
		// with the default date style and locale.
		unixTime *= 1000;
		Date inputDate = new Date(unixTime);
		return DateFormat.getDateInstance().format(inputDate);
	}
	
	public TimeZoneInfo getTimeZoneInformation()
	{
		Date dateNow = new Date();
		// The time zone data is captured for the current moment.
		return new TimeZoneInfo(dateNow);
	}
	
	public String getClipboardText()
	{
         return m_copilot.getClipboardText();
	}

	public void setClipboardText(String aText)
	{
		m_copilot.setClipboardText(aText);
	}
	
	/**
	 * @return the Android ID used as the device identifier
	 */
	public String getIMEI()
	{
		// Returns Settings.Secure.ANDROID_ID, not a hardware IMEI.
		String id = android.provider.Settings.Secure.getString(CopilotApplication.getContext().getContentResolver(), android.provider.Settings.Secure.ANDROID_ID);
		return id;
	}
	
	/**
	 * @return carrier name
	 */
	public String getCarrier()
	{
		return m_copilot.getCarrier();
	}

	public String getPixelFormat()
	{
		// The display's integer pixel format is returned as a decimal string.
		int iPixelFormat = m_copilot.mWindowManager.getDefaultDisplay().getPixelFormat();
		return String.valueOf( iPixelFormat );
	}
	
	/**
	 * @return paths of JPEG images that carry a latitude
	 */
	public String[] getImageList()
	{
		
		// Column order is relied on below: index 0 is the file path and index 1 is the latitude.
		String[] projection = {Media.DATA,Media.LATITUDE};
		
		ArrayList<String> pictureList = new ArrayList<String>();
	    
	    // Both content URIs are queried and their results appended in order; a file found by both
	    // appears twice.
	    Uri uris[] = { 	Media.EXTERNAL_CONTENT_URI, 
	    				Media.getContentUri("phoneStorage")	};
	    
	    String selection = Media.MIME_TYPE + "=?";
	    String[] selectionArgs = { "image/jpeg" }; // ONLY SEARCH FOR JPEG"S
	    
	    for ( Uri uri : uris )
	    {
	    	ContentResolver c = CopilotApplication.getContext().getContentResolver();
	    	
	    	Cursor cursor = c.query(  
	    			uri, 					// Internal or External Storage, chosen above
	    			projection, 			// Columns.
	    			selection,   			// This is how we narrow to just JPEG files.
	    			selectionArgs,  		// Fill in Selection
	    			null // No Sort
	    		);
		    if(cursor != null)
		    {
			    if( cursor.moveToFirst() )
			    {
			        do
			        {
			        	String filename = cursor.getString( 0 );
			        	String latitude = cursor.getString( 1 );
			        	
			        	// Only images whose latitude column is non-null are kept.
			        	if( latitude != null )
			        	{
			        		pictureList.add( filename );
			        	}
			        }
			        while (cursor.moveToNext());
			    }
			    // Each cursor is closed before the next URI is queried.
			    cursor.close();
		    }
	    }
	    
		return pictureList.toArray( new String[pictureList.size()] );
	}

	public void showLocalNotification( String bodyText, String titleText )
	{
		// The handler receives only the title text, as the obj of a SHOW_TOAST_MESSAGE message.
		Message.obtain( m_copilot.getHandler(), CopilotApplication.CopilotMsg.SHOW_TOAST_MESSAGE.ordinal(),
				      new String( titleText ) ).sendToTarget();
	}

	public boolean donePlaying = false;

	public void playSound( String filename, long offset, long length, boolean async )
	{
		alkMediaPlayer.playSound( filename, offset, length, async );
	}

	public void stopSound()
	{
		alkMediaPlayer.stopSound();
	}

	/**
	 * Restores audio through the audio manager after a sound has finished.
	 */
	public void OnPlaySoundComplete() {
		AlkAudioManager.getSelf().unMuteAudioForCopilotPlayback();
	}

	public Surface getSurface()
	{
		return m_copilot.getView().getHolder().getSurface();
	}

	public int getViewHeight() {
		return m_copilot.getView().getHeight();
	}

	public int getViewWidth() {
		return m_copilot.getView().getWidth();
	}
	
	/**
	 * @return smallest view dimension regardless of screen orientation
	 */
	public int getSmallestViewDimension() {
		return m_copilot.getSmallestViewDimension();

	}

	public String getLibDir()
	{
		return StorageManager.getInstance().getLibDir().getAbsolutePath();
	}
	
	/**
	 * 
	 * @return manufacturer and model 
	 */
	public String getDeviceName()
	{
		// get the manufacturer model along with a space for clarity
		return android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL;
	}

	/**
	 * 
	 * @return package name
	 */
	public String getPackageName()
	{
		return CopilotApplication.getContext().getPackageName();
	}
	/**
	 * 
	 * @return Default locale string for this region
	 */
	public String getLocaleString()
	{
		// Only US maps to "enus" and UK or GB to "engb"; any other country, e.g. FR, gives an
		// empty string.
		String retString = "";
		Locale locale = Locale.getDefault();

		String country = locale.getCountry();
		if (country.equals("US"))
		{
			retString = "enus";
		}
		else if (country.equals("UK") || country.equals("GB"))
		{
			retString = "engb";
		}

		return retString;
	}
	
	/**
	 * 
	 * JNI data structure type to show Android System UI 
	 *
	 */
	public static class eAndroidSettings {
		/**
		 * showAndroidSettings switches on these values; any other id starts no activity.
		 */
		public static final int WIFI = 0;
		public static final int LOCATION  = 1;
	};
	
	/**
	 * Displays Android's System UI settings 
	 * @param id - enum indicating which settings UI to show
	 */
	public void showAndroidSettings( int id )
	{
		final Intent intent;
		
		switch( id )
		{
			case eAndroidSettings.WIFI:
				intent = new Intent(Settings.ACTION_WIFI_SETTINGS);               
				break;
			case eAndroidSettings.LOCATION:
				intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);    
				break;
			default:   
				intent = null;
				break;
			}
		
		if( intent != null )
		{
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			CopilotApplication.getContext().startActivity(intent);
		}
	}
	
	/**
	 * Opens default browser with URL for display 
	 * @param URL - String representing URL
	 */
	public void openInBrowser( String URL ) 
	{
		// Uri.parse does not validate the string; if no activity can handle the resulting intent,
		// the exception is caught and only logged.
		Uri uri = Uri.parse( URL );
		Intent i = new Intent(Intent.ACTION_VIEW, uri);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			CopilotApplication.getContext().startActivity(i);
		}
		catch( ActivityNotFoundException ex )
		{
			ALKLog.w(JNI, "Cannot start browser for: " + URL );
		}
	}
	
	/**
	 * Opens default browser with review link 
	 */
	public void OpenWriteReview()
	{
		String packageName = CopilotApplication.getContext().getPackageName();
		String applicationURL = m_MarketURL + packageName;
		openInBrowser( applicationURL );
	}
	/**
	 * 
	 * @return TTSHandler shortcut
	 */
	public TTSHandler getTtsHandler() {
		return m_copilot.mTtsHandler;
	}

	public void unregisterTtsInstalledReceiver() {
		m_copilot.mTtsHandler.unregisterTtsInstalledReceiver();
	}

	/**
	 * 
	 * @return Whether or not the user is using the default 24 hr format
	 */
	public boolean is24HourFormat()
	{
		return android.text.format.DateFormat.is24HourFormat(CopilotApplication.getContext());
	}
	
	public void showAndroidKeyboard( int type, int returnKeyType )
	{
		// The raw ints are converted to the application's keyboard and return-key enums before the
		// soft keyboard is shown.
		m_copilot.showSoftInputKeyboard(CopilotApplication.eAlkScreenKeyboardType.convert( type ), CopilotApplication.eAlkReturnKeyType.convert( returnKeyType ) );
	}
	
	public boolean registerGpsUpdates()
	{
		return m_copilot.registerGpsUpdates();
	}

	public boolean unRegisterGpsUpdates()
	{
		return m_copilot.unRegisterGpsUpdates();
	}
	
	public boolean registerGpsNmeaUpdates()
	{
		return m_copilot.registerGpsNmeaUpdates();
	}

	public boolean unRegisterGpsNmeaUpdates()
	{
		return m_copilot.unRegisterGpsNmeaUpdates();
	}
	
	public boolean onWalkModeStart()
	{
		return m_copilot.onWalkModeStart();
	}
	
	public void onWalkModeFinish()
	{
		m_copilot.onWalkModeFinish();
	}
	
	public String getDefaultLanguage()
	{
		String defaultLang = "";
       	try { 
	            Locale locale = Locale.getDefault();
	            
	            String tempString = locale.toString();
	            // Locale.toString gives forms like "en_US", which become "en-us" after lowercasing
	            // and swapping the underscore.
	            defaultLang = tempString.toLowerCase(locale).replace( "_", "-");
        } catch (MissingResourceException e) { 
                //do nothing
        } 
        return defaultLang;
    }
	
	public String getRegionCode()
	{
		return  Locale.getDefault().getCountry();
	    		
	}
	public String getDeviceCurrencyCode()
	{
		   // When we cannot determine currencyCode use GBP
		   String defaultCurrencyCode = "GBP";
		   try{
		       // Currency.getInstance throws IllegalArgumentException when the default locale's
		       // country has no supported currency; GBP is then used.
		       defaultCurrencyCode = Currency.getInstance(Locale.getDefault()).getCurrencyCode();
		   } catch( IllegalArgumentException e ){
		       defaultCurrencyCode = "GBP";
		   }

		   return defaultCurrencyCode;
	}
	
	protected boolean isActivityFinishing()
	{
		return CopilotApplication.isFinishing();
	}

    public boolean registerConnectionReceiver()
	{
		return m_copilot.registerConnectionReceiver();
	}

    public void unregisterConnectionReceiver()
	{
		m_copilot.unregisterConnectionReceiver();
	}

    public int getConnectedStatus()
    {
        return m_copilot.getConnectedStatus();
    }
    
    public int getActiveConnectionType()
    {
        return m_copilot.getActiveConnectionType();
    }

    public boolean isActivityVisible()
    {
    	// Reports whether the root view group and all its ancestors are visible.
    	return m_copilot.getViewGroup().isShown();
    }

    public boolean getIsScreenOn()
    {
    	return m_copilot.getIsScreenOn();
    }
    
	public boolean isSurfaceDestroying() {  return m_copilot.isSurfaceDestroying();  }

	public int getTopOfCopilot() { return m_copilot.getView().getTopOfCopilot();  }
	
	private boolean isNMEASupported()
	{
		return CopilotDeviceListHandler.isNMEASupported();
	}
	
	public View getView() { return m_copilot.getView(); }
	
	/**
	 * Sets up market licensing in the license manager
	 * @param val -- value passed to the license manager setup
	 */
	public void setupLicensing(String val) {
		// The value is passed unchanged to the license manager's market licensing setup.
		cpLicenseMgr.setupAndroidMarketLicensing(val);
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse() {
		// Each getLicenseResponse variant runs doCheck first and then reads the last stored
		// response.
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse2() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse3() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse4() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse5() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse6() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse7() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse8() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse9() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	/**
	 * @return last license response after running a license check
	 */
	public int getLicenseResponse10() {
		cpLicenseMgr.doCheck();
		return cpLicenseMgr.getLastLicenseResponse();
	}

	public String getDeviceModel() {
		return Build.MODEL;
	}
	
	public String getDeviceMfg() {
		return Build.MANUFACTURER;
	}
	
	public int getDensityDPI() {
		return m_copilot.getDensityDPI();
	}
	
	public int getMemoryClass() {
		// Stays 0 when the ActivityManager is unavailable or the reflective lookup or call fails.
		Integer memClass = 0;
		ActivityManager activityMgr = (ActivityManager) CopilotApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		if (activityMgr != null) {
			try {
			    // getMemoryClass is looked up by name through reflection; any exception is only
			    // logged.
			    Method m = ActivityManager.class.getMethod("getMemoryClass");
			    if (m != null) {
			    	memClass = (Integer)m.invoke( activityMgr );
			    }
			} catch(Exception e) {
				// java.lang.NoSuchMethodException -- if cannot be found
				// java.lang.IllegalAccessException -- if you don't have permission
				// java.lang.reflect.InvocationTargetException -- if the method throws an exception
				ALKLog.i("ALKWebView", e.toString());
			}
		}
		return memClass;
	}
	
	/**
	 *  Returns the system's available memory in kilobytes
	 */
	public double getAvailableMemory() {
		ActivityManager activityMgr = (ActivityManager) CopilotApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		android.app.ActivityManager.MemoryInfo memInfo = new ActivityManager.MemoryInfo();
		if (activityMgr != null) {
			activityMgr.getMemoryInfo( memInfo );
		}
		// availMem is in bytes, so dividing by 1024.0 gives kilobytes, e.g. 2147483648 becomes
		// 2097152.0; with no manager the MemoryInfo keeps its default of 0.
		return memInfo.availMem/1024.0;
	}

	/////////////////////////////////////////////
	// This section is for Pico Installation
	/////////////////////////////////////////////
	public boolean shouldShowPicoPopup() { return m_copilot.shouldShowPicoPopup(); }

	public void startPicoInstallation() { m_copilot.startPicoInstallation(); }
	
	/**
	 * Returns the result of the application's sendALKFormattedCommand.
	 */
	public boolean checkMyDestination() { return m_copilot.sendALKFormattedCommand(); }
	// end pico installation stuff
	/////////////////////////////////////////////

	public byte[] extractFileFromApk(String fileName) {
		ByteArrayOutputStream sOut = null;
		String apkFilePath = null;
		ApplicationInfo appInfo = null;
		PackageManager packMgmr = CopilotApplication.getContext().getApplicationContext().getPackageManager();
		try {
			// Failing to find its own package is turned into an unchecked exception that aborts
			// the extraction.
			appInfo = packMgmr.getApplicationInfo(CopilotApplication.getContext().getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
			throw new RuntimeException("Unable to locate assets, aborting...");
		}
		// sourceDir is the path of the installed APK, which is opened as a zip archive.
		apkFilePath = appInfo.sourceDir;
		final int BUFFER = 2048;
		// Open the current .apk as a zip file; closing it also closes the entry stream opened from it
		try (ZipFile zipFile = new ZipFile(apkFilePath)) {
			// fileName is an entry path inside the archive; a missing entry throws
			// FileNotFoundException, which is caught below and leads to a null return.
			ZipEntry dexEntry = zipFile.getEntry(fileName);
			if (dexEntry == null)
				throw new FileNotFoundException(fileName);
			byte[] data = new byte[BUFFER];
			int count;
			BufferedInputStream is = new BufferedInputStream(zipFile.getInputStream(dexEntry));
			// The buffer's initial capacity is taken from the entry's uncompressed size.
			sOut = new ByteArrayOutputStream((int) (dexEntry.getSize()));
			while ((count = is.read(data, 0, BUFFER)) != -1) {
				sOut.write(data, 0, count);
			}
			is.close();
		} catch (IOException ex) {
			ALKLog.e(JNI, ex.toString());
		}

		// sOut is null when an IOException occurred before it was created, so null is returned;
		// otherwise the collected bytes are returned.
		if (sOut != null) {
			return sOut.toByteArray();
		} else {
			return null;
		}
	}
    /**
     * Set the scheduling priority for the current thread.
     * @param priority - clamped to the range -20 (highest priority) to 19 (lowest priority)
     */
    public void setThreadPriority( int priority )
    {
        // Clamps the value, e.g. -25 becomes -20 and 30 becomes 19, before it is applied.
        int MAX_PRIORITY = -20;
        int MIN_PRIORITY = 19;
        if( priority < MAX_PRIORITY )
        {
            priority = MAX_PRIORITY;
        }
        if( priority > MIN_PRIORITY )
        {
            priority = MIN_PRIORITY;
        }
        // myTid targets the calling thread only, not the whole process.
        android.os.Process.setThreadPriority( android.os.Process.myTid(), priority );
    }

	public void shutdownCopilot() {
        // Shutdown goes entirely through native exitApp.
        exitApp();
    }

	/**
	 * Used whenever no real provider is set: it reports billing as unsupported, answers feature
	 * requests with an empty list, and ignores every other request.
	 */
	private static class BillingManagerStub implements IBillingProviderInterface {
		public void tearDown() {}
		public boolean checkBillingSupported() { return false ;}
		/**
		 * Replies synchronously by passing an empty feature list to processBillingFeatures on the
		 * current instance.
		 */
		public void requestFeatureDetails(List<String> skuList)
		{
			// return empty list since billing isn't supported
			NativeApp.getNativeApp().processBillingFeatures	(new ArrayList<BillingFeature>());
		}
		public void requestPurchase(String productID) { }
		public void requestRestorePurchases() { }
		public void purchaseComplete(String orderID) { }
		public void registerConsumer(IBillingClientInterface consumer) { }
		public boolean onActivityResult(int requestCode, int responseCode, Intent data) { return false;  }
	}

	//////////////////////////
	// in app billing
	/////////////////////////
	private boolean checkBillingSupported()
	{
	    // These private billing methods only forward to the current provider, so calling
	    // setBillingInterface redirects all of them.
	    return mBillingInterface.checkBillingSupported();
	}

	private void requestPurchase(String productID) {
	    mBillingInterface.requestPurchase(productID);
	}

	private void requestRestorePurchases()
	{
		mBillingInterface.requestRestorePurchases();
	}

	private void purchaseComplete( String orderID ) {
	    mBillingInterface.purchaseComplete(orderID);
	}

	private void requestAllProducts( ArrayList<String> skuList )
	{
		mBillingInterface.requestFeatureDetails( skuList );
	}

	public void processBillingFeatures(ArrayList<BillingFeature> skuDetailList) {
		// Hands the product details to native code.
		OnProductsRequestFinished( skuDetailList );
	}

	public void notifyPurchaseSuccess(String productId, String orderId) {
		// A successful purchase is recorded natively as a pending transaction carrying the product
		// and order ids.
		addPendingTransaction(productId, orderId);
	}

	private boolean shouldDrawSplash() { return m_copilot.shouldDrawSplash(); }

	////////////////////////////////
	///// End In App Billing
	///////////////////////////////


	private native void OnProductsRequestFinished( ArrayList<BillingFeature> skuDetailList );

	public native void addPendingTransaction(String productId, String orderId);
	
    /**
     * Called only from initCopilot with the sizes, paths, SDK level and pixel format collected
     * there.
     */
    private native long init( Object 	copilot, 
    					      int 		viewWidth, 
    					      int 		viewHeight, 
    					      int 		windowWidth, 
    					      int 		windowHeight, 
    					      String 	appPath, 
    					      String 	storagePath, 
    					      int 		sdkVer,
    					      int 		format );
	public native int	sendEvent( long eventType, long context, long arg1, long arg2, long arg3, long arg4);
	public native int 	setCHCParams(long chcParam1,long chcParam2);

	public native int    keyboardActivityInt  ( int activity, int type, int arg );
	public native String keyboardActivityString(int activity, int type, int arg);

	public native int sendALKStringCommand(long lCommandType, String inStr);

	// Billing
	public native void restoreComplete(String[] productIds);

	private native void exitApp();
	/**
	 * Called by teardownNativeApp after the teardown latch wait.
	 */
	private native void cleanupJNI();

	// Memory
	public native void lowMem();
	
	// GPS
	public native void updateLocation(double latitude, double longitude, double altitude, float accuracy, float speed, float heading, long fixTime, int numSatelites);
	public native void updateGpsSatelliteInfo(GpsSatelliteInfo[] uSatelliteInfo);

	// GPS NMEA
	public native void pumpNmeaData(String nmeaSentence);

	public native void appEnterForeground();
	public native void appEnterBackground();
	public native void appResignActive();
	public native void appBecomeActive();

	public native void activateScreen();
	public native void deactivateScreen();

	public native void waitForDrawDone();
	public native boolean sizeChanged(int width,int height, int density, int choreographerFps, int viewWidth);

	public native void forceRedraw();
	
	public native void silence(boolean m_native_silence);
	
	public native void setPowerLevel(int powerLevel);
	
	public native void setCompassHeading(double heading);


}
