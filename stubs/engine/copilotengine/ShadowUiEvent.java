/*
 * The navigation engine's stand-in (see Engine): UiEvent's natives. It shows the screen asked for;
 * the navigation view is announced to UiEventListener listeners.
 */
package copilotengine;

import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.ui.Dialog;
import com.elrorio.cpik.ui.UiEvent;
import com.elrorio.cpik.ui.UiEventListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(UiEvent.class)
public class ShadowUiEvent
{
	@Implementation
	protected static CopilotError OpenMainMenu()
	{
		ShowDialog(Dialog.MainMenu);
		return null;
	}

	@Implementation
	protected static CopilotError OpenDrivingMenu()
	{
		ShowDialog(Dialog.DrivingMenu);
		return null;
	}

	@Implementation
	protected static void ShowDialog(Dialog dialog)
	{
		if (dialog == null || Engine.nativeApp == null)
			return;
		Engine.screen = dialog.name();
		if (dialog == Dialog.MapNavigationView)
			ShadowMapDrawing.showView(Engine.mapView);
	}
}
