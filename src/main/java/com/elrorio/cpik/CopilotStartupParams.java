package com.elrorio.cpik;

import com.elrorio.copilot.StartupParams;

/**
 * Forces the phone layout no matter what the device is.
 */
public class CopilotStartupParams extends StartupParams {
	/**
	 * Always uses the phone layout.
	 */
	@Override
	protected boolean useTabletLayout() { return false; }
}
