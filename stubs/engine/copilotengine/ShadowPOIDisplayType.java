/*
 * The navigation engine's stand-in (see Engine): POIDisplayType's native, its ordinal.
 */
package copilotengine;

import com.elrorio.cpik.POIDisplayType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(POIDisplayType.class)
public class ShadowPOIDisplayType
{
	@RealObject
	private POIDisplayType mReal;

	@Implementation
	protected int GetValue()
	{
		return mReal.ordinal();
	}
}
