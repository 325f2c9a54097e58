/*
 * Callbacks that deliver status text, errors, close requests and toasts to a UI.
 */
package com.elrorio.copilot.util;

public interface UiMessageListener 
{
	void onUpdate(String status);
	void onError(CharSequence title, CharSequence message, boolean isFatal);
	void onClose();
	void onToast(CharSequence message);
}
