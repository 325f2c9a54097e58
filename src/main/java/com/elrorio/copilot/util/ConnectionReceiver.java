/*
 * Reports network connectivity changes to the native side. onReceive reads the network info
 * carried by a connectivity broadcast and checks it against the currently active network. It maps
 * the network's state to native connection codes and passes the type and state to NativeApp when
 * one exists. networkConnectionExists is a separate, direct check of the active network.
 */
package com.elrorio.copilot.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.elrorio.copilot.NativeApp;

public class ConnectionReceiver extends BroadcastReceiver 
{
	
	/**
	 * Returns false when the connectivity service or an active network is unavailable; otherwise
	 * it returns whether that network is connected.
	 */
	public static boolean networkConnectionExists(Context context)
	{
		boolean bRet = false;
        // checks whether the active network connection is connected
        ConnectivityManager netMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if( netMgr != null )
        {
		    NetworkInfo ni = netMgr.getActiveNetworkInfo();
	        if( ni!= null && ni.isConnected() )
	        	 bRet = true;
        }
		return bRet;
		
	}
        
    public void onReceive(Context context, Intent intent)
    {
        // These defaults are replaced on every path that reaches NativeApp.
        int connectionState = NativeEnumMask.CODE_CHC_STATE_NOT_AVAILABLE.getNativeValue();
    	int connectionType = NativeEnumMask.CODE_CHC_CONNECTION_TYPE_NONE.getNativeValue();
    	
        NetworkInfo netIntentInfo = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
        ConnectivityManager netMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netMgrInfo = netMgr.getActiveNetworkInfo();
        boolean noConnectivity = intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false);
                
        // A no-connectivity broadcast or a missing active network is reported as type none and
        // state disconnected.
        if ((!noConnectivity) && (netMgrInfo != null)) {
            /* check that the NetworkInfo has the following traits 
                1. netIntentInfo cannot be null
                2. netMgrInfo cannot be null
                3. netIntentInfo and netMgrInfo must have the same ConnectivityManager Type
            */
            if (netIntentInfo == null)
                return;
            // A broadcast without network info, or about a network other than the active one,
            // returns early, so the native side hears nothing.
            if (netIntentInfo.getType() != netMgrInfo.getType())
                return;

            // set the connection type
            connectionType = netIntentInfo.getType();
                                    
            // set the status
            NetworkInfo.State state = netIntentInfo.getState();
            switch (state)
            {
	            case CONNECTED:
	                connectionState = NativeEnumMask.CODE_CHC_STATE_CONNECTED.getNativeValue();
	                break;
	                
	            case CONNECTING:
	                connectionState = NativeEnumMask.CODE_CHC_STATE_CONNECTING.getNativeValue();
	                break;
	                
	            case DISCONNECTED:
	            case DISCONNECTING:
	            case SUSPENDED:
	                connectionState = NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue();
	                break;
	                
	            // Any other state, such as UNKNOWN, maps to not available.
	            default:
	            	connectionState = NativeEnumMask.CODE_CHC_STATE_NOT_AVAILABLE.getNativeValue();
	                break;

            }
    	}
        else
        {
        	// invalid network intent/manager information; default values to CHC
        	connectionType = NativeEnumMask.CODE_CHC_CONNECTION_TYPE_NONE.getNativeValue();
        	connectionState = NativeEnumMask.CODE_CHC_STATE_DISCONNECTED.getNativeValue();
        }
        
		NativeApp nApp = NativeApp.getNativeApp();
		if(nApp != null) {
			nApp.setCHCParams(connectionType, connectionState); 
		}
        
    } // end onReceive()

}  // end class
