/*
 * Holds one safety camera's showing flag, its distance from the current position, its speed limit
 * and its identifier.
 */
package com.elrorio.cpik;

public class SafetyCamera 
{
	private boolean m_bShowing = false;
	private double  m_fDistanceFromCurr = 0.0;
	private int 	m_lSpeedLimit = 0;
	private String  m_sID = "";
	
	SafetyCamera(boolean showing, double distance, int speedLimit, String description)
	{
		m_bShowing = showing;
		m_fDistanceFromCurr = distance;
		m_lSpeedLimit = speedLimit;
		// The description argument is what id() later returns.
		m_sID = description;
	}
	/**
	 * This constructor leaves the defaults: not showing, zero distance, zero limit and an empty
	 * id.
	 */
	public SafetyCamera(){}
	
	public boolean isShowing(){ return m_bShowing; }
	public double distance(){ return m_fDistanceFromCurr; }
	public int speedLimit(){ return m_lSpeedLimit; }
	public String id(){ return m_sID; }
}
