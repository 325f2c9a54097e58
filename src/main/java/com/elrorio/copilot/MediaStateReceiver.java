/*
 * Forwards external-media broadcasts to the UI. initializeMediaStateReceiver registers one
 * receiver for mount, unmount, removal and eject actions and keeps the context it used, so that
 * unregisterMediaStateReceiver can remove the receiver later. Each broadcast rereads the storage
 * state instead of going by the action.
 */
package com.elrorio.copilot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Environment;

import com.elrorio.copilot.util.MediaState;
import com.elrorio.cpik.ui.UiMessageInterface;

/**
 * Tells the UI when external media is mounted or removed.
 */
public class MediaStateReceiver extends BroadcastReceiver
{
	private static MediaStateReceiver m_Receiver = null;
	private static Context m_Context = null;

	public static void initializeMediaStateReceiver(Context context)
	{
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
		filter.addAction(Intent.ACTION_MEDIA_REMOVED);
		filter.addAction(Intent.ACTION_MEDIA_BAD_REMOVAL);
		filter.addAction(Intent.ACTION_MEDIA_EJECT);
		// Media broadcasts carry the mount point as a file: URI, so a filter without this scheme
		// would match none of them.
		filter.addDataScheme("file");
		m_Receiver = new MediaStateReceiver();
		m_Context = context;
		context.registerReceiver(m_Receiver, filter);
	}

	public static void unregisterMediaStateReceiver()
	{
		if (m_Receiver != null)
		{
			m_Context.unregisterReceiver(m_Receiver);
			m_Receiver = null;
			m_Context = null;
		}
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		UiMessageInterface uiInterface = CopilotApplication.getUiMessageInterface();
		if (uiInterface == null)
			return;
		CharSequence[] mediaMsg = MediaState.getExternalStorageState(context);
		// MediaState returns null when storage is mounted and writable, so the UI gets
		// MEDIA_MOUNTED with the intent's mount-point URI. Otherwise it gets the state and message
		// that MediaState built.
		if (mediaMsg == null)
			uiInterface.onMediaStateChange(Environment.MEDIA_MOUNTED, intent.getDataString());
		else
			uiInterface.onMediaStateChange(mediaMsg[0], mediaMsg[1]);
	}
}
