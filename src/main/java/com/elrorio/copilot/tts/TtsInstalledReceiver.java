package com.elrorio.copilot.tts;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.util.NativeEnumMask;

/**
 * This class  is used to receive the result.
 */
public class TtsInstalledReceiver extends BroadcastReceiver
{	
    // This class is triggered whenever the Android OS sends us a broadcast.
    public void onReceive(Context context, Intent intent)
    {        
    	// getExtras() is assumed to be non-null; an intent with no extras throws here. A missing
    	// key reads as 0.
    	int status = intent.getExtras().getInt("dataInstalled");
    	
    	// Only status 0 is acted on; any other value leaves the receiver registered.
    	if ( status == 0 )
    	{
    		// Successful unpack.
            NativeApp nativeApp = NativeApp.getNativeApp();
            if (nativeApp != null)
            {
                nativeApp.sendEvent(NativeEnumMask.EVENT_UNPACK_COMPLETE.getNativeValue(), NativeEnumMask.CODE_ANDROID_PICO.getNativeValue(), 0, 0, 0,
                        0);
                // After one successful unpack, no further broadcasts are handled.
                nativeApp.unregisterTtsInstalledReceiver();
            }    		
    	}
}
}
