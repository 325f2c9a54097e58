package com.elrorio.copilot;

import com.elrorio.log.ALKLog;

/**
 * The app store's licence check. No store licence service can be reached by this SDK, so every
 * check is answered as refused: nothing here can report the app as licensed.
 */
class CopilotLicenseMgr
{
	/** The store's answer for an app that is not licensed. */
	static final int NOT_LICENSED = 0x0231;

	private String m_sPublicKey = null;
	/**
	 * Starts as refused and doCheck keeps it that way, so getLastLicenseResponse only returns
	 * NOT_LICENSED.
	 */
	private int m_iLastResponse = NOT_LICENSED;

	void setupAndroidMarketLicensing(String publicKey)
	{
		m_sPublicKey = publicKey;
	}

	void doCheck()
	{
		ALKLog.w("CopilotLicenseMgr", "No licence service to check " + (m_sPublicKey == null ? "without a key" : "the key") + " with: refused");
		m_iLastResponse = NOT_LICENSED;
	}

	int getLastLicenseResponse()
	{
		return m_iLastResponse;
	}

	void destroy()
	{
		// The last response is not reset by destroy.
		m_sPublicKey = null;
	}
}
