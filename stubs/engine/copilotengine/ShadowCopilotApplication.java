/*
 * The navigation engine's stand-in (see Engine): CopilotApplication's natives, the engine's config
 * store among them.
 */
package copilotengine;

import com.elrorio.copilot.CopilotApplication;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(CopilotApplication.class)
public class ShadowCopilotApplication extends ShadowAlkNativeFragment
{
	@Implementation
	protected boolean detectNeonSupport()
	{
		return false;
	}

	private static String key(String section, String name)
	{
		return section + "/" + name;
	}

	@Implementation
	protected static void ConfigSetIntVal(String section, String name, int value)
	{
		Engine.config.put(key(section, name), value);
	}

	@Implementation
	protected static int ConfigGetIntVal(String section, String name)
	{
		Object value = Engine.config.get(key(section, name));
		return value instanceof Integer ? (Integer) value : 0;
	}

	@Implementation
	protected static void ConfigSetBoolVal(String section, String name, boolean value)
	{
		Engine.config.put(key(section, name), value);
	}

	@Implementation
	protected static boolean ConfigGetBoolVal(String section, String name)
	{
		return Boolean.TRUE.equals(Engine.config.get(key(section, name)));
	}

	@Implementation
	protected static void ConfigSetStringVal(String section, String name, String value)
	{
		Engine.config.put(key(section, name), value);
	}

	@Implementation
	protected static String ConfigGetStringVal(String section, String name)
	{
		Object value = Engine.config.get(key(section, name));
		return value instanceof String ? (String) value : "";
	}
}
