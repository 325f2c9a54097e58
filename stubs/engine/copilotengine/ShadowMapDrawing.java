/*
 * The navigation engine's stand-in (see Engine): MapDrawing's and POIImporter's natives. It keeps
 * the state of its map, which it does not draw.
 */
package copilotengine;

import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotLatLon;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.MapDrawing;
import com.elrorio.cpik.POIDisplayType;
import com.elrorio.cpik.SideBarDisplayType;
import com.elrorio.cpik.ui.Dialog;
import com.elrorio.cpik.ui.UiEventListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.AbstractList;
import java.util.ArrayList;

@Implements(MapDrawing.class)
public class ShadowMapDrawing
{
	static final int START_ZOOM = 10, MAX_ZOOM = 20, VIEW_2D = 3, VIEW_3D = 6;

	static void fail(CopilotError out, CopilotError.CPError code, String description)
	{
		if (out != null)
			out.fill(Engine.error(code, description));
	}

	@Implementation
	protected static long CPIK_Map_SetXmlDrawer(String xml)
	{
		Engine.mapXml = xml;
		return 0;
	}

	@Implementation
	protected static long CPIK_Map_Zoom(boolean zoomIn)
	{
		Engine.zoomLevel = Math.max(0, Math.min(MAX_ZOOM, Engine.zoomLevel + (zoomIn ? 1 : -1)));
		return Engine.zoomLevel;
	}

	@Implementation
	protected static long CPIK_GetMapZoomLevel()
	{
		return Engine.zoomLevel;
	}

	@Implementation
	protected static long CPIK_ToggleMap2d3d()
	{
		Engine.mapView = Engine.mapView == VIEW_3D ? VIEW_2D : VIEW_3D;
		return Engine.mapView;
	}

	@Implementation
	protected static long CPIK_GetMapViewType()
	{
		return Engine.mapView;
	}

	@Implementation
	protected static void SetCurrentCoPilotNavView(MapDrawing.MapViewType view)
	{
		if (view != null && view.getNumValue() >= 0)
			showView(view.getNumValue());
	}

	/** Shows a map view: the safety and itinerary views and the plain map each have their UI event. */
	static void showView(int view)
	{
		Engine.mapView = view;
		Engine.screen = Dialog.MapNavigationView.name();
		String name = MapDrawing.getMapView().name();
		Engine.signal(UiEventListener.class, name.contains("Safety") ? "signalOnShowNavigationSafetyScreen"
				: name.contains("Itinerary") ? "signalOnShowNavigationItineraryScreen" : "signalOnShowNavigationScreen");
	}

	@Implementation
	protected static void CPIK_SetMapOrientation(boolean headingUp)
	{
		Engine.headingUp = headingUp;
	}

	@Implementation
	protected static CopilotError SnapToLocation(CopilotStop stop)
	{
		return ShadowCopilot.CPIK_ViewStopOnMap(stop);
	}

	@Implementation
	protected static void drawImagesToPointDrawerWeb(String category, String directory, String image, AbstractList<CopilotLatLon> points, CopilotError out)
	{
		if (points == null)
			fail(out, CopilotError.CPError.NULL_ARGUMENT_ERROR, "The list of points is null");
		else
			Engine.mapImages.put(category, new Object[] { new java.io.File(directory, image + ".png"), new ArrayList<CopilotLatLon>(points) });
	}

	@Implementation
	protected static void removeImagesFromPointDrawerWeb(CopilotError out)
	{
		Engine.mapImages.clear();
	}

	@Implementation
	protected static void removeCategoryFromPointDrawerWeb(String category, CopilotError out)
	{
		if (category == null || Engine.mapImages.remove(category) == null)
			fail(out, CopilotError.CPError.BAD_PARAMETERS, "No images of category " + category);
	}

	@Implementation
	protected static void setProjectionRectangle(CopilotLatLon a, CopilotLatLon b, CopilotError out)
	{
		if (a == null || b == null)
		{
			fail(out, CopilotError.CPError.NULL_ARGUMENT_ERROR, "A corner of the frame is null");
			return;
		}
		Engine.mapFrame = new CopilotLatLon[] { a, b };
		Engine.mapCenter = Engine.between(a, b, 0.5);
		Engine.lockedToPosition = false;
	}

	@Implementation
	protected static boolean snapToCurrentLocation(CopilotError out)
	{
		if (Engine.position == null)
		{
			fail(out, CopilotError.CPError.EGeneralError, "There is no current location");
			return false;
		}
		Engine.mapCenter = Engine.position;
		Engine.lockedToPosition = true;
		return true;
	}

	@Implementation
	protected static POIDisplayType GetPOIDisplaySetting(int value)
	{
		return POIDisplayType.values()[value];
	}

	@Implementation
	protected static SideBarDisplayType GetInfoBarSetting(int value)
	{
		return SideBarDisplayType.values()[value];
	}
}
