package com.elrorio.copilot;

import com.elrorio.copilot.util.ALKEnum;

/**
 * NotificationHandler is used to allow Android Services to communicate with the CopilotFragment or specifically, the 
 * NotificationListener implemented by the CopilotFragment and pass through the onStartForeground/onStartBackground
 * methods.
 * 
 * Use of this class allows the CopilotFragment to receive information from Services with different lifecycles.
 * 
 */
public class NotificationHandler {

    /**
     * The NotificationListener interface is the callback interface for the NotificationHandler class.
     * The NotificationListener should be used as an interface by classes that want to be notified of onStartForeground
     * or onStartBackground requests.
     */
    public interface NotificationListener {
        void onStartForeground(ServiceRequestType type);

        void onStartBackground(ServiceRequestType type);
    }

    //
    // Private Member Variables
    //
    private static NotificationListener mListener = null;

    /**
     * The ServiceRequestType enum defines the possible types of Service requests from CP.
     * CP Services use the NotificationHandler class as an interface to the CopilotFragment which has requested
     * onStartForeground or onStartBackground operations. Typically it will make sense to provide the calling
     * service type with any call to onStartForeground so that the CopilotFragment can tailor the Notification accordingly.
     */
    public enum ServiceRequestType {
        DOWNLOAD,
        NMEA,
        LOCATION,
        UNKNOWN,
    }

    /**
     * Registers the NotificationListener with the NotificationHandler class 
     */
    public synchronized static void registerListener(NotificationListener listener) {
        // Replaces any listener registered before.
        mListener = listener;
    }

    /**
     * Unregisters the NotificationListener from NotificationHandler class
     */
    public synchronized static void unregisterListener() {
        mListener = null;
    }

    /**
     * Externally accessible onStartForeground call which passes through appropriate information to the 
     * NotificationListener.
     * 
     * @param type - indicator of the service requesting a onStartForeground call. Helpful for building
     *        the notification.
     */
    public synchronized static void startForeground(ServiceRequestType type) {
        if(mListener != null) {
            mListener.onStartForeground(type);
        }
    }

    /**
     * Externally accessible onStartBackground call which passes through appropriate information
     * to the NotificationListener.
     * 
     * @param type - indicator of the service requesting a onStartBackground call. Helpful for building
     *        the notification.
     */
    public synchronized static void startBackground(ServiceRequestType type) {
        if(mListener != null) {
            mListener.onStartBackground(type);
        }
    }

    /**
     * Calls the other startForeground implemented and handles the type conversion from native types into
     * something the class understands directly.
     * @param typeOrdinal - the value of the enum converted in a canonical ordinal value
     */
    private static void startForeground(int typeOrdinal) {
        ServiceRequestType type = ALKEnum.toEnum(ServiceRequestType.class, typeOrdinal);
        startForeground(type);
    }

    /**
     * Calls the other startBackground implemented and handles the type conversion from native types into
     * something the class understands directly.
     * @param typeOrdinal - the value of the enum converted in a canonical ordinal value
     */
    private static void startBackground(int typeOrdinal) {
        ServiceRequestType type = ALKEnum.toEnum(ServiceRequestType.class, typeOrdinal);
        startBackground(type);
    }
}
