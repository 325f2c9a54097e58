/*
 * Drives the map view (NativeRenderer) and its layout under Robolectric and checks what reaches
 * the engine: surface size and frames, touch gestures, keys and trackball, soft-keyboard editing,
 * web views and destination intents. Each test starts the service and takes the view from
 * CopilotApplication, while a Copilot listener records the names of clicked stops. Results are
 * read back from static fields of Engine, whose event list holds type and code pairs that events()
 * turns into "type:code" strings. One test stops the service itself and clears mService so
 * tearDown skips it.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.ExtractedTextRequest;
import android.view.inputmethod.InputConnection;
import android.webkit.WebViewClient;

import com.elrorio.copilot.util.ALKWebView;
import com.elrorio.copilot.util.NativeEnumMask;
import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.StopClickedInfo;
import com.elrorio.cpik.trip.Trip;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import copilotengine.Engine;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapViewInputTest
{
	private ServiceController<CopilotService> mService;
	private NativeRenderer mView;
	/**
	 * Names of stops reported by onMapStopClicked, in order.
	 */
	private final List<String> mClicked = new ArrayList<String>();
	private final AbstractCopilotEventListener mListener = new AbstractCopilotEventListener() {
		@Override
		public void onMapStopClicked(StopClickedInfo info) { mClicked.add(info.getStop().stopName); }
	};

	@Before
	public void setUp() throws Exception
	{
		Copilot.registerListener(mListener);
		mService = CopilotHost.start();
		mView = CopilotApplication.getSelf().getView();
	}

	@After
	public void tearDown()
	{
		// Null when a test has already stopped the service itself.
		if (mService != null)
			CopilotHost.stop(mService);
		Copilot.unregisterListener(mListener);
	}

	static List<String> events()
	{
		List<String> list = new ArrayList<String>();
		// The first two values of each event are its type and code, so a key-up for ENTER shows as
		// "2:66".
		for (long[] e : Engine.events)
			list.add(e[0] + ":" + e[1]);
		return list;
	}

	ShadowSurfaceView.FakeSurfaceHolder surface()
	{
		// The Robolectric shadow of the renderer holds the fake SurfaceHolder, used to fire
		// surface callbacks by hand.
		return ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(mView)).getFakeSurfaceHolder();
	}

	@Test
	public void surfaceSizeReachesTheEngineWhichDrawsAFrame()
	{
		View layout = Copilot.getView();
		// Measuring and laying out at 320 by 400 gives the view a size before the surface appears.
		layout.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY));
		layout.layout(0, 0, 320, 400);
		// The callback list is copied, so a callback that adds or removes callbacks doesn't
		// disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface().getCallbacks()))
			callback.surfaceCreated(surface());
		// The size change reaches the engine as its width and height and activates the screen.
		surface().emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 400);
		assertEquals(320, Engine.width);
		assertEquals(400, Engine.height);
		assertTrue(Engine.screenActive);
		// one frame when the screen is activated, one for the redraw the new size asks for
		assertEquals(2, Engine.frames);
		// The drawn frame is the view's private bitmap; its centre pixel (160, 200) shows the
		// engine's frame colour.
		Bitmap frame = ReflectionHelpers.getField(mView, "mBitmap");
		assertEquals(Engine.FRAME_COLOR, frame.getPixel(160, 200));
		// A zero count on the static bitmap latch shows nothing is left waiting on the frame
		// handoff.
		assertEquals(0, ((com.elrorio.copilot.util.ResettableLatch) ReflectionHelpers.getStaticField(NativeRenderer.class, "m_BitmapLatch")).getCount());
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(surface().getCallbacks()))
			callback.surfaceDestroyed(surface());
		// Destroying the surface deactivates the engine's screen.
		assertFalse(Engine.screenActive);
	}

	MotionEvent touch(long down, long at, int action, float x, float y)
	{
		// A single-pointer event with no meta state; down is the gesture's start time and at is
		// this event's time.
		return MotionEvent.obtain(down, at, action, x, y, 0);
	}

	@Test
	public void touchGesturesReachTheEngine()
	{
		// The stop shown here is the one the following tap reports through the listener;
		// viewStopOnMap returns null on this path.
		assertTrue(Copilot.viewStopOnMap(new CopilotStop("Depot", "", "", "", "", "", new CopilotLatLon(40, -74), false)) == null);
		long t = SystemClock.uptimeMillis();
		// A down and an up 50 ms apart at (100, 200) reach the engine as a tap and a release at
		// the same point.
		mView.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 100, 200));
		mView.onTouchEvent(touch(t, t + 50, MotionEvent.ACTION_UP, 100, 200));
		assertArrayEquals(new double[] { 100, 200 }, Engine.gestures.get("tap"), 0);
		assertArrayEquals(new double[] { 100, 200 }, Engine.gestures.get("release"), 0);
		assertEquals(List.of("Depot"), mClicked);

		t = SystemClock.uptimeMillis();
		// A rightward drag from x 10 through 110 and 210 to a release at 310: the scroll keeps the
		// start x 10 at index 0 and the last move's x 210 at index 2, and the fling carries the
		// release x 310 and a positive fifth value.
		mView.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 10, 20));
		mView.onTouchEvent(touch(t, t + 10, MotionEvent.ACTION_MOVE, 110, 20));
		mView.onTouchEvent(touch(t, t + 20, MotionEvent.ACTION_MOVE, 210, 20));
		mView.onTouchEvent(touch(t, t + 30, MotionEvent.ACTION_UP, 310, 20));
		assertEquals(10, Engine.gestures.get("scroll")[0], 0);
		assertEquals(210, Engine.gestures.get("scroll")[2], 0);
		assertEquals(310, Engine.gestures.get("fling")[2], 0);
		assertTrue(Engine.gestures.get("fling")[4] > 0);

		t = SystemClock.uptimeMillis();
		mView.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 50, 60));
		// Holding the finger down while the main looper runs for a second turns it into a long
		// press at (50, 60).
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertArrayEquals(new double[] { 50, 60 }, Engine.gestures.get("longPress"), 0);
		mView.onTouchEvent(touch(t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 50, 60));

		// After the service stops, the view returns false for touches and keys, leaving them
		// unhandled.
		CopilotHost.stop(mService);
		mService = null;
		assertFalse(mView.onTouchEvent(touch(t, t, MotionEvent.ACTION_DOWN, 1, 1)));
		assertFalse(mView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
	}

	@Test
	public void keysAndTrackballSendTheEngineEvents()
	{
		// Expected events: DPAD_UP down "1:19", MENU up "2:82", the A key "3:97" (the character
		// 'a', not key code 29), CAMERA "8:27" and ENTER up "2:66"; F1 is refused and adds
		// nothing.
		assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_DPAD_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_UP)));
		assertTrue(mView.onKeyUp(KeyEvent.KEYCODE_MENU, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MENU)));
		assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_A, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_A)));
		assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_CAMERA, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_CAMERA)));
		assertFalse(mView.onKeyDown(KeyEvent.KEYCODE_F1, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_F1)));
		assertTrue(mView.onKeyUp(KeyEvent.KEYCODE_ENTER, new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER)));
		assertEquals(List.of("1:19", "2:82", "3:97", "8:27", "2:66"), events());
		// A long press on BACK is counted apart from the event list.
		assertTrue(mView.onKeyLongPress(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		assertEquals(1, Engine.backLongPresses);

		AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
		// Each volume key moves the music stream one step, from 3 to 4 and back to 3.
		audio.setStreamVolume(AudioManager.STREAM_MUSIC, 3, 0);
		assertTrue(mView.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		assertEquals(4, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		mView.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

		Engine.events.clear();
		long t = SystemClock.uptimeMillis();
		// Trackball motion becomes DPAD presses in whole steps: 2.5 across gives two right presses
		// (22), 1.2 down gives one down press (20); pressing the ball sends ENTER (66).
		assertTrue(mView.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 2.5f, 1.2f, 0)));
		assertTrue(mView.onTrackballEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 0, 0, 0)));
		assertEquals(List.of("1:22", "1:22", "1:20", "1:66"), events());
	}

	@Test
	public void softKeyboardTextReachesTheEngineTextField()
	{
		// The view takes focus before the keyboard is shown and an input connection is created.
		assertTrue(mView.requestFocus());
		// The Numbers keyboard maps to the phone input class, which onCreateInputConnection copies
		// into the EditorInfo along with no-extract-UI and the GO action.
		NativeApp.getNativeApp().showAndroidKeyboard(CopilotApplication.eAlkScreenKeyboardType.Numbers.ordinal(), 1);
		assertEquals(InputType.TYPE_CLASS_PHONE, CopilotApplication.getSelf().getCurrentInputType());
		EditorInfo info = new EditorInfo();
		InputConnection connection = mView.onCreateInputConnection(info);
		assertEquals(InputType.TYPE_CLASS_PHONE, info.inputType);
		assertEquals(EditorInfo.IME_FLAG_NO_EXTRACT_UI | EditorInfo.IME_ACTION_GO, info.imeOptions);

		// Committing "Street" replaces the composing "St", giving "Main Street", whose last two
		// characters before the cursor are "et".
		connection.commitText("Main ", 1);
		connection.setComposingText("St", 1);
		connection.commitText("Street", 1);
		assertEquals("Main Street", connection.getExtractedText(new ExtractedTextRequest(), 0).text.toString());
		assertEquals("et", connection.getTextBeforeCursor(2, 0).toString());
		// Deleting seven characters before the cursor removes " Street", leaving "Main" for the 0
		// to 4 selection.
		connection.deleteSurroundingText(7, 0);
		connection.setSelection(0, 4);
		assertEquals("Main", connection.getSelectedText(0).toString());
		// Cut empties the engine's text and puts "Main" on the system clipboard; two pastes then
		// give "MainMain".
		connection.performContextMenuAction(android.R.id.cut);
		assertEquals("", Engine.text.toString());
		assertEquals("Main", NativeApp.getNativeApp().getClipboardText());
		connection.performContextMenuAction(android.R.id.paste);
		connection.performContextMenuAction(android.R.id.paste);
		// With the cursor at 4, DEL removes the 'n' before it, giving "MaiMain", and also reaches
		// the engine as a key-press event with the DEL code.
		connection.setSelection(4, 4);
		assertEquals("Main", connection.getTextAfterCursor(10, 0).toString());
		connection.sendKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
		assertEquals("MaiMain", Engine.text.toString());
		assertEquals(String.valueOf(NativeEnumMask.EVENT_KEY_PRESS.getNativeValue()) + ":" + KeyEvent.KEYCODE_DEL, events().get(events().size() - 1));
		// marking a region while a word is being composed keeps that word
		connection.setComposingText("Ave", 1);
		connection.setComposingRegion(0, 3);
		assertEquals("MaiAveMain", Engine.text.toString());
	}

	@Test
	public void webViewsOpenNavigateAndReportTheirPages()
	{
		// Creating and loading web view 5 runs as posted work, so each call is followed by idle
		// before the view is looked up among the layout's children.
		assertTrue(WebViewManager.createWebView(5));
		CopilotHost.idle();
		assertTrue(WebViewManager.loadUrl("https://example.com/news", 5));
		CopilotHost.idle();
		ALKWebView web = null;
		android.view.ViewGroup layout = (android.view.ViewGroup) Copilot.getView();
		// The last ALKWebView child found is taken as the one just created.
		for (int i = 0; i < layout.getChildCount(); i++)
			if (layout.getChildAt(i) instanceof ALKWebView)
				web = (ALKWebView) layout.getChildAt(i);
		assertNotNull(web);
		assertEquals("https://example.com/news", shadowOf(web).getLastLoadedUrl());
		WebViewClient client = shadowOf(web).getWebViewClient();
		// Page start, finish and error each reach the engine as a browser event with code 0, and
		// the page stays visible once it has finished.
		client.onPageStarted(web, "https://example.com/news", null);
		client.onPageFinished(web, "https://example.com/news");
		assertEquals(View.VISIBLE, web.getVisibility());
		client.onPageStarted(web, "https://example.com/bad", null);
		client.onReceivedError(web, -2, "host lookup", "https://example.com/bad");
		assertEquals(List.of(NativeEnumMask.EVENT_WEB_BROWSER_LOADING.getNativeValue() + ":0", NativeEnumMask.EVENT_WEB_BROWSER_FINISHED_LOADING.getNativeValue() + ":0",
				NativeEnumMask.EVENT_WEB_BROWSER_LOADING.getNativeValue() + ":0", NativeEnumMask.EVENT_WEB_BROWSER_ERROR.getNativeValue() + ":0"), events());
		WebViewManager.goBack(5);
		WebViewManager.reload(5);
		CopilotHost.idle();
		assertTrue(shadowOf(web).getReloadInvocations() > 0);
		// Closing removes the view from the layout.
		WebViewManager.closeWebView(5);
		CopilotHost.idle();
		assertEquals(-1, layout.indexOfChild(web));
		// a closed or unknown view is left alone
		assertTrue(WebViewManager.stopLoading(5) && WebViewManager.reload(5) && WebViewManager.goForward(5)
				&& WebViewManager.goBack(5) && WebViewManager.closeWebView(5));
		CopilotHost.idle();

		Engine.events.clear();
		// Loading into an id with no view (9) sends the engine only a browser-kill event.
		WebViewManager.loadUrl("https://example.com", 9);
		CopilotHost.idle();
		assertEquals(List.of(NativeEnumMask.EVENT_WEB_BROWSER_KILL.getNativeValue() + ":0"), events());
	}

	@Test
	public void destinationIntentsBecomeTheTrip() throws Exception
	{
		// A geo: URI whose query is "lat,lon(label)" becomes the first stop, named by the label
		// with %20 decoded to a space.
		CopilotApplication.setIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:0,0?q=40.35,-74.65(Office%20Park)")));
		ArrayList<CopilotStop> stops = new ArrayList<CopilotStop>();
		Trip.getStopList(stops);
		assertEquals("Office Park", stops.get(0).stopName);

		CopilotHost.stop(mService);
		// Set while the service is stopped, this intent shows up in the trip after the restart; a
		// plain "geo:lat,lon" gives a stop at latitude 41.5.
		CopilotApplication.setIntentData(new Intent(Intent.ACTION_VIEW, Uri.parse("geo:41.5,-75.5")));
		mService = CopilotHost.start();
		stops.clear();
		Trip.getStopList(stops);
		assertEquals(41.5, stops.get(0).latlon.dLatitude, 1e-9);
		assertFalse(NativeApp.getNativeApp().checkMyDestination());
	}
}
