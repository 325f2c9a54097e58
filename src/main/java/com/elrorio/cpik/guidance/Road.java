/*
 * Holds one road's attributes as public fields, plus raw integer codes for class, subclass,
 * allowed vehicles and hazmat limits. Private setters turn those codes into the nested enums
 * through ALKEnum.toEnum. The hazmat setter appends to the list the constructor creates, while the
 * vehicle and dimension setters replace their targets. roadClass and subclass convert the stored
 * code on every call, and toString prints every field, skipping the optional sections that are
 * null.
 */
package com.elrorio.cpik.guidance;

import com.elrorio.copilot.util.ALKEnum;

import java.util.ArrayList;
import java.util.List;

public class Road {

	/**
	 * Each constant's trailing number equals its declaration position, so add new constants at the
	 * end to keep position and listed number matching.
	 */
	public static enum RoadClass {
		NONE, // 0
		COMMERCIAL_PROHIBITED, // 1 CommercialProhibited
		TRUCK_DESIGNATED, // 2 TruckDesignated
		TRUCK_RESTRICTED, // 3 TruckRestricted
		CLOSED, // 4 Closed
		INTERSTATE, // 5 InterState
		DIVIDED_HIGHWAY, // 6 DividedHighway
		PRIMARY, // 7	Primary
		FERRY, // 8 Ferry
		SECONDARY, // 9	Secondary
		RAMP, // 10	Ramp
		LOCAL; // 11 Local
	}
	
	public static enum RoadSubClass {
		NONE, // 0
		ROUNDABOUT, // 1 Roundabout
		BRIDGE, // 2 Bridge
		TUNNEL; // 3 Tunnel
	}
	

	public enum AllowedVehicleType {
		NONE, // 0
		COMMUTER, // 1 Commuter =car
		TRUCK, // 2 Truck
		EMERGENCY, // 3 Emergency
		PEDESTRIAN; // 4 Pedestrian
	}

	public static enum HazmatRestrictions {
		GENERAL, // 0
		EXPLOSIVE, // 1
		INHALANT, // 2
		RADIOACTIVE, // 3
		CAUSTIC, // 4
		FLAMMABLE, // 5
		HARMFUL_TO_WATER; //6
	}
	
	/**
	 * Keeps the raw codes and appends one converted constant per code, so a second call adds to
	 * the earlier entries instead of replacing them; a null array fails at the length check.
	 */
	private void passHazmatRestrictions(int[] restrictions) {
		hazRestrictions = restrictions;
		for (int i = 0; i < restrictions.length; i++){
			hazmatRestrictions.add(ALKEnum.toEnum(HazmatRestrictions.class, restrictions[i]));
		}
	}
	
	
	/**
	 * A non-static inner class, so creating one needs an existing Road; every limit stays 0 unless
	 * set.
	 */
	public class RestrictedDimensions {
		public short height = 0;
		public short length = 0;
		public short width = 0;
		public short weight = 0;
		public short weightPerAxle = 0;
	}
	
	/**
	 * Builds a new record on each call, replacing any earlier one; before the first call the field
	 * is null and toString skips the dimension lines.
	 */
	private void passDimensionRestrictions(short h, short l, short w, short wgt, short wpa) {
		dimensionRestrictions  = new RestrictedDimensions();
		dimensionRestrictions.height = h;
		dimensionRestrictions.length = l;
		dimensionRestrictions.width = w;
		dimensionRestrictions.weight = wgt;
		dimensionRestrictions.weightPerAxle = wpa;
	}
	/**
	 * Sizes the new array to the input and converts code by code, so index i in both arrays is the
	 * same entry; input {2, 4} gives a two-element array from codes 2 and 4.
	 */
	private void setAllowedVehicles(int[] vehicleList){
		allowedVehicles = new AllowedVehicleType[vehicleList.length];
		m_vehicleList = vehicleList;
		for (int i = 0; i < vehicleList.length; i++){
			allowedVehicles[i] = ALKEnum.toEnum(AllowedVehicleType.class, vehicleList[i]);
		}
	}
	
	private int m_roadClass;
	private int m_subClass;

	private int[] m_vehicleList;
	private int[] hazRestrictions;
	
	public int minimumAddress;
	public int maximumAddress;
	public int speedLimit;
	public int truckSpeedLimit;
	
	public boolean isUrban;
	public boolean hasToll;

	public String name;
	public String state;
	public String country;
	public String region;
	public String [] routeNumbers;
	public AllowedVehicleType [] allowedVehicles; //allowed vehicle types
	public boolean isInNationalNetwork;
	public boolean isCommercialProhibited;	
	public boolean isTruckDesignated;		
	public boolean isStateOversized;			// oversized restriction
	public boolean isPropaneRestricted;
	public boolean trailersForbidden;
	public boolean hasOversizedAccess;	
	public boolean isOvertakingProhibited;
	public boolean isUnnamedRoad;
	public List<HazmatRestrictions> hazmatRestrictions; //stores restriction enumeration values, see hazmat restrictions enumeration
	public RestrictedDimensions dimensionRestrictions;
	
	/**
	 * Only the hazmat list is created here; the strings, routeNumbers, allowedVehicles and
	 * dimensionRestrictions start as null.
	 */
	public Road(){
		hazmatRestrictions = new ArrayList<HazmatRestrictions>();
	}
	
	/**
	 * Enumeration of the road class (i.e. Commercial Prohibited, Closed, Ferry, Local)
	 */
	public RoadClass roadClass(){
		return ALKEnum.toEnum(RoadClass.class, m_roadClass);
	}
	
	/**
	 * Enumeration of road subclasses (ie.  Roundabout)
	 */
	public RoadSubClass subclass() {
		return ALKEnum.toEnum(RoadSubClass.class, m_subClass);
	}
	
	
	@Override
	public String toString(){
		
		StringBuilder sRet = new StringBuilder();
		sRet.append("---------------R O A D---------------\n");
		// name, country, region and state must be non-null, since each is dereferenced; only the
		// later sections are null-checked.
		sRet.append("Street Name:\t"+this.name.toString()+'\n');
		sRet.append("Country:\t"+this.country.toString()+'\n');
		sRet.append("Region:\t"+this.region.toString()+'\n');
		sRet.append("State:\t"+this.state.toString()+'\n');
		
		sRet.append("Has Toll:\t"+this.hasToll+'\n');
		
		sRet.append("Is Urban:\t"+this.isUrban+'\n');
		
		sRet.append("Minimum Address:\t"+this.minimumAddress+'\n');
		sRet.append("Maximum Address:\t"+this.maximumAddress+'\n');
		
		// Each route number gets its own line with the same label, so two numbers print two Route
		// Number(s) lines.
		if (this.routeNumbers != null) {
			for (int i = 0; i < routeNumbers.length; i++){
				sRet.append("Route Number(s):\t"+this.routeNumbers[i]+'\n');
			}
		}
		
		// Only the array is null-checked; each element must be non-null because name() is called
		// on it.
		if (this.allowedVehicles != null){
			for (int i = 0; i < allowedVehicles.length; i++){
				sRet.append("Allowed Vehicle(s):\t"+this.allowedVehicles[i].name()+'\n');
			}
		}
			
		sRet.append("Speed Limit:\t"+this.speedLimit+'\n');
		sRet.append("Truck Speed Limit:\t"+this.truckSpeedLimit+'\n');
		
		sRet.append("Road Class:\t"+this.roadClass()+'\n');
		sRet.append("Sub Class:\t"+this.subclass()+'\n');
		
		sRet.append("In National Network:\t"+this.isInNationalNetwork+'\n');
		sRet.append("Commercial Prohibited:\t"+this.isCommercialProhibited+'\n');
		sRet.append("Is truck Designated:\t"+this.isTruckDesignated+'\n');
		sRet.append("Is State Oversized:\t"+this.isStateOversized+'\n');
		sRet.append("Is Propane Restricted:\t"+this.isPropaneRestricted+'\n');
		sRet.append("Trailers Forbidden:\t"+this.trailersForbidden+'\n');
		sRet.append("Has Oversized Access:\t"+this.hasOversizedAccess+'\n');
		sRet.append("Is Overtaking Prohibited:\t"+this.isOvertakingProhibited+'\n');
		
		if (this.dimensionRestrictions != null){
			sRet.append("Height Restriction:\t"+this.dimensionRestrictions.height+'\n');
			sRet.append("Length Restriction:\t"+this.dimensionRestrictions.length+'\n');
			sRet.append("Width Restriction:\t"+this.dimensionRestrictions.width+'\n');
			sRet.append("Weight Restriction:\t"+this.dimensionRestrictions.weight+'\n');
			sRet.append("Weight PerAxleRestriction:\t"+this.dimensionRestrictions.weightPerAxle+'\n');
		}
		
		// The constructor always sets this list, so the check matters only if null is assigned to
		// the public field.
		if (this.hazmatRestrictions != null){
			for (int i = 0; i< hazmatRestrictions.size(); i++ ) {
				sRet.append("Hazmat Restrictions:\t"+hazmatRestrictions.get(i).name()+'\n');
			}
		}
		
		
		return sRet.toString();
	} 
			
	
}
