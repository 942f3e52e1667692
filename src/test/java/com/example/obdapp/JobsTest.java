/*
 * Robolectric tests that each drive one user task through the app's screens and check what the
 * user or the server would see. Each test opens activities through AppTestBase helpers, feeds
 * location fixes or gyroscope readings, then asserts on started intents, toasts, dialogs,
 * notifications, shared preferences, files and posted requests. Tests share state through the
 * preferences (email, typeV, request_sent), unsent_data.json in the files dir and the trip_*.csv
 * files in the external files dir. startTrip, notice, speedColor and fill are reused by RulesTest.
 */
package com.example.obdapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Looper;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.Switch;
import android.widget.TextView;
import com.github.mikephil.charting.data.Entry;
import com.google.firebase.auth.FirebaseAuth;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** One test a job of the app, each from where a user reaches it. */
public class JobsTest extends AppTestBase {

    ActivityController<dashboard> startTrip() {
        prefs().edit().putString("email", "ali@gmail.com").putString("typeV", "voiture").apply();
        return Robolectric.buildActivity(dashboard.class).setup();
    }

    /**
     * Reads the text of the app's notification with id 123. Trip start, suspend and end each
     * replace it, so it holds only the latest trip state. It throws if that notification was never
     * posted.
     */
    String notice() {
        Notification n = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(123);
        return n.extras.getCharSequence(Notification.EXTRA_TEXT).toString();
    }

    /**
     * Red means the speed is above the current road's limit and green means it is not, as
     * RulesTest checks for each road type.
     */
    static int speedColor(dashboard d) {
        return ((TextView) view(d, R.id.speed)).getCurrentTextColor();
    }

    @Test
    public void welcomeRegistersThePhoneThenOpensTheMenu() throws Exception {
        welcome w = open(welcome.class);
        // The channel exists as soon as welcome opens, before any trip; the location service later
        // posts its foreground notification on this same channel.
        assertTrue(app.getSystemService(NotificationManager.class).getNotificationChannel("ForegroundServiceChannel") != null);
        click(w, R.id.enter);
        // The menu is not started at once, so the test waits for a queued activity before checking
        // which one it is.
        waitFor("the menu", () -> shadowOf(app).peekNextStartedActivity() != null);
        started(activity_menu.class);
        // The same generated value is posted as both userName and email, and it is then kept as
        // the email preference.
        waitFor("the post", () -> posted("/appServerCom/postData.php", "userName=a1b2c3d4e5f60718&email=a1b2c3d4e5f60718"));
        assertEquals("a1b2c3d4e5f60718", prefs().getString("email", null));
        assertFalse(prefs().getBoolean("firstLogin", true));
    }

    @Test
    public void menuOpensTripSavedTripsAndSettings() {
        activity_menu m = open(activity_menu.class);
        click(m, R.id.imageView);
        started(vehiculeselection.class);
        click(m, R.id.imageView2);
        started(SavedTripsActivity.class);
        click(m, R.id.imageView3);
        started(parametres.class);
    }

    @Test
    public void vehicleChoiceKeepsTheTypeAndGoesOnToPhonePosition() {
        tap(open(vehiculeselection.class), R.id.louage);
        // The chosen type is kept under typeV, the same key startTrip seeds.
        assertEquals("louage", prefs().getString("typeV", null));
        started(phonepos.class);
        tap(open(vehiculeselection.class), R.id.backButton);
        started(activity_menu.class);
    }

    @Test
    public void phonePositionGoesOnToTheTripOrBack() {
        click(open(phonepos.class), R.id.suiv);
        started(dashboard.class);
        click(open(phonepos.class), R.id.backButton);
        started(vehiculeselection.class);
    }

    @Test
    public void liveTripShowsSpeedStreetAndLimitThenUploadsItsSamples() throws Exception {
        ActivityController<dashboard> c = startTrip();
        dashboard d = c.get();
        assertEquals("le voyage a commencé!", notice());
        // Records the thread of every change to the speed text; the check below requires them all
        // to be the main thread, so location callbacks must hand their view updates to it.
        List<Thread> writers = new ArrayList<>();
        ((TextView) view(d, R.id.speed)).addTextChangedListener(new TextWatcher() {
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            public void onTextChanged(CharSequence s, int start, int before, int count) {}

            public void afterTextChanged(Editable s) {
                writers.add(Thread.currentThread());
            }
        });
        // Motorway limit is 110, so 120 turns the speed red; the label shows the speed with one
        // decimal, "120.0 km/h", while the dial gets the raw 120.
        fix(MOTORWAY, 120);
        waitFor("street and speed", () -> text(d, R.id.streetname).equals("Autoroute A1") && text(d, R.id.speed).equals("120.0 km/h"));
        waitFor("red above 110", () -> speedColor(d) == Color.RED);
        assertEquals(120, ((SpeedometerView) view(d, R.id.speedometer)).getSpeed(), 0.01);
        assertTrue("views set on the main thread only", writers.stream().allMatch(t -> t == Looper.getMainLooper().getThread()));

        // Closing the trip starts the upload of its samples and raises request_sent while the post
        // runs.
        c.pause().stop().destroy();
        assertTrue("upload under way", prefs().getBoolean("request_sent", false));
        // This record is appended while the post is in flight; after the post only the batch it
        // sent leaves the file, so this record must still be there.
        dashboard.saveDataToFile(app, List.of(Map.of("id", "saved during the upload")));
        File unsent = new File(app.getFilesDir(), "unsent_data.json");
        // The upload counts as finished once request_sent is back to false.
        waitFor("upload", () -> posted("/careapp/appServerCom/postDashboardData.php", "\"typeVehicule\":\"voiture\"") && !prefs().getBoolean("request_sent", true));
        assertTrue(posted("/careapp/appServerCom/postDashboardData.php", "36.7681,10.2041"));
        String left = new String(Files.readAllBytes(unsent.toPath()));
        assertTrue("only the sent batch leaves the file: " + left, left.contains("saved during the upload") && !left.contains("36.7681"));
        assertTrue(notice().startsWith("Le voyage est suspendu"));
    }

    @Test
    public void endTripSavesTheCsvAndWaitsForTheUploadBeforeTheMenu() throws Exception {
        ActivityController<dashboard> c = startTrip();
        dashboard d = c.get();
        fix(MOTORWAY, 72);
        waitFor("speed", () -> text(d, R.id.speed).equals("72.0 km/h"));
        // Raising the flag makes the end-trip flow wait as if an upload were still running.
        prefs().edit().putBoolean("request_sent", true).apply();
        click(d, R.id.end_trip_button);

        assertEquals("Trip saved", ShadowToast.getTextOfLatestToast());
        File[] csv = app.getExternalFilesDir(null).listFiles((dir, name) -> name.matches("trip_.*\\.csv"));
        assertEquals(1, csv.length);
        List<String> rows = Files.readAllLines(csv[0].toPath());
        assertEquals("Speed,Timestamp,Value", rows.get(0));
        // The first data row is "Speed,0.0,72.0"; stripping the "Speed,0.0," prefix leaves 72.0,
        // the speed of the fix.
        assertEquals(72, Float.parseFloat(rows.get(1).replace("Speed,0.0,", "")), 0.01);
        // Ending the trip also stops the background location service.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());

        // With the flag set, 3 s of main-looper time pass without any new screen; clearing it and
        // 1 s more lets the menu open.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull("waits for request_sent", shadowOf(app).peekNextStartedActivity());
        prefs().edit().putBoolean("request_sent", false).apply();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        started(activity_menu.class);
        c.destroy();
        assertEquals("voyage terminé!", notice());
    }

    @Test
    public void accidentAlertPostsThePositionAfterConfirmation() throws Exception {
        dashboard d = startTrip().get();
        click(d, R.id.alert);
        // Cleared so that the next latest toast can only come from this confirm click.
        ShadowToast.reset();
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // Before any fix there is no position, so confirming only shows this toast and posts
        // nothing.
        assertEquals("no position read yet", "Location not available", ShadowToast.getTextOfLatestToast());
        fix(MOTORWAY, 50);
        waitFor("a position", () -> text(d, R.id.streetname).equals("Autoroute A1"));
        click(d, R.id.alert);
        Dialog confirm = ShadowDialog.getLatestDialog();
        confirm.findViewById(R.id.confirm).performClick();
        waitFor("the alert", () -> posted("/careapp/appServerCom/postAccident.php", "sender=ali@gmail.com&accidentLocation=36.7681,10.2041"));
        Dialog ok = ShadowDialog.getLatestDialog();
        // The success dialog is a new dialog, not the confirm one, and its OK button closes it.
        assertNotSame(confirm, ok);
        ok.findViewById(R.id.ok).performClick();
        assertFalse(ok.isShowing());
    }

    @Test
    public void backgroundTrackingRecordsWhileTheTripIsAwayAndTheTripUploadsIt() throws Exception {
        ActivityController<dashboard> c = startTrip();
        c.pause();
        // Pausing the trip starts LocationService; Robolectric only records started services, so
        // the test builds it from the recorded intent and runs onCreate and onStartCommand itself.
        Intent start = shadowOf(app).getNextStartedService();
        assertEquals(LocationService.class.getName(), start.getComponent().getClassName());
        ServiceController<LocationService> s = Robolectric.buildService(LocationService.class, start).create().startCommand(0, 1);
        Notification n = shadowOf(s.get()).getLastForegroundNotification();
        assertEquals("ForegroundServiceChannel", n.getChannelId());
        assertEquals("Your service is running", n.extras.getCharSequence(Notification.EXTRA_TEXT).toString());

        // This fix arrives while the trip is paused, so only the service records it.
        fix(PRIMARY, 90);
        shadowOf(Looper.getMainLooper()).idle();
        c.resume();
        // Resuming stops the service; destroying it then writes its batch to unsent_data.json with
        // the PRIMARY position and the vehicle type.
        assertEquals(LocationService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        s.destroy();
        String saved = new String(Files.readAllBytes(new File(app.getFilesDir(), "unsent_data.json").toPath()));
        assertTrue(saved, saved.contains("36.8002,10.1858") && saved.contains("\"typeVehicule\":\"voiture\""));

        // Closing the trip uploads the batch the service left in the file.
        c.pause().stop().destroy();
        waitFor("upload of the service's batch", () -> posted("/careapp/appServerCom/postDashboardData.php", "36.8002,10.1858"));
    }

    @Test
    public void savedTripsListsTheCsvFilesAndOpensTheChart() throws Exception {
        File dir = app.getExternalFilesDir(null);
        Files.write(new File(dir, "trip_a.csv").toPath(), "Speed,Timestamp,Value\nSpeed,0.0,50.0\nSpeed,1.0,62.5\n".getBytes());
        // trip_b holds only the header and notes.txt is no CSV, so the list shows two items.
        Files.write(new File(dir, "trip_b.csv").toPath(), "Speed,Timestamp,Value\n".getBytes());
        Files.write(new File(dir, "notes.txt").toPath(), "x".getBytes());
        ListView list = open(SavedTripsActivity.class).findViewById(R.id.saved_trips_list);
        assertEquals(2, list.getAdapter().getCount());
        // The list order is not fixed, so the index of trip_a is looked up.
        int a = list.getAdapter().getItem(0).equals("trip_a.csv") ? 0 : 1;

        list.performItemClick(null, a, a);
        // Each row becomes an entry with Timestamp as x and Value as y: the second row gives (1.0,
        // 62.5).
        ArrayList<Entry> speeds = started(courbes.class).getParcelableArrayListExtra("entries1");
        assertEquals(2, speeds.size());
        assertEquals(1f, speeds.get(1).getX(), 0f);
        assertEquals(62.5f, speeds.get(1).getY(), 0f);
        list.performItemClick(null, 1 - a, 1 - a);
        // A header-only file gives no entries, so a toast shows instead of a chart.
        assertEquals("No data available for selected trip", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void speedChartDrawsTheTripSpeedsFromTheDial() throws Exception {
        dashboard d = startTrip().get();
        fix(MOTORWAY, 60);
        // At least two samples are needed because the chart draws a line between consecutive
        // entries.
        waitFor("two samples", () -> d.entries1.size() >= 2);
        view(d, R.id.speedometer).performClick();
        // The intent the dial queued is reused to open the chart with its extras.
        courbes chart = open(courbes.class, started(courbes.class)).get();
        List<String> drawn = AppLauncher.drawn(chart.findViewById(R.id.chart));
        assertTrue(drawn.toString(), drawn.contains("line " + Integer.toHexString(Color.BLUE)));
        assertTrue(drawn.contains("Speed Over Time"));
    }

    @Test
    public void sensorChartShowsTheGyroscopeReadingsFromTheDial() {
        dashboard d = startTrip().get();
        // Three readings; the third has negative x and y.
        AppLauncher.gyro(app, 0.1f, 0.5f, 0.3f);
        AppLauncher.gyro(app, 0.4f, 0.2f, 0.6f);
        AppLauncher.gyro(app, -0.3f, -0.1f, 0.2f);
        view(d, R.id.speedometer).performLongClick();
        Intent i = started(courbes2.class);
        // A long click opens the sensor chart, a plain click the speed chart.
        assertEquals("gyroscope", i.getStringExtra("type"));
        courbes2 chart = open(courbes2.class, i).get();
        assertFalse(chart.isFinishing());
        List<String> drawn = AppLauncher.drawn(chart.findViewById(R.id.chart));
        assertTrue(drawn.toString(), drawn.containsAll(List.of("Gyroscope X Data", "Gyroscope Y Data", "Gyroscope Z Data")));
        for (int color : new int[] {Color.BLUE, Color.GREEN, Color.RED})
            assertTrue(drawn.toString(), drawn.contains("line " + Integer.toHexString(color)));
        // Records the y of each line end; the chart places y upward from the left axis minimum, so
        // a reading below that minimum lands under the plot area.
        List<Float> ys = new ArrayList<>();
        chart.findViewById(R.id.chart).draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
                ys.add(y1);
                ys.add(y2);
            }
        });
        assertTrue("negative readings stay on the chart: " + ys, ys.stream().allMatch(y -> y >= 0 && y <= 400));
    }

    /**
     * Types the five fields in form order and submits; RulesTest reuses it for its table of bad
     * inputs.
     */
    static void fill(create_account a, String name, String email, String password, String password2, String num) {
        type(a, R.id.Nomprenom, name);
        type(a, R.id.EmailAddress, email);
        type(a, R.id.Password, password);
        type(a, R.id.Password2, password2);
        type(a, R.id.num, num);
        click(a, R.id.Create);
    }

    @Test
    public void createAccountSignsUpPostsAndOpensLoginOrSaysWhy() throws Exception {
        create_account a = open(create_account.class);
        fill(a, "Ali Ben Salah", "ali.new@gmail.com", "secret1", "secret1", "22123456");
        assertEquals("Compte créé avec succès.", ShadowToast.getTextOfLatestToast());
        started(activity_login.class);
        // The body is form encoded: spaces become "+" and "@" becomes "%40"; the password field is
        // posted empty.
        waitFor("the post", () -> posted("/appServerCom/postData.php", "userName=Ali+Ben+Salah&email=ali.new%40gmail.com&password=&num=22123456"));
        assertFalse("the password stays with the sign-in service", posted("/appServerCom/postData.php", "secret1"));

        // Submitting the same email again is refused by the sign-up service.
        fill(a, "Ali Ben Salah", "ali.new@gmail.com", "secret1", "secret1", "22123456");
        assertEquals("Un compte avec cet email existe déjà.", ShadowToast.getTextOfLatestToast());
        fill(a, "Ali Ben Salah", "ali.weak@gmail.com", "abc", "abc", "22123456");
        assertEquals("Mot de passe trop faible.", ShadowToast.getTextOfLatestToast());
        fill(a, "Ali Ben Salah", "@gmail.com", "secret1", "secret1", "22123456");
        assertEquals("Format de l'email invalide.", ShadowToast.getTextOfLatestToast());
        // None of the refused submissions queued a screen.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void loginSignsInKeepsTheAccountAndOpensTheMenu() {
        // The account is registered first so that the right password can sign in.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword("ali.login@gmail.com", "secret1");
        activity_login l = open(activity_login.class);
        click(l, R.id.createbtn);
        started(create_account.class);
        type(l, R.id.email, "ali.login@gmail.com");
        type(l, R.id.password, "wrong1");
        click(l, R.id.login);
        assertEquals("Email ou mot de passe incorrect.", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).getNextStartedActivity());

        type(l, R.id.password, "secret1");
        click(l, R.id.login);
        started(activity_menu.class);
        // After a successful sign-in both the email and the password are kept in the preferences.
        assertEquals("ali.login@gmail.com", prefs().getString("email", null));
        assertEquals("secret1", prefs().getString("password", null));
    }

    @Test
    public void settingsAreKeptAndLogoutClearsThemAndOpensLogin() {
        parametres p = open(parametres.class);
        ((RatingBar) view(p, R.id.ratingBar)).setRating(4f);
        ((Switch) view(p, R.id.notif)).setChecked(true);
        // The language is saved as soon as its button is clicked.
        click(p, R.id.Anglais);
        assertEquals("Anglais", prefs().getString("language", null));

        // A newly opened settings screen shows the kept rating and switch state.
        p = open(parametres.class);
        assertEquals(4f, ((RatingBar) view(p, R.id.ratingBar)).getRating(), 0f);
        assertTrue(((Switch) view(p, R.id.notif)).isChecked());
        click(p, R.id.backButton);
        started(activity_menu.class);

        prefs().edit().putString("email", "ali@gmail.com").putString("password", "secret1").apply();
        click(open(parametres.class), R.id.Delete);
        // Delete clears every preference, not only the login ones, then opens the login screen.
        assertTrue(prefs().getAll().isEmpty());
        started(activity_login.class);
    }
}
