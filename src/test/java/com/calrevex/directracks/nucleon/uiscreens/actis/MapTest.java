/*
 * Exercises MapMainActivity and the screens it opens under Robolectric. Location, SMS and
 * phone-state permissions are granted, and the database holds one own-number row and one trusted
 * contact. Each test opens the map, either plainly or through a link resolved via the manifest,
 * and captures the GoogleMap through getMapAsync. GPS fixes are fed with fix, and markers are read
 * as views carrying their titles. Constants.traffic_flag is static state that the screen reads, so
 * it is set before every test.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.view.menu.MenuBuilder;
import android.telephony.SmsManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;
import com.google.android.gms.location.places.ui.PlacePicker;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

/** The map screen, its links, menu, markers and picker result. */
@RunWith(RobolectricTestRunner.class)
public class MapTest {
    /**
     * The same application context the activity uses, so the seeded database is the one it reads.
     */
    private final Context app = RuntimeEnvironment.getApplication();
    /**
     * Set by open's map callback; it stays null until the map is ready.
     */
    private GoogleMap map;

    @Before
    public void registeredWithOneTrustedContact() {
        // Starts each test with traffic off; a test sets 1 before opening to start with traffic
        // on.
        Constants.traffic_flag = 0;
        // Granted up front, so no permission dialog interrupts the map or the SMS replies.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.SEND_SMS, Manifest.permission.READ_PHONE_STATE);
        SQLiteDatabase db = app.openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null);
        db.execSQL("CREATE TABLE IF NOT EXISTS PContact (name VARCHAR,number VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS Contact(name VARCHAR,number VARCHAR);");
        // The own name and number, which replies and the tracked-place marker title carry.
        db.execSQL("INSERT INTO PContact VALUES ('Asha', '9876543210')");
        // The one trusted number; requests from it are answered without asking.
        db.execSQL("INSERT INTO Contact VALUES ('Meera', '9988776655')");
    }

    /** Opens the map as Android does for a link (through the manifest), or plainly; the map gets ready. */
    private MapMainActivity open(String link) {
        Intent intent = new Intent();
        // A null link opens with an empty intent. A link must first resolve to MapMainActivity
        // through the manifest's intent filters, so each link test also checks that filter.
        if (link != null) {
            intent = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
            assertEquals(MapMainActivity.class.getName(),
                    app.getPackageManager().resolveActivity(intent, 0).activityInfo.name);
        }
        // setup runs the activity through resume, so it is already listening for location when fix
        // is called.
        MapMainActivity activity = Robolectric.buildActivity(MapMainActivity.class, intent).setup().get();
        ((SupportMapFragment) activity.getSupportFragmentManager().findFragmentById(R.id.map))
                .getMapAsync(new OnMapReadyCallback() {
                    @Override
                    public void onMapReady(GoogleMap googleMap) {
                        map = googleMap;
                    }
                });
        ShadowLooper.idleMainLooper();
        return activity;
    }

    /**
     * Simulates one GPS fix carrying the current time.
     */
    private static void fix(double lat, double lng) {
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lng);
        location.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(location);
        // Idles so the screen's location listener has run before the caller asserts.
        ShadowLooper.idleMainLooper();
    }

    /** The markers (shown as their titles on the map) that carry this text. */
    private static ArrayList<View> markers(Activity activity, String title) {
        ArrayList<View> found = new ArrayList<>();
        // findViewsWithText matches any view whose text contains title, ignoring case.
        activity.getWindow().getDecorView().findViewsWithText(found, title, View.FIND_VIEWS_WITH_TEXT);
        return found;
    }

    private static void assertCamera(double lat, double lng, GoogleMap map) {
        // Compared within 1e-9 degrees, since the positions pass through doubles.
        assertEquals(lat, map.getCameraPosition().target.latitude, 1e-9);
        assertEquals(lng, map.getCameraPosition().target.longitude, 1e-9);
    }

    private static Menu menu(MapMainActivity activity) {
        // A standalone MenuBuilder lets the test pass real items to onOptionsItemSelected without
        // an action bar.
        Menu menu = new MenuBuilder(activity);
        activity.onCreateOptionsMenu(menu);
        return menu;
    }

    @Test
    public void eachLocationFixMovesTheOnlyMeMarkerAndTheCamera() {
        // Set before opening so the map comes up with traffic already enabled.
        Constants.traffic_flag = 1;
        MapMainActivity activity = open(null);
        assertEquals("Current Location", activity.getSupportActionBar().getTitle());
        assertTrue(map.isTrafficEnabled());

        fix(12.9716, 77.5946);
        // Two fixes, yet one "It's Me!" marker afterwards, so each fix replaces the marker.
        // lastMarker and the camera follow the second fix.
        fix(12.98, 77.6);

        assertEquals(1, markers(activity, "It's Me!").size());
        assertEquals(12.98, activity.lastMarker.getPosition().latitude, 1e-9);
        assertEquals(77.6, activity.lastMarker.getPosition().longitude, 1e-9);
        assertCamera(12.98, 77.6, map);
    }

    @Test
    public void requestLinkIsAnsweredWithTheFixOnlyForTrustedContactsAndOthersOnlyOnConsent() {
        // A request from the trusted number is answered on the first fix with that fix's
        // coordinates and the own name and number.
        open("http://share.example/url/request/9988776655");
        fix(12.9716, 77.5946);
        ShadowSmsManager.TextSmsParams sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("9988776655", sms.getDestinationAddress());
        assertEquals("Tracked Location of Asha : 9876543210 : \nhttp://locationtracker.com/url/acknowledged/lat=12.9716long=77.5946",
                sms.getText());

        // An unknown number gets nothing on the fix; the last SMS still went to the trusted
        // contact.
        open("http://share.example/url/request/5550001111");
        fix(12.9716, 77.5946);
        assertEquals("9988776655", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Pressing the positive button of the dialog sends the refusal text and shows the toast.
        ShadowLooper.idleMainLooper();
        sms = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
        assertEquals("5550001111", sms.getDestinationAddress());
        assertEquals("You are not my trusted contact", sms.getText());
        assertEquals("Location Not Shared to 5550001111", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void acknowledgedLinkMarksTheTrackedPlaceKeepsTheCameraThereAndRoutesToIt() {
        // The link carries the tracked position in its path; it is marked with the own name and
        // number and centred on.
        MapMainActivity activity = open("http://locationtracker.com/url/acknowledged/lat=-33.8688long=151.2093");

        assertEquals(1, markers(activity, "Asha : 9876543210").size());
        assertCamera(-33.8688, 151.2093, map);
        // After a click on that marker, a new fix must leave the camera on the tracked place
        // instead of following the fix.
        markers(activity, "Asha : 9876543210").get(0).performClick();
        fix(12.9716, 77.5946);
        assertCamera(-33.8688, 151.2093, map);

        // A second click opens NavigateDialog. Its yes button sends the tracked place as the
        // destination lat and lng.
        markers(activity, "Asha : 9876543210").get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();
        Bundle route = shadowOf(activity).getNextStartedActivity().getBundleExtra("bundle");
        assertEquals(-33.8688, route.getDouble("lat"), 1e-9);
        assertEquals(151.2093, route.getDouble("lng"), 1e-9);
    }

    @Test
    public void fabShowsTheMapCentre() {
        MapMainActivity activity = open(null);
        // The camera follows this fix, so the map centre becomes 12.9716, 77.5946.
        fix(12.9716, 77.5946);

        // The floating button shows LatLongitudeDialog with the centre formatted as
        // "Latitude:<lat> Longitude:<lng>".
        activity.findViewById(R.id.fab_add).performClick();

        LatLongitudeDialog dialog = (LatLongitudeDialog) ShadowDialog.getLatestDialog();
        assertEquals("Latitude:12.9716 Longitude:77.5946", ((TextView) dialog.findViewById(R.id.latlong)).getText().toString());
    }

    @Test
    public void mapTypeSwapsWithItsIcon() {
        MapMainActivity activity = open(null);
        // Despite its id, this item switches the map type.
        MenuItem type = menu(activity).findItem(R.id.action_search);

        // The first tap gives satellite, and the icon changes to show the type the next tap
        // returns to.
        activity.onOptionsItemSelected(type);
        assertEquals(GoogleMap.MAP_TYPE_SATELLITE, map.getMapType());
        assertEquals(R.drawable.normal_map, shadowOf(type.getIcon()).getCreatedFromResId());

        // The second tap goes back to normal and restores the satellite icon.
        activity.onOptionsItemSelected(type);
        assertEquals(GoogleMap.MAP_TYPE_NORMAL, map.getMapType());
        assertEquals(R.drawable.sattilite, shadowOf(type.getIcon()).getCreatedFromResId());
    }

    @Test
    public void liveTrafficTurnsOnAndOff() {
        MapMainActivity activity = open(null);
        MenuItem traffic = menu(activity).findItem(R.id.livetraffic);

        // The toast text starts with a space; the item title does not.
        activity.onOptionsItemSelected(traffic);
        ShadowLooper.idleMainLooper();
        assertTrue(map.isTrafficEnabled());
        assertEquals(" Live Traffic On", ShadowToast.getTextOfLatestToast());
        assertEquals("Live Traffic On", traffic.getTitle());

        // The second tap turns traffic off, and both the toast and the title follow.
        activity.onOptionsItemSelected(traffic);
        ShadowLooper.idleMainLooper();
        assertEquals(false, map.isTrafficEnabled());
        assertEquals(" Live Traffic Off", ShadowToast.getTextOfLatestToast());
        assertEquals("Live Traffic Off", traffic.getTitle());
    }

    @Test
    public void sharedLocationIsTheMapCentreAsAMapsLink() {
        MapMainActivity activity = open(null);
        fix(12.9716, 77.5946);
        // The share item starts ShareLocationActivity; the intent it started is used below to
        // build that screen.
        activity.onOptionsItemSelected(menu(activity).findItem(R.id.shareloc));

        ShareLocationActivity share = Robolectric.buildActivity(ShareLocationActivity.class,
                shadowOf(activity).getNextStartedActivity()).setup().get();
        // In this test the area label falls back to this text.
        assertEquals("Area Name Not Found", ((TextView) share.findViewById(R.id.locName1)).getText().toString());
        share.findViewById(R.id.share_loc).performClick();

        Intent chooser = shadowOf(share).getNextStartedActivity();
        // The chooser wraps the send intent under EXTRA_INTENT; its text ends with a maps link to
        // the centre from the fix.
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).endsWith("http://maps.google.com/maps?saddr=12.9716,77.5946"));
    }

    @Test
    public void markerClickNavigatesThroughAMapsAppRoute() {
        MapMainActivity activity = open(null);
        fix(12.9716, 77.5946);

        // Here the own marker is clicked, so the route's start and destination are both the fix.
        markers(activity, "It's Me!").get(0).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.yes).performClick();

        Intent route = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = route.getBundleExtra("bundle");
        assertEquals(12.9716, bundle.getDouble("clat"), 1e-9);
        assertEquals(77.5946, bundle.getDouble("lng"), 1e-9);
        // RouteFindingActivity turns the bundle into a saddr/daddr maps link, starts a viewer for
        // it and finishes itself.
        RouteFindingActivity routing = Robolectric.buildActivity(RouteFindingActivity.class, route).setup().get();
        Intent view = shadowOf(routing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("http://maps.google.com/maps?saddr=12.9716,77.5946&daddr=12.9716,77.5946", view.getDataString());
        assertTrue(routing.isFinishing());
    }

    @Test
    public void pickedPlaceReopensThePickerBoundedThere() {
        MapMainActivity activity = open(null);

        // Calls onActivityResult directly with request code 1 and name, lat and lng extras, as a
        // picked place would arrive.
        activity.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("name", "Park").putExtra("lat", 12.97).putExtra("lng", 77.59));

        // The screen answers by starting the place picker again for a result, also with request
        // code 1.
        ShadowActivity.IntentForResult picker = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(1, picker.requestCode);
        assertEquals(PlacePicker.ACTION_PICK_PLACE, picker.intent.getAction());
        // The four doubles put both corners at the picked point, so the bounds have zero size
        // there.
        assertArrayEquals(new double[]{12.97, 77.59, 12.97, 77.59}, picker.intent.getDoubleArrayExtra("bounds"), 1e-9);
    }
}
