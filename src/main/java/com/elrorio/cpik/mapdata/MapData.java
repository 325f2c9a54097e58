package com.elrorio.cpik.mapdata;

import java.util.Collections;
import java.util.List;

/**
* Map data currently stored on the device
* 
* Map Data Query APIs are used to discover currently installed map data.
* It can be used for pre-populating a map data selection list.
*
*/

public class MapData
{
    /**
     * @return true if any map data is installed on the device
     */
    public static boolean isInstalled()
    {
        return hasMapDataInstalled();
    }

    /**
     * @return 
     * An ordered list of MapDataSet enums that represents map data currently stored on the device
    */
    public static List<MapDataSet> getInstalledMapList()
    {
        // Callers get a read-only view of the list returned by the native call, so add or remove
        // on it throws UnsupportedOperationException.
        return Collections.unmodifiableList( GetInstalledMapList() );    
    }

    private static native boolean hasMapDataInstalled();
    private static native List<MapDataSet> GetInstalledMapList();
}
