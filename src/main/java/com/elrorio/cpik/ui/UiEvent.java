package com.elrorio.cpik.ui;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.CopilotError;

/**
 * This class contains static methods which can be called from Android java to launch various user
 * interfaces associated with CoPilot.
 *
 */
public class UiEvent
{
  /**
   * Opens the main menu
   *
   * @return An error (CopilotError.CPError.ILLEGAL_APPLICATION_STATE) when CoPilot has not been started, otherwise
   *         the result of the native call. Note that errors returned from this method are usually due to setup issues
   *         in the calling program (such as calling methods before CoPilot is started up), and are not the result of an
   *         asynchronous process and as such, there is no corresponding callback that should be looked for.
   * */
  static public CopilotError openMainMenu()
  {
    // Checked before the native call so calls made before CoPilot starts return an error object
    // instead of reaching native code.
    if( !CopilotApplication.isActive() )
    {
      // The error code passed is the enum ordinal, so CPError order must match what native code
      // uses.
      return new CopilotError( CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
          "CoPilot has not been started" );
    }

    return OpenMainMenu();
  }

  /**
   * Opens the driving menu
   *
   * @return An error (CopilotError.CPError.ILLEGAL_APPLICATION_STATE) when CoPilot has not been started, otherwise
   *         the result of the native call. Note that errors returned from this method are usually due to setup issues
   *         in the calling program (such as calling methods before CoPilot is started up), and are not the result of an
   *         asynchronous process and as such, there is no corresponding callback that should be looked for.
   * */
  static public CopilotError openDrivingMenu()
  {
    if( !CopilotApplication.isActive() )
    {
      return new CopilotError( CopilotError.CPError.ILLEGAL_APPLICATION_STATE.ordinal(),
          "CoPilot has not been started" );
    }
    return OpenDrivingMenu();
  }

  /**
   * Used to display a specific Copilot dialog.
   *
   * @param dlg The dialog to display.
   */
  static public void showDialog( Dialog dlg )
  {
    // Unlike the menu calls, this does not check that CoPilot is active and returns nothing.
    ShowDialog( dlg );
  }

  /**
   * Registers an object that implements UiMessageInterface to be notified on UI-related updates. The call should
   * provide a valid instance of a UiMessageInterface, which is used to signal particular events associated with the
   * CoPilot UI.
   *
   * @param uiInterface The object to notify.
   */
  static public void registerForUiEvents( UiMessageInterface uiInterface )
  {
    // Registration is held by CopilotApplication; this class keeps no state of its own.
    CopilotApplication.registerForUiEvents( uiInterface );
  }

  /**
   * Unregisters the Copilot UI listener.
   */
  static public void unregisterForUiEvents()
  {
    CopilotApplication.unregisterForUiEvents();
  }

  /* ==========================================================================
   * JNI calls for UI
   * ========================================================================== */

  /**
   * Opens the main menu.
   *
   * @return CopilotError - Returned from this method are usually due to setup issues in the calling program (such as
   *         calling methods before CoPilot is started up), and are not the result of an asynchronous process and as
   *         such, there is no corresponding callback that should be looked for.
   */
  private static native CopilotError OpenMainMenu();

  /**
   * Opens the driving menu.
   *
   * @return CopilotError - Returned from this method are usually due to setup issues in the calling program (such as
   *         calling methods before CoPilot is started up), and are not the result of an asynchronous process and as
   *         such, there is no corresponding callback that should be looked for.
   */
  private static native CopilotError OpenDrivingMenu();

  /**
   * Displays a given dialog.
   *
   * @param dialog Dialog to display.
   */
  private static native void ShowDialog( Dialog dialog );

}
