/*
 * Base for the Java side of a native app: it declares the JNI entry point and exposes two static
 * settings that start false and are only read here.
 */
package com.elrorio.startup;

import com.elrorio.copilot.CopilotApplication;

public abstract class AlkNativeFragment 
{
	protected static boolean m_bIsCustomFragment = false;
	protected static boolean m_bUseInternalStorage = false;
		
	/**
	 * Implemented in the native startup library, so calling it before that library is loaded
	 * throws UnsatisfiedLinkError.
	 */
	public native boolean setJVMandFragmentToNativeApp();
		
	public ClassLoader getClassLoader()
	{
		return CopilotApplication.getContext().getClassLoader();
	}
	
	public static boolean isCustomFragment()
	{
		return m_bIsCustomFragment;
	}

	public static boolean useInternalStorage()
	{
		return m_bUseInternalStorage;
	}	
	
	
}
