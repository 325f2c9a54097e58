package com.elrorio.copilot.util;

import android.content.Context;
import android.os.Environment;

/**
 * Tells whether the external storage can be written.
 */
public class MediaState
{
	/**
	 * @return null when external storage is mounted and writable, else {state, details}
	 */
	public static CharSequence[] getExternalStorageState(Context context)
	{
		String state = Environment.getExternalStorageState();
		// Only MEDIA_MOUNTED counts. MEDIA_MOUNTED_READ_ONLY and every other state give the array.
		if (Environment.MEDIA_MOUNTED.equals(state))
			return null;
		return new CharSequence[] { state, "External storage is not available (" + state + ")" };
	}
}
