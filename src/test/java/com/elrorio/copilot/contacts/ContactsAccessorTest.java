/*
 * Checks ContactsAccessor against an in-memory contacts provider registered under the real
 * contacts authority, so the accessor's queries run against rows the test controls. setUp rebuilds
 * the rows before each test and then starts the service, and tearDown stops it. ROWS is static, so
 * it is cleared first to keep one test's rows out of the next. Ann has two addresses and two
 * phones, one of them mobile; Bob has only a work phone, which gives each search a contact it
 * should leave out.
 */
package com.elrorio.copilot.contacts;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Data;

import com.elrorio.copilot.CopilotHost;
import com.elrorio.copilot.CopilotService;
import com.elrorio.copilot.QueryOnlyProvider;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class ContactsAccessorTest
{
	private ServiceController<CopilotService> mService;

	/** The device's contacts: data rows, answering "col=? AND col=?" selections and name filters. */
	public static class ContactsProvider extends QueryOnlyProvider
	{
		/**
		 * Shared by every provider instance Robolectric creates; each map is one data row keyed by
		 * column name.
		 */
		static final List<Map<String, Object>> ROWS = new ArrayList<Map<String, Object>>();

		/**
		 * Postal values fill street, city, region, postcode and country in that order, so at most
		 * five may be passed. Phone rows pass none and leave those columns absent, so they read as
		 * null.
		 */
		static void row(long id, String lookup, long contactId, String name, String mimeType, Object data1, int data2, String... postal)
		{
			Map<String, Object> row = new HashMap<String, Object>();
			row.put(Data._ID, id);
			row.put(Data.LOOKUP_KEY, lookup);
			row.put(Data.CONTACT_ID, contactId);
			row.put(Data.DISPLAY_NAME, name);
			row.put(Data.MIMETYPE, mimeType);
			row.put(Data.DATA1, data1);
			row.put(Data.DATA2, data2);
			String[] columns = { StructuredPostal.STREET, StructuredPostal.CITY, StructuredPostal.REGION, StructuredPostal.POSTCODE, StructuredPostal.COUNTRY };
			for (int i = 0; i < postal.length; i++)
				row.put(columns[i], postal[i]);
			ROWS.add(row);
		}


		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort)
		{
			MatrixCursor cursor = new MatrixCursor(projection);
			List<String> seen = new ArrayList<String>();
			// A Contacts filter URI marks a name search: its last path segment is the search text,
			// matched case-insensitively inside the display name.
			boolean filter = uri.toString().startsWith(ContactsContract.Contacts.CONTENT_FILTER_URI.toString());
			for (Map<String, Object> row : ROWS)
			{
				// In a name search each lookup key is returned once. seen.add runs only after the
				// name matches and the key is new, so Ann's four rows yield a single result.
				boolean match = filter ? ((String) row.get(Data.DISPLAY_NAME)).toLowerCase().contains(uri.getLastPathSegment().toLowerCase())
						&& !seen.contains(row.get(Data.LOOKUP_KEY)) && seen.add((String) row.get(Data.LOOKUP_KEY)) : true;
				// A selection is read as column=? terms joined by AND, with one argument per term
				// in order. A term's column is the text before =?, and the row value is compared
				// as a string, so the long id 11 matches the argument "11".
				String[] conditions = selection == null ? new String[0] : selection.split(" AND ");
				for (int i = 0; i < conditions.length; i++)
					match &= String.valueOf(row.get(conditions[i].replace("=?", ""))).equals(args[i]);
				if (!match)
					continue;
				Object[] values = new Object[projection.length];
				for (int i = 0; i < projection.length; i++)
					values[i] = row.get(filter && projection[i].equals(ContactsContract.Contacts._ID) ? Data.CONTACT_ID : projection[i]);
				cursor.addRow(values);
			}
			return cursor;
		}

	}

	@Before
	public void setUp() throws Exception
	{
		ContactsProvider.ROWS.clear();
		ContactsProvider.row(11, "ann", 1, "Ann Smith", StructuredPostal.CONTENT_ITEM_TYPE, "12 Main Street", StructuredPostal.TYPE_HOME,
				"12 Main Street", "Princeton", "NJ", "08540", "US");
		ContactsProvider.row(12, "ann", 1, "Ann Smith", StructuredPostal.CONTENT_ITEM_TYPE, "1 Office Park", StructuredPostal.TYPE_WORK,
				"1 Office Park", "Trenton", "NJ", "08608", "US");
		ContactsProvider.row(13, "ann", 1, "Ann Smith", Phone.CONTENT_ITEM_TYPE, "555-0199", Phone.TYPE_MOBILE);
		ContactsProvider.row(14, "ann", 1, "Ann Smith", Phone.CONTENT_ITEM_TYPE, "555-0100", Phone.TYPE_HOME);
		ContactsProvider.row(21, "bob", 2, "Bob Jones", Phone.CONTENT_ITEM_TYPE, "555-0200", Phone.TYPE_WORK);
		// Registering under ContactsContract.AUTHORITY routes the accessor's content resolver
		// queries to this provider.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		mService = CopilotHost.start();
	}

	@After
	public void tearDown()
	{
		CopilotHost.stop(mService);
	}

	@Test
	public void contactsWithAnAddressAreFoundByNameAndGiveTheirAddresses()
	{
		ContactsAccessor contacts = ContactsAccessor.getInstance();
		ContactsAccessor[] found = contacts.getContactsWithAddress("ann");
		assertEquals(1, found.length);
		assertEquals("Ann Smith", found[0].name);
		assertEquals(0, contacts.getContactsWithAddress("bob").length);
		// The flags combine with OR: Ann's TYPE_HOME and TYPE_WORK rows set both bits.
		assertEquals(ContactsAccessor.ADDRESS_HOME_FLAG | ContactsAccessor.ADDRESS_BUSINESS_FLAG, contacts.getAddressTypes(found[0].id));
		assertArrayEquals(new String[] { "1 Office Park", "Trenton", "NJ", "08608", "US" }, contacts.getAddresses(found[0].id, ContactsAccessor.ADDRESS_BUSINESS_TYPE));
		// Data id 11 is Ann's home address row, so a lookup by row id returns its five postal
		// fields.
		assertArrayEquals(new String[] { "12 Main Street", "Princeton", "NJ", "08540", "US" }, contacts.getAddressByDataId(11));
	}

	@Test
	public void contactsWithAMobileNumberGiveTheirMobileNumber()
	{
		ContactsAccessor contacts = ContactsAccessor.getInstance();
		ContactsAccessor[] found = contacts.getContactsWithMobileNum("ann");
		assertEquals(1, found.length);
		// Of Ann's two phone rows, only the TYPE_MOBILE one is returned.
		assertEquals("555-0199", contacts.getMobileNumber(found[0].id));
		// Bob's only number is not a mobile one
		assertEquals(0, contacts.getContactsWithMobileNum("bob").length);
		// nor when all are listed
		assertEquals(1, contacts.getContactsWithMobileNum("").length);
	}
}
