/*
 * The navigation engine's stand-in (see Engine): Guidance's natives, answered from the stops and
 * the last position handed in.
 */
package copilotengine;

import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.guidance.Guidance;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.AbstractList;

@Implements(Guidance.class)
public class ShadowGuidance
{
	@Implementation
	protected static int AdjustRoadPriority(AbstractList<String> codes, Guidance.RoadPriority priority, CopilotError error)
	{
		int adjusted = 0;
		for (String code : codes)
			adjusted += ShadowTrip.adjustTmcCode(code, priority, error);
		return adjusted;
	}
}
