/*
 * Checks the trusted contacts screen against a seeded "Contacts" database. The tests cover listing
 * stored contacts, adding one through the phone's contact picker, and texting a contact a location
 * request. A fake provider under the contacts authority answers every query with one fixed row, so
 * the picked contact does not depend on the returned URI. laidOut forces measure and layout so
 * RecyclerView creates the child views that getChildAt reaches; NearbyTest reuses it.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.view.View;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

/** The trusted contacts list, and asking one of them for their location. */
@RunWith(RobolectricTestRunner.class)
public class ContactsTest {

    /** The phone's contacts, holding the one contact the picker hands back. */
    public static class PhoneContacts extends ContentProvider {
        @Override
        public boolean onCreate() {
            // Returning true reports that the provider loaded.
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query gets this one row whatever its URI, projection or selection, using the
            // Phone column names the screen reads.
            MatrixCursor cursor = new MatrixCursor(new String[]{Phone.DISPLAY_NAME, Phone.NUMBER});
            cursor.addRow(new Object[]{"Ravi", "9123456789"});
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            // Nothing is typed, inserted, deleted or updated; the screen only reads this provider.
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

    @Before
    public void storeOwnNumberAndOneContact() {
        // Opened through the application, so the activity's own open of "Contacts" sees these
        // tables and rows.
        SQLiteDatabase db = RuntimeEnvironment.getApplication().openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        // IF NOT EXISTS lets this run even when the screen has already created the tables.
        db.execSQL("CREATE TABLE IF NOT EXISTS PContact (name VARCHAR,number VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Contact(name VARCHAR,number VARCHAR);");
        // Two own-number rows. The texting test expects 'Asha', the later row, in the message.
        db.execSQL("INSERT INTO PContact VALUES ('Old', '1111111111'), ('Asha', '9876543210')");
        // One trusted contact, so the list starts with exactly one row.
        db.execSQL("INSERT INTO Contact VALUES ('Meera', '9988776655')");
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Without an exact measure and layout the RecyclerView creates no children, and getChildAt
        // returns null.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        return list;
    }

    private static String nameAt(RecyclerView list, int row) {
        // row counts laid-out children only, which covers every row in 800 pixels for these short
        // lists.
        return ((TextView) laidOut(list).getChildAt(row).findViewById(R.id.contact_name)).getText().toString();
    }

    @Test
    public void pickedContactIsAskedPermissionsStoredToastedAndListed() {
        // Registered under the ContactsContract authority, so queries on Phone.CONTENT_URI reach
        // PhoneContacts.
        Robolectric.setupContentProvider(PhoneContacts.class, "com.android.contacts");
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();
        RecyclerView list = activity.findViewById(R.id.rv2);
        assertEquals(1, list.getAdapter().getItemCount());
        assertEquals("Meera", nameAt(list, 0));

        // READ_PHONE_STATE is not granted in this test, so one click both requests it and starts
        // the picker.
        activity.findViewById(R.id.ad).performClick();
        assertArrayEquals(new String[]{Manifest.permission.READ_PHONE_STATE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        Intent pick = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(Phone.CONTENT_URI, pick.getData());

        // The row id 7 in the URI is arbitrary, because the fake provider returns Ravi for any
        // query.
        shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.withAppendedPath(Phone.CONTENT_URI, "7")));
        ShadowLooper.idleMainLooper();

        // There is no space between the name and "added", as the screen joins them.
        assertEquals("Raviadded to Trusted Contacts Successfully", ShadowToast.getTextOfLatestToast());
        // The new contact is appended after Meera, so the list grows to two with Ravi in row 1.
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals("Ravi", nameAt(list, 1));
    }

    @Test
    public void tappingAContactTextsThemARequestWithTheLastOwnNumber() {
        // Both permissions are granted ahead, so tapping sends the text without a permission
        // prompt.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.SEND_SMS);
        ContactsActivity activity = Robolectric.buildActivity(ContactsActivity.class).setup().get();

        // cv1 is the clickable card of the first row, Meera's.
        laidOut(activity.findViewById(R.id.rv2)).getChildAt(0).findViewById(R.id.cv1).performClick();
        ShadowLooper.idleMainLooper();

        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9988776655", sms.getDestinationAddress());
        // Carries the name and number of the later PContact row, not the earlier 'Old' one.
        assertEquals("Share your Location to Asha : 9876543210: \n http://share.example/url/request/9876543210", sms.getText());
        assertEquals("Message Sent", ShadowToast.getTextOfLatestToast());
    }
}
