/*
 * Runs service start and stop through CopilotHost against the test Engine and checks what an
 * embedding app sees. The cases are a normal start and stop, lifecycle calls reaching the engine,
 * a storage root that is a plain file, and extraction while storage is removed. The normal case
 * checks listener events, the view, the extracted files and the version info. tearDown undoes each
 * test's static registrations so the next test starts clean.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Environment;
import android.view.ViewGroup;

import com.elrorio.copilot.util.AssetExtraction;

import com.elrorio.copilot.util.StorageManager;
import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotStartupParams;
import com.elrorio.cpik.CopilotVersion;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowTextToSpeech;
import org.robolectric.util.ReflectionHelpers;

import copilotengine.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopilotStartTest
{
	/**
	 * mListener fills this list in call order, so the assertions check both which callbacks ran
	 * and their order.
	 */
	private final List<String> mEvents = new ArrayList<String>();
	private final AbstractCopilotEventListener mListener = new AbstractCopilotEventListener() {
		@Override
		public void onCPStartup() { mEvents.add("startup"); }
		@Override
		public void onCPShutdown() { mEvents.add("shutdown"); }
	};
	private final RecordingUi mUi = new RecordingUi();

	@After
	public void tearDown()
	{
		Copilot.unregisterListener(mListener);
		CopilotApplication.unregisterForUiEvents();
		Copilot.setCopilotStartupParameters(null);
	}

	@Test
	public void startExtractsAssetsInitialisesEngineAndStops() throws Exception
	{
		CopilotVersion version = new CopilotVersion();
		// Before the service starts, the version request returns an ILLEGAL_APPLICATION_STATE
		// error instead of null.
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, Copilot.getVersionInfo(version).errorCode());
		Copilot.registerListener(mListener);
		CopilotApplication.registerForUiEvents(mUi);

		ServiceController<CopilotService> service = CopilotHost.start();

		assertEquals(List.of("startup"), mEvents);
		assertTrue(Copilot.isActive());
		ViewGroup layout = (ViewGroup) Copilot.getView();
		// The layout handed to the host wraps the application's NativeRenderer as its first child.
		assertSame(CopilotApplication.getSelf().getView(), layout.getChildAt(0));
		assertTrue((Boolean) ReflectionHelpers.getField(CopilotApplication.getSelf(), "m_bAppDoneLoading"));
		File root = StorageManager.getInstance().getRootDir();
		assertEquals(Engine.storagePath, root.getAbsolutePath());
		// After extraction the root must hold the three config files, the manifest, and a .nomedia
		// marker that keeps the media scanner out.
		for (String name : new String[] { "user.cfg", "product.cfg", "user_ro.cfg", "manifest.hash", ".nomedia" })
			assertTrue(name, new File(root, name).isFile());
		assertTrue(mUi.events.contains("update:copilot/user.cfg"));
		assertEquals("stop", mUi.events.get(mUi.events.size() - 1));

		// Null means no error. The assertions then fix the app version at 1.0.0 and the data
		// version as empty.
		assertNull(Copilot.getVersionInfo(version));
		assertEquals("1.0.0", version.appVersionNum);
		assertEquals("", version.dataVersionNum);

		CopilotHost.stop(service);
		assertEquals(List.of("startup", "shutdown"), mEvents);
		assertTrue(shadowOf(ShadowTextToSpeech.getLastTextToSpeechInstance()).isShutdown());
		assertFalse(Copilot.isActive());
		assertNull(Engine.nativeApp);
		// Both the engine's field and getNativeApp(true) must be null once the service has
		// stopped.
		assertNull(NativeApp.getNativeApp(true));
	}

	@Test
	public void lifecycleHooksReachTheEngine() throws Exception
	{
		// The anonymous subclass overrides only useTabletLayout, so the density check below sees
		// the tablet adjustment: 190 dpi rather than the screen's 160.
		Copilot.setCopilotStartupParameters(new CopilotStartupParams() {
			@Override
			protected boolean useTabletLayout() { return true; }
		});
		ServiceController<CopilotService> service = CopilotHost.start();
		CopilotApplication copilot = CopilotApplication.getSelf();
		assertTrue(copilot.enterBackground());
		assertTrue(copilot.enterForeground());
		copilot.onPause();
		copilot.onResume();
		copilot.onLowMemory();
		// Each hook yields one engine state, recorded in call order: onPause gives resignActive
		// and onResume gives becomeActive.
		assertEquals(List.of("enterBackground", "enterForeground", "resignActive", "becomeActive"), Engine.appStates);
		assertEquals(1, Engine.lowMemCalls);
		// a tablet layout on the default 160 dpi screen
		assertEquals(190, NativeApp.getNativeApp().getDensityDPI());
		// a native init that succeeds is reported as such
		assertTrue(NativeApp.getNativeApp().initCopilot());
		CopilotHost.stop(service);
		// After stop, the background hook returns false.
		assertFalse(copilot.enterBackground());
	}

	@Test
	public void storageRootThatCannotBeWrittenStopsTheStart() throws Exception
	{
		CopilotApplication.registerForUiEvents(mUi);
		File root = StorageManager.getInstance().getRootDir();
		deleteTree(root);
		root.getParentFile().mkdirs();
		// A plain file where the root directory should be makes the root unusable. The start must
		// then fail with exactly one error event naming that path, and no NativeApp.
		assertTrue(root.createNewFile());
		ServiceController<CopilotService> service = CopilotHost.start();
		assertFalse(Copilot.isActive());
		assertEquals(1, mUi.events.size());
		assertTrue(mUi.events.get(0), mUi.events.get(0).startsWith("error:An error has occurred. " + root.getAbsolutePath()));
		assertNull(Engine.nativeApp);
		service.destroy();
		// Removing the blocking file lets later tests create the root again.
		root.delete();
	}

	@Test
	public void unusableStorageIsReportedAndNothingExtracted() throws Exception
	{
		ServiceController<CopilotService> service = CopilotHost.start();
		File manifest = new File(StorageManager.getInstance().getRootDir(), "manifest.hash");
		// Deleting the manifest first makes any extraction visible, since extraction would write
		// the file again.
		assertTrue(manifest.delete());
		CopilotApplication.registerForUiEvents(mUi);
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AssetExtraction.extractAssets(CopilotApplication.getContext());
		// The only UI event is the update built from MediaState's state and details.
		assertEquals(List.of("update:removed: External storage is not available (removed)"), mUi.events);
		assertFalse(manifest.exists());
		CopilotHost.stop(service);
	}

	private static void deleteTree(File file)
	{
		// listFiles returns null for a plain file or a missing path, which ends the recursion.
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteTree(child);
		file.delete();
	}
}
