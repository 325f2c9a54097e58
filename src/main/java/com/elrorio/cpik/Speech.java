/*
 * Forwards speech requests to native calls: play a test sample, speak a text-to-speech message, or
 * cancel speech. Both play methods return a CopilotError only when the application is not active,
 * and return null once the call has been forwarded.
 */
package com.elrorio.cpik;

import com.elrorio.copilot.CopilotApplication;

public class Speech 
{

	/*************** Speech Stuff *****************/   
	public static CopilotError playSpeechSample(int delay)
	{
		if(!CopilotApplication.isActive()){
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE .ordinal(), "CoPilot has not been started");
		}
		
		PlaySpeechTestSample(delay);
		// Null means only that the request was passed on; it does not mean the sample played.
		return null;
	}
	public static CopilotError playTTSMessage(String msg, int delay, boolean currMsgOverride, boolean muteOverride)
	{
		if(!CopilotApplication.isActive()){
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE .ordinal(), "CoPilot has not been started");
		}
		
		PlayTTSMessage(msg, delay, currMsgOverride, muteOverride);
		return null;
	}
	
	/**
	 * Unlike the play methods, this does not check whether the application is active before the
	 * native call.
	 */
	public static void cancelVoiceMessage()
	{
		CancelVoiceMessage();		
	}
	
	
	
	// JNI
	private static native void PlaySpeechTestSample(int delay);
	private static native void PlayTTSMessage(String msg, int delay, boolean currMsgOverride, boolean muteOverride);
	private static native void CancelVoiceMessage();
	
}
