/*
 * Runs the app under Robolectric as one long JUnit test driven by text commands. Each stdin line
 * acts on the top activity's views or feeds a sensor, then about a second passes and the screen is
 * printed. Robolectric only records starts and stops, so follow turns each recorded activity or
 * service start into a controller and drives its lifecycle. Activities are kept in a stack whose
 * top is the visible screen. The run ends on quit, at end of input, or when the last activity
 * finishes.
 */
package com.example.obdapp;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.RatingBar;
import android.widget.TextView;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;
import com.github.mikephil.charting.charts.LineChart;
import localserver.StubServer;
import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

/**
 * Starts the stand-in servers and the launcher activity inside Robolectric, as on a phone whose user
 * allowed the permissions, and lets a person drive the app from stdin. It follows the activities
 * and services the app starts and stops, and feeds GPS fixes to the LocationManager and gyroscope readings to the SensorManager.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLauncher {
    /**
     * The top entry is the foreground activity; those below have been paused and stopped but not
     * destroyed.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * Keyed by class name, so at most one controller exists per service class, as on a device.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    private Application app;
    /**
     * Number of toasts already reported, so dump prints only a newly shown one.
     */
    private int toasts;
    /**
     * Notifications already printed; each one is printed only the first time dump sees it.
     */
    private final Set<Notification> notices = new HashSet<>();

    public static void main(String[] args) {
        // Runs this class through the Robolectric runner, which gives run its Android environment.
        Result r = JUnitCore.runClasses(AppLauncher.class);
        r.getFailures().forEach(f -> System.err.println(f.getTrace()));
        // The exit status is 0 only when run passed and 1 otherwise, including when run threw.
        System.exit(r.wasSuccessful() ? 0 : 1);
    }

    @Test
    public void run() throws Exception {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
        phone(app);
        // Starts the activity the manifest marks as launcher for this package, with the intent a
        // home screen would send; the first match is used.
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> ri = app.getPackageManager().queryIntentActivities(main, 0);
        start(main.setClassName(app, ri.get(0).activityInfo.name));
        settle(1000);
        dump();
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        System.out.println("commands: click <id> | longclick <id> | item <id> <n> | rate <id> <stars> | type <id> <text> | gps <lat> <lon> <km/h> | gyro <x> <y> <z> | wait <s> | back | posts | dump | quit");
        // The loop also stops when the stack empties, so finishing the last activity ends the
        // session, as quit or end of input do.
        while (!stack.isEmpty() && (line = in.readLine()) != null) {
            // Splitting into at most three parts keeps the text after an id whole, so "type email
            // a b" sets "a b".
            String[] w = line.trim().split(" ", 3);
            // Each command acts on whichever activity is on top when its line is read.
            Activity a = stack.peek().get();
            if (w[0].equals("quit")) {
                break;
            } else if (w[0].equals("click") || w[0].equals("longclick") || w[0].equals("type") || w[0].equals("item") || w[0].equals("rate")) {
                View v = find(a, w[1]);
                // An unknown id is reported and the line is skipped without letting time pass.
                if (v == null) {
                    System.out.println("no view " + w[1]);
                    continue;
                }
                if (w[0].equals("click")) v.performClick();
                else if (w[0].equals("longclick")) v.performLongClick();
                else if (w[0].equals("item")) {
                    AdapterView<?> list = (AdapterView<?>) v;
                    int n = Integer.parseInt(w[2]);
                    // n is an adapter position but getChildAt takes a child index, so the first
                    // visible position is subtracted; for example, position 7 with 5 first visible
                    // is child 2.
                    list.performItemClick(list.getChildAt(n - list.getFirstVisiblePosition()), n, list.getItemIdAtPosition(n));
                } else if (w[0].equals("rate")) ((RatingBar) v).setRating(Float.parseFloat(w[2]));
                else ((TextView) v).setText(w.length > 2 ? w[2] : "");
            } else if (w[0].equals("gps")) {
                // gps and gyro are re-split on every space to get three numbers; for example, "gps
                // 36.8 10.18 90" gives a fix at 25 m/s.
                String[] p = line.trim().split(" ");
                gps(app, Double.parseDouble(p[1]), Double.parseDouble(p[2]), Float.parseFloat(p[3]));
            } else if (w[0].equals("gyro")) {
                String[] p = line.trim().split(" ");
                gyro(app, Float.parseFloat(p[1]), Float.parseFloat(p[2]), Float.parseFloat(p[3]));
            } else if (w[0].equals("wait")) {
                // Seconds become milliseconds, so "wait 2.5" runs 25 steps of 100 ms; the settle
                // below then adds another second.
                settle((long) (Double.parseDouble(w[1]) * 1000));
            } else if (w[0].equals("back")) {
                // Back goes to the activity itself, and any finish it triggers is picked up by the
                // settle below.
                a.onBackPressed();
            } else if (w[0].equals("posts")) {
                // Prints the posts StubServer kept, then reads the next line without waiting or
                // dumping.
                StubServer.posts.forEach(p -> System.out.println("kept: " + p));
                continue;
            }
            // Every other command, unknown words included, lets a second pass and prints the
            // screen.
            settle(1000);
            dump();
        }
        while (!stack.isEmpty()) stack.pop().pause().stop().destroy();
    }

    /** The phone as its user set it up: permissions allowed, an ANDROID_ID, a gyroscope. */
    static void phone(Application app) {
        // Marks these permissions as granted, so permission checks pass without prompts.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.POST_NOTIFICATIONS,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3d4e5f60718");
        // Without this added sensor, getDefaultSensor(TYPE_GYROSCOPE) returns null and gyro would
        // have no sensor to send from.
        shadowOf(app.getSystemService(SensorManager.class)).addSensor(ShadowSensor.newInstance(Sensor.TYPE_GYROSCOPE));
    }

    /** The phone's gyroscope: a reading in rad/s, given to the listeners registered for it. */
    static void gyro(Application app, float x, float y, float z) {
        SensorManager sm = app.getSystemService(SensorManager.class);
        Sensor s = sm.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
        // The event reaches only listeners registered for this sensor, and its timestamp is on the
        // elapsed-realtime clock, as a device event's is.
        shadowOf(sm).sendSensorEventToListeners(SensorEventBuilder.newBuilder(s, new float[] {x, y, z})
                .setTimestamp(SystemClock.elapsedRealtimeNanos()).build(), s);
    }

    /** The phone's GPS: a fix with the speed in km/h, given to the LocationManager. */
    static void gps(Application app, double lat, double lon, float kmh) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        // Location speed is in m/s, so 90 km/h becomes 25 m/s, which CLocation's metric mode
        // multiplies back to 90.
        l.setSpeed(kmh / 3.6f);
        l.setAccuracy(5f);
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        // Delivered to listeners registered on the GPS provider, such as LocationService's.
        shadowOf(app.getSystemService(LocationManager.class)).simulateLocation(l);
    }

    private void start(Intent intent) throws ClassNotFoundException {
        @SuppressWarnings("unchecked")
        Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        // setup drives the activity through create, start and resume to a visible state before it
        // is pushed.
        stack.push(Robolectric.buildActivity(c, intent).setup());
        System.out.println("== " + c.getSimpleName());
    }

    /** Lets the given real time pass on the main looper, then follows what the app started or stopped. */
    private void settle(long millis) throws Exception {
        // Time passes in 100 ms steps, so a request below 100 still runs one step and 0 runs none.
        // Each step sleeps for real so background threads such as HTTP posts can advance, then
        // moves the looper clock by the same amount.
        for (long t = 0; t < millis; t += 100) {
            Thread.sleep(100);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            follow();
        }
    }

    private void follow() throws Exception {
        Intent next;
        // Services are handled first: a repeated start of the same class calls onStartCommand on
        // the existing instance, with flags 0 and start id 1 each time.
        while ((next = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> s = services.get(next.getComponent().getClassName());
            if (s == null) {
                @SuppressWarnings("unchecked")
                Class<? extends Service> c = (Class<? extends Service>) Class.forName(next.getComponent().getClassName());
                s = Robolectric.buildService(c, next).create();
                services.put(next.getComponent().getClassName(), s);
            }
            s.withIntent(next).startCommand(0, 1);
        }
        // Stopping destroys the controller, which runs onDestroy, such as LocationService's save
        // of its batch; a stop for a service that was never started is ignored.
        while ((next = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> s = services.remove(next.getComponent().getClassName());
            if (s != null) s.destroy();
        }
        // For each new activity, the current top is destroyed if it already called finish;
        // otherwise it is only paused and stopped so it can come back later.
        while ((next = shadowOf(app).getNextStartedActivity()) != null) {
            ActivityController<? extends Activity> top = stack.peek();
            if (top != null && top.get().isFinishing()) stack.pop().pause().stop().destroy();
            else if (top != null) top.pause().stop();
            start(next);
        }
        ActivityController<? extends Activity> top = stack.peek();
        // Handles an activity that finished without starting another: it is destroyed and the one
        // below is brought back through restart, start and resume.
        if (top != null && top.get().isFinishing()) {
            stack.pop().pause().stop().destroy();
            if (!stack.isEmpty()) stack.peek().restart().start().resume();
        }
    }

    private View find(Activity a, String name) {
        // Ids are looked up by their resource name in the app's package.
        int id = a.getResources().getIdentifier(name, "id", a.getPackageName());
        Dialog d = ShadowDialog.getLatestDialog();
        // A showing dialog is searched first, so an id present in both the dialog and the activity
        // resolves to the dialog's view.
        View v = d != null && d.isShowing() ? d.findViewById(id) : null;
        return v != null ? v : a.findViewById(id);
    }

    private void dump() {
        if (stack.isEmpty()) return;
        Activity a = stack.peek().get();
        System.out.println("-- " + a.getClass().getSimpleName());
        dump(a.getWindow().getDecorView(), a, "");
        Dialog d = ShadowDialog.getLatestDialog();
        if (d != null && d.isShowing()) {
            System.out.println("-- dialog");
            dump(d.getWindow().getDecorView(), a, "");
        }
        // Comparing with the count at the last dump prints each new toast once; when several
        // appeared, only the latest one's text is shown.
        if (ShadowToast.shownToastCount() > toasts) System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
        toasts = ShadowToast.shownToastCount();
        for (Notification n : shadowOf(app.getSystemService(NotificationManager.class)).getAllNotifications()) {
            // Set.add returns false for a notification that was already printed.
            if (notices.add(n))
                System.out.println("notification: " + n.extras.getCharSequence(Notification.EXTRA_TITLE) + ": " + n.extras.getCharSequence(Notification.EXTRA_TEXT));
        }
    }

    static void dump(View v, Activity a, String indent) {
        // Views with no id, or with one that has no resource name, print without a #name.
        String name = v.getId() > 0 ? safeName(a, v.getId()) : "";
        String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
        if (v instanceof SpeedometerView) text = " speed=" + ((SpeedometerView) v).getSpeed();
        if (v instanceof RatingBar) text = " rating=" + ((RatingBar) v).getRating();
        // Appended after the quoted text, since a CompoundButton is a TextView, giving for
        // example: CheckBox #x "Label" on.
        if (v instanceof CompoundButton) text += ((CompoundButton) v).isChecked() ? " on" : " off";
        // Lists each distinct drawn text and line colour once, in the order first drawn.
        if (v instanceof LineChart) text = " draws " + drawn((LineChart) v).stream().distinct().collect(Collectors.toList());
        // Invisible or gone views are not printed themselves, but their children are still visited
        // below.
        if (v.getVisibility() == View.VISIBLE)
            System.out.println(indent + v.getClass().getSimpleName() + (name.isEmpty() ? "" : " #" + name) + text);
        // A visible list prints its adapter items by position instead of its child views, and
        // recursion stops there.
        if (v instanceof AdapterView && v.getVisibility() == View.VISIBLE) {
            AdapterView<?> list = (AdapterView<?>) v;
            for (int i = 0; i < list.getCount(); i++) System.out.println(indent + "  [" + i + "] " + list.getItemAtPosition(i));
            return;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), a, indent + "  ");
        }
    }

    /** Draws the chart on a canvas that notes each line's colour and each text. */
    static List<String> drawn(LineChart chart) {
        List<String> drawn = new ArrayList<>();
        // Laying the chart out at 600x400 lets it compute its axes before it draws.
        chart.layout(0, 0, 600, 400);
        // The two overridden calls record instead of drawing, with colours as hex (blue gives
        // "ff0000ff"); all other drawing calls go to the bitmap unrecorded.
        chart.draw(new Canvas(Bitmap.createBitmap(600, 400, Bitmap.Config.ARGB_8888)) {
            @Override
            public void drawLine(float x1, float y1, float x2, float y2, Paint p) {
                drawn.add("line " + Integer.toHexString(p.getColor()));
            }

            @Override
            public void drawText(String text, float x, float y, Paint p) {
                drawn.add(text);
            }
        });
        return drawn;
    }

    static String safeName(Activity a, int id) {
        try {
            // Ids generated at run time have no entry name and throw, so they yield an empty name.
            return a.getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return "";
        }
    }
}
