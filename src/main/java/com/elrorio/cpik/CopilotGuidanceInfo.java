package com.elrorio.cpik;

/**
 * This is the data returned from the guidance callback.
 *
 */
public class CopilotGuidanceInfo
{
	/// 	The current guidance instructions
	private String		m_sGuidanceInstruction;
	
	/// 	The exit number, if a highway (i.e. "123")
	private	String		m_sExitNumber;
	
	/// 	The name of the exit road (i.e. "Colonial Expressway")
	private	String		m_sExitRoadName;
	
	/// 	The string distance to the approaching turn (i.e. "4.5 Miles")	
	private	String		m_sApproachingTurnDist;
	
	/// 	The speed limit at the current location (i.e. "55")	
	private	String		m_sSpeedLimit;
	
	/// 	The current speed (i.e. "55")
	private	String		m_sCurrentSpeed;

	/// 	The name of the road currently being traveled (i.e. "I-95 N") 	
	private	String		m_sCurrentRoadName;
	
	/// 	The approaching turn's distance as a double value
	private	double		m_dApproachingTurnDist;
	
	/// 	The current speed as a double value
	private	double		m_dCurrentSpeed;
	
	/// 	The speed limit as a double value
	private	double		m_dSpeedLimit;
	
	/// 	Indicates the current grid on the trip that is being traversed.
	private	int			m_iGrid;
	
	/// 	Indicates the current link on the grid that is being traversed
	private	int			m_iLink;
	
	/// 	A boolean to indicates that the current road being traveled is
	///	unnamed (alley, back road, etc)
	private	boolean		m_bUnnamedRoad;
	
	
	/**
	 * This is a constructor of the CopilotGuidanceInfo.  It defines an empty 
	 * guidance info class.
	 */
	public CopilotGuidanceInfo()
	{
		// Strings start as "" rather than null so callers can check length without a null test.
		m_sGuidanceInstruction = "";
		m_sExitNumber = "";
		m_sExitRoadName = "";
		m_sApproachingTurnDist = "";
		m_sSpeedLimit = "";
		m_sCurrentSpeed = "";
		m_sCurrentRoadName = "";
		
		// Numeric fields default to zero; an empty object reads as zero distance and zero speed.
		m_dApproachingTurnDist = 0.0;
		m_dCurrentSpeed = 0.0;
		m_dSpeedLimit = 0.0;
		
		// Grid and link default to 0 before any guidance update.
		m_iGrid = 0;
		m_iLink = 0;

		// Defaults to a named road until guidance says otherwise.
		m_bUnnamedRoad = false;
	}
	
	
	/**
	 * This method returns the guidance string that is to be used for
	 * audible guidance (i.e. "In 0.5 Miles turn left onto Maple Street")
	 * 
	 * @return The guidance string to be used for audible guidance
	 */
	public String getGuidanceInstruction() { return m_sGuidanceInstruction; }
	
	/**
	 * This method returns the text discription for the highway exit number
	 * if applicable (i.e. "123").
	 * 
	 * @return The text discription for the highway exit number.
	 */
	public String getExitNumber() { return m_sExitNumber; }


	/**
	 * This method returns the text description for the name of the
	 * exit road (i.e. "Colonial Expressway").
	 * 
	 * @return The text discription for the exit road name.
	 */
	public String getExitRoadName() { return m_sExitRoadName; }
	
	/**
	 * This method returns the text description of the approaching
	 * turn (i.e. "4.5 Miles")
	 * 
	 * @return The text description of the approaching turn's distance.
	 */
	public String getApproachingTurnDistanceAsString() { return m_sApproachingTurnDist; }
	
	/**
	 * This method returns the speed limit at the current location as
	 * a string description (i.e. "55").
	 * 
	 * @return The text discription of the speed limit at the current location.
	 */
	public String getSpeedLimitAsString() { return m_sSpeedLimit; }
	
	/**
	 * This method returns the current speed as a string description (i.e."55").
	 * It should be noted that this value can potentially differ from the 
	 * value returned as a double.
	 * 
	 * @return The text description of the current speed
	 */
	public String getCurrentSpeedAsString() { return m_sCurrentSpeed; }
	
	/**
	 * This method returns text description of the current road name being
	 * traveled (i.e. "I-95 N")
	 * 
	 * @return The text discription of the current road name
	 */
	public String getCurrentRoadName() { return m_sCurrentRoadName; }
	
	/**
	 * This method returns the distance to the approaching turn as a double (i.e. 4.5)
	 * 
	 * @return The distance to the next turn as a double.  It should be noted
	 * 			that this value can potentially differ from the value returned 
	 * as a string.
	 * 
	 */
	public double getApproachingTurnDistanceAsDouble() { return m_dApproachingTurnDist; }
	
	/**
	 * This method returns the current speed as a double (i.e. 55)
	 * 
	 * @return The current speed as a double.  It should be noted
	 * 			that this value can potentially differ from the value 
	 * returned as a string.
	 * 
	 */
	public double getCurrentSpeedAsDouble() { return m_dCurrentSpeed; }
	
	/**
	 * This method returns the speed limit at the current location (i.e. 55)
	 * 
	 * @return The speed limit at the current location as a double. It should be noted
	 * 			that this value can potentially differ from the value returned 
	 * as a string.
	 * 
	 */
	public double getSpeedLimitAsDouble() { return m_dSpeedLimit; }
	
	/**
	 * This method returns the current grid on the trip that is being
	 * traversed (i.e. 4)
	 * 
	 * @return The current grid location (i.e. 4)
	 */
	public int getGrid() { return m_iGrid; }	
	
	/**
	 * This method returns the current link on the trip that is being
	 * traversed (i.e. 7)
	 * 
	 * @return the link that is currently being traversed (i.e. 7)
	 */
	public int getLink() { return m_iLink; }
	
	/**
	 * This method returns a boolean to indicate whether the road that 
	 * is being traveled is unnamed (i.e. dirt lane, back alley, etc)
	 * 
	 * @return The boolean value to indicate if the current road is
	 * unnamed or not
	 */
	public boolean isUnnamedRoad() { return m_bUnnamedRoad; }
}
