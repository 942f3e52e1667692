/*
 * Robolectric tests for the validation rules and error paths the tasks in JobsTest depend on: form
 * refusals, road speed limits, trip restarts, unsent-data handling, CSV parsing, location
 * permission and empty charts. They share AppTestBase's preferences, files and location fixes, and
 * reuse JobsTest.fill and JobsTest.speedColor.
 */
package com.example.obdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.widget.ListView;
import com.github.mikephil.charting.data.Entry;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

/** The rules and error paths the jobs rest on. */
public class RulesTest extends AppTestBase {

    @Test
    public void accountFormRefusesEachBadFieldWithItsToast() {
        create_account a = open(create_account.class);
        String[][] cases = {
            {"", "ali.f@gmail.com", "secret1", "secret1", "22123456", "Entrez votre nom et prénom"},
            {"Ali", "", "secret1", "secret1", "22123456", "Entrez votre email"},
            {"Ali", "ali.f@mail.com", "secret1", "secret1", "22123456", "Entrez un mail valide"},
            {"Ali", "ali.f@yahoo.fr", "secret1", "secret2", "22123456", "Les mots de passe ne correspondent pas. Veuillez réessayer."},
            {"Ali", "ali.f@hotmail.com", "", "", "22123456", "Entrez votre mot de passe"},
            {"Ali", "ali.f@gmail.com", "secret1", "secret1", "2212345a", "Le numéro doit avoir exactement 8 chiffres"},
        };
        for (String[] c : cases) {
            JobsTest.fill(a, c[0], c[1], c[2], c[3], c[4]);
            assertEquals(c[5], ShadowToast.getTextOfLatestToast());
        }
        // No refused row may open a screen.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void roadTypeSetsTheLimitAndUnknownRoadsKeepFifty() throws Exception {
        prefs().edit().putString("email", "ali@gmail.com").apply();
        dashboard d = Robolectric.buildActivity(dashboard.class).setup().get();
        // Worked limits: primary 100 > 80 gives red, motorway 100 < 110 gives green, and with no
        // road 60 > 50 gives red.
        fix(PRIMARY, 100);
        waitFor("primary: 100 over 80", () -> text(d, R.id.streetname).equals("Avenue Habib Bourguiba") && JobsTest.speedColor(d) == Color.RED);
        fix(MOTORWAY, 100);
        waitFor("motorway: 100 under 110", () -> text(d, R.id.streetname).equals("Autoroute A1") && JobsTest.speedColor(d) == Color.GREEN);
        fix(NOWHERE, 60);
        waitFor("no road: 60 over 50", () -> text(d, R.id.speed).equals("60.0 km/h") && JobsTest.speedColor(d) == Color.RED);
        // A fix with no road changes the limit but keeps the last street name shown.
        assertEquals("the last street stays", "Autoroute A1", text(d, R.id.streetname));
    }

    @Test
    public void tripsEndedOrClosedBeforeAnyFixLetTheNextTripShowItsSpeed() throws Exception {
        prefs().edit().putString("email", "ali@gmail.com").apply();
        // The first trip ends by its button and the second closes, both before any fix; the third
        // must still show its speed.
        click(Robolectric.buildActivity(dashboard.class).setup().get(), R.id.end_trip_button);
        Robolectric.buildActivity(dashboard.class).setup().pause().stop().destroy();
        dashboard d = Robolectric.buildActivity(dashboard.class).setup().get();
        fix(PRIMARY, 64);
        waitFor("the third trip's speed", () -> text(d, R.id.speed).equals("64.0 km/h"));
    }

    @Test
    public void unsentDataWaitsForAPendingRequestAndIsKeptWhenThePostFails() throws Exception {
        prefs().edit().putString("email", "ali@gmail.com").putBoolean("request_sent", true).apply();
        // With request_sent already set, the scheduled upload only shows this toast.
        ActivityController<dashboard> pending = Robolectric.buildActivity(dashboard.class).setup();
        waitFor("the scheduler's notice", () -> ShadowToast.showedToast("Request already sent"));
        pending.destroy();
        prefs().edit().putBoolean("request_sent", false).apply();
        ActivityController<dashboard> c = Robolectric.buildActivity(dashboard.class).setup();
        // Port 1 makes the post fail, so the flag still clears but the sample stays in
        // unsent_data.json.
        c.get().serverURL = "https://server.example:1/careapp/appServerCom/postDashboardData.php";
        fix(MOTORWAY, 80);
        waitFor("a sample", () -> text(c.get(), R.id.speed).equals("80.0 km/h"));
        c.pause().stop().destroy();
        waitFor("the failed post to end", () -> !prefs().getBoolean("request_sent", true));
        File unsent = new File(app.getFilesDir(), "unsent_data.json");
        assertTrue(new String(Files.readAllBytes(unsent.toPath())).contains("36.7681,10.2041"));
    }

    @Test
    public void savedTripSkipsTheHeaderAndRowsThatAreNotIndexAndSpeed() throws Exception {
        File dir = app.getExternalFilesDir(null);
        // Expected parse: the first line is skipped as a header even though it holds data,
        // "bad,row" has two fields, "Speed,x" has no number and the four-field row is too long;
        // that leaves (1.0, 20.0) and (5.0, 50.0).
        Files.write(new File(dir, "trip_c.csv").toPath(),
                "Speed,0.0,10.0\nSpeed,1.0,20.0\nbad,row\nSpeed,x,30.0\nSpeed,4.0,40.0,extra\nSpeed,5.0,50.0\n".getBytes());
        ListView list = open(SavedTripsActivity.class).findViewById(R.id.saved_trips_list);
        list.performItemClick(null, 0, 0);
        ArrayList<Entry> speeds = started(courbes.class).getParcelableArrayListExtra("entries1");
        assertEquals(2, speeds.size());
        assertEquals(20f, speeds.get(0).getY(), 0f);
        assertEquals(5f, speeds.get(1).getX(), 0f);
    }

    @Test
    public void refusedLocationClosesWelcome() {
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS);
        welcome w = open(welcome.class);
        Object asked = shadowOf(w).getLastRequestedPermission();
        // Empty arrays under code 1000 are a cancelled request, not a refusal, so welcome stays
        // open.
        w.onRequestPermissionsResult(1000, new String[0], new int[0]);
        assertFalse("a request cancelled by the open notification one is no refusal", w.isFinishing());
        // Once the notification request (code 100) is answered, location is requested again.
        w.onRequestPermissionsResult(100, new String[]{Manifest.permission.POST_NOTIFICATIONS}, new int[]{PackageManager.PERMISSION_GRANTED});
        assertNotSame("location asked again", asked, shadowOf(w).getLastRequestedPermission());
        assertEquals(Manifest.permission.ACCESS_FINE_LOCATION, shadowOf(w).getLastRequestedPermission().requestedPermissions[0]);
        // An explicit denial of fine location shows the toast and finishes welcome.
        w.onRequestPermissionsResult(1000, new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("Permission denied. Exiting...", ShadowToast.getTextOfLatestToast());
        assertTrue(w.isFinishing());
    }

    @Test
    public void chartsWithoutDataSayItAndClose() {
        courbes speed = open(courbes.class, new Intent()).get();
        assertEquals("No data available for charts", ShadowToast.getTextOfLatestToast());
        assertTrue(speed.isFinishing());
        ShadowToast.reset();
        // entries2 alone, and empty, is not enough data for the sensor chart.
        Intent partial = new Intent().putParcelableArrayListExtra("entries2", new ArrayList<Entry>()).putExtra("type", "gyroscope");
        courbes2 sensors = open(courbes2.class, partial).get();
        assertEquals("No data available for charts", ShadowToast.getTextOfLatestToast());
        assertTrue(sensors.isFinishing());
    }
}
