/*
 * The navigation engine's stand-in (see Engine): AlkNativeFragment's native.
 */
package copilotengine;

import com.elrorio.startup.AlkNativeFragment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(AlkNativeFragment.class)
public class ShadowAlkNativeFragment
{
	@Implementation
	public boolean setJVMandFragmentToNativeApp()
	{
		return true;
	}
}
