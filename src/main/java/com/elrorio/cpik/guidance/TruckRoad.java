/*
 * Carries a road's truck limits: flags and a speed limit as public fields, a hazmat list filled
 * from integer codes, and a dimension record created on demand.
 */
package com.elrorio.cpik.guidance;

import com.elrorio.copilot.util.ALKEnum;

import java.util.ArrayList;

/**
 * Truck restriction information of a road.
 */
public class TruckRoad {

	/**
	 * A separate type from Road.HazmatRestrictions despite identical constants, so values of the
	 * two are not interchangeable.
	 */
	public static enum HazmatRestrictions {
		GENERAL, // 0
		EXPLOSIVE, // 1
		INHALANT, // 2
		RADIOACTIVE, // 3
		CAUSTIC, // 4
		FLAMMABLE, // 5
		HARMFUL_TO_WATER; // 6
	}
	
	private int[] hazRestrictions;
	
	/**
	 * Appends to the list initialized at its declaration, so repeated calls accumulate entries;
	 * the raw array is also kept.
	 */
	private void passHazmatRestrictions(int[] restrictions) {
		hazRestrictions = restrictions;
		for (int i = 0; i < restrictions.length; i++){
			hazmatRestrictions.add(ALKEnum.toEnum(HazmatRestrictions.class, restrictions[i]));
		}
	}
	

	
	public class RestrictedDimensions {
		public short height = 0;
		public short length = 0;
		public short width = 0;
		public short weight = 0;
		public short weightPerAxle = 0;
	}
	
	/**
	 * Replaces the record on each call; the field stays null until the first call.
	 */
	private void passDimensionRestrictions(short h, short l, short w, short wgt, short wpa) {
		dimensionRestrictions  = new RestrictedDimensions();
		dimensionRestrictions.height = h;
		dimensionRestrictions.length = l;
		dimensionRestrictions.width = w;
		dimensionRestrictions.weight = wgt;
		dimensionRestrictions.weightPerAxle = wpa;
	}

	public boolean isInNationalNetwork;
	public boolean isCommercialProhibited;	
	public boolean isTruckDesignated;		
	public boolean isStateOversized;			// oversized restriction
	public boolean isPropaneRestricted;
	public boolean trailersForbidden;
	public boolean hasOversizedAccess;	
	public boolean isOvertakingProhibited;
	public int speedLimit;	
	
	public ArrayList<HazmatRestrictions> hazmatRestrictions = new ArrayList<HazmatRestrictions>(); //stores restriction enumeration values, see hazmat restrictions enumeration
	public RestrictedDimensions dimensionRestrictions; 	
}
