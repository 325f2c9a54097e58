package com.elrorio.copilot.tts;

import android.speech.tts.TextToSpeech;

import com.elrorio.copilot.AlkAudioManager;
import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.ALKCountDownLatch;
import com.elrorio.log.ALKLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

@SuppressWarnings("deprecation")
public class TTSHandler implements TextToSpeech.OnUtteranceCompletedListener, TextToSpeech.OnInitListener
{
	private       TtsInstalledReceiver mTtsInstalledReceiver;
	private       TextToSpeech        mTTS        = null;
	private       HashMap<String, String> m_SpeechParams = null;
	protected static final String     UTTERANCE_END = "END";
	private ALKCountDownLatch m_WaitForInitLatch = new ALKCountDownLatch(1);
	// Utterances queued and not yet reported complete; the engine reports stopped ones too.
	private final AtomicInteger m_PendingUtterances = new AtomicInteger();

	/** CTOR that creates a text to speech instance */
	public TTSHandler()
	{
	    // The field initializer already sets the count to 1; resetting it here keeps
	    // getAvailableLocales blocked until onInit fires for this engine instance.
	    m_WaitForInitLatch.setCount(1);
		if (CopilotApplication.getContext() != null)
		{
			// Construction is asynchronous: onInit is called later, and until then the engine may
			// not answer language queries.
			mTTS = new TextToSpeech(CopilotApplication.getContext(), this);
		}

		if (m_SpeechParams == null)
		{
			m_SpeechParams = new HashMap<String, String>(3);
			// Every utterance carries the same id, so onUtteranceCompleted fires for each finished
			// request, not just the last one queued.
			m_SpeechParams.put(TextToSpeech.Engine.KEY_PARAM_UTTERANCE_ID, TTSHandler.UTTERANCE_END);
		}
	}

	/**
	 * Pico locale check; does nothing in this implementation.
	 */
	public void startPicoLocaleCheck()
	{
		// No implementation
	}

	/**
	 * Whether the pico locale download popup should be shown; never in this implementation.
	 * @return always false
	 */
	public boolean shouldShowPicoPopup()
	{
		// no implementation
		return false;
	}

	/**
	 * Pico locale installation; does nothing in this implementation.
	 */
	public void startPicoInstallation()
	{
		// no implementation
	}

	/** shuts down the text to speech engine */
	public void shutdown()
	{
		if (mTTS != null)
		{
			mTTS.shutdown();
		}
	}

	/**
	 * queues a string to be spoken asynchronously after any previous requests
	 * @param speech text to speak
	 */
	public void speak(String speech)
	{
		if (mTTS == null)
		{
			return;
		}

		// Other audio is muted before speaking, and onUtteranceCompleted unmutes it again.
		AlkAudioManager.getSelf().muteAudioForCopilotPlayback();
		// Speech goes to the Copilot audio stream so that the mute and unmute around playback
		// act on the matching stream.
		m_SpeechParams.put(TextToSpeech.Engine.KEY_PARAM_STREAM, String.valueOf(AlkAudioManager.COPILOT_AUDIO_STREAM));

		// QUEUE_ADD appends to pending speech rather than interrupting it.
		m_PendingUtterances.incrementAndGet();
		mTTS.speak(speech, TextToSpeech.QUEUE_ADD, m_SpeechParams);
	}

	/**
	 * Returns true if we are currently speaking something.
	 */
	public boolean isSpeaking()
	{
		if (mTTS == null)
		{
			return false;
		}
		return mTTS.isSpeaking();
	}

	/**
	 * stops any current and queued speech
	 */
	public void stopSpeech()
	{
		if (mTTS == null)
		{
			return;
		}
		mTTS.stop();
	}

	/** synthesize a string to a file */
	public void synthesizeToFile(String text, String filename)
	{
		if (mTTS == null)
		{
			return;
		}
		// An empty parameter map means the file is written with the engine's default stream and
		// carries no utterance id.
		mTTS.synthesizeToFile(text, new HashMap<String, String>(), filename);
	}

	/**
	 * Get the locales available for the given language and country.
	 * @return a single locale with the default engine if available, otherwise an empty array
	 */
	public ALKLocale[] getAvailableLocales(String langCode, String countryCode)
	{
	    // This waits at most five seconds; after a timeout the language check still runs against a
	    // possibly uninitialized engine.
	    waitForVoiceInit();
		if (mTTS == null)
		{
			return new ALKLocale[0];
		}

		ALKLocale[] ret = null;

		Locale loc = new Locale(langCode, countryCode);
		// Only a match on both language and country counts; language-only availability yields an
		// empty array.
		int result = mTTS.isLanguageAvailable(loc);
		switch (result)
		{
		case TextToSpeech.LANG_COUNTRY_AVAILABLE:
		case TextToSpeech.LANG_COUNTRY_VAR_AVAILABLE:
			ret = new ALKLocale[1];
			ret[0] = new ALKLocale(loc, mTTS.getDefaultEngine());
			break;
		default:
			ret = new ALKLocale[0];
			break;
		}

		return ret;
	}

	/*
	 * Sets the tts language unless the defaults are enforced. The engine is not used.
	 */
	public void setLanguageAndEngine(String lang, String ctry, String engine)
	{
	    // When the user's system defaults are enforced, the engine would ignore the request, so
	    // nothing is set.
	    if (mTTS == null || mTTS.areDefaultsEnforced())
	    {
	        return;
	    }
	    
	    mTTS.setLanguage(new Locale(lang, ctry));		
	}

	/**
	 * Retrieve the current tts language
	 */
	public ALKLocale getLocale()
	{
		if (mTTS == null)
		{
			return null;
		}

		Locale locale = mTTS.getLanguage();
		String engine = mTTS.getDefaultEngine();
		return new ALKLocale(locale, engine);
	}

    public boolean areDefaultsEnforced()
	{
		// Unlike the other methods, this one has no null check and throws if the engine was never
		// created.
		return mTTS.areDefaultsEnforced();
	}

	public boolean canChangeEngine()
	{
		return false;
	}

	public void unregisterTtsInstalledReceiver()
	{
		if (mTtsInstalledReceiver != null)
		{
			// Set back to null afterwards, so a second call does nothing.
			CopilotApplication.getContext().unregisterReceiver(mTtsInstalledReceiver);
			mTtsInstalledReceiver = null;
		}
	}
	
	public void signalInit()
	{
	    // The latch counts down to zero once, so later calls have no further effect.
	    m_WaitForInitLatch.countDown();
	}
	
	/**
	 * Waits up to five seconds for the TTS init to finish before performing
	 * any actions.
	 */
	private void waitForVoiceInit()
	{
        try
        {
            // The boolean result is ignored, so a timeout and a successful init behave the same
            // for the caller.
            m_WaitForInitLatch.await(5, TimeUnit.SECONDS);
        }
        catch (InterruptedException e)
        {
            ALKLog.e("TTSHandler", "waitForVoiceInit", e);
        }		
	}
	
	/** completed audio listener */
    public void onUtteranceCompleted(String uttId)
    {
        if (TTSHandler.UTTERANCE_END.equals(uttId) && m_PendingUtterances.decrementAndGet() <= 0)
        {
            // Every utterance shares the END id, so only the completion of the last one queued
            // stops the engine and restores the other audio.
            mTTS.stop();
            AlkAudioManager.getSelf().unMuteAudioForCopilotPlayback();
        }
    }

	/**
	 * Called to signal the completion of the TextToSpeech engine initialization.
	 *
	 * @param status {@link TextToSpeech#SUCCESS} or {@link TextToSpeech#ERROR}.
	 */
    public void onInit(int status)
    {
        if (mTTS != null)
        {
            // The listener is attached only after init, because the engine calls it only once it
            // is ready; status is not checked, so the latch is released on ERROR as well.
            mTTS.setOnUtteranceCompletedListener(this);
        }
        
        signalInit();
    }	
}
