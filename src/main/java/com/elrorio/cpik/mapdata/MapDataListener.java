package com.elrorio.cpik.mapdata;

import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 
 * The MapDataListener interface should be implemented to receive callbacks when the status of a MapDataSet download updates.
 *
 */
public abstract class MapDataListener
{
	public enum DownloadStatus {
		StatusUnknown,
		Downloading,
		Succeeded,
		Cancelled,
		Failed,
	}

	/**
	 * Copy-on-write lets a listener register or unregister while a callback is running: the loop
	 * keeps walking the snapshot it started with.
	 */
	private static CopyOnWriteArrayList<MapDataListener> m_listeners = new CopyOnWriteArrayList<MapDataListener>();
	
	/**
	 * @param set
	 * @param status
	 *
	 * Called when the download status of the specified MapDataSet changes.
	 */
	public void onMapdataUpdate(MapDataSet set, DownloadStatus status)
	{
	}
	
	public static final boolean registerListener(MapDataListener listener)
	{
		return m_listeners.add(listener);
	}
	
	public static final boolean unregisterListener(MapDataListener listener)
	{
		return m_listeners.remove(listener);
	}
	
	// Invoked from native code; status is the ordinal of a DownloadStatus value
	private static void signalOnMapDataUpdate(MapDataSet set, int status)
	{
		// A status outside the range of DownloadStatus ordinals throws
		// ArrayIndexOutOfBoundsException before any listener is called.
		for (MapDataListener l : m_listeners) 
			l.onMapdataUpdate(set, DownloadStatus.values()[status]);
	}
}
