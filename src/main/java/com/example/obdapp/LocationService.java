/*
 * Records GPS fixes while running as a foreground service and, when destroyed, packs them into one
 * map passed to dashboard.saveDataToFile. Each fix adds a km/h speed and a timestamp to one list
 * and a "lat,lon" string to another, and the first fix's timestamp becomes the batch time.
 * onStartCommand must run first because it registers the listener, and onDestroy unregisters it
 * before writing.
 */
package com.example.obdapp;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.gson.Gson;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Keeps recording GPS samples while the trip screen is away. When stopped, it saves them as one
 * batch, in dashboard's format, into the unsent-data file that dashboard uploads.
 */
public class LocationService extends Service {
    private static final String CHANNEL_ID = "ForegroundServiceChannel";
    /**
     * Speed and timestamp alternate, one pair per fix, so this holds twice as many entries as
     * locationBuffer; for example, fixes at 10 and 12 m/s give ["36.0", t1, "43.2", t2].
     */
    private final List<String> speedBuffer = new ArrayList<>();
    private final List<String> locationBuffer = new ArrayList<>();
    private LocationManager locationManager;
    /**
     * Set by the first fix only and left alone after that.
     */
    private String timee;

    private final LocationListener listener = location -> {
        String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
        if (timee == null) {
            timee = date;
        }
        // With metric true the speed is multiplied by 3.6, turning m/s into km/h.
        speedBuffer.add(String.valueOf(new CLocation(location, true).getSpeed()));
        speedBuffer.add(date);
        locationBuffer.add(location.getLatitude() + "," + location.getLongitude());
    };

    @SuppressLint("MissingPermission")
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String input = intent.getStringExtra("inputExtra");
        Notification notification = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setContentTitle("care")
                .setContentText(input)
                .setSmallIcon(R.drawable.hand_notification)
                .build();
        // Notification id 1 stays shown while the service runs in the foreground.
        startForeground(1, notification);
        // The null check keeps a repeated start command from registering the listener twice; a
        // minimum time and distance of 0 ask for every fix.
        if (locationManager == null) {
            locationManager = (LocationManager) getSystemService(LOCATION_SERVICE);
            locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, listener);
        }
        // The system does not recreate the service on its own after killing it, so onStartCommand
        // is reached only from an explicit start.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (locationManager != null) {
            locationManager.removeUpdates(listener);
        }
        // Without any fix nothing is written, so a run that got no GPS leaves no batch.
        if (!speedBuffer.isEmpty()) {
            SharedPreferences prefs = getSharedPreferences("loginPrefs", MODE_PRIVATE);
            // When no email is stored, the literal "No email found" is used, and that string then
            // fills both id and the value derived from it.
            String email = prefs.getString("email", "No email found");
            Map<String, String> dataMap = new HashMap<>();
            dataMap.put("speedLimit", String.valueOf(dashboard.generateUniqueId(email)));
            dataMap.put("id", email);
            dataMap.put("typeVehicule", prefs.getString("typeV", "none"));
            dataMap.put("time", timee);
            Gson gson = new Gson();
            // Both lists are stored as JSON array strings inside the flat string map.
            dataMap.put("speeds", gson.toJson(speedBuffer));
            dataMap.put("locations", gson.toJson(locationBuffer));
            for (String sensor : new String[]{"Gx", "Gy", "Gz", "Ax", "Ay", "Az"}) {
                dataMap.put(sensor, "0");
            }
            // Wrapped as a one-element list, so each stop of the service passes exactly one batch.
            dashboard.saveDataToFile(this, Collections.singletonList(dataMap));
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
