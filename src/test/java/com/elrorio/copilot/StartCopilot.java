/*
 * Starts and stops the SDK under Robolectric and prints each callback and query result instead of
 * asserting anything. The SDK and UI listeners are registered before CopilotHost.start(), so
 * callbacks fired during startup and asset extraction reach them. isActive is printed once while
 * the service runs and again after CopilotHost.stop, so the two lines show the change of state.
 */
package com.elrorio.copilot;

import android.view.View;

import com.elrorio.cpik.AbstractCopilotEventListener;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotVersion;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

/**
 * Starts the SDK as an embedding app does, in Robolectric, and prints what it hears:
 * mvn -q test -Dtest=StartCopilot
 */
@RunWith(RobolectricTestRunner.class)
public class StartCopilot
{
	@Test
	public void start() throws Exception
	{
		Copilot.registerListener(new AbstractCopilotEventListener() {
			@Override
			public void onCPStartup() { System.out.println("onCPStartup"); }
			@Override
			public void onCPShutdown() { System.out.println("onCPShutdown"); }
		});
		// The anonymous RecordingUi prints extraction progress, the end of extraction, extraction
		// errors and SDK errors as they arrive; the fatal flag is not printed.
		CopilotApplication.registerForUiEvents(new RecordingUi() {
			@Override
			public void onAssetExtractionUpdate(CharSequence message) { System.out.println("extracting " + message); }
			@Override
			public void onAssetExtractionStop() { System.out.println("extraction done"); }
			@Override
			public void onAssetExtractionError(CharSequence message) { System.out.println("extraction error: " + message); }
			@Override
			public void onCoPilotError(CharSequence title, CharSequence message, boolean fatal) { System.out.println("error: " + title + ": " + message); }
		});
		ServiceController<CopilotService> service = CopilotHost.start();
		System.out.println("Copilot.isActive() = " + Copilot.isActive());
		View view = Copilot.getView();
		System.out.println("Copilot.getView() = " + view);
		// getVersionInfo fills the CopilotVersion passed to it, so its return value is printed
		// next to the app and data numbers it wrote.
		CopilotVersion version = new CopilotVersion();
		System.out.println("getVersionInfo: " + Copilot.getVersionInfo(version) + ", app " + version.appVersionNum
				+ ", data '" + version.dataVersionNum + "'");
		CopilotHost.stop(service);
		System.out.println("Copilot.isActive() = " + Copilot.isActive());
	}
}
