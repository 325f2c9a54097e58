package com.elrorio.cpik.guidance;

/**
 * An instance of LaneAssistInfo contains lane assist information.
 * 
 * @see Lane
 */
public class LaneAssistInfo
{
	/**
	 * Provides an array of lanes.
	 */
	public Lane[] laneList = null;
}
