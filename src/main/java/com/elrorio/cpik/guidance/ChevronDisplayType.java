package com.elrorio.cpik.guidance;

/**
 * The ChevronDisplayType enumeration specifies the different types of position
 * indicators to display on the map. The setChevronDisplaySetting and
 * getChevronDisplaySetting methods use the ChevronDisplayType to set or return
 * the current setting, respectively.
 * 
 * @see Guidance#setChevronDisplaySetting(ChevronDisplayType)
 * @see Guidance#getChevronDisplaySetting()
 * 
 */
public enum ChevronDisplayType
{
	/**
	 * Indicates that no map overlay should be displayed.
	 */
	NONE,

	/**
	 * Indicates that an overlay for the user's current road should be
	 * displayed.
	 */
	CURRENT_ROAD,

	/**
	 * Indicates that an overlay directed toward the destination is displayed
	 * on the map.
	 */
	DESTINATION,

	/**
	 * Indicates that the closest town in the direction of travel is displayed
	 * on the map.
	 */
	NEAREST_TOWN,

	/**
	 * Indicates that an overlay for the user's heading is displayed on the map.
	 */
	HEADING,

	/**
	 * Indicates that an overlay for the user's latitude and longitude should be
	 * displayed.
	 */
	LAT_LON;

	/**
	 * Compares this ChevronDisplayType to the specified ChevronDisplayType
	 * object.
	 * 
	 * @param otherChevronDisplayType
	 *            The chevron display option to which the setting is compared.
	 * @return <b>true</b> if the ChevronDisplayTypes are equal; <b>false</b>
	 *         otherwise.
	 */
	private boolean isEqual(ChevronDisplayType otherChevronDisplayType)
	{
		// compareTo orders by declaration position, so this is true exactly when both constants
		// are the same one. A null argument makes compareTo throw rather than return false.
		return (this.compareTo(otherChevronDisplayType) == 0);
	}

	/**
	 * Returns the integer value associated with this ChevronDisplayType.
	 * 
	 * @return The integer value associated with this ChevronDisplayType.
	 */
	public native int GetValue();
}
