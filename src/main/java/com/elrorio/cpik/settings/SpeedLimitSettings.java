/*
 * Holds speed-limit alert preferences as plain fields that callers read and write through paired
 * getters and setters. The threshold is kept as a raw int and converted to and from
 * SpeedThreshold.
 */
package com.elrorio.cpik.settings;

/**
* Speed limit object
*/
public class SpeedLimitSettings 
{
	private boolean m_bIsEnabled;
	private boolean m_bDisplayWarning;
	private boolean m_bPlayAudioWarning;
	/**
	 * Raw threshold value; it starts at 0, which threshold() maps to t10 through its default case.
	 */
	private int m_threshold;
	
	public enum SpeedThreshold {
		t5(5),
		t10(10),
		t15(15),
		t20(20),
		t25(25),
		t30(30);
		
		private final int m_value;
		SpeedThreshold(int v) { m_value = v; }
		public int value() { return m_value; }
	};
		
	public boolean isSpeedLimitOnMap()
	{
		return m_bIsEnabled;
	}
	public void showSpeedLimitOnMap(boolean bShow)
	{
		m_bIsEnabled = bShow;
	}
	
	public boolean isSpeedAlertEnabled()
	{
		return m_bDisplayWarning;
	}
	public void enableSpeedAlerts(boolean bShow)
	{
		m_bDisplayWarning = bShow;
	}
	
	public boolean isAudioEnabled()
	{
		return m_bPlayAudioWarning;
	}
	public void enableAudio(boolean bPlay)
	{
		m_bPlayAudioWarning = bPlay;
	}
	
	/**
	 * Maps the stored int back to its constant, so 25 gives t25; any value other than the six
	 * listed falls back to t10.
	 */
	public SpeedThreshold threshold()
	{
		switch(m_threshold)
		{
			case 5:	return SpeedThreshold.t5;
			case 10: return SpeedThreshold.t10;
			case 15: return SpeedThreshold.t15;
			case 20: return SpeedThreshold.t20;
			case 25: return SpeedThreshold.t25;
			case 30: return SpeedThreshold.t30;
			default:
				return SpeedThreshold.t10;
		}
	}	
	public void setThreshold(SpeedThreshold value)
	{
		m_threshold = value.value();
	}	
}
