package com.elrorio.copilot;

import android.os.Message;

import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.cpik.ui.UiMessageInterface;
import com.elrorio.log.ALKLog;
import com.elrorio.startup.AlkNativeAppStartupThread;

import java.io.IOException;

/**
 * 
 * Threads used for CoPilot application startup
 *
 */
public class CopilotStartupThread extends AlkNativeAppStartupThread
{
	private NativeApp mNativeApp = null;
	private final CopilotApplication m_CPFragment;
	
	public CopilotStartupThread(CopilotApplication copilot, String sThreadName)
	{
		super(copilot, sThreadName);
		m_CPFragment = copilot;
	}

	
	/**
	 * Abstract method implementation
	 * 
	 * Do any class-specific stuff that needs doing before we load native startup library.
	 * 
	 */
	@Override
	protected boolean prepareForNativeStartupLibLoading()
	{
		boolean bRet = true;

		ALKLog.v("CopilotStartupThread", "CopilotStartupThread::prepareForNativeStartupLibLoading - Setting up for lib loading...");

        // Both extractions must succeed; the first IOException skips the nomedia step and fails
        // the preparation.
        try {
			AssetExtraction.extractAssets(CopilotApplication.getContext());
			AssetExtraction.extractNomediaFile(CopilotApplication.getContext());
		} catch (IOException ex) {
			bRet = false;
			ALKLog.e("AssetExtraction", "IOException extracting files", ex);
			// Could not extract one or more assets,
	        // tell the user something is broken.
	        UiMessageInterface uiInterface = CopilotApplication.getUiMessageInterface();
	        // The UI interface may not be registered yet, in which case the error is only logged.
	        if( uiInterface != null )
	        	uiInterface.onAssetExtractionError(ALKResource.getResourceText("ALK_AnErrorHasOccured") + " " + ex.getMessage());
		}
        
        return bRet;
	}
	
	
	/**
	 * Abstract method implementation
	 * 
	 * Do any class-specific stuff that needs doing after we load native startup library.
	 * 
	 */
	@Override
	protected boolean doPostStartup()
	{
		// Stays false when no native app was created, so startup reports failure.
		boolean bRet = false;
		
		ALKLog.v("CopilotStartupThread", "CopilotStartupThread::doPostStartup - Doing post startup activities...");
		
		//Init CoPilot in the C++ code.
		if (mNativeApp != null){
			ALKLog.v("CopilotStartupThread", "CopilotStartupThread::doPostStartup - Initting CoPilot.");
			bRet = mNativeApp.initCopilot();
		}
		
		// Posted to the application handler whether or not native init succeeded, so the
		// application is always told startup has finished.
		Message.obtain(m_CPFragment.getHandler(), CopilotApplication.CopilotMsg.INITIALIZE_COPILOT_APP.ordinal()).sendToTarget();

		return bRet;
	}


	/**
	 * Abstract method implementation
	 */
	@Override
	protected String getStartupLibraryName()
	{
		// Name passed on to loadNativeStartupLibrary.
		return "copilot";
	}

	
	/**
	 * Abstract method implementation
	 */
	@Override
	protected boolean loadNativeStartupLibrary( String sLibName)
	{
		boolean bRet = false;
		
		ALKLog.v("CopilotStartupThread", "CopilotStartupThread::loadNativeStartupLibrary - Loading native startup library...");
		
		// Created here rather than in the constructor, so mNativeApp is null until library loading
		// starts and doPostStartup then skips native init.
		mNativeApp = NativeApp.createNativeApp(m_CPFragment);
			
		if (mNativeApp != null)
		{
			bRet = mNativeApp.loadNativeStartupLibrary(sLibName);
		}

		return bRet;
	}


}
