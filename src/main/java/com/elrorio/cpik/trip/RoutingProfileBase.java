package com.elrorio.cpik.trip;

import com.elrorio.copilot.util.ALKEnum;

/**
 * This class provides the basic settings to describe a RoutingProfile. 
 * 
 * Routing profiles indicate which type of preferences CoPilot should take into account
 * when calculating routes and trips.
 * 
 */
public abstract class RoutingProfileBase extends Object {
	/**
	 * Every preference below is stored as the ordinal of its enum and turned back into a constant
	 * by ALKEnum.toEnum in the getter. Adding, removing or reordering constants in the TripEnums
	 * types changes what a stored int means.
	 */
	private int routingType = TripEnums.RouteType.QUICKEST.ordinal();
	/**
	 * The default is WARN rather than the first constant, so it relies on RestrictedZonePref
	 * keeping WARN at the same ordinal.
	 */
	private int londonCongestionZonePref = TripEnums.RestrictedZonePref.WARN.ordinal();
	private int tollRoadUsage = TripEnums.TollRoadsPref.NO_RESTRICTION.ordinal();
	/**
	 * All five road-class preferences start at NEUTRAL and are set independently of each other.
	 */
	private int freewayAvoidPreference = TripEnums.AvoidFavorPref.NEUTRAL.ordinal();
	private int dividedHighwayAvoidPreference = TripEnums.AvoidFavorPref.NEUTRAL.ordinal();
	private int primaryRoadAvoidPreference = TripEnums.AvoidFavorPref.NEUTRAL.ordinal();
	private int secondaryRoadAvoidPreference = TripEnums.AvoidFavorPref.NEUTRAL.ordinal();
	private int localRoadAvoidPreference = TripEnums.AvoidFavorPref.NEUTRAL.ordinal();
	
	/**
	 * Desired break after the given minutes of driving are reached (if non-zero).
	 */
	public int breakMinutes = 0;
	
	/**
	 * The time (in minutes) the driver waits when taking a break (if non-zero).
	 * The time of the break is determined by the breakMinutes parameter.
	 */
	public int breakWaitMinutes = 0;
	
	/**
	 * The average speed Copilot assumes when driving on a freeway.
	 */
	public int freewaySpeed        = -1;

	/**
	 * The average speed Copilot assumes when driving on a divided highway.
	 */
	public int dividedHighwaySpeed = -1;

	/**
	 * The average speed Copilot assumes when driving on a primary road.
	 */
	public int primaryRoadSpeed    = -1;

	/**
	 * The average speed Copilot assumes when driving on a secondary road.
	 */
	public int secondaryRoadSpeed  = -1;

	/**
	 * The average speed Copilot assumes when driving on a local road.
	 */
	public int localRoadSpeed      = -1;

	/**
	 * This defines whether or not Copilot should cross international borders when generating a 
	 * route.
	 */
	public boolean internationalBordersOpen;
	
	/**
	 * Creates a routing profile with default settings.
	 */
	public RoutingProfileBase(){		
		// Border crossing is allowed by default. Subclasses that call super() inherit this value
		// before setting their own fields.
		internationalBordersOpen = true;
	}
	
	/**
	 * Returns what kind of restriction CoPilot is placing on London Congestion Zones (LCZ).
	 */
	public TripEnums.RestrictedZonePref getLondonCongestionZonePref(){
		return ALKEnum.toEnum(TripEnums.RestrictedZonePref.class, londonCongestionZonePref);
	}
	
	/**
	 * Indicate what kind of restriction CoPilot should place on London Congestion Zones (LCZ).
	 * 
	 * @param londonCongestionZonePref The kind of restriction to place on LCZ.
	 */
	public void setLondonCongestionZonePref(TripEnums.RestrictedZonePref londonCongestionZonePref){
		// Each setter calls ordinal() on its argument, so passing null throws NullPointerException
		// and the field keeps its old value.
		this.londonCongestionZonePref = londonCongestionZonePref.ordinal();
	}
	
	/**
	 * Returns what kind of restriction CoPilot is placing on toll roads.
	 */
	public TripEnums.TollRoadsPref getTollRoadUsage(){
		return ALKEnum.toEnum(TripEnums.TollRoadsPref.class, tollRoadUsage);
	}
	
	/**
	 * Indicate what kind of restriction CoPilot should place on toll roads.
	 * 
	 * @param tollRoadUsage The kind of restriction to place on toll roads.
	 */
	public void setTollRoadUsage(TripEnums.TollRoadsPref tollRoadUsage){
		this.tollRoadUsage = tollRoadUsage.ordinal();
	}
	
	/**
	 * Returns the preference Copilot has for whether or not it should avoid freeway road classes 
	 * when creating routes.
	 */
	public TripEnums.AvoidFavorPref getFreewayAvoidPreference(){
		return ALKEnum.toEnum(TripEnums.AvoidFavorPref.class, freewayAvoidPreference);
	}
	
	/**
	 * Sets the preference Copilot has for whether or not it should avoid freeway road classes 
	 * when creating routes.
	 * 
	 * @param freewayAvoidPreference The preference to use.
	 */
	public void setFreewayAvoidPreference(TripEnums.AvoidFavorPref freewayAvoidPreference){
		this.freewayAvoidPreference = freewayAvoidPreference.ordinal();
	}
	
	/**
	 * Returns the preference Copilot currently has for whether or not it should avoid using 
	 * Divided Highway road classes when creating routes.
	 */
	public TripEnums.AvoidFavorPref getDividedHighwayAvoidPreference(){
		return ALKEnum.toEnum(TripEnums.AvoidFavorPref.class, dividedHighwayAvoidPreference);
	}
	
	/**
	 * Sets the preference Copilot has for whether or not it should avoid using Divided Highway road 
	 * classes when creating routes.
	 * 
	 * @param dividedHighwayAvoidPreference The preference to use.
	 */
	public void setDividedHighwayAvoidPreference(TripEnums.AvoidFavorPref dividedHighwayAvoidPreference){
		this.dividedHighwayAvoidPreference = dividedHighwayAvoidPreference.ordinal();
	}
	
	/**
	 * Returns the preference Copilot currently has for whether or not it should avoid using
	 * Primary road classes when creating routes.
	 */
	public TripEnums.AvoidFavorPref getPrimaryRoadAvoidPreference(){
		return ALKEnum.toEnum(TripEnums.AvoidFavorPref.class, primaryRoadAvoidPreference);
	}
	
	/**
	 * Sets the preference Copilot has for whether or not it should avoid using Primary road
	 * classes when creating routes.
	 * 
	 * @param primaryRoadAvoidPreference The preference to use.
	 */
	public void setPrimaryRoadAvoidPreference(TripEnums.AvoidFavorPref primaryRoadAvoidPreference){
		this.primaryRoadAvoidPreference = primaryRoadAvoidPreference.ordinal();
	}
	
	/**
	 * Returns the preference Copilot currently has for whether or not it should avoid using
	 * Secondary road classes when creating routes.
	 */
	public TripEnums.AvoidFavorPref getSecondaryRoadAvoidPreference(){
		return ALKEnum.toEnum(TripEnums.AvoidFavorPref.class, secondaryRoadAvoidPreference);
	}
	
	/**
	 * Sets the preference Copilot has for whether or not it should avoid using Secondary road
	 * classes when creating routes.
	 * 
	 * @param secondaryRoadAvoidPreference The preference to use.
	 */
	public void setSecondaryRoadAvoidPreference(TripEnums.AvoidFavorPref secondaryRoadAvoidPreference){
		this.secondaryRoadAvoidPreference = secondaryRoadAvoidPreference.ordinal();
	}
	
	/**
	 * Returns the preference Copilot currently has for whether or not it should avoid using
	 * Local road classes when creating routes.
	 */
	public TripEnums.AvoidFavorPref getLocalRoadAvoidPreference(){
		return ALKEnum.toEnum(TripEnums.AvoidFavorPref.class, localRoadAvoidPreference);
	}
	
	/**
	 * Sets the preference Copilot has for whether or not it should avoid using Local road
	 * classes when creating routes.
	 * 
	 * @param localRoadAvoidPreference The preference to use.
	 */
	public void setLocalRoadAvoidPreference(TripEnums.AvoidFavorPref localRoadAvoidPreference){
		this.localRoadAvoidPreference = localRoadAvoidPreference.ordinal();
	}
	
	/**
	 * Returns the type of route Copilot is currently using when creating routes and trips.
	 */
	public TripEnums.RouteType getRoutingType(){
		// The route type round-trips through its ordinal. Its default is the QUICKEST ordinal
		// captured when the object is constructed.
		return ALKEnum.toEnum(TripEnums.RouteType.class, routingType);
	}
	
	/**
	 * Sets the type of route Copilot should use when creating routes and trips.
	 * 
	 * @param routingType The type of route to use.
	 */
	public void setRoutingType(TripEnums.RouteType routingType){
		this.routingType = routingType.ordinal();
	}
}
