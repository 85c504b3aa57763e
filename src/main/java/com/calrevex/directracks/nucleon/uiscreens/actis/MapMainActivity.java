/*
 * Shows a map that follows the device's location and handles the two kinds of link the activity
 * can be opened with. A link containing "request" records the sender's number and loads the
 * trusted numbers from the shared Contacts database; on the first location fix, sendAutoLoc()
 * either texts the coordinates back or offers to send a refusal. A link containing "acknowledged"
 * parses coordinates out of the link, and once onMapReady has the map, a marker named from the
 * PContact table is dropped on them. Menu items switch map type and traffic through static
 * Constants flags and pass the camera centre to ShareLocationActivity, and tapping a marker opens
 * NavigateDialog with the current and target coordinates.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import android.Manifest;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.os.Handler;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.RecyclerView;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.SeekBar;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.location.places.Place;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.StreetViewPanoramaFragment;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.calrevex.directracks.nucleon.R;
import com.calrevex.directracks.nucleon.uiscreens.needies.PermissionUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class MapMainActivity extends AppCompatActivity
        implements GoogleMap.OnMarkerClickListener,
        GoogleMap.OnInfoWindowClickListener,
        GoogleMap.OnMarkerDragListener,
        SeekBar.OnSeekBarChangeListener,
        OnMapReadyCallback,GoogleMap.OnMapClickListener
{
    private static final int LOCATION_PERMISSION_REQUEST_CODE = 1;
    private StreetViewPanoramaFragment streetViewPanoramaFragment;
    private static final int PLACE_PICKER_REQUEST = 1;
    private static final LatLngBounds BOUNDS_MOUNTAIN_VIEW = new LatLngBounds(
            new LatLng(37.398160, -122.180831), new LatLng(37.430610, -121.972090));

    private GoogleMap mMap;
    private static boolean flag=true;
    /**
     * Current coordinates as decimal strings, set by each location fix, the add button or the
     * share item; they stay null until one of those runs, which onMarkerClick checks before
     * parsing.
     */
    private String mLatitude;
    private String mLongitude;
    private FloatingActionButton fabAdd;
    Marker lastMarker;
    /**
     * Target coordinates: they follow each device fix unless an acknowledged link set them, in
     * which case location updates leave them alone.
     */
    private double lat1,long1;
    private String cityName = null;
    /**
     * Set when opened by a request link and cleared after the first location update sends the
     * reply, so only one reply goes out.
     */
    private boolean replyPending=false;
    private String number=null;
    private String markername=null;
    private boolean acknowledge=false;
    /**
     * Trusted numbers from the Contact table, created only for request links; sendAutoLoc()
     * matches the sender against them as exact strings.
     */
    private ArrayList<String> contactnumbers;
    private FloatingActionButton movingadd,direcadd,nearbyadd,street;
    private RecyclerView rv;

    /**
     * Opens or creates the same Contacts database and Contact table that ContactsActivity fills.
     */
    public void db()
    {

        myDB=openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        myDB.execSQL("CREATE TABLE IF NOT EXISTS Contact(name VARCHAR,number VARCHAR);");
    }

    /**
     * Appends only the number column of each row; names are read but not kept.
     */
    public void fetchContacts() {

        Cursor c = myDB.rawQuery("SELECT * FROM Contact", null);

        int nameColumn = c.getColumnIndex("name");
        int numberColumn = c.getColumnIndex("number");
        if (c.moveToFirst())
        {
            do {
                // Get the field values
                String name = c.getString(nameColumn);
                String number = c.getString(numberColumn);
                contactnumbers.add(number);
            } while (c.moveToNext());
        }
        c.close();
    }

    public ArrayList<Marker> mMarkerList = new ArrayList<Marker>();

    boolean doubleBackToExitPressedOnce=false;
    private String StreetName=null;
    private SQLiteDatabase myDB;
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map_main);
        MobileAds.initialize(getApplicationContext(), "ca-app-pub-0000000000000000~0000000000");

        AdView mAdView = findViewById(R.id.adView3);
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);

        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setTitle("Current Location");
        getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.actionaber));

        fabAdd = findViewById(R.id.fab_add);
        // Shows the camera's centre, not the device fix, and overwrites mLatitude/mLongitude with
        // it.
        fabAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                mLatitude = "" +mMap.getCameraPosition().target.latitude;
                mLongitude = "" + mMap.getCameraPosition().target.longitude;
                LatLongitudeDialog dialog = new LatLongitudeDialog(MapMainActivity.this, "Latitude:"+mLatitude+" Longitude:"+mLongitude);
                dialog.show();
            }
        });

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map);
        // The map arrives later in onMapReady, so link handling below only sets flags, and the
        // marker and reply wait for the map and a location fix.
        mapFragment.getMapAsync(this);

    if(getIntent().getData() != null)
        {
            String strData=getIntent().getData().toString();
            if(strData.contains("request"))
            {
                // The sender's number is whatever follows the last slash, e.g. a link ending in
                // /request/5551234 gives 5551234.
                number= strData.substring(strData.lastIndexOf('/')+1);
                Toast.makeText(this, "REQUESTED BY "+ number, Toast.LENGTH_LONG).show();
                contactnumbers=new ArrayList<>();
                db();
                fetchContacts();
                replyPending=true;
            }else if(strData.contains("acknowledged"))
            {
                acknowledge=true;
                // Parses the lat=…long=… tail that sendAutoLoc() builds. For a tail
                // lat=12.5long=77.25, the last 't' plus 2 is the first digit, the last 'o' minus 1
                // is the 'l' of "long", giving 12.5, and everything after the last '=' gives
                // 77.25. Letters t or o after the tail would shift these indexes.
                int latstart=strData.lastIndexOf('t')+2;
                int latend=strData.lastIndexOf('o')-1;
                int longastart=strData.lastIndexOf('=');
                String lat=strData.substring(latstart,latend);
                String lon=strData.substring(longastart+1);
                lat1=Double.parseDouble(lat);
                long1=Double.parseDouble(lon);

                int timestart=strData.lastIndexOf('f')+1;
                int timeend=strData.lastIndexOf(':')-7;

                db();
                String pname=null,pnum=null;
                // Keeps only the last PContact row's name and number for the marker title; db()
                // creates only Contact, so PContact must already exist in this database for the
                // query to succeed.
                Cursor c = myDB.rawQuery("SELECT * FROM PContact", null);

                int nameColumn = c.getColumnIndex("name");
                int numberColumn = c.getColumnIndex("number");
                if (c.moveToFirst()) {
                    do {
                        // Get the field values
                        pname= c.getString(nameColumn);
                        pnum= c.getString(numberColumn);

                    } while (c.moveToNext());
                }
                c.close();
                markername=pname+" : "+pnum;
                // The marker cannot be added yet because mMap is set only in onMapReady, which
                // checks this flag.
                markerPending=true;
            }
        }

    }

    private boolean markerPending;

    @Override
    protected void onDestroy() {
        // myDB is opened only for link launches, so it can be null here.
        if(myDB!=null)
        {
            myDB.close();
        }
        super.onDestroy();
    }

    /**
     * Places the marker at lat1/long1, which the acknowledged branch filled; the argument supplies
     * only the title. Zoom 16 frames a street-level view.
     */
    public void createMarker(String markername)
    {
        Toast.makeText(this, "Location Tracked  Latitude = "+lat1+" Longitude = "+long1, Toast.LENGTH_LONG).show();
        mMap.addMarker(new MarkerOptions()
                .position(new LatLng(lat1, long1))
                .title(markername));

        mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(lat1, long1), 16));
    }

    /**
     * The permission requests do not block, so the send below is attempted at once and fails into
     * the catch if SMS is still denied.
     */
    public void sendAutoLoc(final String number1)
    {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.SEND_SMS)
                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission(this, 211, Manifest.permission.SEND_SMS,
                    true);


        }

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_PHONE_STATE)
                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission(this, 12, Manifest.permission.READ_PHONE_STATE,
                    true);
        }

        // Exact string match, so the same number written with and without a country prefix counts
        // as untrusted.
        if(contactnumbers.contains(number1))
        {

            String pnum=null,pname=null;

            // As in onCreate, only the last PContact row survives the loop and names the sender in
            // the message.
            Cursor c = myDB.rawQuery("SELECT * FROM PContact", null);

            int nameColumn = c.getColumnIndex("name");
            int numberColumn = c.getColumnIndex("number");
            if (c.moveToFirst()) {
                do {
                    // Get the field values
                    pname= c.getString(nameColumn);
                    pnum= c.getString(numberColumn);

                } while (c.moveToNext());
            }
            c.close();

            TelephonyManager telephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            String simSerialNumber = telephonyManager.getSimSerialNumber();
            String line1Number = telephonyManager.getLine1Number();
            // Embeds mLatitude/mLongitude in the lat=…long=… form that the acknowledged branch of
            // onCreate parses, so the two must change together.
            String msg = "Tracked Location of "+ pname +" : " + pnum +" : " +"\nhttp://locationtracker.com/url/acknowledged/"+ "lat="+mLatitude+
                    "long="+mLongitude;
            try {
                SmsManager smsManager = SmsManager.getDefault();
                smsManager.sendTextMessage(number1, null, msg, null, null);
                Toast.makeText(this, "Location Shared to "+ number1, Toast.LENGTH_LONG).show();

            } catch (Exception ex) {
                Toast.makeText(this, ex.getMessage().toString(),
                        Toast.LENGTH_LONG).show();
                ex.printStackTrace();
            }
        }else
        {
            // For an untrusted number, the refusal text is sent only if Send is pressed; the "not
            // shared" toast appears at once whichever button is chosen.
            new AlertDialog.Builder(this).setMessage("Reply to "+ number1 +": You are not my trusted contact")
                    .setPositiveButton("Send", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    try {
                        SmsManager smsManager = SmsManager.getDefault();
                        smsManager.sendTextMessage(number1, null, "You are not my trusted contact", null, null);

                    } catch (Exception ex) {
                        Toast.makeText(MapMainActivity.this, ex.getMessage().toString(),
                                Toast.LENGTH_LONG).show();
                        ex.printStackTrace();
                    }
                }
            }).setNegativeButton("Cancel", null).show();
            Toast.makeText(this, "Location Not Shared to "+ number1, Toast.LENGTH_LONG).show();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only a successful place pick is handled here; everything else goes to the superclass
        if (requestCode == PLACE_PICKER_REQUEST && resultCode == RESULT_OK) {
            Place place = PlacePicker.getPlace(this, data);

            CharSequence name = place.getName();
            CharSequence address = place.getAddress();
            String attributions = (String) place.getAttributions();
            try {
                PlacePicker.IntentBuilder intentBuilder = new PlacePicker.IntentBuilder();
                // Bounds built from one point make the reopened picker centre on the place just
                // picked.
                intentBuilder.setLatLngBounds(new LatLngBounds(place.getLatLng(), place.getLatLng()));
                Intent intent = intentBuilder.build(MapMainActivity.this);
                startActivityForResult(intent, PLACE_PICKER_REQUEST);
            } catch (GooglePlayServicesRepairableException
                    | GooglePlayServicesNotAvailableException e) {
                e.printStackTrace();
            }
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        mMap = googleMap;

        mMap.setOnMarkerClickListener(this);
        mMap.setOnMapClickListener(this);

        enableMyLocation();
        mMap.setOnMyLocationChangeListener(new GoogleMap.OnMyLocationChangeListener() {
            @Override
            public void onMyLocationChange(final Location location) {

                // Geocoder failures are swallowed, so StreetName and cityName keep their previous
                // values, null before the first successful lookup.
                Geocoder gcd = new Geocoder(getBaseContext(), Locale.getDefault());
                try {
                    List<Address> addresses= gcd.getFromLocation(location.getLatitude(), location.getLongitude(), 1);
                    if (addresses.size() > 0)
                    {
                        StreetName = addresses.get(0).getThoroughfare();
                        cityName = addresses.get(0).getLocality();

                    }
                } catch (Exception e) {
                }


                // Removing the previous marker keeps a single "It's Me!" marker that moves with
                // each fix.
                if (lastMarker != null) {
                    lastMarker.remove();
                }
                lastMarker = mMap.addMarker(new MarkerOptions()
                        .position(new LatLng(location.getLatitude(), location.getLongitude()))
                        .title("It's Me!"));
                // After an acknowledged link, the target stays on the parsed coordinates instead
                // of tracking the device.
                if(!acknowledge)
                {
                    lat1=location.getLatitude();
                    long1=location.getLongitude();
                }

                // Set before the reply check, so the auto-reply carries this fix.
                mLatitude=""+location.getLatitude();
                mLongitude=""+location.getLongitude();

                if(replyPending)
                {

                    while(mLatitude==null)
                    {
                        Handler handler2 = new Handler();
                        handler2.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                lat1=location.getLatitude();
                                long1=location.getLongitude();
                                mLatitude=""+location.getLatitude();
                                mLongitude=""+location.getLongitude();
                            }

                        }, 500);

                    }
                    // Runs on the first fix after a request link; clearing the flag stops later
                    // fixes from sending again.
                    sendAutoLoc(number);
                    replyPending=false;
                }

                // With an acknowledged link the camera stays on the tracked marker instead of
                // following the device.
                if (mMap != null && !acknowledge) {
                    mMap.animateCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(location.getLatitude(), location.getLongitude()), 16));
                }

            }
        });

        mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);

        mMap.getUiSettings().setCompassEnabled(true);
        mMap.getUiSettings().setZoomControlsEnabled(true);
        // Reading the static flag restores the traffic choice when the activity is recreated
        // within the same process.
        if(Constants.traffic_flag==1)
        {
            mMap.setTrafficEnabled(true);
        }else if(Constants.traffic_flag==0)
        {
            mMap.setTrafficEnabled(false);
        }

        // Deferred from onCreate because the map did not exist there; cleared so a second
        // onMapReady does not add the marker twice.
        if(markerPending)
        {
            createMarker(markername);
            markerPending=false;
        }

    }

    /**
     * Enables the My Location layer if the fine location permission has been granted.
     */
    private void enableMyLocation() {
        // When permission is missing, only the request is made and the my-location layer is not
        // turned on in this call.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.ACCESS_FINE_LOCATION)
                != PackageManager.PERMISSION_GRANTED) {

            PermissionUtils.requestPermission(this, LOCATION_PERMISSION_REQUEST_CODE,
                    Manifest.permission.ACCESS_FINE_LOCATION, true);
        } else if (mMap != null) {
            // Access to the location has been granted to the app.
            mMap.setMyLocationEnabled(true);
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
    }


    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {

    }

    @Override
    public void onMapClick(LatLng loc) {

    }
    @Override
    public boolean onCreateOptionsMenu(android.view.Menu menu) {

        getMenuInflater().inflate(R.menu.base,menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(android.view.MenuItem item) {

        int id=item.getItemId();
        if(id==R.id.action_search)
        {
            // map_flag 1 means normal view: the tap switches to satellite and sets 0, and the icon
            // shows the mode the next tap will switch to.
            if(Constants.map_flag==0)
            {
                item.setIcon(getResources().getDrawable(R.drawable.sattilite));
                mMap.setMapType(GoogleMap.MAP_TYPE_NORMAL);
                Constants.map_flag=1;
            }else if(Constants.map_flag==1)
            {

                item.setIcon(getResources().getDrawable(R.drawable.normal_map));
                mMap.setMapType(GoogleMap.MAP_TYPE_SATELLITE);
                Constants.map_flag=0;
            }


        }else if(id==R.id.shareloc)
        {

            // Shares the camera centre, not the device fix, and overwrites mLatitude/mLongitude,
            // which onMarkerClick later reads.
            mLatitude = "" + mMap.getCameraPosition().target.latitude;
            mLongitude = "" + mMap.getCameraPosition().target.longitude;

            Bundle loc=new Bundle();

            loc.putString("lat",mLatitude);
            loc.putString("long",mLongitude);
            loc.putString("name",StreetName);

            Intent location=new Intent(this,ShareLocationActivity.class);
            location.putExtra("bund",loc);

            startActivity(location);

        }else if(id==R.id.livetraffic)
        {


            // The checked state is inverted by hand. An item left checked turns traffic on and
            // becomes unchecked, so the next tap turns it off and checks it again.
            if(item.isChecked())
            {
                Constants.traffic_flag=1;
                Toast.makeText(getApplicationContext(), " Live Traffic On", Toast.LENGTH_LONG).show();
                item.setTitle("Live Traffic On");
                item.setChecked(false);
                mMap.setTrafficEnabled(true);
            }else {
                Constants.traffic_flag=0;
                Toast.makeText(getApplicationContext(), " Live Traffic Off", Toast.LENGTH_LONG).show();
                item.setTitle("Live Traffic Off");
                item.setChecked(true);
                mMap.setTrafficEnabled(false);
            }


        }else {
            return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onMarkerDragStart(Marker marker) {

    }

    @Override
    public void onMarkerDrag(Marker marker) {

    }

    @Override
    public void onMarkerDragEnd(Marker marker) {

    }

    @Override
    public boolean onMarkerClick(Marker marker) {


        // Returning false before any coordinates exist lets the map's default marker behaviour run
        // instead of the dialog.
        if(mLatitude==null)
        {
            return false;
        }
        Bundle latLng=new Bundle();
        // clat/clong carry the current position and lat/lng the target; NavigateDialog reads these
        // keys.
        latLng.putDouble("clat", Double.parseDouble(mLatitude));
        latLng.putDouble("clong", Double.parseDouble(mLongitude));
        latLng.putDouble("lat",lat1);
        latLng.putDouble("lng",long1);
         NavigateDialog dialog = new NavigateDialog(this,latLng);
         dialog.show();
        return true;
    }

}
