package com.elrorio.cpik.trip;

import com.elrorio.copilot.util.ALKEnum;

/**
 * This class contains options which describe the type of routes your application should calculate.
 * <p>
 * In addition to RoutingProfile, there is also a TruckRoutingProfile, as trucks may have
 * different road preferences and availability than regular cars.
 * 
 */
public class RoutingProfile extends RoutingProfileBase {
	/**
	 * Stored as an enum ordinal. Reordering TripEnums.VehicleType constants changes which vehicle
	 * type an existing stored value maps back to.
	 */
	private int vehicleType = TripEnums.VehicleType.AUTO.ordinal();
	
	/**
	 * This defines whether or not Copilot should calculate routes with respect to propane-specific
	 * restrictions.
	 */
	public boolean usePropaneRestrictions;
	
	/**
	 * Creates a new RoutingProfile with default settings.
	 */
	public RoutingProfile(){	
		// The base constructor runs first, so its defaults are set before the propane flag below.
		super();
		usePropaneRestrictions = false;
	}
	
	/**
	 * Returns the vehicle type Copilot is using for route calculations.
	 */
	public TripEnums.VehicleType getVehicleType(){
		return ALKEnum.toEnum(TripEnums.VehicleType.class, vehicleType);
	}
	
	/**
	 * Sets the vehicle type to use for route calculations.
	 * 
	 * @param vehicleType The vehicle type to use.
	 */
	public void setVehicleType(TripEnums.VehicleType vehicleType){
		// A null vehicleType throws NullPointerException here and leaves the previous value in
		// place.
		this.vehicleType = vehicleType.ordinal();
	}
}
