package com.elrorio.cpik;

import java.util.Hashtable;

/**
 * This is the Error Code and Description that is returned from the API
 * calls that fail.
 * 
 */

public final class CopilotError
{
	/**
	 * Each constant takes a native id, but the int constructor looks errors up by ordinal, so the
	 * declaration order must keep ordinal equal to id.
	 */
	public static enum CPError
	{
		/// The command executed without errors 
		NO_ERROR(0),
		
		/// Geocoding failed for a stop 
		GEOCODE_FAILED(1),
		
		/// Trip capacity exceeded
		TRIP_CAPACITY_EXCEEDED(2),
		
		/// Some stops were not retrieved
		SOME_STOPS_NOT_RETRIEVED(3),
		
		/// JNI conversion error
		JNI_CONVERSION_ERROR(4),
		
		/// Null argument error (invalid argument)
		NULL_ARGUMENT_ERROR(5),
		
		/// Memory failed to allocate correctly
		FAILED_ALLOCATION(6),
		
		/// Bad parameters from the user
		BAD_PARAMETERS(7),
		
		/// Illegal application state
		ILLEGAL_APPLICATION_STATE(8),
		
		/// Map Error
		MAP_ERROR(9),
		
		/// No route was calculated
		NO_ROUTE(10),
		
		/// Language or voice setting error
		LANGUAGE_VOICE_SETTING_ERROR(11),
		
		/**
		 * This constant and the next use a different naming style from the rest; callers must use
		 * these names exactly.
		 */
		ERoadWeightError(12),
		
		/// Some other error occurred
		EGeneralError(13);
		
		private int mNativeID;
		private CPError(int nativeId) { mNativeID = nativeId; }
	};

	/**
	 * Native code passes these as ordinals to addCPErrorData, so reordering them changes which key
	 * the data is stored under.
	 */
	public static enum CPErrorData
	{
		/// For GEOCODE_FAILED or TRIP_CAPACITY_EXCEEDED
		STOP_DATA,
		
		/// For GEOCODE_FAILED
		GEOCODE_ERROR,
		
		/// For GEOCODE_FAILED
		MISSING_STOP_COUNT,
		
		/// For MAP_ERROR
		MAP_RETURN,
		
		/// Return string from server
		TMC_CODE_RETURN,
		
		/// Integers of code which did not match 
		TMC_CODE_MISMATCH,
		
		/// For LANGUAGE_VOICE_SETTING_ERROR
		LANGUAGE_VOICE_SETTING_ERROR_GENERAL,
		
		/// For LANGUAGE_VOICE_SETTING_ERROR - no language
		LANGUAGE_VOICE_SETTING_ERROR_NO_LANGUAGE,
		
		/// For LANGUAGE_VOICE_SETTING_ERROR - language not supported
		LANGUAGE_VOICE_SETTING_ERROR_LANGUAGE_NOT_SUPPORTED,
		
		/// For LANGUAGE_VOICE_SETTING_ERROR - voice not supported
		LANGUAGE_VOICE_SETTING_ERROR_VOICE_NOT_SUPPORTED,
		
		/// For LANGUAGE_VOICE_SETTING_ERROR - voice not on device
		LANGUAGE_VOICE_SETTING_ERROR_VOICE_NOT_ON_DEVICE,
		
		// Map errors
		MAP_ERROR_UNKNOWN_ERROR ,
		MAP_ERROR__INVALID_MAP_ID,
		MAP_ERROR__NO_MAP_VIEW_FOR_ID,
		MAP_ERROR__NULL_BOUNDS,
		MAP_ERROR__NO_PROJECTION_SET
	};
	
	/**
	 * Package-private and not referenced by any of the lookups here.
	 */
	enum CPTestError
	{
		// Only returned if the native side is out of sync with the enums above
		ILLEGAL_ARGUMENT_ERROR,
	};
	
	/**
	 * This is the general constructor.  It creates an error object
	 * with no error set.
	 */
	public CopilotError()
	{
		m_ErrorCode = CopilotError.CPError.NO_ERROR;
		m_ErrorDesc = "No Error";
	}
	
	public CopilotError(int iError, String sError)
	{
		// An out-of-range code throws ArrayIndexOutOfBoundsException rather than giving an error
		// object.
		m_ErrorCode = CPError.values()[iError];
		m_ErrorDesc = sError;
	}
	
	private void setErrorCode(CPError code)
	{
		m_ErrorCode = code;
	}

	private void setDescription(String desc)
	{
		m_ErrorDesc = desc;
	}
	
	void addCPErrorData(int code, Object data)
	{
		// An out-of-range code throws. Hashtable rejects null values, so data must not be null.
		m_errorData.put(CPErrorData.values()[code], data);
	}
	
	/**
	 * Errors can return more data than just an error and its description.  This returned 
	 * data can be extracted using this function.
	 * 
	 * @param iData - The error code type you would like to query.
	 * 
	 * @return The data associated with the provided error code.
	 */
	
	public Object errorData(CPErrorData iData) { return m_errorData.get(iData); } 
    
    /**
     * The error code that is returned from CoPilot 
	 * when a call fails.
     * 
     * @return The error code
     */
    public CPError errorCode()
    {
    	return m_ErrorCode;
    }
    
    /**
     * The error description that is returned 
     * from CoPilot when a call fails.
     * 
     * @return The error description
     */
    public String errorDescription()
    {
    	return m_ErrorDesc;
    }
    
    
    /**
     * Load up this copy with the info from the other copy.
     * @param other the error to copy the code and description from
     */
	public void fill(CopilotError other) {
		// The attached error data is not copied; this object keeps its own map.
		this.setErrorCode(other.errorCode());
		this.setDescription(other.errorDescription());		
	}
    
	/**
	 * Hashtable is synchronized, so data may be added and read from different threads.
	 */
	private Hashtable<CPErrorData, Object> m_errorData = new Hashtable<CPErrorData, Object>();
	private CPError m_ErrorCode;
    private String m_ErrorDesc;
}
