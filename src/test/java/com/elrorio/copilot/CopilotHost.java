package com.elrorio.copilot;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.os.Environment;
import android.os.Looper;
import android.speech.tts.TextToSpeech;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowTextToSpeech;

/**
 * Does the host's part for the tests: a device with its storage mounted and free whose user
 * granted the permissions, starting and stopping CopilotService as an embedding app does.
 */
public final class CopilotHost
{
	private static volatile Throwable sStartupFailure;

	public static ServiceController<CopilotService> start() throws InterruptedException
	{
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Registers 1<<20 blocks for "/", with half of them free and available, so the start's
		// space checks pass.
		ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.READ_PHONE_STATE);
		sStartupFailure = null;
		// A crash on the startup thread is recorded here instead of being lost, and the assertion
		// below reads it.
		Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
			public void uncaughtException(Thread t, Throwable e)
			{
				sStartupFailure = e;
			}
		});
		ServiceController<CopilotService> service = Robolectric.buildService(CopilotService.class).create();
		// Finds the thread by its name and waits up to 10 s for it. A renamed thread would be
		// neither waited for nor checked.
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("CoPilot Startup Thread"))
				t.join(10000);
		assertNull("startup thread failed", sStartupFailure);
		// the device's TTS engine reports that it is ready
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		if (tts != null)
			shadowOf(tts).getOnInitListener().onInit(TextToSpeech.SUCCESS);
		idle();
		return service;
	}

	public static void stop(ServiceController<CopilotService> service)
	{
		service.destroy();
		idle();
	}

	/** Delivers what was posted to the GUI handler. */
	public static void idle()
	{
		// Robolectric runs posted messages only when told to.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
