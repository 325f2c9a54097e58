/*
 * The navigation engine's stand-in (see Engine): SideBarDisplayType's native, its ordinal.
 */
package copilotengine;

import com.elrorio.cpik.SideBarDisplayType;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

@Implements(SideBarDisplayType.class)
public class ShadowSideBarDisplayType
{
	@RealObject
	private SideBarDisplayType mReal;

	@Implementation
	protected int GetValue()
	{
		return mReal.ordinal();
	}
}
