/*
 * Drives the launcher activity through its registration form under Robolectric. The tests check
 * what it stores in PContact of the "Contacts" database, which screen it starts and what it shows
 * when input is refused. register finds the launcher through the manifest instead of naming a
 * class. The last test takes the intent that registration started, builds StartMapActivity from it
 * and clicks each home button.
 */
package com.calrevex.directracks.nucleon.uiscreens.actis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.widget.EditText;

import com.calrevex.directracks.nucleon.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

/** Registration from the launcher, then the home screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** Starts the app as Android does, from the package's launch intent, and fills in the form. */
    static Activity register(String name, String number, String confirm) throws Exception {
        // The same application context the activity uses, so the database checks below open the
        // file the activity wrote.
        Context app = RuntimeEnvironment.getApplication();
        // Resolved from the manifest's launcher entry, so the tests follow whichever activity is
        // declared as launcher.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        // setup takes the activity through create, start and resume, so the form's views exist
        // before they are filled.
        Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
        ((EditText) activity.findViewById(R.id.name)).setText(name);
        ((EditText) activity.findViewById(R.id.user)).setText(number);
        ((EditText) activity.findViewById(R.id.userConfirm)).setText(confirm);
        activity.findViewById(R.id.okay).performClick();
        // Runs any work posted by the click, such as toasts or starts, before the caller asserts.
        ShadowLooper.idleMainLooper();
        return activity;
    }

    @Test
    public void validNumberIsStoredAndOpensHome() throws Exception {
        Activity activity = register("Asha", "9876543210", "9876543210");

        assertEquals(StartMapActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // A successful registration finishes the form after starting the home screen.
        assertTrue(activity.isFinishing());
        Cursor c = activity.openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null).rawQuery("SELECT name, number FROM PContact", null);
        assertTrue(c.moveToFirst());
        assertEquals("Asha", c.getString(0));
        assertEquals("9876543210", c.getString(1));
        // Exactly one row, so a single click inserts once.
        assertEquals(1, c.getCount());
    }

    @Test
    public void mismatchedOrShortNumberIsRefused() throws Exception {
        // Two refused cases: a confirmation that differs by one digit, and an eight-digit number
        // that matches in both fields. Matching alone is not enough.
        for (String[] typed : new String[][]{{"9876543210", "9876543211"}, {"98765432", "98765432"}}) {
            Activity activity = register("Asha", typed[0], typed[1]);

            assertEquals("Please Enter Valid Number", ShadowToast.getTextOfLatestToast());
            assertNull(shadowOf(activity).getNextStartedActivity());
            // Checked on every pass, so even after two refused attempts no row was stored.
            assertEquals(0, DatabaseUtils.queryNumEntries(activity.openOrCreateDatabase("Contacts", Context.MODE_PRIVATE, null), "PContact"));
        }
    }

    @Test
    public void homeOpensMapContactsAndNearbyPlaces() throws Exception {
        // The intent that registration started is reused so the home screen gets the same extras
        // it would get in the app.
        Intent home = shadowOf(register("Asha", "9876543210", "9876543210")).getNextStartedActivity();
        StartMapActivity start = Robolectric.buildActivity(StartMapActivity.class, home).setup().get();

        int[] buttons = {R.id.open_map, R.id.open_contacts, R.id.open_near};
        Class<?>[] screens = {MapMainActivity.class, ContactsActivity.class, NearActivity.class};
        // buttons and screens pair by index. getNextStartedActivity removes the intent it returns,
        // so each pass sees only the start from its own click.
        for (int i = 0; i < buttons.length; i++) {
            start.findViewById(buttons[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(start).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
