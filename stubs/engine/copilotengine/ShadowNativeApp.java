/*
 * The navigation engine's stand-in (see Engine): NativeApp's natives. init starts the engine and
 * calls CopilotApplication.onCPStartup; exitApp answers from a thread of its own with
 * setCopilotInactive and NativeApp.onNativeExit, as the engine does.
 */
package copilotengine;

import static org.robolectric.util.ReflectionHelpers.ClassParameter.from;

import android.os.Handler;
import android.os.Looper;

import com.elrorio.copilot.BillingFeature;
import com.elrorio.copilot.NativeApp;
import com.elrorio.copilot.util.AssetExtraction;
import com.elrorio.copilot.util.GpsSatelliteInfo;
import com.elrorio.cpik.PositionInfo;
import com.elrorio.cpik.licensing.LicenseEventListener;
import com.elrorio.cpik.trip.TripListener;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;

@Implements(NativeApp.class)
public class ShadowNativeApp
{
	@RealObject
	private NativeApp mRealApp;

	@Implementation
	protected long init(Object copilot, int viewWidth, int viewHeight, int windowWidth, int windowHeight,
			String appPath, String storagePath, int sdkVer, int format)
	{
		if (Engine.refuseInit)
			throw new UnsatisfiedLinkError("init");
		Engine.start(copilot, mRealApp, storagePath);
		// The engine keeps its user settings in user.cfg; the folder POI set images go to is one.
		if (AssetExtraction.getConfigValue("LRSaveDir") == null)
		{
			try (FileWriter cfg = new FileWriter(new File(storagePath, "user.cfg"), true))
			{
				cfg.write("LRSaveDir=" + new File(storagePath, "pic").getAbsolutePath() + "\n");
			}
			catch (IOException e)
			{
				throw new IllegalStateException(e);
			}
		}
		Engine.width = viewWidth;
		Engine.height = viewHeight;
		ReflectionHelpers.callInstanceMethod(copilot, "onCPStartup");
		Engine.signal(TripListener.class, "signalOnReadyToAddStops");
		Engine.signal(LicenseEventListener.class, "signalOnLicensingReady");
		// once up, the engine asks for a destination handed to the app before it ran
		new Handler(Looper.getMainLooper()).post(() -> mRealApp.checkMyDestination());
		return 1;
	}

	@Implementation
	protected void exitApp()
	{
		final Object copilot = Engine.copilot;
		new Thread("CoPilot engine exit") {
			@Override
			public void run()
			{
				if (copilot != null)
					ReflectionHelpers.callInstanceMethod(copilot, "setCopilotInactive");
				ReflectionHelpers.callInstanceMethod(mRealApp, "onNativeExit");
			}
		}.start();
	}

	@Implementation
	protected void cleanupJNI()
	{
		Engine.forget();
	}

	@Implementation
	protected void appEnterForeground() { Engine.appState("enterForeground"); }

	@Implementation
	protected void appEnterBackground() { Engine.appState("enterBackground"); }

	@Implementation
	protected void appResignActive() { Engine.appState("resignActive"); }

	@Implementation
	protected void appBecomeActive() { Engine.appState("becomeActive"); }

	@Implementation
	protected void activateScreen()
	{
		Engine.screenActive = true;
		Input.drawFrame();
	}

	@Implementation
	protected void deactivateScreen() { Engine.screenActive = false; }

	@Implementation
	protected void forceRedraw()
	{
		if (Engine.screenActive)
			Input.drawFrame();
	}

	@Implementation
	protected int sendEvent(long type, long context, long arg1, long arg2, long arg3, long arg4)
	{
		return Input.sendEvent(type, context);
	}

	@Implementation
	protected int keyboardActivityInt(int activity, int type, int arg)
	{
		return Input.keyboardActivityInt(activity, type, arg);
	}

	@Implementation
	protected String keyboardActivityString(int activity, int type, int arg)
	{
		return Input.keyboardActivityString(activity, type, arg);
	}

	@Implementation
	protected int sendALKStringCommand(long type, String command)
	{
		return Input.sendALKStringCommand(type, command);
	}

	@Implementation
	protected void waitForDrawDone() { }

	@Implementation
	protected boolean sizeChanged(int width, int height, int density, int choreographerFps, int viewWidth)
	{
		Engine.width = width;
		Engine.height = height;
		Engine.density = density;
		return true;
	}

	@Implementation
	protected void updateLocation(double latitude, double longitude, double altitude, float accuracy, float speed, float heading, long fixTime, int numSatellites)
	{
		if (!Engine.gpsSuspended)
			ShadowGuidance.update(latitude, longitude, altitude, heading, speed, fixTime, PositionInfo.GPSFixQuality.FIX_3D.ordinal(), numSatellites);
	}

	@Implementation
	protected void updateGpsSatelliteInfo(GpsSatelliteInfo[] satellites)
	{
		Engine.satellites = satellites.length;
	}

	@Implementation
	protected void pumpNmeaData(String sentence)
	{
		if (!Engine.gpsSuspended)
			Nmea.take(sentence);
	}

	@Implementation
	protected void OnProductsRequestFinished(ArrayList<BillingFeature> products)
	{
		Engine.products = new ArrayList<BillingFeature>(products);
	}

	/** A purchase the provider reported: kept and announced as an in-app purchase. */
	@Implementation
	protected void addPendingTransaction(String productId, String orderId)
	{
		synchronized (Engine.purchases)
		{
			Engine.purchases.add(productId + "/" + orderId);
		}
		Engine.signal(LicenseEventListener.class, "signalInAppPurchase", from(String.class, productId), from(String.class, orderId));
	}

	@Implementation
	protected void restoreComplete(String[] productIds)
	{
		Engine.restored = productIds.clone();
	}

	@Implementation
	protected void setCompassHeading(double heading) { Engine.compassHeading = heading; }

	@Implementation
	protected int setCHCParams(long type, long state)
	{
		Engine.chcParams = new long[] { type, state };
		return 0;
	}

	@Implementation
	protected void setPowerLevel(int level)
	{
		synchronized (Engine.powerLevels)
		{
			Engine.powerLevels.add(level);
		}
	}

	@Implementation
	protected void lowMem() { Engine.lowMemCalls++; }

	@Implementation
	protected void silence(boolean silence) { Engine.silenced = silence; }
}
