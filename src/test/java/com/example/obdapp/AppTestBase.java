package com.example.obdapp;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import java.time.Duration;
import java.util.function.BooleanSupplier;
import localserver.StubServer;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Starts the stand-in server and sets up the phone as its user would: permissions allowed, an ANDROID_ID, a gyroscope. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {
    static final String MOTORWAY = "36.7681 10.2041", PRIMARY = "36.8002 10.1858", NOWHERE = "36.5 9.5";
    Application app;

    @Before
    public void setUpPhone() throws Exception {
        StubServer.start();
        StubServer.posts.clear();
        app = RuntimeEnvironment.getApplication();
        AppLauncher.phone(app);
    }

    SharedPreferences prefs() {
        return app.getSharedPreferences("loginPrefs", Activity.MODE_PRIVATE);
    }

    static <T extends Activity> T open(Class<T> c) {
        return Robolectric.buildActivity(c).setup().get();
    }

    static <T extends Activity> ActivityController<T> open(Class<T> c, Intent intent) {
        return Robolectric.buildActivity(c, intent).setup();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's tap on the middle of the view, through the window, so that a view on top of it gets it first. */
    static void tap(Activity a, int id) {
        View v = a.findViewById(id);
        int[] xy = new int[2];
        v.getLocationInWindow(xy);
        float x = xy[0] + v.getWidth() / 2f, y = xy[1] + v.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        a.getWindow().getDecorView().dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void type(Activity a, int id, String s) {
        ((TextView) a.findViewById(id)).setText(s);
    }

    /** The activity the app started last, checked to be of class c. */
    Intent started(Class<?> c) {
        Intent i = shadowOf(app).getNextStartedActivity();
        assertNotNull("nothing started, expected " + c.getSimpleName(), i);
        assertTrue(i.getComponent().getClassName(), i.getComponent().getClassName().equals(c.getName()));
        return i;
    }

    /** A GPS fix at "lat lon" with the speed in km/h, as the phone's GPS gives it. */
    void fix(String latLon, float kmh) {
        String[] p = latLon.split(" ");
        AppLauncher.gps(app, Double.parseDouble(p[0]), Double.parseDouble(p[1]), kmh);
    }

    /** Lets real and main-looper time pass until the condition holds (timers, background posts, the 5 s geocoding). */
    static void waitFor(String what, BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertTrue("timed out waiting for " + what, condition.getAsBoolean());
    }

    static boolean posted(String path, String body) {
        synchronized (StubServer.posts) {
            return StubServer.posts.stream().anyMatch(p -> p.startsWith(path + " ") && p.contains(body));
        }
    }

    static View view(Activity a, int id) {
        return a.findViewById(id);
    }
}
