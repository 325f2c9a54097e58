/*
 * Exercises MapDrawing and POIImporter and reads the public fields of copilotengine.Engine to see
 * what each call stored. setUp starts the service for every test; a test that stops it itself sets
 * mService to null so that tearDown does not stop it a second time. The tests cover map XML, zoom,
 * view type, orientation and centring, images drawn per category and saved as PNG files, importing
 * and deleting POI sets, display settings, and the answers given once the service has stopped.
 */
package com.elrorio.cpik;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.location.Location;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.copilot.util.StorageManager;
import com.elrorio.cpik.guidance.Guidance;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;
import org.xml.sax.SAXException;

import copilotengine.Engine;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MapDrawingTest
{
	private ServiceController<CopilotService> mService;

	@Before
	public void setUp() throws Exception
	{
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		if (mService != null)
			CopilotHost.stop(mService);
	}

	@Test
	public void mapViewControlsKeepTheirState() throws Exception
	{
		assertEquals(0, MapDrawing.mapSetXmlData("<drawer><line/></drawer>"));
		assertEquals("<drawer><line/></drawer>", Engine.mapXml);
		try
		{
			// Malformed XML throws SAXException and is expected to leave the last accepted XML in
			// place.
			MapDrawing.mapSetXmlData("<drawer>");
			fail();
		}
		catch (SAXException e)
		{
			assertEquals("<drawer><line/></drawer>", Engine.mapXml);
		}
		// Each mapZoom(true) raises the level by one and returns the new level, so two calls from
		// level L give L + 2 from both the return value and the getter.
		long level = MapDrawing.getMapZoomLevel();
		MapDrawing.mapZoom(true);
		assertEquals(level + 2, MapDrawing.mapZoom(true));
		assertEquals(level + 2, MapDrawing.getMapZoomLevel());
		// A freshly started service is expected in the 2d view, and toggleMapView moves it to 3d.
		assertEquals(MapDrawing.MapViewType.MapViewType_2d, MapDrawing.getMapView());
		MapDrawing.toggleMapView();
		assertEquals(MapDrawing.MapViewType.MapViewType_3d, MapDrawing.getMapView());
		MapDrawing.SetCurrentNavView(MapDrawing.MapViewType.MapViewType_3d_Itinerary);
		assertEquals(MapDrawing.MapViewType.MapViewType_3d_Itinerary, MapDrawing.getMapView());
		MapDrawing.setMapOrientation(true);
		assertTrue(Engine.headingUp);

		// A null return means no error, and the map centre moves to the stop's latitude of 40.
		assertNull(MapDrawing.centerMapToCopilotStop(new CopilotStop("A", "", "", "", "", "", new CopilotLatLon(40, -74), false)));
		assertEquals(40, Engine.mapCenter.dLatitude, 1e-9);
		CopilotError error = new CopilotError();
		// The frame's corners lie at latitudes 40 and 42, so the centre is expected at their
		// midpoint, 41.
		MapDrawing.setMapFrame(new CopilotLatLon(40, -75), new CopilotLatLon(42, -73), error);
		assertEquals(CopilotError.CPError.NO_ERROR, error.errorCode());
		assertEquals(41, Engine.mapCenter.dLatitude, 1e-9);
		// With no position fix yet, locking to the current location fails and reports
		// EGeneralError through the error passed in.
		assertFalse(MapDrawing.lockToCurrentLocation(error));
		assertEquals(CopilotError.CPError.EGeneralError, error.errorCode());
		Location location = new Location("gps");
		location.setLatitude(39.5);
		location.setLongitude(-74.5);
		// Once a fix at 39.5 has been sent, locking succeeds and recentres the map there.
		Guidance.sendGPSLocation(location, new CopilotError());
		assertTrue(MapDrawing.lockToCurrentLocation(new CopilotError()));
		assertEquals(39.5, Engine.mapCenter.dLatitude, 1e-9);
	}

	@Test
	public void imagesDrawnByCategoryAndRemoved() throws Exception
	{
		Bitmap bitmap = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		ArrayList<CopilotLatLon> points = new ArrayList<CopilotLatLon>(List.of(new CopilotLatLon(40, -74), new CopilotLatLon(41, -75)));
		CopilotError error = new CopilotError();
		MapDrawing.drawImageAtCoordinates("trucks", bitmap, points, error);
		MapDrawing.drawImageAtCoordinates("cars", bitmap, points, error);
		assertEquals(CopilotError.CPError.NO_ERROR, error.errorCode());
		// Each category's bitmap is saved as the category name plus .png in the user skin
		// directory.
		File trucks = new File(StorageManager.getInstance().getUserSkinDir(), "trucks.png");
		assertEquals(4, BitmapFactory.decodeFile(trucks.getPath()).getWidth());
		// a new image under the same category replaces the saved one
		MapDrawing.drawImageAtCoordinates("trucks", Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888), points, error);
		assertEquals(8, BitmapFactory.decodeFile(trucks.getPath()).getWidth());
		// Element 1 of a category's entry holds the coordinates it was drawn at, here the two
		// points.
		assertEquals(2, ((List<?>) Engine.mapImages.get("trucks")[1]).size());
		MapDrawing.removeCategoryImagesFromMap("trucks", error);
		assertEquals(List.of("cars"), new ArrayList<String>(Engine.mapImages.keySet()));
		// Removing a category that is no longer present reports BAD_PARAMETERS.
		MapDrawing.removeCategoryImagesFromMap("trucks", error);
		assertEquals(CopilotError.CPError.BAD_PARAMETERS, error.errorCode());
		// removeImageAtCoordinates clears every remaining category, here cars.
		MapDrawing.removeImageAtCoordinates(new CopilotError());
		assertTrue(Engine.mapImages.isEmpty());

		error = new CopilotError();
		// A null bitmap is refused with BAD_PARAMETERS and nothing is stored.
		MapDrawing.drawImageAtCoordinates("vans", null, points, error);
		assertEquals(CopilotError.CPError.BAD_PARAMETERS, error.errorCode());
		assertTrue(Engine.mapImages.isEmpty());
	}

	@Test
	public void poiSetsImportedWithTheirImageAndDeleted() throws Exception
	{
		assertTrue(StorageManager.getInstance().getRootPicDir().isDirectory());
		Bitmap icon = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888);
		// Returns the number of POIs parsed, two here, and saves the icon under the set id plus
		// .png in the picture root.
		assertEquals(2, POIImporter.importPOISet("<pois><poi name='a'/><poi name='b'/></pois>", true, icon, 7));
		assertTrue(new File(StorageManager.getInstance().getRootPicDir(), "7.png").isFile());
		assertTrue(POIImporter.deletePOISet(7));
		// A set can be deleted only once; a second delete of id 7 finds nothing.
		assertFalse(POIImporter.deletePOISet(7));
		try
		{
			POIImporter.importPOISet("<pois>", true, null, 8);
			fail();
		}
		catch (SAXException e)
		{
			// A failed parse leaves no set 8 behind to delete.
			assertFalse(POIImporter.deletePOISet(8));
		}
	}

	@Test
	public void poiAndInfoBarSettingsRoundTrip()
	{
		MapDrawing.setPOIDisplaySetting(POIDisplayType.WHEN_STOPPED);
		MapDrawing.setInfoLeftBarSetting(SideBarDisplayType.SPEED);
		MapDrawing.setInfoRightBarSetting(SideBarDisplayType.DISTANCE);
		assertEquals(POIDisplayType.WHEN_STOPPED, MapDrawing.getPOIDisplaySetting());
		assertEquals(SideBarDisplayType.SPEED, MapDrawing.getInfoLeftBarSetting());
		assertEquals(SideBarDisplayType.DISTANCE, MapDrawing.getInfoRightBarSetting());
		// The APITests hook getRightInfoBar, called by reflection, reports the right bar setting
		// as the enum's ordinal.
		assertEquals(SideBarDisplayType.DISTANCE.ordinal(), (int) (Integer) org.robolectric.util.ReflectionHelpers.callStaticMethod(APITests.class, "getRightInfoBar"));
	}

	@Test
	public void inactiveMapAnswersAsWritten() throws Exception
	{
		CopilotHost.stop(mService);
		mService = null;
		// With the service stopped, each call is expected to answer -1, Error, false or
		// ILLEGAL_APPLICATION_STATE instead of acting.
		assertEquals(-1, MapDrawing.mapZoom(true));
		assertEquals(-1, MapDrawing.getMapZoomLevel());
		assertEquals(-1, MapDrawing.mapSetXmlData("<x/>"));
		assertEquals(MapDrawing.MapViewType.Error, MapDrawing.getMapView());
		assertEquals(-1, POIImporter.importPOISet("<x/>", false, null, 1));
		assertFalse(POIImporter.deletePOISet(1));
		CopilotError error = new CopilotError();
		MapDrawing.drawImageAtCoordinates("x", Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888), new ArrayList<CopilotLatLon>(), error);
		assertEquals(CopilotError.CPError.ILLEGAL_APPLICATION_STATE, error.errorCode());
	}
}
