/*
 * Plays one sound at a time for the engine. Each playSound stops any sound still playing, builds a
 * fresh MediaPlayer on the chosen stream, takes ducking audio focus and starts playback. A latch
 * for each sound lets a synchronous caller block until that sound is released, whether it
 * finishes, is stopped or fails to open. On natural completion the engine is told through
 * OnPlaySoundComplete.
 */
package com.elrorio.copilot;

import android.media.MediaPlayer;

import com.elrorio.log.ALKLog;

import java.io.FileInputStream;
import java.io.IOException;
import java.util.concurrent.CountDownLatch;

/**
 * Plays the sounds the engine asks for: a slice of a file, through MediaPlayer.
 */
public class AlkMediaPlayer implements MediaPlayer.OnCompletionListener
{
	private static final String TAG = "AlkMediaPlayer";
	private MediaPlayer mPlayer = null;
	private CountDownLatch mDoneLatch = null;

	/**
	 * Plays length bytes of the file from offset; waits for the end unless async.
	 */
	public void playSound(String file, long offset, long length, boolean async)
	{
		stopSound();
		CountDownLatch doneLatch;
		synchronized (this)
		{
			mPlayer = new MediaPlayer();
			mPlayer.setAudioStreamType(AlkAudioManager.COPILOT_AUDIO_STREAM);
			mPlayer.setOnCompletionListener(this);
			mDoneLatch = doneLatch = new CountDownLatch(1);
			try
			{
				FileInputStream fis = new FileInputStream(file);
				try
				{
					mPlayer.setDataSource(fis.getFD(), offset, length);
				}
				finally
				{
					// The finally closes the stream even when setDataSource throws. The player
					// keeps working from the descriptor it was given.
					fis.close();
				}
				mPlayer.prepare();
				AlkAudioManager.getSelf().muteAudioForCopilotPlayback();
				mPlayer.start();
			}
			catch (IOException e)
			{
				ALKLog.e(TAG, "Cannot play " + file, e);
				release();
				return;
			}
		}
		if (!async)
		{
			try
			{
				// This waits on the local copy of this sound's latch, outside the lock. A later
				// playSound that replaces mDoneLatch therefore cannot redirect this wait, and
				// onCompletion or stopSound can take the lock to release it.
				doneLatch.await();
			}
			catch (InterruptedException e)
			{
				ALKLog.w(TAG, "Interrupted waiting for " + file);
			}
		}
	}

	public void onCompletion(MediaPlayer mp)
	{
		synchronized (this)
		{
			// A completion from a player that was already stopped and replaced is dropped, so it
			// cannot release the current player.
			if (mp != mPlayer)
				return;
			release();
		}
		NativeApp nativeApp = NativeApp.getNativeApp();
		if (nativeApp != null)
			nativeApp.OnPlaySoundComplete();
	}

	public synchronized void stopSound()
	{
		if (mPlayer != null)
		{
			mPlayer.stop();
			release();
			AlkAudioManager.getSelf().unMuteAudioForCopilotPlayback();
		}
	}

	public void tearDown()
	{
		stopSound();
	}

	private void release()
	{
		mPlayer.release();
		mPlayer = null;
		mDoneLatch.countDown();
	}
}
