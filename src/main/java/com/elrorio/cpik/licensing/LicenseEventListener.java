/*
 * Subclasses override any of three empty callbacks and register in one static list shared by all
 * instances. Private signal methods walk that list and call the matching callback on each listener
 * in registration order.
 */
package com.elrorio.cpik.licensing;

import java.util.concurrent.CopyOnWriteArrayList;

public abstract class LicenseEventListener
{
    public LicenseEventListener()
    {
    }

    /**
     * Each signal loop reads a snapshot, so registering or unregistering during a signal does not
     * change the current loop.
     */
    private static CopyOnWriteArrayList<LicenseEventListener> m_listeners = new CopyOnWriteArrayList<LicenseEventListener>();

    public void onFeatureActivated(LicenseFeatures activatedFeature)
    {
    }

    public void onInAppPurchase(String productID, String orderID)
    {
    }

    public void onLicensingReady()
    {
    }
    
    /**
     * Duplicates are allowed, so a listener registered twice is called twice; unregister removes
     * one occurrence and returns false if absent.
     */
    public final static boolean registerListener(LicenseEventListener listener)
    {
        return m_listeners.add(listener);
    }

    public final static boolean unregisterListener(LicenseEventListener listener)
    {
        return m_listeners.remove(listener);
    }

    private static void signalFeatureActivated(LicenseFeatures activatedFeature)
    {
        for (LicenseEventListener l : m_listeners)
        {
            l.onFeatureActivated(activatedFeature);
        }
    }

    private static void signalInAppPurchase(String productID, String orderID)
    {
        for (LicenseEventListener l : m_listeners)
        {
            l.onInAppPurchase(productID, orderID);
        }
    }

    private static void signalOnLicensingReady()
    {
        for (LicenseEventListener l : m_listeners)
        {
            l.onLicensingReady();
        }
    }
}
