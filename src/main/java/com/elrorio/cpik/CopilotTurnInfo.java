package com.elrorio.cpik;

/**
 * This is the return data that outlines turn information given known through the
 * route calculations.  It includes the current and predictive maneuvers
 * on the route.
 *
 */
public class CopilotTurnInfo
{
	/**
	 * Fields are private with no setters here, so they are filled from outside Java code.
	 */
	private	String		m_sApproachingTurnStreetName;		/// 		The street name of the approaching turn (i.e. "Maple Street")
	private	String		m_sDistanceToApproachingTurn;		///	The amount of distance to the approaching turn (i.e. "3.7 Miles")
	private	String		m_sDistanceToNextTurn;				///	The amount of distance to the next turn (i.e. "300 Feet")
	/**
	 * Icon values are integer codes with no meaning defined in Java.
	 */
	private	int			m_iApproachingTurnIcon;				///	The turn icon to the approaching turn
	private	int			m_iNextTurnIcon;					/// 	The turn icon to the next turn
	private	boolean		m_bUnnamedRoad;						///	Indicates whether the turn street is unnamed street (i.e. False)
	private	boolean		m_bRoundAbout;						///	Indicates whether the next turn is a roundabout (i.e. true)
	/**
	 * Only meaningful when the roundabout flag is true; it stays 0 otherwise.
	 */
	private	int			m_iRoundAboutExitNumber;			/// 	The round about exit number (i.e. 3 [for the third]) 
	
	/**
	 * This is a constructor of the CopilotTurnInfo.  It defines an empty 
	 * turn info class.
	 */
	public CopilotTurnInfo()
	{
		m_sApproachingTurnStreetName = "";
		m_sDistanceToApproachingTurn = "";
		m_sDistanceToNextTurn = "";

		// Icons default to 0 before any turn data arrives.
		m_iApproachingTurnIcon = 0;
		m_iNextTurnIcon = 0;
		
		m_bUnnamedRoad = false;
		m_bRoundAbout = false;
		
		// 0 means no roundabout exit.
		m_iRoundAboutExitNumber = 0;	
	}
	
	/**
	 * This returns the name of the street that is being turned onto (i.e. "Maple Street")
	 *  
	 * @return The name of the street that is being turned onto
	 */
	public String getApproachingTurnStreetName() { return m_sApproachingTurnStreetName; }
	
	/**
	 * This returns the distance to the approaching turn (i.e. "3.7 Miles")
	 * 
	 * @return The distance to the approaching turn
	 */
	public String getDistanceToApproachingTurn() { return m_sDistanceToApproachingTurn; }
	
	/**
	 * This returns the distance to the next turn (i.e. "400 Feet")
	 * 
	 * @return The distance to the next turn
	 */
	public String getDistanceToNextTurn() { return m_sDistanceToNextTurn; }
	
	/**
	 * This returns the icon value of the approaching turn
	 * 
	 * @return The icon for the approaching turn 
	 */
	public int getApproachingTurnIcon() { return m_iApproachingTurnIcon; }
	
	/**
	 * This returns the icon value of the next approaching turn
	 * 
	 * @return The icon for the next turn
	 */
	public int getNextTurnIcon() { return m_iNextTurnIcon; }
	
	/**
	 * This states whether the road in question is an unnamed roadway (i.e. False in most cases)
	 * 
	 * @return True if the road in question is Unnamed
	 */
	public boolean isUnnamedRoad() { return m_bUnnamedRoad; }
	
	/**
	 * This defines whether the next approaching turn is a predictive roundabout (i.e. "True")
	 *
	 * @return A true boolean if the next approaching turn is a predictive roundabout
	 */
	public boolean isRoundAbout() { return m_bRoundAbout; }
	
	/**
	 * This returns the roundabout exit number (i.e. 3)
	 * 
	 * @return The roundabout exit number
	 */
	public int getRoundAboutExitNumber() { return m_iRoundAboutExitNumber; }
}
