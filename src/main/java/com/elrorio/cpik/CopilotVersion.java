package com.elrorio.cpik;

/**
 * This object is returned when querying the version info of the application.  It
 * provides a string of the Application and Data versions. 
 * 
 *
 */
public class CopilotVersion
{
	/**
	 * The application version number
	 */
	public String appVersionNum;
	/**
	 * The data version number
	 */
	public String dataVersionNum;
	
	/**
	 * General constructor
	 */
	public CopilotVersion()
	{
		// Empty strings until getVersionInfo fills them; they stay empty if CoPilot is inactive.
		this.appVersionNum = "";
		this.dataVersionNum = "";
	}
}
