package com.elrorio.copilot;

import android.content.Context;

/**
 * Looks up the app's resources by name.
 */
public class ALKResource
{
	/** @return the id of the named resource in the app's package, 0 when there is none */
	public static int getResourceID(String name, String type)
	{
		Context context = CopilotApplication.getContext();
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	/** @return the text of the named string resource */
	public static CharSequence getResourceText(String name)
	{
		// An unknown name gives id 0, and getText throws Resources.NotFoundException for id 0.
		return CopilotApplication.getContext().getResources().getText(getResourceID(name, "string"));
	}
}
