/*
 * Callback contract with one method, onCPShutdown, for shutdown notification.
 */
package com.elrorio.copilot;

public interface OnCPShutdownListener {
    void onCPShutdown();
}
