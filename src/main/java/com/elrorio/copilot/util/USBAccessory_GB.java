package com.elrorio.copilot.util;

import android.content.Intent;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Accessory wrapper for the add-on USB library, reached through reflection so the class loads even
 * where that library is absent.
 */
public class USBAccessory_GB implements ReflectedUSBAccessory.IUsbAccessory {
	private Method method_getManufacturer = null;
	private Method method_getModel = null;
	private Method method_getAccessory = null;

	Class<?> UsbAccessory = null;
	Class<?> UsbManager = null;
	
	private Object m_usbAccessoryObject = null;
	
	/**
	 * Instantiate using an Intent
	 * @param i Intent referencing the USBAccessory_GB device
	 * @throws ClassNotFoundException Can't find the UsbAccessory or UsbManager class
	 * @throws NoSuchMethodException Either getManufacturer, getModel or getAccessory methods are missing
	 * @throws InvocationTargetException Bad accessory
	 * @throws IllegalAccessException Rights not valid
	 * @throws IllegalArgumentException Invalid USB device
	 */
	public USBAccessory_GB(Intent i) throws ClassNotFoundException, NoSuchMethodException, IllegalArgumentException, IllegalAccessException, InvocationTargetException
	{
		InitializeReflectionMethodsAndFields();
		
		// getAccessory is static on the add-on UsbManager, so it is invoked with a null receiver.
		// It may return null, and the getters then return "".
		m_usbAccessoryObject = method_getAccessory.invoke(null, i);
	}
	
	/**
	 * Instantiate using a USBAccessory object
	 * @param o Object reference
	 * @throws ClassNotFoundException Can't find the UsbAccessory or UsbManager class
	 * @throws NoSuchMethodException Either getManufacturer, getModel or getAccessory methods are missing
	 */
	public USBAccessory_GB(Object o) throws ClassNotFoundException, NoSuchMethodException {
		InitializeReflectionMethodsAndFields();
		// The object is stored without a type check. A non-UsbAccessory object makes the getters
		// fail reflectively, and they then return "".
		m_usbAccessoryObject = o;
	}
	
	@Override
	public String getManufacturer() {
		// Returns "" when there is no accessory or reflection fails. It can still be null if the
		// accessory itself returns null.
		String sManufacturer = "";
		try 
		{
			if(m_usbAccessoryObject != null)
			{
				sManufacturer = (String) method_getManufacturer.invoke(m_usbAccessoryObject);
			}
		} 
		catch (IllegalArgumentException e) 
		{
		} 
		catch (IllegalAccessException e) 
		{
		} 
		catch (InvocationTargetException e) 
		{
		}
		
		return sManufacturer;
	}

	@Override
	public String getModel() {
		String sModel = "";
		try 
		{
			if(m_usbAccessoryObject != null){
				sModel = (String) method_getModel.invoke(m_usbAccessoryObject);
			}
		} 
		catch (InvocationTargetException e) {}
		catch (IllegalArgumentException e) {} 
		catch (IllegalAccessException e) {}
		return sModel;
	}

	private void InitializeReflectionMethodsAndFields() throws ClassNotFoundException, NoSuchMethodException
	{
		// Both classes must resolve, or the constructors throw ClassNotFoundException before any
		// state is set.
		UsbAccessory  = Class.forName("com.android.future.usb.UsbAccessory");		
		UsbManager = Class.forName("com.android.future.usb.UsbManager");
		
		method_getManufacturer = UsbAccessory.getMethod("getManufacturer");
		method_getModel = UsbAccessory.getMethod("getModel");
		method_getAccessory = UsbManager.getMethod("getAccessory", Class.forName("android.content.Intent"));
	}
}
