package com.elrorio.cpik;

/**
 * Constant order may matter to native conversion, since GetValue is native.
 */
public enum POIDisplayType
{
  NEVER,
  WHEN_STOPPED,
  ALWAYS;

  private boolean isEqual (POIDisplayType other)
  {
    return (compareTo(other) == 0);
  }

  // Native method to convert an enum constant value to int value
  native int GetValue();
}
