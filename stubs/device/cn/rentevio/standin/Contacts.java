// Stand-in for the device's contacts (the provider behind ContactsContract, authority com.android.contacts),
// which the host here lacks. People are kept in memory; it answers a contact by its uri
// (_id, has_phone_number) and a contact's phones (Phone.CONTENT_URI with "contact_id=?": number, type, name).
// Tests register it with Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY).
package cn.rentevio.standin;

import java.util.ArrayList;
import java.util.List;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class Contacts extends ContentProvider {
	private static final List<String[]> people = new ArrayList<String[]>();

	/** Adds a person (name, phone numbers) to the phone book; returns the contact's uri. */
	public static synchronized Uri add(String name, String... numbers) {
		String[] p = new String[numbers.length + 1];
		p[0] = name;
		System.arraycopy(numbers, 0, p, 1, numbers.length);
		people.add(p);
		return ContentUris.withAppendedId(ContactsContract.Contacts.CONTENT_URI, people.size());
	}

	public static synchronized void clear() {
		people.clear();
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public synchronized Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
		if (uri.toString().startsWith(Phone.CONTENT_URI.toString())) {
			MatrixCursor c = new MatrixCursor(new String[] { Phone.CONTACT_ID, Phone.NUMBER, Phone.TYPE, Phone.DISPLAY_NAME });
			for (int id = 1; id <= people.size(); id++) {
				String[] p = people.get(id - 1);
				for (int i = 1; i < p.length; i++) {
					if (args == null || String.valueOf(id).equals(args[0])) {
						c.addRow(new Object[] { id, p[i], Phone.TYPE_MOBILE, p[0] });
					}
				}
			}
			return c;
		}
		MatrixCursor c = new MatrixCursor(new String[] { ContactsContract.Contacts._ID, ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.Contacts.HAS_PHONE_NUMBER });
		for (int id = 1; id <= people.size(); id++) {
			if (uri.getPathSegments().size() < 2 || ContentUris.parseId(uri) == id) {
				String[] p = people.get(id - 1);
				c.addRow(new Object[] { id, p[0], p.length > 1 ? 1 : 0 });
			}
		}
		return c;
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
