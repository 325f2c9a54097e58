package com.elrorio.copilot;

/*
 * For any startup kind of work that the Copilot Activity may need to handle
 * differently for different projects. 
 */
public class StartupParams {
	/*
	 * Override this method and return true if the requested java layout that should be inflated
	 * is the tablet one. Defaults to false.
	 */
	protected boolean useTabletLayout() {
		// Subclasses override this; the base class always picks the phone layout.
		return false;
	}	
}
