package com.elrorio.copilot.util;

/**
 * Event, state and text-field codes shared with the native engine. EVENT_KEY_PRESS and
 * EVENT_CHAR_PRESS are the raw codes NativeRenderer sends; the connection types other than NONE
 * are ConnectivityManager's own network types.
 */
public enum NativeEnumMask
{
	EVENT_KEY_PRESS(1),
	EVENT_CHAR_PRESS(3),
	EVENT_SCREEN_KEYBOARD_SHOW(10),
	EVENT_RECEIVE_DESTINATION(11),
	EVENT_UNPACK_COMPLETE(12),
	EVENT_WEB_BROWSER_LOADING(13),
	EVENT_WEB_BROWSER_FINISHED_LOADING(14),
	EVENT_WEB_BROWSER_ERROR(15),
	EVENT_WEB_BROWSER_KILL(16),

	/**
	 * This number must not clash with ConnectivityManager's network types, since those are used as
	 * the other connection codes.
	 */
	CODE_CHC_CONNECTION_TYPE_NONE(8),
	CODE_CHC_STATE_NOT_AVAILABLE(20),
	CODE_CHC_STATE_DISCONNECTED(21),
	CODE_CHC_STATE_CONNECTING(22),
	CODE_CHC_STATE_CONNECTED(23),
	CODE_ANDROID_PICO(30),

	GET_TEXT(40),
	GET_TEXT_BEFORE_CURSOR(41),
	GET_TEXT_AFTER_CURSOR(42),
	GET_SELECTED_TEXT(43),
	GET_SELECTION_START(44),
	GET_SELECTION_END(45),
	SET_SELECTION(46),
	SET_CURSOR_POSITION(47),
	SELECT_ALL(48),
	DELETE_CHARS(49);

	/**
	 * The number the engine expects. ordinal() gives different numbers, so it must not be sent
	 * instead.
	 */
	private final int m_iNativeValue;

	NativeEnumMask(int nativeValue)
	{
		m_iNativeValue = nativeValue;
	}

	public int getNativeValue()
	{
		return m_iNativeValue;
	}
}
