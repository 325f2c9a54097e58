package com.elrorio.cpik.trip;

/**
 * Enumerations used by the trip classes.
 * 
 */
public class TripEnums
{
  /**
   * Defines vehicle types used to select the type of vehicle used to calculate a route.
   */
  public enum VehicleType
  {
    /** Car. */
    AUTO(0),
    /** Recreational vehicle. */
    RV( 1 ),
    /** Motorcycle. */
    MOTORCYCLE( 2 ),
    /** Bicycle. */
    BICYCLE( 3 ),
    /** Walking. */
    WALKING( 4 ),
    /** Commercial plates. */
    COMMERCIAL_PLATE( 5 ),
    /** Truck. */
    TRUCK( 6 );

    /**
     * The explicit value is what crosses to and from native code, not the ordinal;
     * intToVehicleType in TripListener matches on it, so keep values unique when adding constants.
     */
    private int value;
    /**
     * Each constant's number is fixed here so reordering the declarations does not change what
     * native code receives.
     */
    private VehicleType(int value)
    {
      this.value = value;
    }
    /**
     * Package-private so only the trip package converts between the enum and the native integer.
     */
    int getValue()
    {
      return value;
    }
  }

  /**
   * For a given vehicle type and a given set of preferences, the routing
   * engine calculates one of several different types of routes. Enumerated
   * types that describe those route types.
   */
  public enum RouteType
  {
    /** Quickest route. */
    QUICKEST,
    /** Shortest route. */
    SHORTEST,
    /** Avoid major roads. */
    AVOID_MAJOR_ROADS
  }

  /**
   * Used to specify the hazardous material type in the local CoPilot format.
   */
  public enum HazmatType
  {
    /** Represents general hazardous materials. */
    GENERAL,
    /** Represents explosive materials. */
    EXPLOSIVE,
    /** Represents inhalant. */
    INHALANT,
    /** Represents radioactive materials. */
    RADIOACTIVE,
    /** Represents caustic materials. */
    CAUSTIC,
    /** Represents flammable materials. */
    FLAMMABLE,
    /** Represents harmful to water. */
    HARMFUL_TO_WATER
  }

  /**
   * When calculating a route, the engine can avoid, allow, or warn if restricted zones (such as Low Emission zones)
   * lie along the route.
   */
  public enum RestrictedZonePref
  {
    /** Avoid restricted zones entirely. */
    AVOID,
    /** Allow routes that go through restricted zones. */
    ALLOW,
    /** Route can go through restricted zones, but generate a warning if it does. */
    WARN,
  }

  /**
   * When calculating a route, the engine can always avoid toll roads, use them
   * only if necessary, or not restrict them at all.
   */
  public enum TollRoadsPref
  {
    /** Always avoid toll roads. */
    ALWAYS_AVOID,
    /** Use toll roads only if necessary. */
    USE_IF_NECESSARY,
    /** No restriction. */
    NO_RESTRICTION
  }
  
  /**
   * Used to specify a user's like or dislike of certain road types.   
   */
  public enum AvoidFavorPref
  {
    /** Strongly avoid this type of road. */
    STRONGLY_AVOID,
    /** Avoid this type of road. */
    AVOID,
    /** Neutral. */
    NEUTRAL,
    /** Slightly favor this type of road. */
    FAVOR,
    /** Strongly favor this type of road. */
    STRONGLY_FAVOR
  }

  /**
   * Used to describe the purpose of the TripBase.addStops call.
   */
  public enum AddStopPurpose
  {
    /** Creates a new trip. */
    NEW_TRIP,

    /** Used to purposely replace the current destination. */
    NEW_CURRENT_DESTINATION,

    /** Adds the stops after the trip's final destination. */
    AFTER_FINAL_DESTINATION,
  }
}
