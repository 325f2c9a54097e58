package com.elrorio.cpik.routesync;

/**
*
* A class for enabling remote control of Copilot Online with a text file format exported by a trucker routing system.
* <p>
* Two conforming messaging strategies are available to remotely control Copilot Online:
* </p>
* <ol>
* <li>Send Route as a Text String (Text String API)</li>
* <li>Send Route as an Array of Bytes Aray API</li>
* </ol>
*/

public class RouteSync
{
		
	/**
	* An enum used the specify the desired level of compliance with the managed route by the driver.
	* <p>
	* <i> Strict </i> - No deviation allowed. Normal turn-by-turn route guidance is disable for the duration of the trip.<br>
	* <i> Moderate </i> - Supports limited route deviation with notifications back to the host as available.<br>
	* <i> None </i> - Out of route detection and reporting are not active.
	* </p>
	*/

	public enum ComplianceLevel {
		/**
		 * The ordinal is what crosses to native code, so STRICT=0, MODERATE=1, NONE=2. Reordering
		 * these constants changes what the native side receives.
		 */
		STRICT,
		MODERATE,
		NONE
	} 

	/**
	* Sends a managed trip given as text.
	*@param latlongList 
	* A string containing the content necessary to reconstruct the navigation.
	* 
    *@param complianceLevel One of ComplianceLevel enum vaues (STRICT,MODERATE,NONE)
	* 
    *@param outOfRouteDistanceAllowanceInTenthsOfMiles If the complianceLevel is set to MODERATE, than use this value to specify a distance in tenthds of miles the driver is allowed to deviate from the managed route before an out of route exceptions is reported back to the host.
	* 
	*@return a status code
	*/

	public static int sendManagedRoute(String latlongList, ComplianceLevel complianceLevel, double outOfRouteDistanceAllowanceInTenthsOfMiles )
	{
		// A null complianceLevel throws NullPointerException here, before the native call. The
		// allowance is passed through unchecked, whatever the level is.
		return sendManagedRouteByText(latlongList, complianceLevel.ordinal(), outOfRouteDistanceAllowanceInTenthsOfMiles);
	}

   /**
   * @param  latlongListData 
   * A byte array containing the managed route byte stream.
   * 
   * @return a status code
   */

	public static int sendManagedRoute( byte [] latlongListData )
	{
		// The array goes to native code as given, with no null or length check on the Java side.
		return sendManagedRouteByBytes(latlongListData);
	}


	private static native int sendManagedRouteByText(String content, int complianceLevel, double outOfRouteDistanceAllowanceInTenthsOfMiles);
	private static native int sendManagedRouteByBytes( byte [] latlongListData);
}
