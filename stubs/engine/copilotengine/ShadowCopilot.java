/*
 * The navigation engine's stand-in (see Engine): Copilot's natives.
 */
package copilotengine;

import android.content.Context;
import android.content.pm.PackageManager;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.cpik.Copilot;
import com.elrorio.cpik.CopilotError;
import com.elrorio.cpik.CopilotStop;
import com.elrorio.cpik.CopilotVersion;
import com.elrorio.cpik.mapdata.MapDataSet;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.List;

@Implements(Copilot.class)
public class ShadowCopilot
{
	@Implementation
	protected static CopilotError CPIK_ViewStopOnMap(CopilotStop stop)
	{
		if (stop == null)
			return Engine.error(CopilotError.CPError.NULL_ARGUMENT_ERROR, "The stop is null");
		CopilotStop resolved = Engine.resolve(stop);
		if (resolved == null)
			return Engine.error(CopilotError.CPError.GEOCODE_FAILED, "The stop could not be geocoded", CopilotError.CPErrorData.STOP_DATA, stop);
		Engine.shownStop = resolved;
		Engine.mapCenter = resolved.latlon;
		return null;
	}

	@Implementation
	protected static void CPIK_ResumeGPSProcessing() { Engine.gpsSuspended = false; }

	@Implementation
	protected static void CPIK_SuspendGPSProcessing() { Engine.gpsSuspended = true; }

	@Implementation
	protected static CopilotError CPIK_GetVersionInfo(CopilotVersion out)
	{
		Context context = CopilotApplication.getContext();
		try
		{
			out.appVersionNum = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		}
		catch (PackageManager.NameNotFoundException e)
		{
			return new CopilotError(CopilotError.CPError.EGeneralError.ordinal(), e.toString());
		}
		List<MapDataSet> installed = ShadowMapData.installed();
		out.dataVersionNum = installed.isEmpty() ? "" : installed.get(0).getMapVersion();
		return null;
	}
}
