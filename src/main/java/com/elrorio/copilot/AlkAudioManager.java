/*
 * Wraps the system AudioManager in one process-wide instance so the playback code reads and
 * changes volume on a single chosen stream and takes audio focus around its own sounds. init must
 * run once the application context exists; until then getSelf returns null. Every volume and focus
 * call uses the stream held in COPILOT_AUDIO_STREAM, and setAudioStream changes that stream for
 * all callers, including players created afterwards.
 */
package com.elrorio.copilot;

import android.content.Context;
import android.media.AudioManager;

/**
 * CoPilot's audio stream and volume, over Android's AudioManager.
 */
@SuppressWarnings("deprecation")
public class AlkAudioManager
{
	/** The stream CoPilot speaks and plays on. */
	public static int COPILOT_AUDIO_STREAM = AudioManager.STREAM_MUSIC;

	private static AlkAudioManager m_self = null;
	private final AudioManager mAudioManager;
	/**
	 * Focus changes are ignored. The listener exists so the same object can go to both
	 * requestAudioFocus and abandonAudioFocus, because the abandon call identifies the request by
	 * its listener.
	 */
	private final AudioManager.OnAudioFocusChangeListener mFocusListener = new AudioManager.OnAudioFocusChangeListener() {
		public void onAudioFocusChange(int focusChange) { }
	};

	private AlkAudioManager(Context context)
	{
		mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
	}

	public static void init()
	{
		m_self = new AlkAudioManager(CopilotApplication.getContext());
	}

	public static AlkAudioManager getSelf()
	{
		return m_self;
	}

	public void setAudioStream(int stream)
	{
		COPILOT_AUDIO_STREAM = stream;
	}

	public int getVolume()
	{
		return mAudioManager.getStreamVolume(COPILOT_AUDIO_STREAM);
	}

	public int getMaxVolume()
	{
		return mAudioManager.getStreamMaxVolume(COPILOT_AUDIO_STREAM);
	}

	public void setVolume(int volume)
	{
		// The flags argument of 0 sets the volume without showing the system volume UI, unlike the
		// two adjust methods.
		mAudioManager.setStreamVolume(COPILOT_AUDIO_STREAM, volume, 0);
	}

	public void adjustVolumeUp()
	{
		mAudioManager.adjustStreamVolume(COPILOT_AUDIO_STREAM, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
	}

	public void adjustVolumeDown()
	{
		mAudioManager.adjustStreamVolume(COPILOT_AUDIO_STREAM, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
	}

	/** Other apps' audio ducks while CoPilot speaks or plays a sound. */
	public void muteAudioForCopilotPlayback()
	{
		mAudioManager.requestAudioFocus(mFocusListener, COPILOT_AUDIO_STREAM, AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK);
	}

	public void unMuteAudioForCopilotPlayback()
	{
		mAudioManager.abandonAudioFocus(mFocusListener);
	}
}
