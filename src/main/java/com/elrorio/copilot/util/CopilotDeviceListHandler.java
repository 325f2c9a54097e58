/*
 * Reads per-device overrides from an XML device list and answers lookups against them.
 * setDeviceFileParser supplies the parser, and the first lookup parses it. Parsing keeps the
 * Override entries that apply to this device's manufacturer and model in three parallel lists.
 * GetOverride returns the replacement for a name when its stored value equals the requested value
 * or is All. isNMEASupported uses this for the GPS override.
 */
package com.elrorio.copilot.util;

import android.os.Build;

import java.io.IOException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class CopilotDeviceListHandler
{
	public CopilotDeviceListHandler() 
	{	
	}
	
	//NMEA is supported unless the device list overrides GPS with NonNMEA
	public static synchronized boolean isNMEASupported(){
		boolean bRet = true;
		String gpsOvrd = GetOverride("GPS", "");
		if (gpsOvrd != null){
			if (gpsOvrd.equalsIgnoreCase("NonNMEA"))
				bRet = false;
		}
		return bRet;
	}
		
	/**
	 * This is set only once the parser reaches the end of the document, so a missing parser or a
	 * parse exception leaves it false and the next lookup tries again.
	 */
	private static Boolean bParsed = false;
	/**
	 * This must be called before the first lookup, or no overrides can be found.
	 */
	public static void setDeviceFileParser(XmlPullParser deviceFileParser)
	{
		CopilotDeviceListHandler.deviceFileParser = deviceFileParser;
	}

	/**
	 * Entries are appended to all three lists together, so index i in each list belongs to the
	 * same Override element.
	 */
	private static ArrayList<String> OverrideName = new ArrayList<String>();
	private static ArrayList<String> OverrideValue = new ArrayList<String>();
	private static ArrayList<String> OverrideWith = new ArrayList<String>();

	private static XmlPullParser deviceFileParser = null;

	public static String GetOverride(String overrideName, String value)
	{
		if(!bParsed)
		{
			try
			{
				ParseXMLDeviceList();
			}
			catch (Exception e)
			{
				e.printStackTrace();
			}
		}

		String overrideWith = null;

		// The name match here is case-sensitive, while the value comparison below ignores case; a
		// stored value of All matches any requested value.
		if( IsOverride(overrideName))
		{
			String overrideValue = GetOverrideValue(overrideName);

			if(overrideValue != null && (overrideValue.equalsIgnoreCase(value) || overrideValue.equalsIgnoreCase("All") ) )
			{
				overrideWith = GetOverrideWith(overrideName);
			}
		}

		return overrideWith;
	}

	public static boolean IsOverride(String overrideName)
	{
		boolean bRet = false;

		if( (OverrideName != null) && OverrideName.contains(overrideName))
		{
			bRet = true;
		}

		return bRet;
	}


	public static String GetOverrideValue(String overrideName)
	{
		if( (OverrideName != null) && (OverrideValue != null) )
		{
			// indexOf finds the first entry with this name, so when the list repeats a name, the
			// earliest kept entry wins.
			int iIndex = OverrideName.indexOf(overrideName);
			if( (iIndex > -1) && (OverrideValue.size() > iIndex) )
			{
				return OverrideValue.get(iIndex);
			}
		}

		return null;
	}

	public static String GetOverrideWith(String overrideName){
		if( (OverrideName != null) && (OverrideWith != null) ){
			int iIndex = OverrideName.indexOf(overrideName);
			if( (iIndex > -1) && (OverrideWith.size() > iIndex) ){
				return OverrideWith.get( iIndex );
			}
		}

		return null;
	}

	private static void ParseXMLDeviceList() throws XmlPullParserException, IOException
	{
		if(deviceFileParser == null) {
			return;
		}
		
		boolean bFoundMfg = false;
		boolean bFoundDevice = false;
		boolean bInDeviceTag = false;

		int eventType = deviceFileParser.getEventType();
		while (eventType != XmlPullParser.END_DOCUMENT)
		{
			// set initial element, if found
			if (eventType == XmlPullParser.START_TAG)
			{
				if (deviceFileParser.getName().equalsIgnoreCase("Manufacturer"))
				{
					String currentMfgName = deviceFileParser.getAttributeValue(null,"Name");
					// compares manufacturer names
					if(currentMfgName.equalsIgnoreCase(Build.MANUFACTURER))
					{
						bFoundMfg = true;
					}
				}
				else if (deviceFileParser.getName().equalsIgnoreCase("Device"))
				{
					bInDeviceTag = true;
					String deviceModel = deviceFileParser.getAttributeValue(null, "Model");

					if(deviceModel.equalsIgnoreCase(Build.MODEL))
					{
						if(bFoundMfg){
							bFoundDevice = true;
						}
					}

				}
				//end if tag
				else if (deviceFileParser.getName().equalsIgnoreCase("Override"))
				{
					// An Override counts in two places: directly inside the matching manufacturer
					// but outside any Device, or inside a Device whose model matches within that
					// manufacturer. Overrides in any other Device are skipped.
					if( ( bFoundMfg && !bInDeviceTag ) || bFoundDevice )
					{

						String name = deviceFileParser.getAttributeValue(null, "Name");
						String ov = deviceFileParser.getAttributeValue(null, "OverrideValue");
						String ow = deviceFileParser.getAttributeValue(null, "OverrideWith");
						if(name != null && ov != null && ow != null)
						{
							OverrideName.add(name);
							OverrideValue.add(ov);
							OverrideWith.add(ow);
						}
					}
				}
			}
			//end if start tag

			if( eventType == XmlPullParser.END_TAG )
			{
				if (deviceFileParser.getName().equalsIgnoreCase("Manufacturer"))
				{
					bFoundMfg = false;
				}
				else if (deviceFileParser.getName().equalsIgnoreCase("Device"))
				{
					bFoundDevice = false;
					bInDeviceTag = false;					
				}
			}

			eventType = deviceFileParser.next();
		}
		
		bParsed = true;
	}
}
