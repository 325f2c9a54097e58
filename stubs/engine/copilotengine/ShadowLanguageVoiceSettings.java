/*
 * The navigation engine's stand-in (see Engine): LanguageVoiceSettings' natives. Its languages
 * are the device's locales that the TTS engine speaks (asked through NativeApp.getTtsHandler()),
 * each with one TTS voice.
 */
package copilotengine;

import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.tts.ALKLocale;
import com.elrorio.copilot.tts.TTSHandler;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.settings.LanguageVoiceSettings;
import com.elrorio.cpik.settings.SpeechLanguageInfo;
import com.elrorio.cpik.settings.SpeechVoiceInfo;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.AbstractList;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

@Implements(LanguageVoiceSettings.class)
public class ShadowLanguageVoiceSettings
{
	/** The languages the TTS speaks, each with its voice: the TTS engine's name, or the language's when it has none. */
	static Map<Locale, String> languages()
	{
		Map<Locale, String> languages = new LinkedHashMap<Locale, String>();
		TTSHandler tts = ((NativeApp) Engine.nativeApp).getTtsHandler();
		for (Locale locale : Locale.getAvailableLocales())
			if (locale.getCountry().length() > 0 && locale.getVariant().length() == 0)
				for (ALKLocale available : tts.getAvailableLocales(locale.getLanguage(), locale.getCountry()))
					languages.put(available.locale, available.engine != null ? available.engine : "tts-" + available.locale.toLanguageTag());
		return languages;
	}

	static CopilotError error(CopilotError.CPErrorData why, String description)
	{
		return Engine.error(CopilotError.CPError.LANGUAGE_VOICE_SETTING_ERROR, description, why, description);
	}

	/** The language chosen, else the TTS's current one when it is spoken, else the first. */
	static Locale current(Map<Locale, String> languages)
	{
		if (Engine.language != null)
			return Engine.language;
		ALKLocale tts = ((NativeApp) Engine.nativeApp).getTtsHandler().getLocale();
		if (tts != null && languages.containsKey(tts.locale))
			return tts.locale;
		return languages.isEmpty() ? null : languages.keySet().iterator().next();
	}

	@Implementation
	protected static CopilotError GetLanguages(AbstractList<Locale> locales, boolean onlyCurrent)
	{
		Map<Locale, String> languages = languages();
		Locale current = current(languages);
		if (current == null)
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_NO_LANGUAGE, "No language is available");
		if (onlyCurrent)
			locales.add(current);
		else
			locales.addAll(languages.keySet());
		return null;
	}

	@Implementation
	protected static CopilotError GetLanguageInfo(Locale locale, SpeechLanguageInfo info)
	{
		String voice = languages().get(locale);
		if (voice == null)
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_LANGUAGE_NOT_SUPPORTED, "Language not supported: " + locale);
		info.locale = locale;
		info.languageDisplayName = locale.getDisplayName();
		info.voices = new SpeechVoiceInfo[] { new SpeechVoiceInfo(voice, true, SpeechVoiceInfo.ON_DEVICE) };
		return null;
	}

	@Implementation
	protected static CopilotError GetCurrentVoice(SpeechVoiceInfo info)
	{
		Map<Locale, String> languages = languages();
		Locale current = current(languages);
		if (current == null)
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_NO_LANGUAGE, "No language is available");
		info.voiceName = Engine.voice != null ? Engine.voice : languages.get(current);
		info.isTTSVoice = true;
		info.voiceStorage = SpeechVoiceInfo.ON_DEVICE;
		return null;
	}

	@Implementation
	protected static CopilotError SetLanguageAndVoice(Locale locale, String voiceName)
	{
		if (locale == null)
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_NO_LANGUAGE, "No language given");
		String voice = languages().get(locale);
		if (voice == null)
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_LANGUAGE_NOT_SUPPORTED, "Language not supported: " + locale);
		if (!voice.equals(voiceName))
			return error(CopilotError.CPErrorData.LANGUAGE_VOICE_SETTING_ERROR_VOICE_NOT_SUPPORTED, "Voice not supported: " + voiceName);
		((NativeApp) Engine.nativeApp).getTtsHandler().setLanguageAndEngine(locale.getLanguage(), locale.getCountry(), voice);
		Engine.language = locale;
		Engine.voice = voice;
		return null;
	}
}
