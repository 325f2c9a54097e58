/*
 * Reads postal and phone data from the Android contacts provider for the native side, through one
 * shared instance. filterContactsByType fills per-kind parallel lists (lookup key, name, contact
 * id, DATA2 type), which then serve as a cache until they are non-empty. filterContactsByName
 * builds result objects from those lists, either from a provider name search limited to cached
 * lookup keys or from the whole cache. getAddressTypes, getAddresses and getMobileNumber map a
 * contact id back to its cached index and query that contact's data rows by lookup key. The class
 * also serves as the result record, holding id, name and kind, with equality by id.
 */
package com.elrorio.copilot.contacts;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;
import android.provider.ContactsContract.Data;

import com.elrorio.copilot.CopilotApplication;
import com.elrorio.log.ALKLog;

import java.util.ArrayList;
import java.util.HashSet;

public class ContactsAccessor {
	public static String LOG = "CoPilot Contact";
	public static final int POSTAL = 1;
	public static final int PHONE = 2;
	public static final int EMAIL = 3;

	/**
	 * The four address lists are parallel: index i of each describes the same contact, appended in
	 * the provider's display-name order. The phone lists below keep the same rule.
	 */
	ArrayList<String> addressLookupKeys = new ArrayList<String>();
	ArrayList<String> contactWithAddressNames = new ArrayList<String>();
	ArrayList<Integer> contactWithAddressIDs = new ArrayList<Integer>();
	ArrayList<Integer> addressTypes = new ArrayList<Integer>();
	
	ArrayList<String> phoneLookupKeys = new ArrayList<String>();
	ArrayList<String> contactWithPhoneNames = new ArrayList<String>();
	ArrayList<Integer> contactWithPhoneIDs = new ArrayList<Integer>();
	ArrayList<Integer> phoneTypes = new ArrayList<Integer>();
	
	// flag values for ADDRESS_TYPE column
	static final int ADDRESS_NONE_FLAG = 0; // NONE
	/**
	 * Single bits so one contact's address types can be OR-ed together in getAddressTypes. For
	 * example, home and work give 2 | 1 = 3.
	 */
	static final int ADDRESS_BUSINESS_FLAG = 1;
	static final int ADDRESS_HOME_FLAG = 2;
	static final int ADDRESS_CUSTOM_FLAG = 4;
	static final int ADDRESS_OTHER_FLAG = 8;
	
	// ALK type values for ADDRESS_TYPE column
	static final int ADDRESS_NONE_TYPE = -1; // NONE
	/**
	 * Plain values, not bits; getAddresses compares its type argument against these.
	 */
	static final int ADDRESS_HOME_TYPE = 0;
	static final int ADDRESS_BUSINESS_TYPE = 1;
	static final int ADDRESS_OTHER_TYPE = 2;
	static final int ADDRESS_CUSTOM_TYPE = 3;
	
	/**
	 * Result fields, set through the constructors and read on the objects returned by
	 * filterContactsByName.
	 */
	public int id, type;
	public String name;
	
	/**
	 * Used only for the shared instance, which gets id -1 and no name.
	 */
	private ContactsAccessor() {
		this.id = -1;
		this.type = 0;
	}
	
	private ContactsAccessor(int _id, String _name, int _type) {
		this.id = _id;
		this.name = _name;
		this.type = _type;
	}
	
	@Override
	public String toString() {
		return this.id + " " + this.type + " " + this.name + " type: " + this.type;
	}
	
	/**
	 * Hash and equality both use only id, so two results for the same contact are equal even with
	 * a different name or kind.
	 */
	@Override
	public int hashCode() {
		return this.id;
	}
	
	@Override
	public boolean equals(Object o) {
		if (o == null || !(o instanceof ContactsAccessor)) {
			return false;
		}
		
		return this.id == ((ContactsAccessor)o).id;
	}
	
	public static final ContactsAccessor getInstance() {
		return ContactsAccessorHolder.INSTANCE;
	}
	
	/**
	 * INSTANCE is created when this holder class is first initialized by getInstance, and the JVM
	 * runs class initialization once, even with concurrent callers.
	 */
	private static class ContactsAccessorHolder {
		public static final ContactsAccessor INSTANCE = new ContactsAccessor();
    }

	public int mapContactTypeToALKType(int type) {
        switch (type) {
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM:
                return ADDRESS_CUSTOM_TYPE;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME:
                return ADDRESS_HOME_TYPE;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK:
                return ADDRESS_BUSINESS_TYPE;
            case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER:
                return ADDRESS_OTHER_TYPE;
            default:
                return ADDRESS_NONE_TYPE;
        }
	}
	
	/**
	 * ADDRESS_HOME_TYPE, ADDRESS_NONE_TYPE and any unknown value all give TYPE_HOME.
	 */
	public int mapALKTypeToContactType(int type) {
        switch (type) {
            case ADDRESS_BUSINESS_TYPE:
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
            case ADDRESS_OTHER_TYPE:
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
            case ADDRESS_CUSTOM_TYPE:
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
            default:
                return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
        }
	}
	
	/**
	 * The address cache is queried only when empty, so while it holds entries, contacts changed in
	 * the provider afterwards are not picked up.
	 */
	public ContactsAccessor[] getContactsWithAddress(String searchString) {
		ALKLog.d(LOG, "+++getContactsWithAddressNew");
		if(addressLookupKeys.size() == 0){
			filterContactsByType(POSTAL);
		}
		
		return this.filterContactsByName(POSTAL, searchString);
	}
	
	/**
	 * id must be a contact id in the cached address list, because its index selects the lookup
	 * key; indexOf returns -1 otherwise and ArrayList.get(-1) throws.
	 */
	public int getAddressTypes(int id) {
		int iIndex = contactWithAddressIDs.indexOf(id);
		String[] addressSearchProjection;
		final String addressSearchSelection = Data.LOOKUP_KEY + "=? AND " + Data.MIMETYPE + "=?";
		String[] addressSearchSelectionArgs;
		
        addressSearchProjection = new String[] {Data.DATA2};
        addressSearchSelectionArgs = new String[] {addressLookupKeys.get(iIndex), StructuredPostal.CONTENT_ITEM_TYPE};
        
        Cursor addressSearchCursor = null;
        ContentResolver cr = CopilotApplication.getContext().getContentResolver();
        if(cr != null) {
        	addressSearchCursor = cr.query(Data.CONTENT_URI, addressSearchProjection,
        			addressSearchSelection, addressSearchSelectionArgs,
        			Data.DISPLAY_NAME);
        }
        else{
        	ALKLog.d(LOG, "getAddressTypes managed query object was null");
        }
        
        int ret = 0;
        if(addressSearchCursor != null) {
	        while (addressSearchCursor.moveToNext()) {
	        	// Each postal row of the contact ORs in its flag. For example, a home row and a
	        	// custom row give 2 | 4 = 6, and rows of unlisted types add 0.
	        	ret |= this.mapContactTypeToALKFlag(addressSearchCursor.getInt(0));
	        }
	        addressSearchCursor.close();
        }
        else {
        	ALKLog.d(LOG, "getAddressTypes managed cursor was null");
        }
        
        return ret;
	}
	
	/**
	 * Provide the address components for a particular contact with the specific 
	 * address type
	 * @param id
	 * @param type
	 * @return String[] (array of 5 Strings arranged in order 
	 * street, city, state, zip, country 
	 */
	public String[] getAddresses(int id, int type) {
		// Slots stay null when no row of the requested type is found.
		String[] addressComponentList = new String[5];
		// Same precondition as getAddressTypes: id must be in the cached address list.
		int iIndex = contactWithAddressIDs.indexOf(id);
		final String addressLookupSelection = Data.LOOKUP_KEY + "=? AND " + Data.MIMETYPE + "=?";
		String[] addressLookupProjection;
		String[] addressLookupSelectionArgs;
																																				
		final Uri addressLookupURI  = Data.CONTENT_URI;
	    addressLookupProjection = new String[] {Data.DATA2, StructuredPostal.STREET, StructuredPostal.CITY,
	    											StructuredPostal.REGION, StructuredPostal.POSTCODE,
	    											StructuredPostal.COUNTRY};
	    addressLookupSelectionArgs = new String[] {addressLookupKeys.get(iIndex), StructuredPostal.CONTENT_ITEM_TYPE};
	    
	    Cursor lookupCursor = null;
	    ContentResolver cr = CopilotApplication.getContext().getContentResolver();
	    if(cr != null){
	    	lookupCursor = cr.query(addressLookupURI, addressLookupProjection, addressLookupSelection,
	        		addressLookupSelectionArgs, Data.DISPLAY_NAME);
	    }
	    else{
	    	ALKLog.d(LOG, "getAddresses managed query object was null");
	    }
	    
	    if(lookupCursor != null){
	    	while (lookupCursor.moveToNext()) {
	    		// Only the first row whose mapped type equals type fills the array. For example,
	    		// type 1 (ADDRESS_BUSINESS_TYPE) is matched by a TYPE_WORK row.
	    		int iType = mapContactTypeToALKType(lookupCursor.getInt(0));
	    		if (iType == type) {
	    			addressComponentList[0] = lookupCursor.getString(1);
	    			addressComponentList[1] = lookupCursor.getString(2);
	    			addressComponentList[2] = lookupCursor.getString(3);
	    			addressComponentList[3] = lookupCursor.getString(4);
	    			addressComponentList[4] = lookupCursor.getString(5);
	    			break;
	    		}
	        }
	        lookupCursor.close();
	    }
	    else{
	    	ALKLog.d(LOG, "getAddressTypes managed cursor was null");
	    }

	    return addressComponentList;
	}
	
	/**
	 * Takes a data-row _ID, not a contact id, and needs no cache; the key selects at most one row,
	 * and the array stays all null if none matches.
	 */
	public String[] getAddressByDataId(int id) {
		String[] addressComponentList = new String[5];
		final String addressLookupSelection = Data._ID + "=? AND " + Data.MIMETYPE + "=?";
		String[] addressLookupProjection;
		String[] addressLookupSelectionArgs;
																																				
		final Uri addressLookupURI  = Data.CONTENT_URI;
	    addressLookupProjection = new String[] {Data.DATA2, StructuredPostal.STREET, StructuredPostal.CITY,
	    											StructuredPostal.REGION, StructuredPostal.POSTCODE,
	    											StructuredPostal.COUNTRY};
	    addressLookupSelectionArgs = new String[] {String.valueOf(id), StructuredPostal.CONTENT_ITEM_TYPE};
	    
	    Cursor lookupCursor = null;
	    ContentResolver cr = CopilotApplication.getContext().getContentResolver();
	    if(cr != null){
	    	lookupCursor = cr.query(addressLookupURI, addressLookupProjection, addressLookupSelection,
	        		addressLookupSelectionArgs, "");
	    }
	    else{
	    	ALKLog.d(LOG, "getAddressByDataId managed cursor was null");
	    }
	    
	    if(lookupCursor != null){
	    	while (lookupCursor.moveToNext()) {
	    			addressComponentList[0] = lookupCursor.getString(1);
	    			addressComponentList[1] = lookupCursor.getString(2);
	    			addressComponentList[2] = lookupCursor.getString(3);
	    			addressComponentList[3] = lookupCursor.getString(4);
	    			addressComponentList[4] = lookupCursor.getString(5);
	        }
	        lookupCursor.close();
	    }
	    else{
	    	ALKLog.d(LOG, "getAddressByDataId lookup cursor was null");
	    }
	    
	    return addressComponentList;
	}
	
	/**
	 * Same lazy caching as getContactsWithAddress, applied to the phone lists.
	 */
	public ContactsAccessor[] getContactsWithMobileNum(String searchString) {
		ALKLog.d(LOG, "+++getContactsWithAddressNew");
		if (phoneLookupKeys.size() == 0) {
			filterContactsByType(PHONE);
		}
		
		return this.filterContactsByName(PHONE, searchString);
	}
	
	/**
	 * Provide the mobile number for a particular contact
	 * @param id
	 * @return String (containing mobile number)
	 */
	public String getMobileNumber(int id) {
		// Stays empty when the contact has no row of type TYPE_MOBILE.
		String phoneNumber = "";
		// id must be in the cached phone list, since its index selects the lookup key.
		int iIndex = contactWithPhoneIDs.indexOf(id);
		final String phoneLookupSelection = Data.LOOKUP_KEY + "=? AND " + Data.MIMETYPE + "=?";
		String[] phoneLookupProjection;
		String[] phoneLookupSelectionArgs;
																																				
		final Uri phoneLookupURI  = Data.CONTENT_URI;
		phoneLookupProjection = new String[] {Data.DATA1, Data.DATA2};
		phoneLookupSelectionArgs = new String[] {phoneLookupKeys.get(iIndex), Phone.CONTENT_ITEM_TYPE};
	    
	    Cursor lookupCursor = null;
	    ContentResolver cr = CopilotApplication.getContext().getContentResolver();
	    
	    if(cr != null){
	    	lookupCursor = cr.query(phoneLookupURI, phoneLookupProjection, phoneLookupSelection,
	        		phoneLookupSelectionArgs, Data.DISPLAY_NAME);
	    }
	    else{
	    	ALKLog.d(LOG, "getMobileNumber managed query object was null");
	    }

	    if(lookupCursor != null){
	    	while (lookupCursor.moveToNext()) {
	    		// DATA1 holds the number and DATA2 its phone type; the first mobile number is taken.
	    		if (lookupCursor.getInt(1) == Phone.TYPE_MOBILE) {
	    			phoneNumber = lookupCursor.getString(0);
	    			break;
	    		}
	        }
	        lookupCursor.close();
	    }
	    else{
	    	ALKLog.d(LOG, "getAddressTypes managed cursor was null");
	    }
	    
	    return phoneNumber;
	}
	
	public int canHandleAddresses() {
		return 0;
	}

	/*
	 * Return the corresponding ALK address type flag for the contacts address type, taking
	 * into account that there is not always a 1:1 mapping between them.
	 */
	public int mapContactTypeToALKFlag(int contactsType) {
	    switch (contactsType) {
	    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM: return ADDRESS_CUSTOM_FLAG;
	    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME: return ADDRESS_HOME_FLAG;
	    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK: return ADDRESS_BUSINESS_FLAG;
	    case ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER: return ADDRESS_OTHER_FLAG;
	    default: return ADDRESS_NONE_FLAG;
	    }
	}
	
	/**
	 * Only the single custom, business and other flags map back. Home, none, combined values such
	 * as 3 and anything else give TYPE_HOME.
	 */
	public int mapALKFlagToContactType(int contactFlag) {
	    switch (contactFlag) {
	    case ADDRESS_CUSTOM_FLAG: return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_CUSTOM;
	    case ADDRESS_BUSINESS_FLAG: return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
	    case ADDRESS_OTHER_FLAG: return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
	    default: return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
	    }
	}

	/**
	 * Fills the cached lists for the given kind from all data rows of its MIME type, sorted by
	 * display name. The query runs only while the chosen lookup list is empty, so a filled cache
	 * is kept as is. Any type other than PHONE or EMAIL is treated as postal.
	 */
	public void filterContactsByType(int type) {
		String theContentType;
		ArrayList<String> lookupKeys = new ArrayList<String>();
		ArrayList<String> contactNames = new ArrayList<String>();
		ArrayList<Integer> contactIDs = new ArrayList<Integer>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		
		switch (type) {
		case PHONE:
			theContentType = Phone.CONTENT_ITEM_TYPE;
			lookupKeys = phoneLookupKeys;
			contactNames = contactWithPhoneNames;
			contactIDs = contactWithPhoneIDs;
			types = phoneTypes;
			break;
		case EMAIL:
			theContentType = Email.CONTENT_ITEM_TYPE;
			break;
		default:
			theContentType = StructuredPostal.CONTENT_ITEM_TYPE;
			lookupKeys = addressLookupKeys;
			contactNames = contactWithAddressNames;
			contactIDs = contactWithAddressIDs;
			types = addressTypes;
			break;
		}	
		
		if (lookupKeys.size() == 0) {
			// Query all data rows of the requested content type, one entry per contact
			String AGENDA_CATEGORY[] = {Data.LOOKUP_KEY, Data.CONTACT_ID, Data.DISPLAY_NAME,
					Data.DATA2};		
			final String QUERY_WHERE = Data.MIMETYPE  + "=?";
			String[] selectionArgs =  { theContentType };
			
			Cursor iteCursor = null;
			ContentResolver cr = CopilotApplication.getContext().getContentResolver();
			
			if(cr != null){  
				iteCursor = cr.query(Data.CONTENT_URI, AGENDA_CATEGORY, QUERY_WHERE,
						selectionArgs, Data.DISPLAY_NAME);
			}
			else{
				ALKLog.d(LOG, "filterContactsByType managed query object was null");
			}
			if (iteCursor != null) {
				// A contact with several rows of this kind, such as home and work addresses, is
				// cached once. Its lookup key and DATA2 type come from whichever of its rows
				// arrives first.
				HashSet<Integer> seenIDs = new HashSet<Integer>();
				while (iteCursor.moveToNext()) {
					String a_name = iteCursor.getString(2);
					int id = 0;
					
					// Rows without a display name are skipped and never reach the cache.
					if (a_name == null) {
						id = iteCursor.getInt(1);
						ALKLog.w(LOG, "contact with no name at " + id);
						a_name = "(Unknown name for #" + id + ")";
						continue;
					}
					int currentContactID = iteCursor.getInt(1);
					
					if (seenIDs.add(currentContactID)) {				
						lookupKeys.add(iteCursor.getString(0));
						contactNames.add(a_name);
						contactIDs.add(Integer.valueOf(currentContactID));
						// DATA2 holds the postal or phone type; filterContactsByName reads it to
						// keep only mobile numbers.
						types.add(iteCursor.getInt(3));					
					}
				}
				iteCursor.close();
			}
		}
	}
	
	/**
	 * The cached lists for type must already be filled, as the getContactsWith methods do first,
	 * and searchString must not be null. A non-empty search goes through the provider's name
	 * filter; an empty one returns the cached contacts in cache order.
	 */
	public ContactsAccessor[] filterContactsByName(int type, String searchString) {
		ArrayList<ContactsAccessor> contactSet = new ArrayList<ContactsAccessor>();
		ArrayList<String> lookupKeys = new ArrayList<String>();
		ArrayList<String> contactNames = new ArrayList<String>();
		ArrayList<Integer> contactIDs = new ArrayList<Integer>();
		ArrayList<Integer> types = new ArrayList<Integer>();
		
		switch (type) {
		case PHONE:
			lookupKeys = phoneLookupKeys;
			contactNames = contactWithPhoneNames;
			contactIDs = contactWithPhoneIDs;
			types = phoneTypes;
			break;
		case EMAIL:
			break;
		default:
			lookupKeys = addressLookupKeys;
			contactNames = contactWithAddressNames;
			contactIDs = contactWithAddressIDs;
			types = addressTypes;
			break;
		}
		
		if (searchString.length() > 0) {
			// The search text becomes a path segment of the filter URI, so the rows returned are
			// contacts, not data rows.
			Uri nameLookupURI = Uri.withAppendedPath(Contacts.CONTENT_FILTER_URI, searchString);
			String contactNameSearchProjection[] = {Contacts.LOOKUP_KEY, Contacts._ID, Contacts.DISPLAY_NAME};
			Cursor lookupCursor = null;
			ContentResolver cr = CopilotApplication.getContext().getContentResolver();
			
			if(cr != null){  
				lookupCursor = cr.query(nameLookupURI, contactNameSearchProjection, null, null,
						Data.DISPLAY_NAME);
			}
			else{
				ALKLog.d(LOG, "filterContactsByName managed query object was null");
			}
			
			if(lookupCursor != null){
				while (lookupCursor.moveToNext()) {
					// Keep only matches that are in the cached list for this content type
					int iIndex = lookupKeys.indexOf(lookupCursor.getString(0));
					
					if (iIndex != -1) {
						int id = lookupCursor.getInt(1);
						String name = lookupCursor.getString(2);
						
						if (name == null) {
							ALKLog.w(LOG, "contact with no name at " + id);
							name = "(Unknown name for #" + id + ")";
							continue;
						} else if ((type == PHONE) && (types.get(iIndex) != Phone.TYPE_MOBILE)) {					
							continue;
						}
						ALKLog.w(LOG, "contact with name: " + name + " id: "+ id);
						// The returned id is the Contacts _ID, the same value cached from
						// Data.CONTACT_ID, so getAddresses and getMobileNumber can find it in the
						// cache.
						contactSet.add(new ContactsAccessor(id, name, type));
					}
				}
				lookupCursor.close();
			}
		} else {
			// Phone contacts are kept only with a mobile number, as in the name search above.
			for (int i = 0; i < lookupKeys.size(); i++) {
				if ((type == PHONE) && (types.get(i) != Phone.TYPE_MOBILE))
					continue;
				contactSet.add(new ContactsAccessor(contactIDs.get(i), contactNames.get(i), type));
			}
		}
		
		// When nothing matches, the result is an empty array, not null.
		return contactSet.toArray(new ContactsAccessor[contactSet.size()]);
	}
}
