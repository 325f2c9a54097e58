/*
 * Checks startup when the engine refuses to initialise. The service still starts, the UI's last
 * event is the invalid-library error, and the app does not become active. The view then shows a
 * splash, passes no size to the engine and does not consume touches.
 */
package com.elrorio.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.graphics.PixelFormat;
import android.view.MotionEvent;

import com.elrorio.cpik.Copilot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;

import copilotengine.Engine;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopilotEngineFailureTest
{
	@After
	public void tearDown()
	{
		// Engine.refuseInit is static, so it is reset here; otherwise every later test in the same
		// run would fail to start.
		Engine.refuseInit = false;
		CopilotApplication.unregisterForUiEvents();
	}

	@Test
	public void engineThatCannotBeInitialisedReportsTheError() throws Exception
	{
		RecordingUi ui = new RecordingUi();
		CopilotApplication.registerForUiEvents(ui);
		Engine.refuseInit = true;
		ServiceController<CopilotService> service = CopilotHost.start();
		assertFalse(Copilot.isActive());
		assertEquals("error:Invalid Library:The CoPilot library could not be loaded on this device.:true",
				ui.events.get(ui.events.size() - 1));

		// without the engine the view shows the splash of the product the config names
		NativeRenderer view = CopilotApplication.getSelf().getView();
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) Shadow.extract(view)).getFakeSurfaceHolder();
		// The surface callbacks are driven by hand with a 320 by 480 surface, since Robolectric
		// provides no real surface.
		view.surfaceCreated(holder);
		holder.emitSurfaceChanged(PixelFormat.RGBA_8888, 320, 480);
		assertEquals(1, (int) (Integer) ReflectionHelpers.getField(view, "m_iShowSplash"));
		assertEquals(0, Engine.width);
		// A false result means the view did not consume the touch.
		assertFalse(view.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0)));
		service.destroy();
	}
}
