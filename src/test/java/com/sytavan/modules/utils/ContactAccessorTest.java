/*
 * Checks that ContactAccessor.loadContact fills every ContactInfo field for one picked contact. It
 * does so by registering a fake provider under the contacts authority. The provider answers each
 * query with one row, chosen only by text found in the URI, the selection and the arguments. That
 * way each of loadContact's separate queries gets its own row.
 */
package com.sytavan.modules.utils;

import static org.junit.Assert.assertEquals;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactAccessorTest {

	/** A picked contact is read through the contacts provider into ContactInfo. */
	@Test
	public void pickedContactIsRead() {
		// Registered before loadContact so that the resolver sends every contacts URI to the
		// provider below.
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		ContactInfo info = ContactAccessor.loadContact(RuntimeEnvironment.getApplication().getContentResolver(),
				Uri.withAppendedPath(Contacts.CONTENT_URI, "42"));
		assertEquals("Anna Berg", info.getDisplayName());
		assertEquals("Anna", info.getGivenname());
		assertEquals("Berg", info.getFamilyname());
		assertEquals("0761 123", info.getPhoneNumber());
		assertEquals("anna@mail.example", info.getEmail());
		// The postal row holds the street and house number as one string in data4; the two
		// expected values show loadContact splitting the number off.
		assertEquals("Lange Straße", info.getStreetname());
		assertEquals("5", info.getStreetnumber());
		assertEquals("Freiburg", info.getCity());
		assertEquals("79098", info.getPostcode());
		assertEquals("Deutschland", info.getCountry());
		assertEquals("1980-04-01", info.getBirthday());
		assertEquals("Quelle GmbH", info.getOrganization());
	}

	/** Contact 42, one row of each kind; data1 first, as the phone query reads column 0. */
	public static class ContactsProvider extends ContentProvider {

		@Override
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			// Each row is padded to eight values by copyOf, so a short row leaves its later
			// columns null.
			MatrixCursor cursor = new MatrixCursor(new String[] { "data1", "data2", "data3", "data4", "data7", "data9", "data10", "_id" });
			// Joining the URI, selection and arguments into one string lets the checks below find
			// the contact id or a MIME type wherever the accessor puts it.
			String q = uri + " " + selection + " " + Arrays.toString(args);
			// Any query that does not mention 42 gets an empty cursor.
			if (!q.contains("42")) {
				return cursor;
			}
			// The order of the checks matters. A null selection is the lookup of the contact
			// itself and gets only _id 42. The other queries are matched from name to event, and
			// anything left gets the organization or null. The postal values land by position:
			// data4 street, data7 city, data9 postcode, data10 country.
			Object[] row = selection == null ? new Object[] { null, null, null, null, null, null, null, 42 }
					: q.contains(StructuredName.CONTENT_ITEM_TYPE) ? new Object[] { "Anna Berg", "Anna", "Berg" }
					: q.contains("phones") ? new Object[] { "0761 123" }
					: q.contains("emails") ? new Object[] { "anna@mail.example" }
					: q.contains(StructuredPostal.CONTENT_ITEM_TYPE) ? new Object[] { null, null, null, "Lange Straße 5", "Freiburg", "79098", "Deutschland" }
					: q.contains(Event.CONTENT_ITEM_TYPE) ? new Object[] { "1980-04-01" }
					: new Object[] { q.contains(Organization.CONTENT_ITEM_TYPE) ? "Quelle GmbH" : null };
			cursor.addRow(Arrays.copyOf(row, 8));
			return cursor;
		}

		@Override
		public boolean onCreate() {
			// Returning true tells the platform that the provider loaded.
			return true;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
