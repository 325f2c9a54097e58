package com.elrorio.cpik;

import com.elrorio.copilot.util.ALKEnum;

/**
 * Holds one warning ahead, with its type kept as a raw int.
 */
public class TruckWarning 
{
	//constructor
	public TruckWarning( double dist, double lon, double lat, long heading, int type)
	{
		m_dDistFromCur = dist;
		m_dLon = lon;
		m_dLat = lat;
		m_lHeading = heading;
		m_Type = type;
	}
	
	

private double m_dDistFromCur;
	
	private double m_dLon;
	private double m_dLat;
	private long m_lHeading;

	private int m_Type;


	/**
	 * getWarningType converts the stored int through ALKEnum, so the order of these constants must
	 * line up with the type codes supplied on construction.
	 */
	public enum TruckWarningType
	{
		No_UTurn, // Do Not Turn Around, Truck 
		No_Left, // Do Not Turn Left, Truck
		No_Right,  // Do Not Turn Right, Truck
		ProtectedOvertakingExtraLane, // Protected Overtaking Extra Lane, Truck
		ProtectedOvertakingExtraLaneRightSide,// Wrong side overtaking extra lane, Truck
		ProtectedOvertakingExtraLaneLeftSide, // Wrong side overtaking extra lane, Truck
		LaneMergeRight, // Lane Merge, Truck
		LaneMergeLeft, // Lane Merge, Truck
		LaneMergeCenter, // Lane Ends, Truck
		RailwayCrossingProtected, // Railway Crossing, Truck, secured
		RailwayCrossingUnprotected, // Railway Crossing, Truck, unsecured
		RoadNarrows, // Road narrows, Truck
		SharpCurveRight, // Sharp Curve right, Truck
		SharpCurveLeft, // Sharp Curve Left, Truck
		SteepHillUpwards, // Steep Hill Upwards, Truck
		SteepHillDownwards, // Steep Hill Downwards, Truck
		LateralWind,// Lateral Wind, Truck
		RiskOfGrounding, // Risk of grounding, Truck
		AccidentalHazard, // Accidental hazard, Truck
		TreeOverhang, // Low hanging branches, Truck
		TruckPetrolStation, // Petrol Station
		TruckRestaurant // Restaurant		
	}
	
	/**
	 * The conversion of out-of-range type codes depends on ALKEnum.toEnum.
	 */
	public TruckWarningType getWarningType() { return ALKEnum.toEnum(TruckWarningType.class, m_Type); }
	public double getDistanceFromCurrent() { return m_dDistFromCur; }
	public double getLon() { return m_dLon; }
	public double getLat() { return m_dLat; }
	public long getHeading() { return m_lHeading; }		
	private int getType() { return m_Type; }
}
