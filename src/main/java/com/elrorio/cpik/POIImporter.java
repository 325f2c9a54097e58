/*
 * Imports a set of points of interest into the native engine from an XML string, optionally saving
 * a category icon first, and deletes sets by ID. importPOISet checks in order that the application
 * is active, that the picture directory exists and that the XML parses, and only then writes the
 * icon and hands the XML to the native import; deletePOISet only checks the active state.
 */
package com.elrorio.cpik;

import android.graphics.Bitmap;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.copilot.util.StorageManager;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.StringReader;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class POIImporter 
{

	/************** POI Stuff ***********************/ 
		
	public static long importPOISet(String poiListXML, boolean isPersistent, android.graphics.Bitmap categoryImage, Integer setID) throws IOException, ParserConfigurationException, SAXException, FileNotFoundException
	{	
		// When the application is not active, -1 comes back before any file is touched or any
		// native call is made.
		if(!CopilotApplication.isActive())
		{
			return -1;
		}
		
		// check for directory
		if( !StorageManager.getInstance().getRootPicDir().exists() )
		{
			// The check fails by throwing, unlike the inactive case above, which returns -1.
			throw new FileNotFoundException("No pic directory in root.  Did you download data yet?");
		}
		
		// make sure its legal xml 
		{
			// The XML is parsed only so that malformed input fails early with a SAXException; the
			// parsed document is discarded, and the raw string is what reaches the native import.
			DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
			// do not resolve external entities while checking the xml
			try {
				// If the parser does not know these feature names, the exception is swallowed and
				// parsing goes on with only the entity-expansion setting.
				dbf.setFeature("http://xml.org/sax/features/external-general-entities", false);
				dbf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			} catch (ParserConfigurationException e) {
				// parser does not support these features
			}
			dbf.setExpandEntityReferences(false);
			DocumentBuilder db;
			db = dbf.newDocumentBuilder();
			InputSource is = new InputSource();
			is.setCharacterStream(new StringReader(poiListXML));
			db.parse(is);
		}
		
		// The icon file is named after setID, so set 7 writes 7.png into the directory given by
		// the LRSaveDir config value.
		if(categoryImage != null)
		{ 
			String	path =	AssetExtraction.getConfigValue("LRSaveDir");
			File file = new File(path, String.valueOf(setID)+".png");
			
		
			// An existing icon file is overwritten here.
			try (FileOutputStream fOut = new FileOutputStream(file))
			{

		    						 categoryImage.compress(Bitmap.CompressFormat.PNG, 100, fOut);
			 fOut.flush();
			}
		}
		// setID is unboxed to int here, and the native int result is widened to the long return
		// value.
		return CPIK_ImportPOISet(poiListXML, isPersistent, setID);
		
	}
	
	/**
	 * False is returned both when the application is inactive and when the native call reports
	 * false, so a caller cannot tell these apart.
	 */
	public static boolean deletePOISet (Integer setID)
	{	
		if(!CopilotApplication.isActive()){
			return false;
		}
		return CPIK_DeletePOISet(setID);
		
	}

	// JNI
	private static native int CPIK_ImportPOISet(String poiListXML, boolean isPersistent, int setID);
	private static native boolean CPIK_DeletePOISet(int setID);
	
	
}
