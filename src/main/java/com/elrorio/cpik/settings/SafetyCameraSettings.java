package com.elrorio.cpik.settings;

/**
* Safety Camera object.
* <p>
* Used for setting the safety camera alert range
* </p>
*
@see GuidanceSettings#safetyCameraAlerts
@see GuidanceSettings#setSafetyCameraAlerts
*/
public class SafetyCameraSettings 
{
	private boolean m_bIsEnabled;
	/**
	 * The range is stored as its numeric value (1, 2 or 4), not as the enum. This is the field the
	 * native getter and setter read and write.
	 */
	private int m_alertRange;
	
	/**
	* An enum that establishes a set of possible safety camera alert ranges	
	*/
	public enum AlertRange {
		SHORT(1),
		MEDIUM(2),
		LONG(4);
		
		private final int m_value;
		AlertRange(int v) { m_value = v; }
		int value() { return m_value; }
	};
	
	public SafetyCameraSettings(boolean isEnabled, AlertRange range)
	{
		m_bIsEnabled = isEnabled;
		m_alertRange = range.value();
	}
	
	/**
	* Returns safety camera status
	*/
	public boolean isEnabled()
	{
		return m_bIsEnabled;
	}
	
	/**
	* Turns safety camera alerts on or off
	*/
	public void enableAlerts(boolean bEnable)
	{
		m_bIsEnabled = bEnable;
	}

	/**
	* Returns the current alert range of the safety camera settings object
	*/
	public AlertRange alertRange()
	{
		// Any stored value other than 1, 2 or 4 reads back as SHORT.
		switch(m_alertRange)
		{		
			case 1: return AlertRange.SHORT;
			case 2:	return AlertRange.MEDIUM;
			case 4:	return AlertRange.LONG;
			default:
				return AlertRange.SHORT;
		}		
	}
    
	/**
	* Sets an alert range for the safety camera
	*/
	public void setAlertRange(AlertRange value)
	{
		m_alertRange = value.value();
	}
}
