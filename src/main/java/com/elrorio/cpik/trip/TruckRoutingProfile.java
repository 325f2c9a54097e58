package com.elrorio.cpik.trip;

import com.elrorio.copilot.util.ALKEnum;
import com.elrorio.cpik.TruckDimensions;

import java.util.EnumSet;
import java.util.Iterator;

/**
 * This class encapsulates information that is used to describe the truck routing profile.
 * 
 */

public class TruckRoutingProfile extends RoutingProfileBase
{
  /**
   * -1 marks a dimension that has not been set.
   */
  private int length = -1;
  private int width = -1;
  private int height = -1;
  private int weight = -1;
  private int weightPerAxle = -1;
  private int nAxels = 1;

  /**
   * Stored as an ordinal, so RestrictedZonePref constants must not be reordered; default is WARN.
   */
  private int lowEmissionZonePref = TripEnums.RestrictedZonePref.WARN.ordinal();

  /**
   * HazmatType ordinal n maps to bit n+3, so GENERAL is bit 3 (8) and HARMFUL_TO_WATER bit 9
   * (512).
   */
  private int m_iHazmatTypes = 0; // bit flags of the hazmat types, starting at bit 3

  /** When true, route honors truck restrictions. When false, route does not honor truck restrictions. */
  public boolean useTruckRestrictions = true;

  /**
   * Indicates whether the National Network should be prioritized when selecting
   * routes in the United States.
   **/
  public boolean useNationalNetwork = false;
  
  /**
   * Indicates whether the 53-foot trailer routing method should be used when
   * navigating.
   */
  public boolean use53FootTrailerRouting = false;

  /**
   * Gets the trip's low emission zone preference. When calculating a route, the engine can avoid, allow, or warn if LEZ
   * zones lie along the route.
   * 
   * @return The low emission zone preference.
   */
  public TripEnums.RestrictedZonePref getLowEmissionZonePref()
  {
    return ALKEnum.toEnum( TripEnums.RestrictedZonePref.class, lowEmissionZonePref );
  }

  /**
   * Sets the trip's low emission zone preference. When calculating a route, the engine can avoid, allow, or warn if LEZ
   * zones lie along the route.
   * 
   * @param pref The new value of the low emission zone preference.
   * 
   */
  public void setLowEmissionZonePref( TripEnums.RestrictedZonePref pref )
  {
    lowEmissionZonePref = pref.ordinal();
  }

  /**
   * Retrieves the truck dimensions associated to the trip.
   * 
   * @return  The truck dimensions object for the trip
   */
  public TruckDimensions getTruckDimensions()
  {
    return new TruckDimensions( length, width, height, weight, nAxels );
  }

  /**
   * Sets the trip's truck dimensions profile.
   * 
   * @param dims The new truck dimensions object for the trip
   */
  public void setTruckDimensions( TruckDimensions dims )
  {
    length = dims.lengthInInches;
    width = dims.widthInInches;
    height = dims.heightInInches;
    weight = dims.weightInPounds;
    // Integer division; zero or negative axle counts store 0 to avoid dividing by zero.
    weightPerAxle = (dims.numAxles > 0 ? dims.weightInPounds / dims.numAxles : 0);
    nAxels = dims.numAxles;
  }

  /**
   * Returns the set of all the HazmatType's set on the object.
   * 
   * @return A set of all the HazmatType's set on the object.
   */
  public EnumSet<TripEnums.HazmatType> getHazmatTypes()
  {
    EnumSet<TripEnums.HazmatType> ret = EnumSet.noneOf( TripEnums.HazmatType.class );
    for( TripEnums.HazmatType t : TripEnums.HazmatType.values() )
    {
      int bitMask = ( 1 << ( t.ordinal() + 3 ) );

      // XOR clears the bit when it is set, making the value smaller, so this tests bit membership
      // for the non-negative values built here.
      if( m_iHazmatTypes > ( m_iHazmatTypes ^ bitMask ) )
      {
        ret.add( t );
      }
    }

    return ret;
  }

  /**
   * Adds the given HazmatType's to the ones supported by the calculated path.
   * 
   * @param hazmatTypes
   *          The HazmatType's to set on the object.
   */
  public void setHazmatTypes( EnumSet<TripEnums.HazmatType> hazmatTypes )
  {
    Iterator<TripEnums.HazmatType> itr = hazmatTypes.iterator();
    while( itr.hasNext() )
    {
      // Bits are only ever OR-ed in; types from earlier calls stay set, so this adds rather than
      // replaces.
      m_iHazmatTypes |= 1 << ( ( itr.next() ).ordinal() + 3 );
    }
  }

}
