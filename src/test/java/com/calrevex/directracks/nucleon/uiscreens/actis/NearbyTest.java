/*
 * Runs NearActivity against a local HTTP server loaded from a stub file, so the background search
 * really fetches and parses a response. Before each test, placesUrl is pointed at the server,
 * location permission is granted and a GPS fix is simulated, so onResume copies that fix into
 * Constants during setup. search taps a type row and then polls the main looper until a new dialog
 * appears, because the result arrives from another thread.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.calrevex.directracks.nucleon.R;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.nio.file.Paths;

import places.PlacesServer;

/** Nearby places from the places service, and a route to one of them. */
@RunWith(RobolectricTestRunner.class)
public class NearbyTest {
    /**
     * Started for each test and stopped in stopServer.
     */
    private HttpServer server;
    private NearActivity activity;

    @Before
    public void openNearbyPlacesAtTheCurrentLocation() throws Exception {
        // The port number is read back from the server's address on the next line rather than
        // fixed.
        server = PlacesServer.start(0, Paths.get("stubs/server/places/places.txt"));
        // NearActivity appends its query string to this base.
        Constants.placesUrl = "http://localhost:" + server.getAddress().getPort() + "/nearbysearch/json";
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(12.9716);
        here.setLongitude(77.5946);
        here.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE))
                .simulateLocation(here);
        // setup runs onResume, which copies the simulated fix into Constants.latitude and
        // Constants.longitude.
        activity = Robolectric.buildActivity(NearActivity.class).setup().get();
    }

    @After
    public void stopServer() {
        // A delay of 0 stops the server at once, without waiting for open exchanges.
        server.stop(0);
    }

    /** Taps the row of this place type, then waits for the search's dialog. */
    private Dialog search(int row) throws InterruptedException {
        // Remembered so that a dialog left over from an earlier search is not taken for the new
        // one.
        Dialog before = ShadowDialog.getLatestDialog();
        // cv is the clickable card of each type row.
        ContactsTest.laidOut(activity.findViewById(R.id.rv3)).getChildAt(row).findViewById(R.id.cv).performClick();
        // Progress shows at once, before the thread has returned, so the click hid the list first.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.progress).getVisibility());
        // Waits up to 200 turns of 25 ms, about 5 seconds, idling the looper each turn so the
        // posted UI-thread step can run.
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == before; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        // The list is visible again, so loadPlaces's UI-thread step has run.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rv3).getVisibility());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void foundPlacesAreListedAndOneIsRoutedTo() throws Exception {
        Dialog dialog = search(0);

        // Row 0 is ATM, and its second PlaceData field "atm" became the searched type.
        assertEquals("atm", Constants.type);
        RecyclerView places = ContactsTest.laidOut(dialog.findViewById(R.id.rv1));
        assertEquals(2, places.getAdapter().getItemCount());
        assertEquals("City ATM", ((TextView) places.getChildAt(0).findViewById(R.id.place_name)).getText().toString());
        assertEquals("Market ATM", ((TextView) places.getChildAt(1).findViewById(R.id.place_name)).getText().toString());
        // The noplace view stays hidden when places were found.
        assertEquals(View.INVISIBLE, dialog.findViewById(R.id.noplace).getVisibility());

        // The go button of the second place starts a route from the current fix to that place.
        places.getChildAt(1).findViewById(R.id.go).performClick();
        Intent route = shadowOf(activity).getNextStartedActivity();
        Bundle bundle = route.getBundleExtra("bundle");
        assertEquals(12.9716, bundle.getDouble("clat"), 1e-9);
        assertEquals(77.5946, bundle.getDouble("clong"), 1e-9);
        RouteFindingActivity routing = Robolectric.buildActivity(RouteFindingActivity.class, route).setup().get();
        // The destination 12.98,77.6 is the coordinates of the second place.
        assertEquals("http://maps.google.com/maps?saddr=12.9716,77.5946&daddr=12.98,77.6",
                shadowOf(routing).getNextStartedActivity().getDataString());
    }

    @Test
    public void typeWithNothingNearbyShowsNoPlaceAfterAnEarlierSearch() throws Exception {
        // The first search's dialog is closed before the second, so the second must open a dialog
        // of its own.
        Dialog first = search(0);
        first.findViewById(R.id.cancel).performClick();
        assertFalse(first.isShowing());

        // Row 3 is Police, for which the stub has no results.
        Dialog dialog = search(3);

        assertTrue(dialog.isShowing());
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.noplace).getVisibility());
        // With nothing found, the dialog shows noplace and sets no adapter on its list.
        assertNull(((RecyclerView) dialog.findViewById(R.id.rv1)).getAdapter());
    }
}
