package com.elrorio.cpik;

/**
 * Extend this class and register it (Copilot.registerListener) to hear CoPilot's application and
 * routing events. Every method does nothing unless overridden.
 */
public abstract class AbstractCopilotEventListener
{
	public void onMapStopClicked(StopClickedInfo info) { }
	public void beforeSpeakTurnInstruction() { }
	public void afterSpeakTurnInstruction() { }
	public void beforeSpeakUniversal() { }
	public void afterSpeakUniversal() { }
	public void beganCalculatingRoute() { }
	public void finishedCalculatingRoute() { }
	public void onMinimize() { }
	/**
	 * The start test sees onCPStartup once when the service starts and onCPShutdown once when it
	 * is destroyed.
	 */
	public void onCPStartup() { }
	public void onCPShutdown() { }
}
