package com.elrorio.cpik.settings;

import android.media.AudioManager;

import com.elrorio.copilot.AlkAudioManager;
import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.ALKEnum;

/**
* Configuration settings interface
* <p>
* The ConfigEditor serves as a bridge between Copilot settings and the client application.
* </p>
*/

public class ConfigEditor
{
    /**
    * Enum containing configuration values for Day Night Mode
    */
    public enum MapMode {	
       	DAY,
       	NIGHT,
       	AUTO,
       	UNKNOWN
    };

    public enum AudioStream {		
        /**
         * These numbers are handed to AlkAudioManager as stream identifiers. They differ from the
         * ordinals, so always pass value().
         */
        STREAM_ALARM(AudioManager.STREAM_ALARM),
        STREAM_DTMF(AudioManager.STREAM_DTMF),
        STREAM_MUSIC(AudioManager.STREAM_MUSIC),
        STREAM_NOTIFICATION(AudioManager.STREAM_NOTIFICATION),
        STREAM_RING(AudioManager.STREAM_RING),
        STREAM_SYSTEM(AudioManager.STREAM_SYSTEM),
        STREAM_VOICE_CALL(AudioManager.STREAM_VOICE_CALL);
         
        private int value;
        AudioStream(int v) { value = v; }
        int value() { return value; }
    }

    /**
    * Returns the Day Night Mode setting
    */
    public static MapMode getDayNightMode() 
    {
    	// Every public method checks isActive first and returns a fixed fallback instead of
    	// calling native code. Here the fallback is UNKNOWN.
    	if (!CopilotApplication.isActive()) return MapMode.UNKNOWN;
    	return ALKEnum.toEnum( MapMode.class, getMapMode() ) ;
    }

    private static native int getMapMode();

    /**
    * Sets map background to night time mode.
	* @see ConfigEditor#setMapToDayBackground
	* @see ConfigEditor#setMapToAutoBackground
    */
    public static void setMapToNightBackground()
    {
    	if (!CopilotApplication.isActive()) return;
    	// The native side receives the MapMode ordinal: DAY=0, NIGHT=1, AUTO=2. Reordering MapMode
    	// changes the mode that gets set.
    	setMapToMode(MapMode.NIGHT.ordinal());
    }

    /**
    * Sets map background to day time mode.
	* @see ConfigEditor#setMapToNightBackground
	* @see ConfigEditor#setMapToAutoBackground
    */
    public static void setMapToDayBackground()
    {
    	if (!CopilotApplication.isActive()) return;
    	setMapToMode(MapMode.DAY.ordinal());
    }

    /**
    * Sets map background to automatically switch between night and day.
	* @see ConfigEditor#setMapToDayBackground
	* @see ConfigEditor#setMapToNightBackground
    */
    public static void setMapToAutoBackground()
    {
    	if (!CopilotApplication.isActive()) return;
    	setMapToMode(MapMode.AUTO.ordinal());
    }

    private static native void setMapToMode(int mode);

    /**
    * Switch units of measurement to Metric
	* @see ConfigEditor#setUnitsToImperial
    */
    public static void setUnitsToMetric()
    {
    	if (!CopilotApplication.isActive()) return;
    	setUnits(true);
    }

    /**
    * Switch units of measurement to Imperial
	* @see ConfigEditor#setUnitsToMetric
    */
    public static void setUnitsToImperial()
    {
    	if (!CopilotApplication.isActive()) return;
    	setUnits(false);
    }

    /**
    * Checks for current unit selection
    */
    public static boolean inMetric()
    {
    	// When CoPilot is not active this reports metric (true) without asking the native side.
    	if (!CopilotApplication.isActive()) return true;
		return isMetricSystem();
    }

    private static native void setUnits(boolean metric);
    private static native boolean isMetricSystem();
    
    /**
     * Sets audio stream used by AlkTTS. This will determine what volume the AlkTTS will use,
     * and what volume buttons on the device affect. Ex. If Copilot audio stream is set to 
     * STREAM_ALARM, then AlkTTS will play using STREAM_ALARM and STREAM_ALARM volume.
     * Additionally, if the device is in a muted STREAM_ALARM state, AlkTTS will also be muted.
     */    
    public static void setAudioStream( AudioStream audioStream )
    {
    	if (!CopilotApplication.isActive()) return;
    	AlkAudioManager.getSelf().setAudioStream(audioStream.value());
    }

    /**
     * Sets playback volume. This is only for AlkTTS playback.
     * @param gain Must be between 0-1
     */
    
    public static void setVolume(double gain)
    {
    	if (!CopilotApplication.isActive()) return;
    	
    	// Confirm that the gain setting is between 0 and 1, otherwise set it
    	if(gain<0)
    		gain = 0;
    	else if(gain>1)
    		gain = 1;
  	
    	// The gain has already been clamped to the range 0..1.
    	int iMaxVol = AlkAudioManager.getSelf().getMaxVolume();
    	
    	// Find the correct new gain, rounded to the nearest integer.
        int newVol = (int) Math.round(iMaxVol*gain);
        
        // Math.round rounds half up. For example, with a maximum of 15 and a gain of 0.5, 7.5
        // becomes volume 8.
        AlkAudioManager.getSelf().setVolume(newVol);
    }

    /**
     * Get playback volume. This is only for AlkTts playback.
     * @return the volume as a fraction of the maximum volume
     */
    public static double getVolume()
    {
    	// -1 stands for "not active" and lies outside the normal 0..1 range.
    	// getTurnInstructionCallbackDelay uses the same fallback.
    	if (!CopilotApplication.isActive()) return -1;
    	double currVol = AlkAudioManager.getSelf().getVolume();
    	double maxVol = AlkAudioManager.getSelf().getMaxVolume();
    	
    	// Both values are doubles, so a maximum of 0 gives NaN or Infinity, not an exception.
    	return (currVol/maxVol);
    }

    /**
     * This will set mute state for AlkTTS.
     * @param bMute determines the new mute state of AlkTTS. 
     */
    
    public static void setMuteState( boolean bMute )
    {
    	if (!CopilotApplication.isActive()) return;
    	setMute(bMute);
    }

    /**
     * This will return the mute state of AlkTTS.
     * @return true if AlkTTS is muted
     */
    public static boolean isMuted()
    {
    	if (!CopilotApplication.isActive()) return false;
    	return getIsMuted();
    }

    private static native void setMute( boolean bMute );
    private static native boolean getIsMuted();
    
    public static void setTurnInstructionCallbackDelay(int delay)
    {
    	if (!CopilotApplication.isActive()) return;
    	setTurnInstructionCBDelay(delay);
    }
    public static int getTurnInstructionCallbackDelay()
    {
    	if (!CopilotApplication.isActive()) return -1;
    	return getTurnInstructionCBDelay();
    }
    private static native int getTurnInstructionCBDelay();
    private static native void setTurnInstructionCBDelay(int delay);
}
