/*
 * Stand-in for the Pioneer HUD developer kit (see PHUDConnectManager): one point of a route line.
 */
package jp.pioneer.huddevelopkit;

public class DataARRoute
{
}
