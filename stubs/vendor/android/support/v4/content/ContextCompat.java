/*
 * Stand-in for the one member of the Android support library (support-v4) that this SDK calls:
 * the support-v4 served by the registry predates it. It hands on to the platform's own
 * Context.getExternalFilesDirs.
 */
package android.support.v4.content;

import android.content.Context;

import java.io.File;

public class ContextCompat
{
	/**
	 * Unlike support-v4, there is no fallback to getExternalFilesDir below API 19.
	 */
	public static File[] getExternalFilesDirs(Context context, String type)
	{
		return context.getExternalFilesDirs(type);
	}
}
