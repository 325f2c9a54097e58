package com.elrorio.cpik.settings;

/**
* Information about specific voices for that language
* 
*/
public class SpeechVoiceInfo 
{
	/**
	 * voiceStorage holds one of these constants. DOWNLOADING is -1, so a value below zero means a
	 * download is in progress.
	 */
	public static final int NEED_DOWNLOAD = 0;
	public static final int DOWNLOADING = -1;
 	public static final int ON_DEVICE = 1;
	
	/**
	* @param voiceName
	* An English string name for the voice
	* 
	* @param isTTSVoice
	* A flag which is intended for internal use only. 
	* The LanguageInfo.voices array holds a variety of information about TTS sounds including voice names of sounds that are not actually used for navigation.
	* If this flag is set to TRUE, you can make use of this TTS sound as an interesting display item for your GUI
	* 
	* @param voiceStorage
	* An indication of where the TTS audio files are for the specified voice
	*/
	public SpeechVoiceInfo()
	{
		voiceName = null;
		isTTSVoice = false;
		// A voice created with the default constructor is treated as needing a download until it
		// is filled in.
		voiceStorage = NEED_DOWNLOAD;
			
	}

	public SpeechVoiceInfo(String _voiceName, boolean _isTTSVoice, int _voiceStorage)
	{
		voiceName = _voiceName;
		isTTSVoice = _isTTSVoice;
		voiceStorage = _voiceStorage;
	}
	
	public String voiceName;
	public boolean isTTSVoice;
	public int voiceStorage;
	
}
