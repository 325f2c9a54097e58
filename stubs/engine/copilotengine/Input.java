/*
 * The navigation engine's stand-in (see Engine): the events, text field and frames behind
 * NativeApp's input natives.
 */
package copilotengine;

import android.graphics.Bitmap;
import android.view.KeyEvent;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.NativeEnumMask;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.trip.TripEnums;

import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.Collections;

final class Input
{
	/** The raw event asking for a redraw. */
	static final int EVENT_REDRAW = 9;

	static int sendEvent(long type, long arg)
	{
		synchronized (Engine.events)
		{
			Engine.events.add(new long[] { type, arg });
		}
		if (type == NativeEnumMask.EVENT_CHAR_PRESS.getNativeValue() && arg != '\n')
			replaceSelection(String.valueOf((char) arg));
		else if (type == NativeEnumMask.EVENT_KEY_PRESS.getNativeValue() && arg == KeyEvent.KEYCODE_DEL)
			delete(1, 0);
		else if (type == EVENT_REDRAW)
			drawFrame();
		return 0;
	}

	static void replaceSelection(String s)
	{
		synchronized (Engine.text)
		{
			Engine.text.replace(Engine.selectionStart, Engine.selectionEnd, s);
			Engine.selectionStart = Engine.selectionEnd = Engine.selectionStart + s.length();
		}
	}

	/** Deletes the selection, else before chars before the cursor and after chars after it. */
	static void delete(int before, int after)
	{
		synchronized (Engine.text)
		{
			if (Engine.selectionStart == Engine.selectionEnd)
			{
				Engine.selectionStart = Math.max(0, Engine.selectionStart - before);
				Engine.selectionEnd = Math.min(Engine.text.length(), Engine.selectionEnd + after);
			}
			replaceSelection("");
		}
	}

	static int clamp(int i)
	{
		return Math.max(0, Math.min(Engine.text.length(), i));
	}

	static int keyboardActivityInt(int activity, int a, int b)
	{
		synchronized (Engine.text)
		{
			if (activity == NativeEnumMask.GET_SELECTION_START.getNativeValue())
				return Engine.selectionStart;
			if (activity == NativeEnumMask.GET_SELECTION_END.getNativeValue())
				return Engine.selectionEnd;
			if (activity == NativeEnumMask.SELECT_ALL.getNativeValue())
			{
				Engine.selectionStart = 0;
				Engine.selectionEnd = Engine.text.length();
			}
			else if (activity == NativeEnumMask.SET_CURSOR_POSITION.getNativeValue())
				Engine.selectionStart = Engine.selectionEnd = clamp(a);
			else if (activity == NativeEnumMask.SET_SELECTION.getNativeValue())
			{
				Engine.selectionStart = clamp(a);
				Engine.selectionEnd = clamp(b);
			}
			else if (activity == NativeEnumMask.DELETE_CHARS.getNativeValue())
				delete(a, b);
			else
				return -1;
			return 0;
		}
	}

	static String keyboardActivityString(int activity, int a, int b)
	{
		synchronized (Engine.text)
		{
			String text = Engine.text.toString();
			if (activity == NativeEnumMask.GET_TEXT.getNativeValue())
				return a < 0 ? text : text.substring(clamp(a), Math.max(clamp(a), clamp(b)));
			if (activity == NativeEnumMask.GET_TEXT_BEFORE_CURSOR.getNativeValue())
				return text.substring(0, Engine.selectionStart);
			if (activity == NativeEnumMask.GET_TEXT_AFTER_CURSOR.getNativeValue())
				return text.substring(Engine.selectionEnd);
			if (activity == NativeEnumMask.GET_SELECTED_TEXT.getNativeValue())
				return text.substring(Engine.selectionStart, Engine.selectionEnd);
			return "";
		}
	}

	/** A destination from another app: a geo URI or the free-form address it holds, made the trip. */
	static int sendALKStringCommand(long type, String command)
	{
		if (type != NativeEnumMask.EVENT_RECEIVE_DESTINATION.getNativeValue() || command == null)
			return -1;
		CopilotStop stop = ShadowTrip.fromGeoUri(command);
		if (stop == null)
		{
			ArrayList<CopilotStop> found = ShadowGeocode.geocodeFreeFormat(command);
			stop = found.isEmpty() ? null : found.get(0);
		}
		if (stop == null)
			return -1;
		return ShadowTrip.add(TripEnums.AddStopPurpose.NEW_TRIP.ordinal(), Collections.singletonList(stop)).isEmpty() ? 0 : -1;
	}

	/** Draws a frame as the engine does: a plain fill into the renderer's bitmap, then the flip. */
	static void drawFrame()
	{
		CopilotApplication copilot = (CopilotApplication) Engine.copilot;
		if (copilot == null || copilot.getView() == null || Engine.width <= 0 || Engine.height <= 0)
			return;
		Bitmap bitmap = ReflectionHelpers.callInstanceMethod(copilot.getView(), "acquireBitmap");
		bitmap.eraseColor(Engine.FRAME_COLOR);
		ReflectionHelpers.callInstanceMethod(copilot.getView(), "releaseBitmapAndFlip");
		Engine.frames++;
	}
}
