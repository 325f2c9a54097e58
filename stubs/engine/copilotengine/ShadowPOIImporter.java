/*
 * The navigation engine's stand-in (see Engine): POIImporter's natives. A POI set is kept by id
 * with the number of its POIs, the elements under the XML's root.
 */
package copilotengine;

import com.elrorio.cpik.POIImporter;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

@Implements(POIImporter.class)
public class ShadowPOIImporter
{
	@Implementation
	protected static int CPIK_ImportPOISet(String xml, boolean persistent, int setID)
	{
		int count = 0;
		try
		{
			Node root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
			for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling())
				if (n.getNodeType() == Node.ELEMENT_NODE)
					count++;
		}
		catch (Exception e)
		{
			return -1;
		}
		Engine.poiSets.put(setID, count);
		return count;
	}

	@Implementation
	protected static boolean CPIK_DeletePOISet(int setID)
	{
		return Engine.poiSets.remove(setID) != null;
	}
}
