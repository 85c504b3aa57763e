/*
 * Lists contacts as cards, and tapping a card sends that contact an SMS asking them to share their
 * location with the user. The user's name and number come from the PContact table that
 * PersonalPhoneNumber writes. The database is opened on the first bind and queried again on every
 * tap, so a newer entry is used without rebuilding the adapter. The recipient is the tapped
 * contact's number, looked up by the position captured when the row was bound.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.support.v7.widget.CardView;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.calrevex.directracks.nucleon.R;

import java.util.List;

public class RecyclerViewAdapter extends RecyclerView.Adapter<RecyclerViewAdapter.AppDataViewHolder> {

    /**
     * Looks up the card and its two text views once per inflated row, so binding only has to set
     * text.
     */
    public static class AppDataViewHolder extends RecyclerView.ViewHolder {
        CardView cv;
        TextView name;
        TextView number;

        AppDataViewHolder(View itemView) {
            super(itemView);
            cv = itemView.findViewById(R.id.cv1);
            name = itemView.findViewById(R.id.contact_name);
            number = itemView.findViewById(R.id.contact_number);

        }
    }

    List<ContactData> contacts;
    Context context;
    private SQLiteDatabase myDB;
    @Override
    public AppDataViewHolder onCreateViewHolder(ViewGroup parent,
                                                int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.cardviewcontacts, parent, false);
        AppDataViewHolder adh = new AppDataViewHolder(v);
        this.parent = parent;
        return adh;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
    }

    @Override
    public void onBindViewHolder(final AppDataViewHolder holder, final int position) {
        // Opens the database on the first bind. PContact must already exist, and only
        // PersonalPhoneNumber creates it.
        if (myDB == null) myDB = context.openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        holder.name.setText(contacts.get(position).getName());
        holder.number.setText(contacts.get(position).getPhoneNo());

        holder.cv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String pname=null, pnum=null;
                // If PContact has no rows, pname and pnum stay null, and string concatenation puts
                // the text "null" into the message in their place.
                Cursor c=myDB.rawQuery("SELECT * FROM PContact",null);
                int nameColumn=c.getColumnIndex("name");
                int numberColumn=c.getColumnIndex("number");

            // Keep the last stored personal name and number
            if(c.moveToFirst())
            {

                do{

                     pname=c.getString(nameColumn);
                     pnum=c.getString(numberColumn);


                }while(c.moveToNext());
            }
            // The cursor is closed before any sending starts, so it's released even if the SMS
            // step throws.
            c.close();
                TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                String simSerialNumber = telephonyManager.getSimSerialNumber();
                String line1Number = telephonyManager.getLine1Number();

                // position is the final parameter captured at bind time, so the number comes from
                // the row this holder was last bound to.
                String phoneNo = contacts.get(position).getPhoneNo();
                // The link ends with the user's own stored number, which ties the recipient's
                // request to the sender.
                String msg = "Share your Location to " + pname + " : " + pnum + ": \n http://share.example/url/request/" + pnum;
                try
                {
                    SmsManager smsManager = SmsManager.getDefault();
                    // Sends a single text with no sent or delivery intents, so the toast only
                    // means sendTextMessage returned without throwing, not that the message
                    // arrived.
                    smsManager.sendTextMessage(phoneNo, null, msg, null, null);
                    Toast.makeText(context, "Message Sent",
                            Toast.LENGTH_LONG).show();
                } catch (Exception ex) {
                    // Any exception, such as a refused SMS send, is shown to the user as a toast
                    // of its message.
                    Toast.makeText(context,ex.getMessage().toString(),
                            Toast.LENGTH_LONG).show();
                    ex.printStackTrace();
                }

            }
        });
    }

    ViewGroup parent;
    @Override
    public int getItemCount() {
        return contacts.size();
    }

    /**
     * The context must be able to open databases and return system services, since both click
     * handling and binding rely on it.
     */
    RecyclerViewAdapter(List<ContactData> contact, Context context) {
        this.contacts = contact;
        this.context = context;
    }


}
