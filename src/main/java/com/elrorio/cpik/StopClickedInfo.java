package com.elrorio.cpik;

/**
 * The stop the user clicked on the map.
 */
public class StopClickedInfo
{
	private final CopilotStop mStop;

	public StopClickedInfo(CopilotStop stop)
	{
		mStop = stop;
	}

	public CopilotStop getStop()
	{
		// Returns the same object that was passed to the constructor.
		return mStop;
	}
}
