/*
 * Exposes navigation features as private static methods that take and return plain ints, booleans,
 * strings and lists, so each feature can be driven and checked without enum or listener types on
 * the calling side. Int arguments are turned into enum constants, either through ALKEnum.toEnum or
 * by indexing an enum's values() array, and the call is then forwarded to Trip, the type-ahead
 * geocoder, Traffic, Copilot, MapDrawing or Guidance. Two anonymous listeners write into static
 * fields that later getters read, so the order is: register, let the callback run, then read. None
 * of these methods is called from within this class.
 */
package com.elrorio.cpik;

import com.elrorio.copilot.util.ALKEnum;
import com.elrorio.cpik.guidance.ChevronDisplayType;
import com.elrorio.cpik.guidance.CopilotTypeAheadGeocoder;
import com.elrorio.cpik.guidance.Geocode;
import com.elrorio.cpik.guidance.Guidance;
import com.elrorio.cpik.guidance.GuidanceListener;
import com.elrorio.cpik.guidance.Traffic;
import com.elrorio.cpik.trip.Trip;
import com.elrorio.cpik.trip.TripEnums;
import com.elrorio.cpik.trip.TripListener;
import com.elrorio.log.ALKLog;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Test entry points that let us make sure that the API is "all" testable.
 */
class APITests {

	//AddStop with CopilotStop as arg
    @SuppressWarnings("unused")
	private static CopilotError testAddStop(int iPurpose, CopilotStop cpStop, boolean bPreviewRoute){
        // purpose is only assigned on a successful conversion, and both failure paths below return
        // early, so Trip.addStop never receives a null purpose from here.
        TripEnums.AddStopPurpose purpose = null;

        // The purpose is checked before the stop, so a call with both a bad index and a null stop
        // reports only "Bad AddStopPurpose".
        try{
            purpose = ALKEnum.toEnum(TripEnums.AddStopPurpose.class, iPurpose);
        } catch(ArrayIndexOutOfBoundsException e){
            ALKLog.e("CPIK_TEST", e.getMessage());
            // Argument errors come back as a CopilotError whose code is the ordinal of
            // CPTestError.ILLEGAL_ARGUMENT_ERROR and whose message names the bad argument; Trip is
            // not called in that case.
            return new CopilotError(CopilotError.CPTestError.ILLEGAL_ARGUMENT_ERROR.ordinal(),"Bad AddStopPurpose");
        }
        if(cpStop == null){
            return new CopilotError(CopilotError.CPTestError.ILLEGAL_ARGUMENT_ERROR.ordinal(),"cpStop is null");
        }
        
        // With valid arguments the CopilotError from Trip.addStop is returned unchanged.
        return Trip.addStop(purpose, cpStop, bPreviewRoute);

    }
    
    //TODO: add listener for this to verify if it works the way it should be!
    @SuppressWarnings("unused")
	private static void testAddStopAsync(int iPurpose, CopilotStop cpStop, boolean bPreviewRoute){
        // This log line is written on every call, even when the conversion below fails and no stop
        // is queued.
        ALKLog.i("CPIK_TEST", "Inside testAddStopAsync");
        TripEnums.AddStopPurpose purpose = null;
        try{
            // On a bad index the error is logged and no stop is added.
            purpose = ALKEnum.toEnum(TripEnums.AddStopPurpose.class, iPurpose);
        } catch(ArrayIndexOutOfBoundsException e){
            ALKLog.e("CPIK_TEST", e.getMessage() );
            return;
        }        
        // Unlike testAddStop, cpStop is not null-checked here, the fourth argument is passed as
        // null, and nothing is returned, so the outcome of the add is not visible to the caller.
        Trip.addStopAsync(purpose, cpStop, bPreviewRoute, null);
    }
    
        
    //getStopList
    @SuppressWarnings("unused")
	private static ArrayList<CopilotStop> testGetStopList(){
        // Trip.getStopList fills this list and returns null on success; that is the only case in
        // which this list is returned.
        ArrayList<CopilotStop> list = new ArrayList<CopilotStop>();
        CopilotError cpErr = Trip.getStopList(list);
        if(cpErr == null){
            return list;
        }
        // On any error a fresh empty list is returned, dropping entries getStopList may already
        // have added, so an empty result can mean either no stops or a failure.
        return new ArrayList<CopilotStop>();
    }

    
    //TypeAheadGeocoder.CityOrZipSearch
    @SuppressWarnings("unused")
	private static ArrayList<CopilotStop> testTypeAheadCityOrZipSearch(String citySearchString, String countryCode, int iMaxResults){
        // The geocoder is fetched from Geocode on each call; this class keeps no instance of it.
        CopilotTypeAheadGeocoder taGeocoder = Geocode.getCopilotTypeAheadGeocoder();
        // The locale carries only a country: countryCode "US" gives a Locale with an empty
        // language and country "US".
        Locale country = new Locale("", countryCode);
        return taGeocoder.cityOrZipSearch(citySearchString, country, iMaxResults);
    }

    
    //TypeAheadGeocoder.StreetSearch
    @SuppressWarnings("unused")
	private static ArrayList<CopilotStop> testTypeAheadStreetSearch(String streetSearchString, int iMaxResults, int iSelectedCityIndex){
        CopilotTypeAheadGeocoder taGeocoder = Geocode.getCopilotTypeAheadGeocoder();
        // iSelectedCityIndex is forwarded unchanged, with no range check in this method.
        return taGeocoder.streetSearch(streetSearchString, iMaxResults, iSelectedCityIndex);
    }

    
    //TypeAheadGeocoder.AddressSearch
    @SuppressWarnings("unused")
	private static ArrayList<CopilotStop> testTypeAheadAddressSearch(String addressSearchString, int iMaxResults, int iSelectedCityIndex){
        CopilotTypeAheadGeocoder taGeocoder = Geocode.getCopilotTypeAheadGeocoder();
        // The address search is served by houseNumberSearch.
        return taGeocoder.houseNumberSearch(addressSearchString, iMaxResults, iSelectedCityIndex);
    }
    
    
    //TypeAheadGeocoder.SelectStop
    @SuppressWarnings("unused")
	private static void testTypeAheadSelectStop(int iSelectedStopIndex, int iPurpose, boolean bPreviewRoute){
        CopilotTypeAheadGeocoder taGeocoder = Geocode.getCopilotTypeAheadGeocoder();
        // Unlike testAddStop, this conversion is not wrapped in a try block, so any exception
        // toEnum throws for a bad index propagates to the caller instead of being logged.
        TripEnums.AddStopPurpose ePurpose = ALKEnum.toEnum(TripEnums.AddStopPurpose.class, iPurpose);
        taGeocoder.selectStop(iSelectedStopIndex, ePurpose, bPreviewRoute);
    }

    
    //Trip.optimizeStops
	@SuppressWarnings("unused")
    private static boolean testOptimizeStops(){
        // Optimization is always requested with the argument true; this wrapper offers no way to
        // pass false.
        return Trip.optimizeStops(true);
    }
    
    
    //GuidanceListener methods onTruckWarningUpdate
    private static TruckWarning mTruckWarning = null;
    /**
     * Only onTruckWarningUpdate is overridden; each update replaces the stored warning, so just
     * the latest one is kept.
     */
    private static GuidanceListener mTruckWarningListener = new GuidanceListener(){
        @Override
        public void onTruckWarningUpdate(TruckWarning info){
            mTruckWarning = info;
        }    
    };
    
	@SuppressWarnings("unused")
    private static void testRegisterForTruckEvent(){
        // This must run before the truck-warning getters are useful, because mTruckWarning stays
        // null until the first update arrives.
        GuidanceListener.registerListener(mTruckWarningListener);
    }
    
	@SuppressWarnings("unused")
    private static double getDistFromTruckWarning(){
        // Precondition: at least one update has been received. All four getters read the same
        // stored object, so their values describe one warning only if no update lands between the
        // calls.
        return mTruckWarning.getDistanceFromCurrent();
    }

	@SuppressWarnings("unused")
    private static double getLatFromTruckWarning(){
        return mTruckWarning.getLat();
    }
	
	@SuppressWarnings("unused")
    private static double getLonFromTruckWarning(){
        return mTruckWarning.getLon();
    }
	
	@SuppressWarnings("unused")
    private static long getHeadingFromTruckWarning(){
        return mTruckWarning.getHeading();
    }
    
    //TripListener::onReadyToAddStops
	private static boolean bTripRegisterSuccess = false;
    /**
     * The trip listener only records that onReadyToAddStops fired; the flag is set once and
     * nothing in this class clears it.
     */
    private static TripListener mTripListener = new TripListener(){
        @Override
        public void  onReadyToAddStops(){
            bTripRegisterSuccess = true;
        }    
    };
    
	@SuppressWarnings("unused")
    private static void testRegisterForTripListener(){
        TripListener.registerListener(mTripListener);
    }
    
	@SuppressWarnings("unused")
    private static void  signalReadyToAddStops(){
      // The listener is invoked directly, not through registration, so this sets
      // bTripRegisterSuccess even if testRegisterForTripListener was never called.
      mTripListener.onReadyToAddStops();
    }
    
	@SuppressWarnings("unused")
    private static boolean testTripRegisterSuccess(){
        // True means the callback has run at least once since the class was loaded, either through
        // the registered listener or through signalReadyToAddStops.
        return bTripRegisterSuccess;
    }
    
	@SuppressWarnings("unused")
	private static boolean isCopilotReadyToAddStops(){
        // This asks Trip directly and does not depend on the listener flag above.
        return Trip.isCopilotReadyToAddStops();
    }
    
	@SuppressWarnings("unused")
    private static boolean isCopilotReceivingGPS(){
        return Trip.isReceivingGPSSignal();
    }

	
    /***  TrafficInfo ***/
	@SuppressWarnings("unused")
    private static void setTrafficEnabled(boolean bEnable){
        // Each traffic wrapper forwards its value unchanged; no range or unit checks are done
        // here.
        Traffic.setTrafficEnabled(bEnable);
    }
    
	@SuppressWarnings("unused")
    private static void setTrafficMaxDistance(int iMaxDistance){
        Traffic.setTrafficMaxDistance(iMaxDistance);
    }

	@SuppressWarnings("unused")
    private static void setTrafficAlertEnabled(boolean bEnable){
        Traffic.setTrafficAlertEnabled(bEnable);
    }
    
	@SuppressWarnings("unused")
    private static void setTrafficRequestTimer(int iMilliSeconds){
        Traffic.setTrafficRequestTimer(iMilliSeconds);
    }

	@SuppressWarnings("unused")
    private static void setTrafficMinutesToAlert(int iMinutes){
        Traffic.setTrafficMinutesToAlert(iMinutes);
    }

	@SuppressWarnings("unused")
    private static boolean getTrafficEnabled(){
        return Traffic.getTrafficEnabled();
    }
    
	@SuppressWarnings("unused")
    private static int getTrafficMaxDistance(){
       return  Traffic.getTrafficMaxDistance();
    }

	@SuppressWarnings("unused")
    private static boolean getTrafficAlertEnabled(){
        return Traffic.getTrafficAlertEnabled();
    }

	@SuppressWarnings("unused")
    private static int getTrafficRequestTimer(){
        return Traffic.getTrafficRequestTimer();
    }
    
	@SuppressWarnings("unused")
    private static int getTrafficMinutesToAlert(){
        return Traffic.getTrafficMinutesToAlert();
    }
    
    
    
    /***  CellularConfigurationSettings  ***/

	@SuppressWarnings("unused")
    private static void setCellularFeedback(boolean bEnable){
        // Each cellular setter below has a matching getter for the same category, and the boolean
        // goes straight to Copilot.
        Copilot.allowCellularDataForFeedback(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularGlobalUsage(boolean bEnable){
        Copilot.allowCellularDataForGlobalUsage(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularMapDownloads(boolean bEnable){
        Copilot.allowCellularDataForMapDownloads(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularNewsAndUpdates(boolean bEnable){
        Copilot.allowCellularDataForNewsAndUpdates(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularSearch(boolean bEnable){
        Copilot.allowCellularDataForSearch(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularSocial(boolean bEnable){
        Copilot.allowCellularDataForSocial(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularSystemFiles(boolean bEnable){
        Copilot.allowCellularDataForSystemFiles(bEnable);
    }

	@SuppressWarnings("unused")
    private static void setCellularTrafficServices(boolean bEnable){
        Copilot.allowCellularDataForTrafficServices(bEnable);
    }

	@SuppressWarnings("unused")
	private static boolean getCellularFeedback(){
        return Copilot.isAllowingCellularDataForFeedback();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularGlobalUsage(){
        return Copilot.isAllowingCellularDataForGlobalUsage();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularMapDownloads(){
        return Copilot.isAllowingCellularDataForMapDownloads();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularNewsAndUpdates(){
        return Copilot.isAllowingCellularDataForNewsAndUpdates();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularSearch(){
        return Copilot.isAllowingCellularDataForSearch();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularSocial(){
        return Copilot.isAllowingCellularDataForSocial();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularSystemFiles(){
        return Copilot.isAllowingCellularDataForSystemFiles();
    }

	@SuppressWarnings("unused")
	private static boolean getCellularTrafficServices(){
        return Copilot.isAllowingCellularDataForTrafficServices();
    }
    
    
    /***  MapDrawing ***/
    
	@SuppressWarnings("unused")
	private static void setPOIDisplayType(int iValue){
        // iValue is used as an ordinal: values()[iValue] picks the constant in declaration order,
        // and an index outside 0 to length-1 throws ArrayIndexOutOfBoundsException.
        MapDrawing.setPOIDisplaySetting(POIDisplayType.values()[iValue]);
    }

	@SuppressWarnings("unused")
	private static int getPOIDisplayType(){
        // The getter returns GetValue() of the setting rather than its ordinal, so a set followed
        // by a get yields the same int only where the two agree.
        return MapDrawing.getPOIDisplaySetting().GetValue();
    }

	@SuppressWarnings("unused")
	private static void setLeftInfoBar(int iValue){
        // SideBarDisplayType is chosen by ordinal in the same way; the left and right bars are set
        // independently.
        MapDrawing.setInfoLeftBarSetting(SideBarDisplayType.values()[iValue]);
    }

	@SuppressWarnings("unused")
	private static void setRightInfoBar(int iValue){
        MapDrawing.setInfoRightBarSetting(SideBarDisplayType.values()[iValue]);
    }

	@SuppressWarnings("unused")
	private static int getLeftInfoBar(){
        return MapDrawing.getInfoLeftBarSetting().GetValue();
    }

	@SuppressWarnings("unused")
	private static int getRightInfoBar(){
        return MapDrawing.getInfoRightBarSetting().GetValue();
    }
    
    
    /***  Guidance  ***/

	@SuppressWarnings("unused")
	private static void setChevronDisplayType(int iValue){
        // ChevronDisplayType is chosen by ordinal, with the same out-of-range behaviour as the map
        // settings.
        Guidance.setChevronDisplaySetting(ChevronDisplayType.values()[iValue]);
    }

	@SuppressWarnings("unused")
	private static int getChevronDisplayType(){
        return Guidance.getChevronDisplaySetting().GetValue();
    }

	@SuppressWarnings("unused")
	private static void setDistanceToSayTurnNow(int iValue){
        Guidance.setDistanceToSayTurnNow(iValue);
    }

	@SuppressWarnings("unused")
	private static int getDistanceToSayTurnNow(){
        return Guidance.getDistanceToSayTurnNow();
    }

	@SuppressWarnings("unused")
	private static void setEarlyTurnWarning(boolean bEnable){
        // The boolean selects between separate enable and disable calls; the far and near turn
        // warnings below follow the same pattern.
        if( bEnable )
            Guidance.enableEarlyTurnWarning();
        else
            Guidance.disableEarlyTurnWarning();
    }

	@SuppressWarnings("unused")
	private static void setFarTurnWarning(boolean bEnable){
        if( bEnable )
            Guidance.enableFarTurnWarning();
        else
            Guidance.disableFarTurnWarning();
    }

	@SuppressWarnings("unused")
	private static void setNearTurnWarning(boolean bEnable){
        if( bEnable )
            Guidance.enableNearTurnWarning();
        else
            Guidance.disableNearTurnWarning();
    }

	@SuppressWarnings("unused")
	private static boolean getEarlyTurnWarning(){
        return Guidance.isEarlyTurnWarningEnabled();
    }

	@SuppressWarnings("unused")
	private static boolean getFarTurnWarning(){
        return Guidance.isFarTurnWarningEnabled();
    }

	@SuppressWarnings("unused")
	private static boolean getNearTurnWarning(){
        return Guidance.isNearTurnWarningEnabled();
    }

	@SuppressWarnings("unused")
	private static void setTurnRestrictions(boolean bEnable){
        // From here on the turn-restriction, second-turn and clear-turn settings take the boolean
        // directly, without an enable/disable split.
        Guidance.enableTurnRestrictions(bEnable);
    }

	@SuppressWarnings("unused")
	private static void setSecondTurn(boolean bEnable){
        Guidance.showTurnAfterNext(bEnable);
    }

	@SuppressWarnings("unused")
	private static boolean getTurnRestrictions(){
        return Guidance.isTurnRestrictionEnabled();
    }

	@SuppressWarnings("unused")
	private static boolean getSecondTurn(){
        return Guidance.isTurnAfterNextEnabled();
    }

	@SuppressWarnings("unused")
	private static void setClearTurn(boolean bEnable){
        Guidance.enableClearTurnView(bEnable);
    }

	@SuppressWarnings("unused")
	private static void setClearTurnHighway(boolean bEnable){
        Guidance.enableClearTurnViewOnlyHighways(bEnable);
    }

	@SuppressWarnings("unused")
	private static void setClearTurnDraw(int iValue){
        // Draw and hide distances are forwarded unchanged; this class does not check how the two
        // relate to each other.
        Guidance.setClearTurnInstructionDrawDistance(iValue);
    }

	@SuppressWarnings("unused")
	private static void setClearTurnHide(int iValue){
        Guidance.setClearTurnInstructionHideDistance(iValue);
    }

	@SuppressWarnings("unused")
	private static boolean getClearTurn(){
        return Guidance.isClearTurnViewEnabled();
    }

	@SuppressWarnings("unused")
	private static boolean getClearTurnHighway(){
        return Guidance.isClearTurnViewEnabledOnlyForHighways();
    }

	@SuppressWarnings("unused")
	private static int getClearTurnDraw(){
        return Guidance.getClearTurnInstructionDrawDistance();
    }

	@SuppressWarnings("unused")
	private static int getClearTurnHide(){
        return Guidance.getClearTurnInstructionHideDistance();
    }

    
}
