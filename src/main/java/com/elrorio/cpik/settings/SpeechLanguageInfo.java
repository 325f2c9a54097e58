package com.elrorio.cpik.settings;

import java.util.Locale;

/**
* Possible TTS values and locations
* 
*/
public class SpeechLanguageInfo
{
	/**
	* @param locale
	* A key value used to associate all the information for a given language
	* 
	* @param voices
	* References a list of information about specific voices for the language described by the locale
	* 
	* @param languageDisplayName
	* A displayable version of the name of the language
	*/
	public SpeechLanguageInfo()
	{
		// Every field starts as null. The native GetLanguageInfo fills them in.
		locale = null;
		voices = null;
		languageDisplayName = null;
	}

	public Locale locale = null;
	public SpeechVoiceInfo[] voices = null;
	public String languageDisplayName = null;
}
