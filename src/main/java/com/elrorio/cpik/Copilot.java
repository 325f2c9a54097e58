package com.elrorio.cpik;

import android.util.Log;
import android.view.View;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.IBillingProviderInterface;
import com.elrorio.copilot.NativeApp;
import com.elrorio.cpik.settings.ConfigEditor;
import com.elrorio.cpik.ui.UiMessageInterface;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * This is the main entry to CoPilot.  This interface allows access to the existing
 * CoPilot data set and user experience as well as displaying new routes,
 * listening for events related to User actions within CoPilot, and specifying
 * data usage rules.
 *
 */
public final class Copilot
{
	/**
	 * Returns the view of the running CoPilot application.  When CoPilot is
	 * running on an Android device it has a reference to an application context,
	 * which can be 'null' if the CoPilot application has been moved to the
	 * background.
	 * <p>
	 * Call this function at any point to check for it.  If this function 
	 * returns 'Null', it is recommended to wait until the 
	 * AbstractCopilotEventListener.onCPStartup() is called on a registered listener 
	 * to proceed.
	 * 
	 * @return The running ViewGroup for the activity, or Null if no application
	 * context is currently running.
	 */
	public static View getView() { return (CopilotApplication.getSelf() == null) ? null : CopilotApplication.getSelf().getViewGroup(); }
	
	/**
	 * This function is used to verify that the CoPilot Application Context
	 * is current.
	 * 
	 * @return True if an application context is currently active for CoPilot.  False 
	 * if no application context is currently active.
	 */
	public static boolean isActive() { return CopilotApplication.isActive(); }

	/**
	 * This is used to register a Java object to listen to application and routing
	 * events in Copilot.
	 * 
	 * @param listener - This is an instance of the class you would like to register by.
	 */
	public static void registerListener(AbstractCopilotEventListener listener)
	{
		// The contains check keeps a listener from being registered twice and so receiving each
		// event twice. Check and add are separate calls, so two threads registering the same
		// listener at once could both pass the check.
		if (!mEventListeners.contains(listener))
			mEventListeners.add(listener);
		
	}
	
	/**
	 * This is used to unregister a Java object so that it will no longer listen 
	 * to application and routing events in Copilot.
	 * 
	 * @param listener - This is an instance of the class you would like to unregister
	 * by.
	 * @return Whether the listener was successfully removed.
	 */
	public static boolean unregisterListener(AbstractCopilotEventListener listener) { return mEventListeners.remove(listener); }

	/**
	 * This is used to set the desired startup parameters for the CoPilot session.
	 * 
	 * @param params The defined startup parameters.
	 */
	public static void setCopilotStartupParameters(CopilotStartupParams params)
	{
		// Parameters are only taken before startup; once CoPilot is active the call only logs a
		// warning and the new parameters are dropped without an error being returned.
		if (Copilot.isActive()) {
			Log.w("Copilot", "Copilot is already active.  Startup parameters must be set before launching the service.");
		}
		else {
			CopilotApplication.setStartupParams(params);
		}
	}

	/**
	 * This is used to display a stop in CoPilot.
	 * 
	 * @param cpStop - The stop that you would like to display.
	 * @return Returns an error object with the success or failure of the action.
	 * 
 	 * <BR><BR>
	 * <b>Note: </b>
	 * If the view stop is unsuccessful, be sure to check the error object
	 * returned.  It may contain valuable information about how to resolve 
	 * the problem.
	 */
	public static CopilotError viewStopOnMap(CopilotStop cpStop)
	{
		// The native call is never reached while CoPilot is inactive; the caller gets
		// ILLEGAL_APPLICATION_STATE built from the enum's ordinal, which the int constructor maps
		// back to the same constant.
		if (!CopilotApplication.isActive()) {
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
		}
		else{
			return CPIK_ViewStopOnMap(cpStop);
		}		
	}
	
	/**
	 * This is used to get the current application and data version numbers.
	 * 
	 * @param outCopilotVersion - The application and data version number
	 * information for this CoPilot instance.
	 * @return Returns an error object with the success or failure of the action.
	 * 
	 * <BR><BR>
	 * <b>Note: </b>
	 * If the version info cannot be gained, be sure to check the error 
	 * object returned.  It may contain valuable information about how to 
	 * resolve the problem.
	 */
	public static CopilotError getVersionInfo(CopilotVersion outCopilotVersion)
	{
		// Same guard as viewStopOnMap: outCopilotVersion is left untouched when CoPilot has not
		// been started.
		if (!CopilotApplication.isActive()) {
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
		}
		else
		{
			// The native side writes the version strings into the caller's object as well as
			// returning the error.
			return CPIK_GetVersionInfo(outCopilotVersion);
		}
	}
	
	/**
	 * Sets the volume gain through the config editor.
	 * 
	 * @param gain the volume gain to set
	 **/
	public static void setVolume(double gain){
		ConfigEditor.setVolume(gain);
	}
	
	/**
	 * Returns the volume gain from the config editor.
	 * 
	 * @return the volume gain set through '.setVolume(double)'
     **/
	public static double getVolume(){
		return ConfigEditor.getVolume();
	}
	
	
	/**
	 * This method resumes GPS processing in the CoPilot navigation engine.
	 * This method is used in situations where your application wishes to resume
	 * GPS processing after it was suspended.
	 */
	public static void resumeGPSProcessing() {
		// Returns quietly when inactive, so callers get no signal that nothing was resumed.
		if (!CopilotApplication.isActive()) {
			return;
		}
		else{
			if(CopilotApplication.getSelf() != null){
				// Java location updates are registered before the native engine resumes, so
				// positions are flowing by the time processing starts again.
				CopilotApplication.getSelf().registerGpsUpdates();
				CPIK_ResumeGPSProcessing();
			}
			
		}
	}
	
	/**
	 * This method suspends GPS processing in the CoPilot navigation engine.
	 * This method is used in situations where your application wishes to suspend
	 * GPS processing for map navigation purposes
	 * such as Map clicked, map rotated, or map moved.
	 */
	public static void suspendGPSProcessing() {
		// Returns quietly when inactive or when no application instance exists.
		if (!CopilotApplication.isActive()) {
			return;
		}
		else{
			if(CopilotApplication.getSelf() != null){
				// Updates are unregistered first, then native processing is suspended;
				// resumeGPSProcessing undoes these steps in the opposite order.
				CopilotApplication.getSelf().unRegisterGpsUpdates();
				CPIK_SuspendGPSProcessing();
			}
		}
	}
	
	/**
     * Sets the billing provider interface.
     * @param billingProvider the java object which implements the billing provider 
     * interface or null to clear.
     */
    public static void setBillingProvider(IBillingProviderInterface billingProvider) {
    	NativeApp.setBillingInterface(billingProvider);
    }
	
	/**
	 * Native entry points; they are called only after the isActive checks above.
	 */
	private static native CopilotError CPIK_ViewStopOnMap(CopilotStop cpStop);
	private static native CopilotError CPIK_GetVersionInfo(CopilotVersion outCopilotVersion);
	private static native void CPIK_ResumeGPSProcessing();
	private static native void CPIK_SuspendGPSProcessing();
	
	
	/**
	 * The private dispatch methods below have no Java callers in this class. Each wraps one event
	 * and passes it to every registered listener in registration order.
	 */
	private static void stopClicked(CopilotStop stop) {
		final StopClickedInfo info = new StopClickedInfo(stop);
		// Iterating a CopyOnWriteArrayList walks a snapshot, so a listener may register or
		// unregister during the callback without a ConcurrentModificationException; the change
		// takes effect from the next event.
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.onMapStopClicked(info);
		}
	}
	
	private static void beforeSpeakTurnInstruction() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.beforeSpeakTurnInstruction();
		}		
	}

	private static void afterSpeakTurnInstruction() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.afterSpeakTurnInstruction();
		}
	}
	
	private static void beforeSpeakUniversal() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.beforeSpeakUniversal();
		}		
	}

	private static void afterSpeakUniversal() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.afterSpeakUniversal();
		}
	}
	
	private static void beganCalculatingRoute() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.beganCalculatingRoute();
		}
	}
	
	private static void finishedCalculatingRoute() {
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.finishedCalculatingRoute();
		}		
	}

	/**
	 * Only signals to listeners when the mapview has been minimized
	 */
	public static void signalMinimize(){
		// Public, unlike the dispatchers above, so it can be raised from outside this class.
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.onMinimize();
		}	

	}

	/**
	 * Only signals to listeners when the mapview has been starting up
	 */
	public static void signalCPStartup(){
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.onCPStartup();
		}	

	}
	/**
	 * Only signals to listeners when CoPilot has been shut down
	 */
	public static void signalCPShutdown(){
		for (AbstractCopilotEventListener l : mEventListeners) {
			l.onCPShutdown();
		}	

	}
	
	/**
	 * Copy-on-write suits this list because events are dispatched far more often than listeners
	 * change.
	 */
	private static CopyOnWriteArrayList<AbstractCopilotEventListener> mEventListeners = 
		new CopyOnWriteArrayList<AbstractCopilotEventListener>();

	private static UiMessageInterface mUiMessageHandler = null;	
	
	
	
	
	
	/**
	 * This method will set the data usage for the Global usage of Cellular Data.
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForGlobalUsage(boolean bEnable) {
		// Every cellular-data flag is a boolean key in the "CellDataUsage" config section; getters
		// and setters share the same key constants.
		CopilotApplication.configSetBoolVal(sSectionName, sGlobalUsage, bEnable);		
	}
	
	/**
	 * This method will set the data usage for the Feedback portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForFeedback(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sFeedback, bEnable);	
	}
	
	/**
	 * This method will set the data usage for the Map download portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForMapDownloads(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sMapDownloads, bEnable);	
	}
	
	/**
	 * This method will set the data usage for the News Updates portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForNewsAndUpdates(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sNewsUpdates, bEnable);
	}
		
	/**
	 * This method will set the data usage for the Search portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForSearch(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sSearch, bEnable);
	}
	
	/**
	 * This method will set the data usage for the Social portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForSocial(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sSocial, bEnable);
	}
	
	/**
	 * This method will set the data usage for the System file portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForSystemFiles(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sSystemFiles, bEnable);
	}

	/**
	 * This method will set the data usage for the TrafficServices portion of Copilot
	 * @param bEnable True/false for usage of cellular data
	 */
	public static void allowCellularDataForTrafficServices(boolean bEnable) {
		CopilotApplication.configSetBoolVal(sSectionName, sTrafficService, bEnable);
	}
	
	/**
	 * This method will return the data usage for the Feedback portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForFeedback() {
		return CopilotApplication.configGetBoolVal(sSectionName, sFeedback);
	}

	/**
	 * This method will return the data usage for the Global portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForGlobalUsage() {
		return CopilotApplication.configGetBoolVal(sSectionName, sGlobalUsage);
	}
	
	/**
	 * This method will return the data usage for the MapDownloads portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForMapDownloads() {
		return CopilotApplication.configGetBoolVal(sSectionName, sMapDownloads);
	}
	
	/**
	 * This method will return the data usage for the NewsAndUpdates portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForNewsAndUpdates() {
		return CopilotApplication.configGetBoolVal(sSectionName, sNewsUpdates);
	}
	
	/**
	 * This method will return the data usage for the Search portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForSearch() {
		return CopilotApplication.configGetBoolVal(sSectionName, sSearch);
	}
	
	/**
	 * This method will return the data usage for the Social portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForSocial() {
		return CopilotApplication.configGetBoolVal(sSectionName, sSocial);
	}
	
	/**
	 * This method will return the data usage for the SystemFiles portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForSystemFiles() {
		return CopilotApplication.configGetBoolVal(sSectionName, sSystemFiles);
	}
	
	/**
	 * This method will return the data usage for the TrafficServices portion of Copilot
	 * @return True/false for usage of cellular data
	 */
	public static boolean isAllowingCellularDataForTrafficServices() {
		return CopilotApplication.configGetBoolVal(sSectionName, sTrafficService);
	}

	
	//***********************
	//* Private variables
	//***********************
	private final static String sSectionName = "CellDataUsage";
	/**
	 * These strings are the stored config key names; renaming one makes values saved under the old
	 * name unreadable.
	 */
	private final static String sGlobalUsage = "GlobalUsage";
	private final static String sFeedback = "Feedback";
	private final static String sMapDownloads = "MapDownloads";
	private final static String sNewsUpdates = "News&Updates";
	private final static String sSearch = "Search";
	private final static String sSocial = "Social";
	private final static String sSystemFiles = "SystemFiles";
	private final static String sTrafficService = "TrafficServices";
}
