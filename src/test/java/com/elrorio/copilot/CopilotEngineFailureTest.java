package com.elrorio.copilot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.elrorio.cpik.Copilot;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import copilotengine.Engine;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class CopilotEngineFailureTest
{
	@After
	public void tearDown()
	{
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
		service.destroy();
	}
}
