/*
 * The navigation engine's stand-in (see Engine): ChevronDisplayType's native, its ordinal.
 */
package copilotengine;

import com.elrorio.cpik.guidance.ChevronDisplayType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(ChevronDisplayType.class)
public class ShadowChevronDisplayType
{
	@RealObject
	private ChevronDisplayType mReal;

	@Implementation
	public int GetValue()
	{
		return mReal.ordinal();
	}
}
