/*
 * Answers contacts queries under the contacts authority from a fixed table of three people, so a
 * picked contact can be turned into a mobile number. install registers the provider with
 * Robolectric. contact builds the contact URI a picker would return. query turns that URI, or a
 * contact-id selection, into phone rows. All writes do nothing.
 */
package com.dralelia.android.jobs;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import org.robolectric.Robolectric;

/** The phone's address book for the job tests: a few people, each with a mobile number. */
public class PhoneContacts extends ContentProvider {

    /**
     * Each row is id, name, number. The id also serves as the contact id, and tests index rows
     * directly: contact(2) is expected to lead to PEOPLE[2][2].
     */
    static final String[][] PEOPLE = {{"1", "张三", "13900003001"}, {"2", "李四", "13900003002"}, {"3", "王五", "13900003003"}};

    public static void install() {
        // Must run before any resolver query on ContactsContract.AUTHORITY, or that query has no
        // provider to reach.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    /** The picker's answer for the person at index i (a contact row, as the people picker gives). */
    public static Uri contact(int i) {
        return Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, PEOPLE[i][0]);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
        MatrixCursor c = new MatrixCursor(new String[]{Phone._ID, Phone.CONTACT_ID, Phone.DISPLAY_NAME,
                Phone.HAS_PHONE_NUMBER, Phone.NUMBER, Phone.TYPE});
        // A numeric last segment, as in .../contacts/3, picks that one person; any other segment
        // leaves id null.
        String id = uri.getLastPathSegment().matches("\\d+") ? uri.getLastPathSegment() : null;
        // With a trailing ? the contact id is args[0]; otherwise it is whatever follows the last
        // '=' (the .* is greedy), e.g. "contact_id = 2" gives "2". A selection without '=' gives
        // no filter.
        String ofContact = selection == null || !selection.contains("=") ? null
                : selection.trim().endsWith("?") ? args[0] : selection.replaceAll(".*=\\s*", "").trim();
        for (String[] p : PEOPLE) {
            // With neither an id nor a selection filter every person is returned; otherwise only
            // the person matching either one.
            if ((id == null && ofContact == null) || p[0].equals(id) || p[0].equals(ofContact)) {
                // Values follow the header's column order: the id twice (row id and contact id),
                // name, has-number 1, number, mobile type.
                c.addRow(new Object[]{p[0], p[0], p[1], 1, p[2], Phone.TYPE_MOBILE});
            }
        }
        return c;
    }

    @Override
    public boolean onCreate() {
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
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
