package com.elrorio.cpik.ui;

/**
 * Enumeration used by the UI interface.
 *
 */
public enum Dialog
{
  /** Map navigation dialog. */
  MapNavigationView,
  /** Main menu. */
  MainMenu,
  /** Driving menu. */
  DrivingMenu,
  /** Features and Upgrades dialog. */
  FeaturesAndUpgrades
}
