/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): the listener it calls when
 * communication with the HUD starts and stops.
 */
package jp.pioneer.huddevelopkit;

public interface IPHUDListener
{
	void onStartCommunicate();
	void onStopCommunicate();
}
