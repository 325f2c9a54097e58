package com.elrorio.copilot.util;

import android.content.Context;
import android.content.Intent;
import android.hardware.usb.UsbManager;
import android.os.Build;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.log.ALKLog;

import java.util.ArrayList;

/**
 * USB accessories through the platform API (USBAccessory_ICS) where the device has it, else through
 * the add-on USB library (USBAccessory_GB).
 */
public class ReflectedUSBAccessory
{
	private static final String TAG = "ReflectedUSBAccessory";

	public interface IUsbAccessory
	{
		String getManufacturer();
		String getModel();
	}

	private static boolean hasPlatformUsb()
	{
		// android.hardware.usb first appeared in HONEYCOMB_MR1, API 12.
		return Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1;
	}

	public static String getUSBAccessoryAction()
	{
		// The add-on library broadcasts the same action as the platform.
		return UsbManager.ACTION_USB_ACCESSORY_ATTACHED;
	}

	/**
	 * @return the accessory the intent carries, or null when it carries none
	 */
	public static IUsbAccessory getUsbAccessory(Intent intent)
	{
		if (hasPlatformUsb())
			return intent.hasExtra(UsbManager.EXTRA_ACCESSORY) ? new USBAccessory_ICS(intent) : null;
		try
		{
			// On the add-on path, any failure, including a missing library, gives null.
			return new USBAccessory_GB(intent);
		}
		catch (Exception e)
		{
			ALKLog.w(TAG, "No USB accessory support", e);
			return null;
		}
	}

	/**
	 * @return the attached accessories, empty when there are none
	 */
	public static ArrayList<IUsbAccessory> getAccessoryList()
	{
		ArrayList<IUsbAccessory> list = new ArrayList<IUsbAccessory>();
		Context context = CopilotApplication.getContext();
		try
		{
			if (hasPlatformUsb())
			{
				UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
				// A missing service and an empty accessory list both leave the list empty.
				Object[] accessories = usbManager == null ? null : usbManager.getAccessoryList();
				if (accessories != null)
					for (Object accessory : accessories)
						list.add(new USBAccessory_ICS(accessory));
			}
			else
			{
				// The class is looked up by name, so this code builds and runs on devices without
				// the add-on library.
				Class<?> usbManager = Class.forName("com.android.future.usb.UsbManager");
				// getInstance is static, so it is invoked with a null target.
				Object manager = usbManager.getMethod("getInstance", Context.class).invoke(null, context);
				Object[] accessories = (Object[]) usbManager.getMethod("getAccessoryList").invoke(manager);
				if (accessories != null)
					for (Object accessory : accessories)
						list.add(new USBAccessory_GB(accessory));
			}
		}
		catch (Exception e)
		{
			// A failure returns whatever was added before it, which may be nothing.
			ALKLog.w(TAG, "Cannot list USB accessories", e);
		}
		return list;
	}
}
