package com.elrorio.cpik;

import android.graphics.Bitmap;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.util.AbstractList;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/**
 * Static entry points into the native map drawer; nearly every call first checks
 * CopilotApplication.isActive() and returns an error value instead of reaching native code.
 */
public class MapDrawing 
{
	/************************** Drawing ***************************************/      
	public enum MapViewType
	{
		/**
		 * The numeric values are not contiguous; getMapView maps raw native codes onto these, so a
		 * value here is not the same as the code the native side reports.
		 */
		Error(-1),
		MapViewType_Safety(0),
		MapViewType_2d(3), 
		MapViewType_3d(6), 
		
		MapViewType_Itinerary(9),
		
		MapViewType_2d_Itinerary(11), 
		MapViewType_2d_Safety(12), 
		MapViewType_3d_Itinerary(13), 
		MapViewType_3d_Safety(14),
		
		MapViewType_2d_No_Widgets(29),
		MapViewType_3d_No_Widgets(30)
		; 
		
		
		private int numValue;
		private MapViewType(int numVal) {
			numValue = numVal;
		}
		
		public int getNumValue() {
			return numValue;
		}
	}; 
	
	private  static final String USER_SETTINGS		=	"User Settings";
	private  static final String DISPLAY_POI		=	"DisplayPOIs";
	private  static final String INFO_LEFT_BAR		=	"InfobarLeftSideIndex";
	private  static final String INFO_RIGHT_BAR		=	"InfobarRightSideIndex";

	/**
	 * Set the XML shape, POI and label data to be drawn on the next map draw
	 * @param xmlData  string containing the xml data to be drawn on the map
	 * @throws ParserConfigurationException
	 * @throws SAXException
	 * @throws IOException
	 */
	public static long mapSetXmlData(String xmlData) throws ParserConfigurationException, SAXException, IOException {
		if(!CopilotApplication.isActive()){
			return -1;
		}
		// An empty string skips the parse check and is passed straight to the native drawer.
		if(xmlData.length()>0) {
			  DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			  // do not resolve external entities while checking the xml
			  try {
				  // Turning off external entities keeps the validation parse from fetching outside
				  // resources; some parsers reject these features, so failure to set them is
				  // ignored.
				  dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				  dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			  } catch (ParserConfigurationException e) {
				  // parser does not support these features
			  }
			  dbf.setExpandEntityReferences(false);
			  DocumentBuilder db;
			  db = dbf.newDocumentBuilder();
			  InputSource is = new InputSource();
			  is.setCharacterStream(new StringReader(xmlData));
			  // The parsed document is discarded; this call exists only to throw SAXException on
			  // malformed XML before it reaches native code.
			  db.parse(is);
		}
		return CPIK_Map_SetXmlDrawer(xmlData);
	}

	/**
	 * 
	 * Set the orientation of the map
	 * @param bHeadingUp  true for heading up, false for north up
	 */
	public static void setMapOrientation(boolean bHeadingUp){
		if(!CopilotApplication.isActive()){
			return;
		}
		CPIK_SetMapOrientation(bHeadingUp);
	}

	/**
	 * 
	 * Set the zoom direction of the map
	 * @param bZoomIn  true for zoom in, false for zoom out
	 */
	public static long mapZoom(boolean bZoomIn){
		if(!CopilotApplication.isActive()){
			return -1;
		}
		return CPIK_Map_Zoom(bZoomIn);
	}


	/**
	 * Toggle the current map view between 2D and 3D
	 */
	public static long toggleMapView(){
		if(!CopilotApplication.isActive()){
			return -1;
		}
		return CPIK_ToggleMap2d3d();
	}
	
	/**
	 * Get the current map zoom level
	 * @return the zoom level
	 */
	public static long getMapZoomLevel(){
		// Returns -1 when CoPilot is not active, so callers cannot tell that apart from a native
		// level of -1.
		if(!CopilotApplication.isActive()){
			return -1;
		}
		return CPIK_GetMapZoomLevel();
	}

	
	/**
	 * Get the current map view mode
	 * @return the current map view mode
	 */
	public static MapViewType getMapView(){
		if(!CopilotApplication.isActive()){
			return 	MapViewType.Error;
		}
		// The native view code is narrowed to int; values outside 0 to 30 fall to Error.
		int iRet = (int)CPIK_GetMapViewType();
		MapViewType ret = MapViewType.Error ;
		// Many native codes collapse onto plain 2D or 3D; only 0, 9 and 11 to 14, 29 and 30 map to
		// their own constants, so the enum cannot be round-tripped back to the native code.
		switch(iRet){
		case 0:
			ret = MapViewType.MapViewType_Safety;
			break;
		case 1:
			ret = MapViewType.MapViewType_2d;
			break;
		case 2:
			ret = MapViewType.MapViewType_3d;
			break;
		case 3:
			ret = MapViewType.MapViewType_2d;
			break;
			
		case 4:
			ret = MapViewType.MapViewType_2d;
			break;
		case 5:
			ret = MapViewType.MapViewType_2d;
			break;
		case 6:
			ret = MapViewType.MapViewType_3d;
			break;
		case 7:
			ret = MapViewType.MapViewType_2d;
			break;
	
			
		case 8:
			ret = MapViewType.MapViewType_2d;
			break;
			
		case 9:
			ret = MapViewType.MapViewType_Itinerary;
			break;	
			
		case 10:
			ret = MapViewType.MapViewType_3d;
			break;
			
		case 11:
			ret = MapViewType.MapViewType_2d_Itinerary;
			break;
		case 12:
			ret = MapViewType.MapViewType_2d_Safety;
			break;
		case 13:
			ret = MapViewType.MapViewType_3d_Itinerary;
			break;
		case 14:
			ret = MapViewType.MapViewType_3d_Safety;
			break;
			
		case 15:
			ret = MapViewType.MapViewType_2d;
			break;
		case 16:
			ret = MapViewType.MapViewType_3d;
			break;
		case 17:
			ret = MapViewType.MapViewType_2d;
			break;
		case 18:
			ret = MapViewType.MapViewType_2d;
			break;
		case 19:
			ret = MapViewType.MapViewType_2d;
			break;
		case 20:
			ret = MapViewType.MapViewType_2d;
			break;
			
		case 21:
			ret = MapViewType.MapViewType_3d;
			break;	
			
		case 22:
			ret = MapViewType.MapViewType_2d;
			break;
		case 23:
			ret = MapViewType.MapViewType_2d;
			break;
		case 24:
			ret = MapViewType.MapViewType_2d;
			break;
		case 25:
			ret = MapViewType.MapViewType_2d;
			break;
		
		case 26:
			ret = MapViewType.MapViewType_2d;
			break;
		case 27:
			ret = MapViewType.MapViewType_2d;
			break;
		case 28:
			ret = MapViewType.MapViewType_3d;
			break;
			
		case 29 : 
			ret = MapViewType.MapViewType_2d_No_Widgets;	
		break;	
		
		case 30 : 
			ret = MapViewType.MapViewType_3d_No_Widgets;	
		break;
			
		default:
			ret = MapViewType.Error;
			break;
		}
		
		return ret;
	}
	

	/**
	 * 
	 * Center the map on one of the active CoPilot stops
	 * @param copilotStop  the CopilotStop to which the map will snap
	 */
	public static CopilotError centerMapToCopilotStop(CopilotStop copilotStop)
	{
		if(!CopilotApplication.isActive()){
			return new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE .ordinal(), "CoPilot has not been started");
		}
		
		return SnapToLocation(copilotStop);
	}

	/**
	 * 
	 * Adds an image to CoPilot map displayed at the specified location
	 * @param categoryName  Category name for the image
	 * @param categoryImage  The category image.
	 * @param listOfPoints  List of points to draw the image at
	 * @param outBoundError  CopilotError to be filled in with error information, if any
	 */
	public static void drawImageAtCoordinates(String categoryName, android.graphics.Bitmap categoryImage, AbstractList<CopilotLatLon> listOfPoints, CopilotError outBoundError) throws FileNotFoundException, IOException 
	{
		//Required parameter verification
		if (outBoundError != null)
		{
			// Validation only runs when outBoundError is supplied; with a null error holder the
			// inactive and null-image checks are skipped.
			boolean thereAreErrors = false;
			if (!CopilotApplication.isActive())
			{
				outBoundError.fill(new CopilotError(CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(), "CoPilot has not been started"));
				thereAreErrors = true;
			}
			if (categoryImage == null)
			{
				outBoundError.fill(new CopilotError(CopilotError.CPError.BAD_PARAMETERS.ordinal(), "categoryImage can not be null"));
				thereAreErrors = true;
			}
			
			if (thereAreErrors)
			{
				return;//There are errors to return to the client
			}
		}
		
		//If no category provided, set it to categoryImage
		if(categoryName.equals(""))
		{
			// An empty name falls back to a fixed file name, so all unnamed images share one file.
			categoryName = "categoryImage";
		}
		
		/* Save the bitmap to local storage */
		File userDir = StorageManager.getInstance().getUserSkinDir();
		File file = new File(userDir, categoryName + ".png");
		// The image is saved on every call, so a new bitmap under the same name replaces the saved
		// one.
		try (FileOutputStream fOut = new FileOutputStream(file))
		{ 
		    // PNG is lossless, so the quality argument of 100 has no effect on the output.
		    categoryImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
		    fOut.flush();
		}
		
		// The category name is passed both as the category and as the image file name, matching
		// the file written above.
		drawImagesToPointDrawerWeb(categoryName, userDir.getAbsolutePath(), categoryName, listOfPoints, outBoundError);    	
    }
	
	/**
	 * 
	 * Removes all current custom user images from the map, regardless of any designated category name
	 * @param outBoundError  CopilotError to be filled in with error information, if any
	 */
	public static void removeImageAtCoordinates(CopilotError outBoundError)
	{
		removeImagesFromPointDrawerWeb(outBoundError);
	}
	
	/**
	 * 
	 * Removes map images that match the given category name
	 * @param categoryToRemove  Category name of the images to be removed.
	 * @param outBoundError  CopilotError to be filled in with error information, if any
	 */
	public static void removeCategoryImagesFromMap(String categoryToRemove, CopilotError outBoundError) 
	{
		removeCategoryFromPointDrawerWeb(categoryToRemove, outBoundError);
	}
	
	/**
	 * 
	 * Sets the rectangle that the map snaps to when locking to area
	 * @param outBoundError  CopilotError to be filled in with error information, if any
	 */
	public static void setMapFrame(CopilotLatLon pointA, CopilotLatLon pointB, CopilotError outBoundError)
	{
		setProjectionRectangle(pointA, pointB, outBoundError);
		
	}
	
	/**
	 * 
	 * Dynamically updates the current location to lock to when in drawArea of copilot.
	 * Returns false if area has not been set or if center point not on route.
	 * @param outBoundError  CopilotError to be filled in with error information, if any
	 */
	public static boolean lockToCurrentLocation(CopilotError outBoundError)
	{
		return snapToCurrentLocation(outBoundError);
	}
	
	public static void SetCurrentNavView(MapViewType view) {
		if(!CopilotApplication.isActive()){
			return;
		}
		SetCurrentCoPilotNavView(view);
	}
	
	/**
	 * Stored in the user settings config, not sent to native code directly; the int comes from the
	 * enum's native GetValue.
	 */
	public static void setPOIDisplaySetting(POIDisplayType value)
	{
		CopilotApplication.configSetIntVal(USER_SETTINGS, DISPLAY_POI, value.GetValue());
	}
	
	public static POIDisplayType getPOIDisplaySetting()
	{
		// The stored int is converted back to the enum in native code.
		return GetPOIDisplaySetting( CopilotApplication.configGetIntVal(USER_SETTINGS, DISPLAY_POI) );
	}
	
	public static void setInfoLeftBarSetting(SideBarDisplayType value)
	{
		CopilotApplication.configSetIntVal(USER_SETTINGS, INFO_LEFT_BAR, value.GetValue());
	}
	
	public static void setInfoRightBarSetting(SideBarDisplayType value)
	{
		CopilotApplication.configSetIntVal(USER_SETTINGS, INFO_RIGHT_BAR, value.GetValue());
	}
	
	public static SideBarDisplayType getInfoLeftBarSetting()
	{
		return GetInfoBarSetting( CopilotApplication.configGetIntVal(USER_SETTINGS, INFO_LEFT_BAR) );
	}
	
	public static SideBarDisplayType getInfoRightBarSetting()
	{
		return GetInfoBarSetting( CopilotApplication.configGetIntVal(USER_SETTINGS, INFO_RIGHT_BAR) );
	}
	
	//JNI Methods
	private static native long CPIK_Map_SetXmlDrawer(String xmlData);
	private static native long CPIK_Map_Zoom(boolean zoomIn);
	
	private static native long CPIK_GetMapZoomLevel();
	private static native long CPIK_ToggleMap2d3d();
	private static native long CPIK_GetMapViewType();
	
	private static native void CPIK_SetMapOrientation(boolean headingUp);
	private static native CopilotError SnapToLocation(CopilotStop copilotStop);
	
	private static native void drawImagesToPointDrawerWeb(String categoryName, String directoryPath, String imageName, AbstractList<CopilotLatLon> listOfPoints, CopilotError outBoundError);
	private static native void removeImagesFromPointDrawerWeb(CopilotError outBoundError);
	private static native void removeCategoryFromPointDrawerWeb(String category, CopilotError outBoundError);
    private static native void setProjectionRectangle(CopilotLatLon pointA, CopilotLatLon pointB, CopilotError outBoundError);
    private static native boolean snapToCurrentLocation(CopilotError outBoundError);

    private native static void SetCurrentCoPilotNavView(MapViewType view) ;
    
    private native static POIDisplayType GetPOIDisplaySetting(int value);
    private native static SideBarDisplayType GetInfoBarSetting(int value);
    
}
