/*
 * Collects the user's own name and phone number, saves them as a row in the PContact table of the
 * private "Contacts" database, and then moves on to StartMapActivity. db() must run before the OK
 * handler can fire, because the handler inserts through myDB. onDestroy closes that same handle.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.calrevex.directracks.nucleon.R;

public class PersonalPhoneNumber extends AppCompatActivity {

    EditText number,numberConfirm,name;
    private SQLiteDatabase myDB;
    public void db()
    {
        myDB=openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        // The table has no key, so each accepted submission adds another row; RecyclerViewAdapter
        // later reads every row and uses the last one.
        myDB.execSQL("CREATE TABLE IF NOT EXISTS PContact (name VARCHAR,number VARCHAR);");
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_personal_phone_number);
        number = findViewById(R.id.user);
        numberConfirm = findViewById(R.id.userConfirm);
        name = findViewById(R.id.name);
        db();
        Button okay = findViewById(R.id.okay);

        okay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Accepts only a number longer than eight characters that exactly matches the
                // confirmation field. For example, "123456789" typed twice passes, while
                // "12345678" or a mismatch shows the toast. The name isn't checked, so an empty
                // name is stored.
                if (number.getText().toString().length() > 8 && number.getText().toString().compareTo(numberConfirm.getText().toString()) == 0) {

                    // Bound arguments keep the typed text as values rather than as part of the
                    // SQL.
                    myDB.execSQL("INSERT INTO PContact (name, number) VALUES (?,?);",
                            new Object[]{name.getText().toString(), number.getText().toString()});
                    startActivity(new Intent(PersonalPhoneNumber.this,StartMapActivity.class));
                    // finish() removes this screen, so Back from the map doesn't return to the
                    // entry form.
                    finish();
                } else {
                        Toast.makeText(PersonalPhoneNumber.this,"Please Enter Valid Number",Toast.LENGTH_LONG).show();
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        myDB.close();
        super.onDestroy();
    }
}
