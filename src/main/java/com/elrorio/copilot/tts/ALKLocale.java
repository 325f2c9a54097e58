package com.elrorio.copilot.tts;

import java.util.Locale;

/**
 * A TTS locale together with the engine that speaks it.
 */
public class ALKLocale
{
	public final Locale locale;
	/**
	 * The engine that speaks this locale, kept with it so each locale can be used with its own
	 * engine.
	 */
	public final String engine;

	public ALKLocale(Locale locale, String engine)
	{
		this.locale = locale;
		this.engine = engine;
	}
}
