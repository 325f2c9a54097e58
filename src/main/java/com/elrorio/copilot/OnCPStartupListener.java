/*
 * Callback contract with one method, onCPStartup, for startup notification.
 */
package com.elrorio.copilot;

public interface OnCPStartupListener {
    void onCPStartup();
}
