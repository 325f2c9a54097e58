/*
 * Robolectric tests of the map, unit, audio, alert, language and voice settings, speech playback
 * and cellular data flags, each run against a CopilotService started in setUp and stopped in
 * tearDown. The device TTS is told which locales it supports before the service starts, and the
 * language checks rely on that. A listener logs "before" and "after" around each spoken message.
 * The "after" entry carries the text that the latest TextToSpeech instance last spoke, so the log
 * shows the message had already reached the TTS when the event fired. The last test stops the
 * service and checks the defaults and errors that callers then get.
 */
package com.elrorio.cpik.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.media.AudioManager;
import android.speech.tts.TextToSpeech;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.tts.TTSHandler;
import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.Speech;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowTextToSpeech;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.CopyOnWriteArrayList;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest
{
	private final List<String> mEvents = new CopyOnWriteArrayList<String>();
	/**
	 * Reads the last spoken text from the newest TextToSpeech instance, which the service created
	 * at startup.
	 */
	private final AbstractCopilotEventListener mListener = new AbstractCopilotEventListener() {
		@Override
		public void beforeSpeakUniversal() { mEvents.add("before"); }
		@Override
		public void afterSpeakUniversal() { mEvents.add("after " + shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getLastSpokenText()); }
	};
	private ServiceController<CopilotService> mService;

	@Before
	public void setUp() throws Exception
	{
		// the device's TTS speaks these
		ShadowTextToSpeech.addLanguageAvailability(Locale.UK);
		// France is left out on purpose, so the tests can check how an unsupported language is
		// handled.
		ShadowTextToSpeech.addLanguageAvailability(Locale.GERMANY);
		// Registered before the service starts, so no speak events are missed.
		Copilot.registerListener(mListener);
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
		Copilot.unregisterListener(mListener);
	}

	/**
	 * Each setter is read straight back through its getter.
	 */
	@Test
	public void mapAndUnitSettingsRoundTrip()
	{
		ConfigEditor.setMapToNightBackground();
		assertEquals(ConfigEditor.MapMode.NIGHT, ConfigEditor.getDayNightMode());
		ConfigEditor.setMapToAutoBackground();
		assertEquals(ConfigEditor.MapMode.AUTO, ConfigEditor.getDayNightMode());
		ConfigEditor.setUnitsToMetric();
		assertTrue(ConfigEditor.inMetric());
		ConfigEditor.setUnitsToImperial();
		assertFalse(ConfigEditor.inMetric());
		ConfigEditor.setMuteState(true);
		assertTrue(ConfigEditor.isMuted());
		ConfigEditor.setTurnInstructionCallbackDelay(3);
		assertEquals(3, ConfigEditor.getTurnInstructionCallbackDelay());
	}

	/**
	 * Volume is a fraction of the chosen stream's maximum. With a maximum of 15, 0.4 sets level 6
	 * and reads back as 0.4; with a maximum of 7 it sets level round(2.8) = 3 and reads back as
	 * about 0.43.
	 */
	@Test
	public void volumeGoesToTheChosenAudioStream()
	{
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		int max = audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		Copilot.setVolume(0.4);
		assertEquals(Math.round(max * 0.4), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(Math.round(max * 0.4) / (double) max, Copilot.getVolume(), 1e-9);
		ConfigEditor.setAudioStream(ConfigEditor.AudioStream.STREAM_ALARM);
		int alarmMax = audio.getStreamMaxVolume(AudioManager.STREAM_ALARM);
		// A value above 1 is capped at the alarm stream's maximum and reads back as 1.0, while the
		// music stream keeps its earlier level.
		ConfigEditor.setVolume(2.0);
		assertEquals(alarmMax, audio.getStreamVolume(AudioManager.STREAM_ALARM));
		assertEquals(1.0, ConfigEditor.getVolume(), 1e-9);
		assertEquals(Math.round(max * 0.4), audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		ConfigEditor.setAudioStream(ConfigEditor.AudioStream.STREAM_MUSIC);
	}

	/**
	 * Camera and speed-limit alert objects written through GuidanceSettings are read back with
	 * every field intact.
	 */
	@Test
	public void alertSettingsRoundTrip()
	{
		SafetyCameraSettings cameras = new SafetyCameraSettings(true, SafetyCameraSettings.AlertRange.LONG);
		GuidanceSettings.setSafetyCameraAlerts(cameras);
		SafetyCameraSettings camerasBack = GuidanceSettings.safetyCameraAlerts();
		assertTrue(camerasBack.isEnabled());
		assertEquals(SafetyCameraSettings.AlertRange.LONG, camerasBack.alertRange());
		SpeedLimitSettings speed = new SpeedLimitSettings();
		speed.showSpeedLimitOnMap(true);
		speed.enableSpeedAlerts(true);
		speed.enableAudio(false);
		speed.setThreshold(SpeedLimitSettings.SpeedThreshold.t25);
		GuidanceSettings.setSpeedLimitAlerts(speed);
		SpeedLimitSettings speedBack = GuidanceSettings.speedLimitAlerts();
		// The three flags are set to differing values, so a getter that read the wrong flag would
		// show up here.
		assertEquals(List.of(true, true, false), List.of(speedBack.isSpeedLimitOnMap(), speedBack.isSpeedAlertEnabled(), speedBack.isAudioEnabled()));
		assertEquals(SpeedLimitSettings.SpeedThreshold.t25, speedBack.threshold());
	}

	/**
	 * Languages come from the TTS locales registered in setUp. Voices come from the language info,
	 * and the first voice of German is made current; both the API and the TTS instance then report
	 * German.
	 */
	@Test
	public void languagesAndVoicesComeFromTheDeviceTts()
	{
		ArrayList<Locale> languages = new ArrayList<Locale>();
		assertNull(LanguageVoiceSettings.getLanguages(languages));
		assertTrue(languages.contains(Locale.UK));
		assertTrue(languages.contains(Locale.GERMANY));
		assertFalse(languages.contains(Locale.FRANCE));
		SpeechLanguageInfo info = new SpeechLanguageInfo();
		assertNull(LanguageVoiceSettings.getLanguageInfo(Locale.GERMANY, info));
		String voice = info.voices[0].voiceName;
		assertNull(LanguageVoiceSettings.setLanguageAndVoice(Locale.GERMANY, voice));
		assertEquals(Locale.GERMANY, LanguageVoiceSettings.getCurrentLanguage());
		assertEquals(Locale.GERMANY, shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).getCurrentLanguage());
		SpeechVoiceInfo current = new SpeechVoiceInfo();
		assertNull(LanguageVoiceSettings.getCurrentVoice(current));
		assertEquals(voice, current.voiceName);

		// An unsupported language, an unknown voice, and info for an unsupported language all give
		// LANGUAGE_VOICE_SETTING_ERROR, with data naming which part was rejected.
		CopilotError error = LanguageVoiceSettings.setLanguageAndVoice(Locale.FRANCE, voice);
		assertEquals(CopilotError.CPError.LANGUAGE_VOICE_SETTING_ERROR, error.errorCode());
		assertTrue(error.errorData(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_LANGUAGE_NOT_SUPPORTED) != null);
		error = LanguageVoiceSettings.setLanguageAndVoice(Locale.UK, "no such voice");
		assertTrue(error.errorData(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_VOICE_NOT_SUPPORTED) != null);
		assertEquals(CopilotError.CPError.LANGUAGE_VOICE_SETTING_ERROR, LanguageVoiceSettings.getLanguageInfo(Locale.FRANCE, info).errorCode());
	}

	/**
	 * A spoken message requests transient, duck-allowing audio focus. Focus is given up only after
	 * the last queued prompt finishes, and only with the listener that requested it.
	 */
	@Test
	public void speechIsSpokenBetweenTheSpeakEventsAndCancelled()
	{
		TextToSpeech tts = ShadowTextToSpeech.getLastTextToSpeechInstance();
		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		assertNull(Speech.playTTSMessage("Turn left on Main Street", 0, false, false));
		assertEquals(List.of("before", "after Turn left on Main Street"), mEvents);
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
		// when the first ends, a prompt queued behind it is not dropped and other audio stays ducked
		Speech.playTTSMessage("then right on Elm Street", 0, false, false);
		shadowOf(tts).getUtteranceProgressListener().onDone("END");
		assertFalse(shadowOf(tts).isStopped());
		assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
		shadowOf(tts).getUtteranceProgressListener().onDone("END");
		assertSame(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());
		assertNull(Speech.playSpeechSample(0));
		// Six events: a before and an after for each of the two prompts and for the sample.
		assertEquals(6, mEvents.size());
		ConfigEditor.setMuteState(true);
		// While muted, an ordinary message logs nothing, but the call with both flags true is
		// still spoken: index 6 holds its "before" and index 7 its "after".
		Speech.playTTSMessage("muted", 0, false, false);
		assertEquals(6, mEvents.size());
		Speech.playTTSMessage("urgent", 0, true, true);
		assertEquals("after urgent", mEvents.get(7));
		Speech.cancelVoiceMessage();
		assertTrue(shadowOf(tts).isStopped());

		// The handler is checked directly. It reports its locales only for the languages
		// registered in setUp: one for en-GB and none for fr-FR.
		TTSHandler handler = NativeApp.getNativeApp().getTtsHandler();
		assertFalse(handler.isSpeaking());
		handler.synthesizeToFile("hello", "/tmp/hello.wav");
		assertEquals("hello", shadowOf(tts).getLastSynthesizeToFileText());
		assertEquals(1, handler.getAvailableLocales("en", "GB").length);
		assertEquals(0, handler.getAvailableLocales("fr", "FR").length);
		handler.setLanguageAndEngine("en", "GB", "engine");
		assertEquals(Locale.UK, shadowOf(tts).getCurrentLanguage());

		// speech goes to the stream set now, not the one set when the TTS was made
		ConfigEditor.setAudioStream(ConfigEditor.AudioStream.STREAM_ALARM);
		// The stream is read from the settings each time a message is spoken, so switching streams
		// affects the very next message.
		Speech.playTTSMessage("Turn right onto Elm Street", 0, true, true);
		assertEquals(AudioManager.STREAM_ALARM, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
		ConfigEditor.setAudioStream(ConfigEditor.AudioStream.STREAM_MUSIC);
		Speech.playTTSMessage("Turn right onto Elm Street", 0, true, true);
		assertEquals(AudioManager.STREAM_MUSIC, ShadowTextToSpeech.getLastParams().getInt(TextToSpeech.Engine.KEY_PARAM_STREAM));
	}

	/**
	 * Each flag is stored under its own key. Neighbouring flags are set to opposite values, so two
	 * setters that shared a key would make their neighbours read the same.
	 */
	@Test
	public void cellularDataFlagsRoundTripEachUnderItsOwnKey()
	{
		Copilot.allowCellularDataForGlobalUsage(true);
		Copilot.allowCellularDataForFeedback(false);
		Copilot.allowCellularDataForMapDownloads(true);
		Copilot.allowCellularDataForNewsAndUpdates(false);
		Copilot.allowCellularDataForSearch(true);
		Copilot.allowCellularDataForSocial(false);
		Copilot.allowCellularDataForSystemFiles(true);
		Copilot.allowCellularDataForTrafficServices(false);
		assertEquals(List.of(true, false, true, false, true, false, true, false), List.of(Copilot.isAllowingCellularDataForGlobalUsage(),
				Copilot.isAllowingCellularDataForFeedback(), Copilot.isAllowingCellularDataForMapDownloads(),
				Copilot.isAllowingCellularDataForNewsAndUpdates(), Copilot.isAllowingCellularDataForSearch(),
				Copilot.isAllowingCellularDataForSocial(), Copilot.isAllowingCellularDataForSystemFiles(),
				Copilot.isAllowingCellularDataForTrafficServices()));
	}

	/**
	 * With the service stopped, getters return fixed defaults: UNKNOWN mode, metric, not muted, -1
	 * for the delay and the volume, camera alerts off, and the JVM default locale. Calls that need
	 * the engine return ILLEGAL_APPLICATION_STATE.
	 */
	@Test
	public void inactiveSettingsAnswerTheDefaults()
	{
		CopilotHost.stop(mService);
		mService = null;
		assertEquals(ConfigEditor.MapMode.UNKNOWN, ConfigEditor.getDayNightMode());
		assertTrue(ConfigEditor.inMetric());
		assertFalse(ConfigEditor.isMuted());
		assertEquals(-1, ConfigEditor.getTurnInstructionCallbackDelay());
		assertEquals(-1, Copilot.getVolume(), 0);
		assertFalse(GuidanceSettings.safetyCameraAlerts().isEnabled());
		assertEquals(Locale.getDefault(), LanguageVoiceSettings.getCurrentLanguage());
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, LanguageVoiceSettings.getLanguages(new ArrayList<Locale>()).errorCode());
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Speech.playTTSMessage("x", 0, false, false).errorCode());
	}
}
