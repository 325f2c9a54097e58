/*
 * Sends each message to the Android logcat at the matching priority, passing the throwable along
 * so its stack trace is printed too.
 */
package com.elrorio.log;

import java.io.IOException;

public class ALKLogCatLog extends ALKLog {

    /**
     * Nothing is buffered or opened here, so flush and close have no work to do.
     */
    @Override
    public void flush() throws IOException {}

    @Override
    public void close() throws IOException {}

    @Override
    public void log(LogLevel level, String tag, String msg, Throwable ex) {
        if (!level.isEnabled()) return;
        // Each level maps to the android.util.Log call of the same priority, for example WARNING
        // to Log.w.
        switch (level){
            case VERBOSE:
                android.util.Log.v(tag,msg, ex);
                return;
            case DEBUG:
                android.util.Log.d(tag,msg, ex);
                return;
            case INFO:
                android.util.Log.i(tag,msg, ex);
                return;
            case WARNING:
                android.util.Log.w(tag,msg, ex);
                return;
            case ERROR:
                android.util.Log.e(tag,msg, ex);
                return;
        }
    }
}
