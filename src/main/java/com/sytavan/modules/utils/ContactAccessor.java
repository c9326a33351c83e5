/*
 * Provides an intent for picking a contact and reads the contact behind a picked URI into a
 * ContactInfo. loadContact first looks up the contact id from that URI, then runs six more queries
 * against the contacts provider, all keyed by that id: name, phone, email, postal address,
 * birthday and organization. Each query reads only the first row of its cursor and closes the
 * cursor in a finally block. A value with no matching row is simply not set on the ContactInfo.
 */
package com.sytavan.modules.utils;

import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Event;
import android.provider.ContactsContract.CommonDataKinds.Organization;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.StructuredName;
import android.provider.ContactsContract.CommonDataKinds.StructuredPostal;
import android.provider.ContactsContract.Contacts;

public class ContactAccessor {
	public static Intent getPickContactIntent() {
		return new Intent(Intent.ACTION_PICK, 
				ContactsContract.Contacts.CONTENT_URI);
	}
	
	
	
	public static ContactInfo loadContact(ContentResolver contentResolver, Uri uri) {
		ContactInfo contactInfo = new ContactInfo();
		Cursor cursor;
		// Stays -1 when the URI query returns no row, and -1 is then used as the id in every later
		// query.
		long contactId = -1;
		
		cursor = contentResolver.query(uri, null, null, null, null);
		try {
			// The while with an unconditional break works as an if: only the first row is read.
			while (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(Contacts._ID);
				contactId = cursor.getLong(columnIndex);
				break;
			}
		} finally {
				cursor.close();
		}
		
		// Selects this contact's data rows of the structured-name MIME type; the id and type are
		// passed as selection arguments, not concatenated.
		String where = ContactsContract.Data.CONTACT_ID +" = ?"+" AND "
				+ ContactsContract.Data.MIMETYPE+" = ?";
		String[] params = new String[] { "" + contactId,
				ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE };
		cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI, null,
				where, params, null);
		try {
			while (cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(StructuredName.DISPLAY_NAME);
				contactInfo.setDisplayName(cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(StructuredName.GIVEN_NAME);
				contactInfo.setGivenname(cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(StructuredName.FAMILY_NAME);
				contactInfo.setFamilyname(cursor.getString(columnIndex));
				
				break;
			}
		} finally {
				cursor.close();
		}
		
		
		// Sorting by IS_SUPER_PRIMARY descending puts a number marked super-primary first, so that
		// is the one taken; without such a mark, the first number in provider order is used.
		cursor = contentResolver.query(Phone.CONTENT_URI,
				new String[] { Phone.NUMBER}, 
				Phone.CONTACT_ID + "=" + contactId, null, 
				Phone.IS_SUPER_PRIMARY + " DESC");
		try {
			while (cursor != null && cursor.moveToFirst()) {
				contactInfo.setPhoneNumber(cursor.getString(0));
				break;
			}
		} finally {
			cursor.close();
		}
	
		
		// Takes the address of the first email row for the contact, in provider order.
		cursor = contentResolver.query(
                Email.CONTENT_URI, 
                null, 
                Email.CONTACT_ID + " = ?", 
                new String[] {"" + contactId}, 
                null);
		try {
			while(cursor != null && cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(Email.DATA);
				contactInfo.setEmail(cursor.getString(columnIndex));
				break;
			}
		} finally {
			cursor.close();
		}
		
		
		where = ContactsContract.Data.CONTACT_ID+" = ?"+" AND "
				+ ContactsContract.Data.MIMETYPE+" = ?";
		params = new String[] { "" + contactId,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE };
		cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				null, where, params, null);
		try {
			while (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(StructuredPostal.STREET);
				String street =  cursor.getString(columnIndex);
				// The last word of the street is taken as the street number
				String[] streetParts = street != null ? street.split(" ") : new String[0];
				if(streetParts.length != 0) {
					if(streetParts.length == 1) {
						contactInfo.setStreetname(street);
					} else {
						StringBuffer streetname = new StringBuffer();
						for(int i=0; i<(streetParts.length-1); i++) {
							streetname.append(streetParts[i]);
							streetname.append(" ");
						}
						String streetnumber = streetParts[streetParts.length-1];
						contactInfo.setStreetnumber(streetnumber);
						contactInfo.setStreetname(streetname.toString().trim());
					}
				}
				
				columnIndex = cursor.getColumnIndex(StructuredPostal.CITY);
				contactInfo.setCity(cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(StructuredPostal.POSTCODE);
				contactInfo.setPostcode(cursor.getString(columnIndex));
				
				columnIndex = cursor.getColumnIndex(StructuredPostal.COUNTRY);
				contactInfo.setCountry(cursor.getString(columnIndex));
				
				break;
			}
		} finally {
			cursor.close();
		}
		
		
		// The selection is built by concatenation and keeps only event rows of the birthday type;
		// START_DATE is stored as the provider returns it.
		cursor = contentResolver.query(
				ContactsContract.Data.CONTENT_URI,
				new String[] {
					ContactsContract.CommonDataKinds.Event.START_DATE
				},
				ContactsContract.CommonDataKinds.Event.CONTACT_ID + "=" + contactId 
				+ " AND " 
				+ ContactsContract.Data.MIMETYPE + "= '" 
				+ ContactsContract.CommonDataKinds.Event.CONTENT_ITEM_TYPE 
				+ "' AND " 
				+ ContactsContract.CommonDataKinds.Event.TYPE + "=" 
				+ ContactsContract.CommonDataKinds.Event.TYPE_BIRTHDAY,
				null,
				ContactsContract.Contacts.DISPLAY_NAME);
		try {
			while (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(Event.START_DATE);
				contactInfo.setBirthday(cursor.getString(columnIndex));
				break;
			}
		} finally {
			cursor.close();
		}
		

		where = ContactsContract.Data.CONTACT_ID+" = ?"+" AND "
				+ ContactsContract.Data.MIMETYPE+" = ?";
		params = new String[] { 
				"" + contactId,
				ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE 
				};
		// Takes the COMPANY of the first organization row for the contact.
		cursor = contentResolver.query(ContactsContract.Data.CONTENT_URI,
				null, where, params, null);
		try {
			while (cursor.moveToFirst()) {
				int columnIndex = cursor.getColumnIndex(Organization.COMPANY);
				contactInfo.setOrganization(cursor.getString(columnIndex));
				break;
			}
		} finally {
			cursor.close();
		}
		return contactInfo;
	}
}
