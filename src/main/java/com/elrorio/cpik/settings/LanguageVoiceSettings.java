package com.elrorio.cpik.settings;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotError;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Locale;

/**
* Provides navagation language and access to voice information.
* <p>
* Access to the Copilot Language and TTS Voice configuration settings.
* </p>
*/
public class LanguageVoiceSettings
{
	/**
	* Retrieves navigation languages available to the Copilot engine
	* 
	* @param locales A reference to an abstract list. The retrieved list of locales will be added to this list.
	*/
    public static CopilotError getLanguages(AbstractList<Locale> locales)
	{
    	// A failure comes back as a CopilotError object, not null. Other code here treats a null
    	// result as success.
    	if (!CopilotApplication.isActive()) return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
        return GetLanguages(locales, false);
	}

	/**
	* Returns the current TTS locale setting
	*/
    public static Locale getCurrentLanguage()
    {
    	// When CoPilot is not active, this falls back to the device default locale, not null.
    	if (!CopilotApplication.isActive()) return Locale.getDefault();
        ArrayList<Locale> tmpList = new ArrayList<Locale>();

        CopilotError cpErr = GetLanguages(tmpList, true);

        // With bOnlyCurrent true, the list is expected to hold the current locale first. If that
        // call succeeds but adds nothing, get(0) throws IndexOutOfBoundsException.
        if (cpErr == null)
            return tmpList.get(0);
        else
            return null;
    }

	/**
	* Returns information about the current TTS voice setting
	* 
	* @param voiceInfo Information about the current voice
	*/
    public static CopilotError getCurrentVoice(SpeechVoiceInfo voiceInfo)
    {
    	if (!CopilotApplication.isActive()) return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
        return GetCurrentVoice(voiceInfo);
    }

	/**
	* Returns TTS voice information for specified language
	* 
	* @param locale Points to a languages found from getLanguages (locale is used for the look up the language information
	* @param languageInfo All information about that language
    */
    public static CopilotError getLanguageInfo(Locale locale, SpeechLanguageInfo languageInfo)
    {
    	if (!CopilotApplication.isActive()) return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
        return GetLanguageInfo(locale, languageInfo);
    }

	/**
	* Sets the TTS locale and voice for selection
	* 
	* @param locale A locale selected for setting up turn by turn navigation voice.
	* @param voiceName A String selected representing the voice data will be used to describe the navigation sounds
    */
    public static CopilotError setLanguageAndVoice(Locale locale, String voiceName)
    {
    	if (!CopilotApplication.isActive()) return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started");
        return SetLanguageAndVoice(locale, voiceName);
    }

	private static native CopilotError GetLanguages(AbstractList<Locale> locales, boolean bOnlyCurrent);
	private static native CopilotError GetLanguageInfo(Locale locale, SpeechLanguageInfo langInfo);
	private static native CopilotError GetCurrentVoice(SpeechVoiceInfo voiceInfo);
	private static native CopilotError SetLanguageAndVoice(Locale locale, String voiceName);

}
