/*
 * Runs a native app's startup steps on its own named thread, in a fixed order. The subclass
 * prepares, names the library and loads it, and only on success is the fragment's native
 * setJVMandFragmentToNativeApp called. Only when that returns true does doPostStartup run. The
 * protected flags record how far startup got, so a failed step leaves the later flags false.
 */
package com.elrorio.startup;

import com.elrorio.log.ALKLog;

public abstract class AlkNativeAppStartupThread extends Thread 
{
	protected final AlkNativeFragment m_Fragment;
	protected boolean mReadyToLoadStartupLibrary = false;
	protected boolean mNativeStartupLibLoaded = false;
	protected boolean mJVMrefSet = false;

	protected abstract String getStartupLibraryName();
	protected abstract boolean prepareForNativeStartupLibLoading();
	protected abstract boolean loadNativeStartupLibrary(String sStartupLibName);
	protected abstract boolean doPostStartup();
	

	public AlkNativeAppStartupThread(AlkNativeFragment fragment, String sThreadName)
	{
		super();
		m_Fragment = fragment;
		setName(sThreadName);
	}	

	@Override
	public void run()
	{
		ALKLog.v("AlkNativeAppStartupThread", "AlkNativeAppStartupThread::Running startup thread...");
		if (!prepareForNativeStartupLibLoading())
		{
			// When preparation fails, no library is loaded and every flag stays false.
			return;
		}
		String sStartupLibName = getStartupLibraryName();
		mNativeStartupLibLoaded = loadNativeStartupLibrary(sStartupLibName);
		if (mNativeStartupLibLoaded) 
		{
			ALKLog.v("AlkNativeAppStartupThread", 
					"AlkNativeAppStartupThread::run - " + sStartupLibName + " loaded. Setting JVM to native app...");
			// The native method only resolves once the library defines it, so a missing symbol
			// surfaces here as UnsatisfiedLinkError and is logged instead of ending the thread.
			try {
				mJVMrefSet = m_Fragment.setJVMandFragmentToNativeApp();
				if (mJVMrefSet)
				{		
					doPostStartup();
				}
			} catch (UnsatisfiedLinkError ule) {
				ALKLog.e("AlkNativeAppStartupThread", 
						"AlkNativeAppStartupThread::run - Caught UnsatisfiedLinkError! ", ule);
				
			}
		}
	}
}
