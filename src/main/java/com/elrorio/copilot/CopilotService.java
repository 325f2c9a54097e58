package com.elrorio.copilot;

import android.app.Notification;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

public class CopilotService extends Service
{
	/**
	 * Static, so one application instance exists per process; onCreate replaces it and onDestroy
	 * clears it.
	 */
	private static CopilotApplication m_copilot = null;

	private void shutdown()
	{
		// Guard makes shutdown a no-op when called twice or before onCreate.
		if( m_copilot == null )
			return;

		m_copilot.shutdown();
		// Cleared after shutdown so a later call does not shut the same instance down again.
		m_copilot = null;
	}

	/** Binder handed to the application so it can reach the service context and foreground state. */
	public class CopilotBinder extends Binder
	{
		public Context getContext()
		{
			return getApplicationContext();
		}
		// Gives us the ability to update the status bar in the background.
		public void startForeground(int id, Notification notification)
		{
			CopilotService.this.startForeground(id, notification);
		}
		public void stopForeground(boolean removeNotification)
		{
			CopilotService.this.stopForeground(removeNotification);
		}
	}

	private final CopilotBinder mBinder = new CopilotBinder();
	
	@Override
	public void onCreate() {
		super.onCreate();
		// The binder is handed over before any client binds, so the application can reach the
		// service context from the start.
		m_copilot = new CopilotApplication(mBinder);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		return mBinder;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		shutdown();
	}

}
