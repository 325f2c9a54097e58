package com.elrorio.cpik.ui;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Class that provides a way for applications to directly receive events related to CoPilot UI status.
 * 
 */
public class UiEventListener
{

  /**
   * If registered (via registerListener( ... )) this signal informs the client that the Copilot navigation screen
   * has been launched.
   */
  public void onShowNavigationScreen()
  {
  };

  /**
   * If registered (via registerListener( ... )) this signal informs the client that the CoPilot Itinerary screen has
   * been launched. This will happen while currently navigating, when a route is existing and the user hits the
   * itinerary option.
   */
  public void onShowItineraryScreen()
  {
  };

  /**
   * If registered (via registerListener( ... )) this signal informs the client that the Copilot SafetyView screen
   * has been launched.
   */
  public void onShowSafetyViewScreen()
  {
  };

  /**
   * If registered (via registerListener( ... )) this signal informs the client that CoPilot is starting the POI
   * wizard.
   */
  public void onStartingPoiWizard()
  {
  };

  /* ==============================================================================================
   * Allows UiEventListener objects to register to receive event notifications from the UI object.
   * ============================================================================================== */
  /**
   * List of classes that are registered to receive notifications.
   */
  private static CopyOnWriteArrayList<UiEventListener> m_listeners = new CopyOnWriteArrayList<UiEventListener>();

  /**
   * Registers a UiEventListener object. See static register / unregister methods to subscribe and unsubscribe from
   * events.
   * 
   * @param listener A UiEventListener that is to be notified when CoPilot UI events occur.
   * 
   * @return true if the listener is added.
   */
  public static final boolean registerListener( UiEventListener listener )
  {
    // Unlike TripListener, null and duplicates are accepted; a null entry would throw
    // NullPointerException in every signal loop below.
    return m_listeners.add( listener );
  }

  /**
   * Unregisters a UiEventListener object. See static register / unregister methods to subscribe and unsubscribe from
   * events.
   * 
   * @param listener The UiEventListener to unregister.
   * 
   * @return true if the listener is removed; false otherwise.
   */
  public static final boolean unregisterListener( UiEventListener listener )
  {
    // Removes one occurrence; a listener registered twice keeps receiving events once.
    return m_listeners.remove( listener );
  }

  /* ----------------------------------------------------------------------------------------------
   * Routines below are called by JNI to signal events to the listeners.
   * Note that listeners should return fairly quickly as this is implemented synchronously.
   * ----------------------------------------------------------------------------------------------*/

  /**
   * Called when the Copilot navigation screen has been launched.
   */
  private static void signalOnShowNavigationScreen()
  {
    // Iteration uses a snapshot, so listeners may unregister themselves during the callback.
    for( UiEventListener l : m_listeners )
    {
      l.onShowNavigationScreen();
    }
  }

  /**
   * Called when the CoPilot Itinerary screen has been launched. This will happen while currently navigating, when a
   * route is existing and the user hits the itinerary option.
   */
  private static void signalOnShowNavigationItineraryScreen()
  {
    // Native code calls this name, while listeners receive onShowItineraryScreen.
    for( UiEventListener l : m_listeners )
    {
      l.onShowItineraryScreen();
    }
  }

  /**
   * Called when the Copilot SafetyView screen has been launched.
   */
  private static void signalOnShowNavigationSafetyScreen()
  {
    // Native code calls this name, while listeners receive onShowSafetyViewScreen.
    for( UiEventListener l : m_listeners )
    {
      l.onShowSafetyViewScreen();
    }
  }

  /**
   * Called when the Copilot is about to start running the POI wizard.
   */
  private static void signalOnStartingPoiWizard()
  {
    for( UiEventListener l : m_listeners )
    {
      l.onStartingPoiWizard();
    }
  }
}
