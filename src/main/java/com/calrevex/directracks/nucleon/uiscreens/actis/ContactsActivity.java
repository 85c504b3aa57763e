/*
 * Keeps a list of trusted contacts in a private SQLite database and shows it in a RecyclerView.
 * onCreate opens the database through db(), loads every row into contacts with fetchContacts() and
 * binds a fresh adapter. Tapping the image asks for contacts, SMS and phone-state permissions,
 * then opens the system phone-number picker. In onActivityResult the picked name and number are
 * inserted into the Contact table, the list is rebuilt from the table and a new adapter is
 * attached. db() must run before fetchContacts(), and contacts must be non-null before
 * fetchContacts() appends to it.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.calrevex.directracks.nucleon.R;
import com.calrevex.directracks.nucleon.uiscreens.needies.PermissionUtils;

import java.util.ArrayList;
import java.util.List;

public class ContactsActivity extends AppCompatActivity {

    /**
     * Held as a field so the finally block in onActivityResult can close it whether or not the
     * query succeeded.
     */
    private Cursor cursor;
    private SQLiteDatabase myDB;
    private String name1;
    RecyclerView rv;
    ImageView adImage;

    /**
     * Opens or creates the app-private database named Contacts and ensures the Contact table
     * exists; MapMainActivity opens the same database and reads the same columns, so names here
     * must stay in step.
     */
    public void db() {

        myDB=openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        myDB.execSQL("CREATE TABLE IF NOT EXISTS Contact(name VARCHAR,number VARCHAR);");
    }

    /**
     * Backing list for the adapter; it is replaced with a new list before each reload, because
     * fetchContacts() only appends.
     */
    List<ContactData> contacts;
    /**
     * Appends every Contact row, in table order, to contacts without clearing it, so two calls on
     * the same list show each row twice; myDB must already be open.
     */
    public void fetchContacts() {

        Cursor c = myDB.rawQuery("SELECT * FROM Contact", null);

        int nameColumn = c.getColumnIndex("name");
        int numberColumn = c.getColumnIndex("number");
        if (c.moveToFirst()) {
            do {
                // Get the field values
                String name = c.getString(nameColumn);
                String number = c.getString(numberColumn);
                contacts.add(new ContactData(name,number));

            } while (c.moveToNext());
        }
        c.close();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts);

        // The database must be open and the list created before fetchContacts() runs, or myDB or
        // contacts would be null there.
        db();

        contacts = new ArrayList<>();
        fetchContacts();


        rv = findViewById(R.id.rv2);

        LinearLayoutManager llm = new LinearLayoutManager(getApplicationContext());
        rv.setLayoutManager(llm);

        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView
                .loadAd(adRequest);

        RecyclerViewAdapter adapter = new RecyclerViewAdapter(contacts, getApplicationContext());
        rv.setAdapter(adapter);

        adImage=findViewById(R.id.ad);

        // The permission requests are fired without waiting for the answers, and the picker opens
        // right away with request code 1, the only code onActivityResult handles.
        adImage.setOnClickListener(new View.OnClickListener() {
            public Intent intent;

            @Override
            public void onClick(View view)
            {
                if (ContextCompat.checkSelfPermission(ContactsActivity.this,
                        Manifest.permission.READ_CONTACTS)
                        != PackageManager.PERMISSION_GRANTED) {

                    PermissionUtils.requestPermission(ContactsActivity.this, 2, Manifest.permission.READ_CONTACTS,
                            true);
                }


                if (ContextCompat.checkSelfPermission(ContactsActivity.this,
                        Manifest.permission.SEND_SMS)
                        != PackageManager.PERMISSION_GRANTED) {

                    PermissionUtils.requestPermission(ContactsActivity.this, 21, Manifest.permission.SEND_SMS,
                            true);
                }

                if (ContextCompat.checkSelfPermission(ContactsActivity.this,
                        Manifest.permission.READ_PHONE_STATE)
                        != PackageManager.PERMISSION_GRANTED) {

                    PermissionUtils.requestPermission(ContactsActivity.this, 112, Manifest.permission.READ_PHONE_STATE,
                            true);
                }

                // Picking from the phone-number URI returns a single phone-data row, so the result
                // carries both the number and the display name read back in onActivityResult.
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1);

            }
        });

    }

    @Override
    protected void onDestroy() {
        myDB.close();
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int reqCode, int resultCode, Intent data) {
        super.onActivityResult(reqCode, resultCode, data);

        // Only request code 1, the contact picker, is handled; a cancelled pick leaves the table
        // and list unchanged.
        switch (reqCode) {
            case (1):
                if (resultCode == Activity.RESULT_OK) {
                    // Any failure here, such as a null result intent or a missing column, is
                    // caught and printed; if it happens before the insert, nothing is stored.
                    try { Uri uri = data.getData();

                        cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();



                        int indexPhNo = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int indexName= cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);



                        String pNo= cursor.getString(indexPhNo);
                        String name=cursor.getString(indexName);

                        // Bound arguments keep quotes in a name from breaking the statement;
                        // duplicates are not checked, so picking the same contact twice stores two
                        // rows.
                        myDB.execSQL("INSERT INTO Contact (name, number) VALUES (?,?);", new Object[]{name, pNo});

                        Toast.makeText(this, name+"added to Trusted Contacts Successfully", Toast.LENGTH_LONG).show();

                        // A new list refilled from the table shows the new row once alongside the
                        // existing ones instead of appending the whole table again.
                        contacts = new ArrayList<>();
                        fetchContacts();

                        RecyclerViewAdapter adapter = new RecyclerViewAdapter(contacts, getApplicationContext());
                        rv.setAdapter(adapter);

                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (cursor != null) cursor.close();
                    }

                }
                break;
        }
    }

}
