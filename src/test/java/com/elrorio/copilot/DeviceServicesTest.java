/*
 * Checks under Robolectric that NativeApp reports device facts, starts the expected intents, reads
 * APK entries and the media store, plays sound with audio focus, and passes notification requests
 * to a listener and to the service binder. Each test starts the service through CopilotHost and
 * takes the NativeApp singleton and the Robolectric application. Device state is changed through
 * Robolectric shadows between calls. Checks on results that arrive later are preceded by
 * CopilotHost.idle or by idling the main looper.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.elrorio.copilot.util.NativeEnumMask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.text.DateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.zip.ZipFile;

@RunWith(RobolectricTestRunner.class)
public class DeviceServicesTest
{
	/**
	 * Controller of the running service, kept so tearDown stops the same instance.
	 */
	private ServiceController<CopilotService> mService;
	private NativeApp mNativeApp;
	private Application mApp;
	/**
	 * Default locale at setup; tests switch it with Locale.setDefault, and tearDown puts it back
	 * so later tests see the original.
	 */
	private Locale mLocale;

	@Before
	public void setUp() throws Exception
	{
		mLocale = Locale.getDefault();
		mService = CopilotHost.start();
		mNativeApp = NativeApp.getNativeApp();
		mApp = RuntimeEnvironment.getApplication();
	}

	@After
	public void tearDown()
	{
		Locale.setDefault(mLocale);
		CopilotHost.stop(mService);
		// The UI and notification registrations are static, so a listener left from one test would
		// receive the next test's events.
		CopilotApplication.unregisterForUiEvents();
		NotificationHandler.unregisterListener();
	}

	@Test
	public void deviceFactsFollowTheDevice()
	{
		// no device override for this device: the plain density
		assertEquals(160, mNativeApp.getDensityDPI());
		// The locale string joins language and country in lower case with no separator ("enus",
		// "engb"), while the default language keeps a hyphen ("en-us").
		Locale.setDefault(Locale.US);
		assertEquals("enus", mNativeApp.getLocaleString());
		assertEquals("en-us", mNativeApp.getDefaultLanguage());
		assertEquals("US", mNativeApp.getRegionCode());
		assertEquals("USD", mNativeApp.getDeviceCurrencyCode());
		Locale.setDefault(Locale.UK);
		assertEquals("engb", mNativeApp.getLocaleString());
		Locale.setDefault(Locale.ENGLISH);
		// With a language-only locale the locale string is empty, yet the currency code expected
		// is still GBP.
		assertEquals("", mNativeApp.getLocaleString());
		assertEquals("GBP", mNativeApp.getDeviceCurrencyCode());
		// getLocalDateString takes seconds: 86400 seconds is 86,400,000 ms, one day after the
		// epoch, formatted with the default date format for comparison.
		assertEquals(DateFormat.getDateInstance().format(new Date(86400000L)), mNativeApp.getLocalDateString(86400));

		ConnectivityManager cm = (ConnectivityManager) mApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connection type is the raw type of Android's active network info.
		assertEquals(cm.getActiveNetworkInfo().getType(), mNativeApp.getActiveConnectionType());
		assertEquals(NativeEnumMask.CODE_CHC_STATE_CONNECTED.getNativeValue(), mNativeApp.getConnectedStatus());
		// Once the active network info is null, the type and status become the NativeEnumMask
		// "none" and "disconnected" codes.
		shadowOf(cm).setActiveNetworkInfo(null);
		assertEquals(NativeEnumMask.CODE_CHC_CONNECTION_TYPE_NONE.getNativeValue(), mNativeApp.getActiveConnectionType());
		assertEquals(NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue(), mNativeApp.getConnectedStatus());

		// the view is not laid out yet: the display's smaller side
		android.view.Display display = ((android.view.WindowManager) mApp.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
		assertEquals(Math.min(display.getWidth(), display.getHeight()), mNativeApp.getSmallestViewDimension());
		assertEquals(0, mNativeApp.getViewWidth());
		assertFalse(mNativeApp.isActivityVisible());
		// Manufacturer and model joined by one space.
		assertEquals(android.os.Build.MANUFACTURER + " " + android.os.Build.MODEL, mNativeApp.getDeviceName());
		assertEquals(mApp.getPackageName(), mNativeApp.getPackageName());
		// The value returned under the IMEI name is the secure ANDROID_ID setting.
		assertEquals(Settings.Secure.getString(mApp.getContentResolver(), Settings.Secure.ANDROID_ID), mNativeApp.getIMEI());
		assertTrue(mNativeApp.hasTelephony());
		// Setting the phone type to none is enough to make hasTelephony report false.
		shadowOf((TelephonyManager) mApp.getSystemService(Context.TELEPHONY_SERVICE)).setPhoneType(TelephonyManager.PHONE_TYPE_NONE);
		assertFalse(mNativeApp.hasTelephony());
		// Only bounds are checked, since the memory figures depend on the host.
		assertTrue(mNativeApp.getMemoryClass() > 0);
		assertTrue(mNativeApp.getAvailableMemory() >= 0);
	}

	@Test
	public void actionsStartTheRightIntents()
	{
		// Dialling opens the dialer (ACTION_DIAL) with a tel: URI rather than placing the call.
		mNativeApp.callPhoneNumber("5551234");
		Intent intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, intent.getAction());
		assertEquals("tel:5551234", intent.getData().toString());
		// The recipient goes in a one-element array, as EXTRA_EMAIL expects; only recipients and
		// subject are checked, not the HTML body.
		mNativeApp.sendEmail("a@example.com", "<b>Hi</b>", "Route");
		intent = shadowOf(mApp).getNextStartedActivity();
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertArrayEquals(new String[] { "a@example.com" }, intent.getStringArrayExtra(Intent.EXTRA_EMAIL));
		assertEquals("Route", intent.getStringExtra(Intent.EXTRA_SUBJECT));
		mNativeApp.openInBrowser("https://example.com/map");
		assertEquals("https://example.com/map", shadowOf(mApp).getNextStartedActivity().getDataString());
		mNativeApp.OpenWriteReview();
		// The review link is a market: URI built from the package name.
		assertEquals("market://details?id=" + mApp.getPackageName(), shadowOf(mApp).getNextStartedActivity().getDataString());
		mNativeApp.showAndroidSettings(NativeApp.eAndroidSettings.WIFI);
		assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
		mNativeApp.showAndroidSettings(NativeApp.eAndroidSettings.LOCATION);
		assertEquals(Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(mApp).getNextStartedActivity().getAction());
		// An int with no matching settings screen starts nothing, so the next started activity is
		// null.
		mNativeApp.showAndroidSettings(7);
		assertNull(shadowOf(mApp).getNextStartedActivity());

		mNativeApp.vibrate(250);
		// vibrate and stopVibrate toggle the same shadow's vibrating flag.
		assertTrue(shadowOf((android.os.Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		mNativeApp.stopVibrate();
		assertFalse(shadowOf((android.os.Vibrator) mApp.getSystemService(Context.VIBRATOR_SERVICE)).isVibrating());
		mNativeApp.setClipboardText("12 Main Street");
		assertEquals("12 Main Street", mNativeApp.getClipboardText());
		RecordingUi ui = new RecordingUi();
		CopilotApplication.registerForUiEvents(ui);
		// The notification reaches the registered UI as a toast carrying only the message, not the
		// title; idle lets the posted delivery run before the check.
		mNativeApp.showLocalNotification("Turn left", "Main Street ahead");
		CopilotHost.idle();
		assertEquals(List.of("toast:Main Street ahead"), ui.events);
	}

	@Test
	public void filesAndMediaFromTheDevice() throws Exception
	{
		// The APK path comes from the package manager, and the expected bytes are read straight
		// from that zip, so the check doesn't depend on what the asset holds.
		File apk = new File(mApp.getPackageManager().getApplicationInfo(mApp.getPackageName(), 0).sourceDir);
		try (ZipFile zip = new ZipFile(apk))
		{
			byte[] expected = zip.getInputStream(zip.getEntry("assets/copilot/product.cfg")).readAllBytes();
			assertArrayEquals(expected, mNativeApp.extractFileFromApk("assets/copilot/product.cfg"));
			// A missing entry gives null rather than an empty array or an exception.
			assertNull(mNativeApp.extractFileFromApk("assets/copilot/none.cfg"));
		}

		// One image with a latitude and one without, so the result shows the filter.
		final MatrixCursor images = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.LATITUDE });
		images.addRow(new Object[] { "/sdcard/DCIM/tagged.jpg", "40.35" });
		images.addRow(new Object[] { "/sdcard/DCIM/untagged.jpg", null });
		final List<String> asked = new ArrayList<String>();
		// Registered under MediaStore's authority, so queries the app sends to the media store
		// land in MediaProvider.
		Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
		MediaProvider.sRows = images;
		MediaProvider.sAsked = asked;
		// Only the row with a non-null latitude comes back, and the recorded query asked for JPEG
		// images by mime type.
		assertArrayEquals(new String[] { "/sdcard/DCIM/tagged.jpg" }, mNativeApp.getImageList());
		assertEquals("mime_type=? image/jpeg", asked.get(0));

		// Priorities are clamped into Android's range of -20 to 19: -30 becomes -20 and 25 becomes
		// 19.
		mNativeApp.setThreadPriority(-30);
		assertEquals(-20, Process.getThreadPriority(Process.myTid()));
		mNativeApp.setThreadPriority(25);
		assertEquals(19, Process.getThreadPriority(Process.myTid()));
	}

	/** The device's media store: answers each query with the rows it was given, once. */
	public static class MediaProvider extends QueryOnlyProvider
	{
		/**
		 * Static because Robolectric constructs the provider itself; the test sets the rows to
		 * hand out and the list that collects each query's selection.
		 */
		static MatrixCursor sRows;
		static List<String> sAsked;

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			// Expects at least one selection argument and records it after the selection, e.g.
			// "mime_type=? image/jpeg".
			sAsked.add(selection + " " + args[0]);
			Cursor rows = sRows;
			// Clearing the field makes any second query return null, so the rows are handed out
			// once.
			sRows = null;
			return rows;
		}
	}

	@Test
	public void soundPlaysToCompletionAndUnmutes() throws Exception
	{
		// A 64-byte zero-filled file is enough for the path; playback timing comes from the media
		// info provider.
		File sound = File.createTempFile("turn", ".wav");
		Files.write(sound.toPath(), new byte[64]);
		// Every source reports a 100 ms duration and no preparation delay, so idling 200 ms lets
		// playback reach completion.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(100, 0));
		AudioManager audio = (AudioManager) mApp.getSystemService(Context.AUDIO_SERVICE);
		mNativeApp.playSound(sound.getAbsolutePath(), 16, 32, true);
		// Starting playback requests transient, duckable focus, and nothing is abandoned until the
		// sound finishes.
		assertEquals(AudioManager.AUDIOFOCUS_GAIN_TRANSIENT_MAY_DUCK, shadowOf(audio).getLastAudioFocusRequest().durationHint);
		assertNull(shadowOf(audio).getLastAbandonedAudioFocusListener());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
		// After completion, the listener that requested focus is the one that gives it up.
		assertSame(shadowOf(audio).getLastAudioFocusRequest().listener, shadowOf(audio).getLastAbandonedAudioFocusListener());

		// Volume is set and read on the music stream.
		mNativeApp.setVolume(3);
		assertEquals(3, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
		assertEquals(3, mNativeApp.getVolume());
		assertEquals(audio.getStreamMaxVolume(AudioManager.STREAM_MUSIC), mNativeApp.getMaxVolume());
		// A second play followed by stopSound has no checks and only has to run without throwing.
		mNativeApp.playSound(sound.getAbsolutePath(), 0, 64, true);
		mNativeApp.stopSound();
		sound.delete();
	}

	@Test
	public void notificationRequestsReachTheListenerAndTheService()
	{
		final List<String> requests = new ArrayList<String>();
		// Each request type is recorded as text so the order of foreground and background calls
		// can be compared.
		NotificationHandler.registerListener(new NotificationHandler.NotificationListener() {
			public void onStartForeground(NotificationHandler.ServiceRequestType type) { requests.add("foreground " + type); }
			public void onStartBackground(NotificationHandler.ServiceRequestType type) { requests.add("background " + type); }
		});
		// The static startForeground and startBackground entry points are reached by reflection
		// with raw ints; 0 comes out as DOWNLOAD and 2 as LOCATION.
		ReflectionHelpers.callStaticMethod(NotificationHandler.class, "startForeground", ReflectionHelpers.ClassParameter.from(int.class, 0));
		ReflectionHelpers.callStaticMethod(NotificationHandler.class, "startBackground", ReflectionHelpers.ClassParameter.from(int.class, 2));
		assertEquals(List.of("foreground DOWNLOAD", "background LOCATION"), requests);

		CopilotService service = mService.get();
		// The binder from onBind forwards foreground control to the service, which is checked
		// through the service shadow.
		CopilotService.CopilotBinder binder = (CopilotService.CopilotBinder) service.onBind(new Intent());
		Notification notification = new Notification.Builder(mApp, "nav").setContentTitle("Navigating").build();
		binder.startForeground(7, notification);
		assertSame(notification, shadowOf(service).getLastForegroundNotification());
		binder.stopForeground(true);
		assertTrue(shadowOf(service).isForegroundStopped());
	}
}
