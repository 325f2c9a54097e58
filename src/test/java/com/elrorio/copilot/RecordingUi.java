/*
 * Records each UiMessageInterface callback in events as text, with the callback kind first and its
 * arguments joined by colons, so tests compare the whole list at once.
 */
package com.elrorio.copilot;

import com.elrorio.cpik.ui.UiMessageInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** A UiMessageInterface that writes down what it hears. */
public class RecordingUi implements UiMessageInterface
{
	/**
	 * Copy-on-write, so callbacks from another thread can add entries while the test reads them.
	 */
	public final List<String> events = new CopyOnWriteArrayList<String>();

	public void onAssetExtractionUpdate(CharSequence message) { events.add("update:" + message); }
	public void onAssetExtractionStop() { events.add("stop"); }
	public void onAssetExtractionError(CharSequence message) { events.add("error:" + message); }
	public void onTurnNotificationToast(CharSequence message) { events.add("toast:" + message); }
	public void onMediaStateChange(CharSequence state, CharSequence details) { events.add("media:" + state + ":" + details); }
	public void onCoPilotError(CharSequence title, CharSequence message, boolean fatal) { events.add("error:" + title + ":" + message + ":" + fatal); }
	public void onEnableGpsRequest() { events.add("enableGps"); }
}
