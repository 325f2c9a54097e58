/*
 * The navigation engine's stand-in (see Engine): Speech's natives. Text is spoken through
 * NativeApp.getTtsHandler() between Copilot.beforeSpeakUniversal and afterSpeakUniversal, after
 * the delay (in seconds) asked for; cancelling stops it and drops what still waits.
 */
package copilotengine;

import com.elrorio.copilot.NativeApp;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.Speech;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(Speech.class)
public class ShadowSpeech
{
	/** The sample the engine plays to let the user hear the voice. */
	static final String SAMPLE = "In a quarter of a mile, turn right.";
	private static volatile int sGeneration;

	static void say(final String text, int delaySeconds)
	{
		final int generation = sGeneration;
		Runnable speak = new Runnable() {
			public void run()
			{
				NativeApp nativeApp = (NativeApp) Engine.nativeApp;
				if (generation != sGeneration || nativeApp == null)
					return;
				Engine.signal(Copilot.class, "beforeSpeakUniversal");
				nativeApp.getTtsHandler().speak(text);
				Engine.signal(Copilot.class, "afterSpeakUniversal");
			}
		};
		if (delaySeconds <= 0)
		{
			speak.run();
			return;
		}
		final long wait = delaySeconds * 1000L;
		new Thread(() -> {
			try
			{
				Thread.sleep(wait);
				speak.run();
			}
			catch (InterruptedException e)
			{
				Thread.currentThread().interrupt();
			}
		}, "CoPilot engine speech").start();
	}

	@Implementation
	protected static void PlaySpeechTestSample(int delay)
	{
		say(SAMPLE, delay);
	}

	@Implementation
	protected static void PlayTTSMessage(String msg, int delay, boolean currMsgOverride, boolean muteOverride)
	{
		if (Engine.muted && !muteOverride)
			return;
		if (currMsgOverride)
			CancelVoiceMessage();
		say(msg, delay);
	}

	@Implementation
	protected static void CancelVoiceMessage()
	{
		sGeneration++;
		NativeApp nativeApp = (NativeApp) Engine.nativeApp;
		if (nativeApp != null)
			nativeApp.getTtsHandler().stopSpeech();
	}
}
