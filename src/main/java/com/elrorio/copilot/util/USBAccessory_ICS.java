package com.elrorio.copilot.util;

import android.annotation.TargetApi;
import android.content.Intent;
import android.hardware.usb.UsbAccessory;
import android.hardware.usb.UsbManager;

/**
 * Uses the platform android.hardware.usb classes available from API 14, so no reflection is
 * needed.
 */
@TargetApi(14)
public class USBAccessory_ICS implements ReflectedUSBAccessory.IUsbAccessory {
	private UsbAccessory m_accessory = null;

	
	/**
	 * Instantiate using an Intent referencing the USBAccessory_ICS
	 * @param i Intent reference
	 */
	USBAccessory_ICS(Intent i) {
		// Null when the intent carries no accessory extra; the getters then return "".
		m_accessory = i.getParcelableExtra(UsbManager.EXTRA_ACCESSORY);
	}
	
	/**
	 * Instantiate using a genericized object reference
	 * @param o Generic object reference
	 */
	USBAccessory_ICS(Object o) {
		// Throws ClassCastException for a non-null object that is not a UsbAccessory. A null
		// object is accepted.
		m_accessory = UsbAccessory.class.cast(o);
	}
	
	@Override
	public String getManufacturer() {
		String sManufacturer = "";
		if(m_accessory != null)
		{
			sManufacturer = m_accessory.getManufacturer();
		}
		
		return sManufacturer;
	}

	@Override
	public String getModel() {
		String sModel = "";
		if(m_accessory != null)
		{
			sModel = m_accessory.getModel();
		}
		
		return sModel;
	}
	
}
