package com.elrorio.cpik;

/**
 * GetValue is native, so reordering constants may change which info bar item is stored.
 */
public enum SideBarDisplayType
{
  NEXT_STOP,
  CURRENT_STREET,
  CROSS_STREET,
  NEXT_ROAD,
  CURRENT_CITY,
  LAT_LON,
  ELEVATION,
  CURRENT_TIME,
  ESTIMATED_TRAVEL_TIME,
  HEADING,
  SPEED,
  ESTIMATED_TIME_ARRIVAL,
  DISTANCE;

  private boolean isEqual (SideBarDisplayType other)
  {
    return (compareTo(other) == 0);
  }

  // Native method to convert an enum constant value to int value
  native int GetValue();
}
