/*
 * The navigation engine's stand-in (see Engine): MapData's natives. Its convention for installed
 * map data: a folder <storage root>/mapdata/<MapDataSet name> holding a file "version" with the
 * set's version. A set found for the first time is announced to MapDataListener listeners.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import com.elrorio.cpik.mapdata.MapData;
import com.elrorio.cpik.mapdata.MapDataListener;
import com.elrorio.cpik.mapdata.MapDataSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

@Implements(MapData.class)
public class ShadowMapData
{
	public static final String DATA_FOLDER = "mapdata";

	static List<MapDataSet> installed()
	{
		List<MapDataSet> sets = new ArrayList<MapDataSet>();
		String root = Engine.storagePath;
		if (root == null)
			return sets;
		for (MapDataSet set : MapDataSet.values())
		{
			File version = new File(new File(new File(root, DATA_FOLDER), set.name()), "version");
			if (!version.isFile())
				continue;
			try
			{
				ReflectionHelpers.setField(set, "mapVersion", new String(Files.readAllBytes(version.toPath()), StandardCharsets.UTF_8).trim());
			}
			catch (IOException e)
			{
				continue;
			}
			ReflectionHelpers.setField(set, "mapName", set.name());
			sets.add(set);
			boolean announce;
			synchronized (Engine.announcedMapSets)
			{
				announce = !Engine.announcedMapSets.contains(set) && Engine.announcedMapSets.add(set);
			}
			if (announce)
				Engine.signal(MapDataListener.class, "signalOnMapDataUpdate", from(MapDataSet.class, set),
						from(int.class, MapDataListener.DownloadStatus.Succeeded.ordinal()));
		}
		return sets;
	}

	@Implementation
	protected static boolean hasMapDataInstalled()
	{
		return !installed().isEmpty();
	}

	@Implementation
	protected static List<MapDataSet> GetInstalledMapList()
	{
		return installed();
	}
}
