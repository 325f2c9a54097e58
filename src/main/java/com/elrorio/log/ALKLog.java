/*
 * Abstract logging front end: the static v/d/i/w/e calls pass a level, tag, message and optional
 * throwable to dispatchLog. dispatchLog drops disabled levels and forwards the rest to one shared
 * instance, created lazily by getLog. Subclasses supply the four-argument log, flush and close,
 * and the three-argument log forwards with a null throwable.
 */
package com.elrorio.log;

import java.io.File;
import java.io.IOException;

public abstract class ALKLog {

	/**
	 * Set on the first dispatch by getLog and kept afterwards; nothing in this class resets it.
	 */
	private static ALKLog mLog = null;
	private static ALKLog getLog(){
		if (mLog == null ){
			// getLogDir as written returns null, so this test fails and the logcat-backed
			// ALKLogCatLog is the one created.
			if (getLogDir() != null) {
				mLog = new ALKFileLog();
			} else {
                mLog = new ALKLogCatLog();
            }
		}
		return mLog;
	}
	/**
	 * Every constant is built enabled and the flag has no setter, so isEnabled returns true for
	 * each level.
	 */
	public enum LogLevel {
		VERBOSE (true),
		DEBUG   (true),
		INFO    (true),
		WARNING (true),
		ERROR   (true);

        private boolean enabled;
        private LogLevel(boolean enabled) { this.enabled = enabled; }
        public boolean isEnabled() { return enabled; }
	}
	public void log(LogLevel level, String tag, String msg)
	{
		log(level,tag, msg, null);
	}

	public abstract void log(LogLevel level, String tag, String msg, Throwable ex);
	public abstract void flush() throws IOException;
	public abstract void close() throws IOException;

	private static void dispatchLog(LogLevel level, String tag, String msg, Throwable ex){
        if (level.isEnabled()) {
            ALKLog.getLog().log(level,tag,msg,ex);
        }
	}

	public static void v(String tag, String msg){
		dispatchLog(LogLevel.VERBOSE, tag, msg , null);
	}
	public static void d(String tag, String msg){
		dispatchLog(LogLevel.DEBUG, tag, msg, null);
	}
	public static void i(String tag, String msg){
		dispatchLog(LogLevel.INFO, tag, msg, null);

	}
	public static void w(String tag, String msg){
		dispatchLog(LogLevel.WARNING, tag, msg, null);

	}
	public static void e(String tag, String msg){
		dispatchLog(LogLevel.ERROR, tag, msg, null);
	}
	public static void v(String tag, String msg, Throwable ex){
		dispatchLog(LogLevel.VERBOSE, tag, msg, ex);

 	}
	public static void d(String tag, String msg, Throwable ex){
		dispatchLog(LogLevel.DEBUG, tag, msg, ex);
	}
	public static void i(String tag, String msg, Throwable ex){
		dispatchLog(LogLevel.INFO, tag, msg, ex);
	}
	public static void w(String tag, String msg, Throwable ex){
		dispatchLog(LogLevel.WARNING, tag, msg, ex);
	}
	public static void e(String tag, String msg, Throwable ex){
		dispatchLog(LogLevel.ERROR, tag, msg, ex);
	}
	protected static File getLogDir() {
		return null;
	}
}
