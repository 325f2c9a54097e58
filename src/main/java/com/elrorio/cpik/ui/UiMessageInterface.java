package com.elrorio.cpik.ui;

/**
 * 
 * Methods to implement this interface so that your application gets called when CoPilot wants to display various ui
 * messages such as:
 * <ul>
 * <li>Alert users Copilot is in need of asset extraction
 * <li>Inform users when asset extraction is on, off, finished
 * <li>Alert for errors
 * <li>Alert to turn gps on
 * </ul>
 */
public interface UiMessageInterface
{
  /**
   * Called when the asset extraction periodically updates the status of the extraction.
   * <p>
   * This typically shows the name of the asset being extracted.
   * 
   * @param message The textual content of the message.
   */
  public void onAssetExtractionUpdate( CharSequence message );

  /**
   * Called to signal to the client that the asset extraction has been stopped. There are two main places this can
   * occur:
   * <ol>
   * <li>The user cancelled out of extraction dialog.
   * <li>Extraction is completed.
   * </ol>
   */
  public void onAssetExtractionStop();

  /**
   * Error done instead of onAssetExtractionUpdate.
   * 
   * @param message - ASSET download error message
   */
  public void onAssetExtractionError( CharSequence message );

  /**
   * Generated to pass a message to the client to display in a "Toast".
   * 
   * @param message The content of the message.
   */
  public void onTurnNotificationToast( CharSequence message );

  /**
   * Generated to allow the client to respond to changes in media status.
   * 
   * @param mediaState The current state of media.
   * @param mediaDetails Details about the media.
   */
  public void onMediaStateChange( CharSequence mediaState, CharSequence mediaDetails );

  /**
   * Signals any errors occurring inside the CoPilot engine allowing clients to handle / throw up informative messages
   * to users.
   * 
   * @param errorTitle A short string of text describing the error.
   * @param errorMessage A longer string of text describing the error.
   * @param fatal When set to TRUE this is a fatal error indicating that further progress of the client application is
   *          not possible.
   */
  public void onCoPilotError( CharSequence errorTitle, CharSequence errorMessage, boolean fatal );

  /**
   * Signals that a Gps Request is needed on device
   */
  public void onEnableGpsRequest();
};
