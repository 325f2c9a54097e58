package com.elrorio.cpik;

/**
 * Receives the result of an operation once it is done.
 */
public interface CopilotResultListener<ReturnType>
{
	/**
	 * Called once when the operation finishes.
	 */
	public void onDone(ReturnType result);
}
