/*
 * An activity that runs one driving trip: it takes GPS fixes, shows the current speed on a dial,
 * and looks up the street name and a speed limit for the current position. onCreate starts two
 * loops. A main-thread runnable refreshes the position and street every 5 s. A single-thread
 * scheduler saves buffered samples and uploads them. The first fix that carries a speed starts a
 * Timer task that samples speed and position every 2 s into two buffers, guarded by the activity's
 * lock. sendAccumulatedData moves those buffers as one batch into a JSON file, guarded by the
 * class lock, and processUnsentData posts the file's batches. The shared "request_sent" preference
 * marks an upload in progress, and ending a trip waits for it to read false.
 */
package com.example.obdapp;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.github.mikephil.charting.data.Entry;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.ResolvableApiException;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResponse;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Formatter;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONObject;

/**
 * Receives GPS fixes as a LocationListener and gyroscope events as a SensorEventListener; both
 * callbacks arrive on the main thread.
 */
public class dashboard extends AppCompatActivity implements LocationListener, SensorEventListener  {
    SpeedometerView speedometer;
    Intent intent;
    Intent intent2;
    /**
     * Speed samples for the speed chart and the trip CSV: x is the sample index (0, 1, 2, …) and y
     * is the displayed speed.
     */
    List<Entry> entries1;
    List<Entry> entries2;
    List<Entry> entries3;
    List<Entry> entries4;
    SharedPreferences sharedPreferences;
    LinearLayout end;
    boolean gpsToastShown = false;
    /**
     * Set only by the end-trip button; onDestroy reads it to choose between the "finished" and
     * "suspended" notification.
     */
    boolean endtrip=false;
    /**
     * Receives getmaxspeed's return value, so after each lookup it equals maxSpeed.
     */
    int maxspeed=0;
    /**
     * Limit for the current road, written by getmaxspeed on the lookup's background thread and
     * read by updateSpeed on the UI thread. It stays 0 until the first lookup finishes, so until
     * then any speed above 0 shows in red.
     */
    int maxSpeed=0;
    SharedPreferences sharedPreferences2;
    Integer Nbdataperpost=10;
    /**
     * Milliseconds before the first Timer sample; interval sets the spacing of the later ones.
     */
    Integer dataDelay = 3000;
    private int dataPointCount = 0;
    private List<Map<String, String>> dataList = new ArrayList<>();
    String serverURL = "https://server.example/careapp/appServerCom/postDashboardData.php";
    String postData;
    String serverURL2 = "https://server.example/careapp/appServerCom/postAccident.php";
    String postData2;
    private static final String CHANNEL_ID = "updates_channel";
    private static final String CHANNEL_NAME = "Updates Channel";
    private static final int NOTIFICATION_ID = 1;
    float currentSpeed = 0f;
    /**
     * location is written by the 5 s runnable and read by the accident report. location2 is
     * written on the Timer thread for each sample.
     */
    Location location, location2;
    LocationManager locationManager;
    double L1,G1;
    Handler handler;
    Runnable runnable;
    private Runnable dataCollectionRunnable;
    String streetName="";
    TextView streetname;
    /**
     * Points at the same "loginPrefs" file as sharedPreferences. Writes through editor3 are
     * therefore seen by the reads of "request_sent" through sharedPreferences.
     */
    private SharedPreferences sharedPreferences3;
    private SharedPreferences.Editor editor3;
    private ScheduledExecutorService scheduler;
    /**
     * Created once per activity. The end button and onDestroy cancel it, and a cancelled Timer
     * refuses any further schedule call.
     */
    private Timer timer = new Timer();
    private SensorManager sensorManager;
    private TimerTask task;
    boolean send = false;
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 200;
    private Dialog dialog;
    private MediaPlayer mediaPlayer;
    ImageView imageCarFront, imageCarRight,alert;
    TextView tvSpeed,tvGyro;
    private static final String UNSENT_DATA_FILE = "unsent_data.json";
    /**
     * Cached copy of the "request_sent" preference. It is refreshed by processUnsentData and
     * ensureFileIsReadyAndProceed. While it is true, sendAccumulatedData leaves samples in the
     * buffers instead of writing them to the file.
     */
    private boolean requestSent;
    /**
     * Set by the end button so that onPause and onStop stop restarting LocationService once the
     * trip is over.
     */
    private boolean ended = false;
    /**
     * Grows by two strings per sample (speed, then fix time). locationBuffer grows by one
     * "lat,lon" string per sample, in the same order.
     */
    private List<String> speedBuffer = new ArrayList<>();
    private List<String> locationBuffer = new ArrayList<>();
    /**
     * Timer period in milliseconds between samples after the first one.
     */
    private long interval = 2000;
    String email,typeV;
    /**
     * Fix time of the last recorded sample. A tick whose date matches it is skipped, so one fix is
     * never recorded twice.
     */
    String lastRecordedDate="";
    double latitude, longitude;
    /**
     * Start time of the current batch, sent as the "time" field.
     */
    String timee;
    /**
     * Formatted to the second when a fix arrives, not when a sample is taken. For example, with a
     * fix at 10:00:01 and ticks at :02 and :04 with no newer fix, the :02 tick records and the :04
     * tick logs a repetition.
     */
    String date;
    private getStreetMaxSpeed endTask;
    String fileName;
    /**
     * Samples recorded since the last sendAccumulatedData run.
     */
    int i;
    /**
     * Same value for every batch of this trip; see generateUniqueId.
     */
    Integer tripId;
    long currentTimeMillis;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        if (!isLocationEnabled()){
            enableLoc();

        }
        checkAndRequestPermissions();

        sharedPreferences=getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
        sharedPreferences2=getSharedPreferences("settingsPrefs",Context.MODE_PRIVATE);
        sharedPreferences3=getSharedPreferences("loginPrefs",Context.MODE_PRIVATE);
        editor3 = sharedPreferences3.edit();
        // One worker thread runs both the periodic save and the periodic upload.
        scheduler = Executors.newScheduledThreadPool(1);
        // Both jobs start at once and then repeat every 249 s and every 311 s. The pool has a
        // single thread, so the two jobs never run at the same time. They start only once the
        // preferences above are set, since processUnsentData reads them.
        scheduler.scheduleAtFixedRate(this::sendAccumulatedData, 0, 249, TimeUnit.SECONDS);
        // The upload job reads sharedPreferences and editor3, which are assigned on the lines just
        // above this call.
        scheduler.scheduleAtFixedRate(this::processUnsentData, 0, 311, TimeUnit.SECONDS);
        // email is the sender of accident reports and the "id" of every batch. When no email is
        // stored, the default text is sent instead.
        email = sharedPreferences.getString("email", "No email found");
        typeV = sharedPreferences.getString("typeV", "none");
        // tripId is fixed for the lifetime of this activity, so every batch saved in one trip
        // carries the same value.
        tripId=generateUniqueId(email);
        // Uses notification id 123, so this message is later replaced by the end or suspend
        // message from onDestroy.
        showNotification("care"
                , "le voyage a commencé!");

        // "isTripActive" in the default preferences is true from here until the end button clears
        // it.
        final SharedPreferences prefss = PreferenceManager.getDefaultSharedPreferences(this);
        SharedPreferences.Editor editor = prefss.edit();
        editor.putBoolean("isTripActive", true);
        editor.apply();
        end=findViewById(R.id.end_trip_button);
        intent = new Intent(this, courbes2.class);//graphs (gyroscope)
        intent2 = new Intent(this, courbes.class);//graphs (speed)
        speedometer = findViewById(R.id.speedometer);
        tvSpeed = findViewById(R.id.speed);
        streetname=findViewById(R.id.streetname);
        alert=findViewById(R.id.alert);
        entries1 = new ArrayList<>();
        entries2 = new ArrayList<>();
        entries3 = new ArrayList<>();
        entries4 = new ArrayList<>();
        // The phone's gyroscope feeds entries2, entries3 and entries4 for the sensor chart.
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        sensorManager.registerListener(this, sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE), SensorManager.SENSOR_DELAY_NORMAL);
        // Configure the speedometer
        speedometer.setLabelConverter((progress, maxProgress) -> String.valueOf((int) Math.round(progress)));
        // The dial runs 0 to 200 with labels every 25, drawn as whole numbers. The bands are green
        // up to 100, yellow from 100 to 150 and red from 150 to 200.
        speedometer.setMaxSpeed(200);
        speedometer.setMajorTickStep(25);
        speedometer.setMinorTicks(0);
        speedometer.addColoredRange(0, 100, Color.GREEN);
        speedometer.addColoredRange(100, 150, Color.YELLOW);
        speedometer.addColoredRange(150, 200, Color.RED);
        speedometer.setSpeed(0);
        // Tapping the dial opens the trip's speed chart; a long press opens the sensor charts.
        speedometer.setOnClickListener(v -> startCourbesActivity("speed"));
        // The chart activities get copies of the entry lists as they stand at the moment of the
        // tap.
        speedometer.setOnLongClickListener(v -> { startCourbesActivity("gyroscope"); return true; });
        NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        // The alert button opens a confirmation dialog before an accident report is sent.
        alert.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog and its button listeners are built on the first tap and then reused,
                // so later taps only show it again.
                if (dialog == null) {
                    dialog = new Dialog(dashboard.this);
                    dialog.setContentView(R.layout.custom_dialog_layout);
                    dialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.custom_dialog_background));
                    dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                    // Not cancelable, so only the confirm or cancel button closes it.
                    dialog.setCancelable(false);
                    dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

                    Button confirmButton = dialog.findViewById(R.id.confirm);
                    Button cancelButton = dialog.findViewById(R.id.cancel);

                    confirmButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                            // The accident report sends the position last read by the 5 s
                            // runnable, not a fresh fix. Until that runnable has read one, there
                            // is nothing to send.
                            if (location == null) {
                                Toast.makeText(dashboard.this, "Location not available", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // Form-encoded body holding the sender and the position as "lat,lon".
                            postData2 = "sender=" + email + "&accidentLocation=" + location.getLatitude() + "," + location.getLongitude();
                            // The report is sent in the background, and the second dialog appears
                            // right away without waiting for the server's reply.
                            HttpPostData2 postTask = new HttpPostData2(dashboard.this, serverURL2, postData2);
                            postTask.execute();
                            showSecondDialog();
                        }
                    });

                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                }

                dialog.show();
            }
        });

        end.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Set first so that when the activity goes to the background on the way to the
                // menu, onPause and onStop do not restart LocationService.
                ended = true;
                if (dataCollectionRunnable != null) {
                    handler.removeCallbacks(dataCollectionRunnable);
                    dataCollectionRunnable = null;
                }




                // Writes the speed chart entries to a CSV before the trip's state is torn down.
                saveSpeedDataToFile();

                if (mediaPlayer != null && mediaPlayer.isPlaying()) {
                    mediaPlayer.pause(); // Pause the music if needed
                    mediaPlayer.seekTo(0); // Reset playback position to the beginning
                }
                // Marks a normal end, so onDestroy shows the "finished" notification instead of
                // the "suspended" one.
                endtrip = true;
                SharedPreferences.Editor editor = prefss.edit();
                editor.putBoolean("isTripActive", false);
                editor.apply();
                // A cancelled Timer cannot accept new tasks. If the trip had no fix, task is
                // still null, so the fixes stop here too or onLocationChanged would schedule on it.
                if (task != null) {
                    task.cancel();
                }
                if (timer != null) {
                    timer.cancel();
                    timer.purge();
                }
                // GPS callbacks stop here, but the 5 s street runnable keeps running until
                // onDestroy removes it.
                if (locationManager != null) {
                    locationManager.removeUpdates(dashboard.this);
                }
                // Stops the background services that onPause and onStop start while the trip runs.
                Intent serviceIntent = new Intent(dashboard.this, LocationService.class);
                stopService(serviceIntent);
                Intent ser = new Intent(dashboard.this, ForegroundService.class);
                stopService(ser);
                // Leaves for the menu only once no upload is marked in progress.
                ensureFileIsReadyAndProceed();
            }
        });
        // If this permission is missing, startLocationUpdates waits for the result. Until then
        // locationManager stays null and the runnable shows "Location not available".
        if (checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
        }else {
            startLocationUpdates();
        }
        // Runs on the main thread, so the runnable may show toasts and start AsyncTasks directly.
        handler = new Handler(Looper.getMainLooper());
        runnable = new Runnable() {
            @Override
            public void run() {
                // Takes the most accurate cached fix of any enabled provider, not the fix passed
                // to onLocationChanged. It stays null until locationManager exists.
                location = getLastKnownLocation();
                if (location != null) {
                    L1 = location.getLatitude();
                    G1 = location.getLongitude();
                    // An AsyncTask runs only once, so each tick creates a new lookup. Each lookup
                    // overwrites streetName and maxSpeed.
                    getStreetMaxSpeed streetTask = new getStreetMaxSpeed();
                    streetTask.execute(L1, G1);
                } else {
                    Toast.makeText(dashboard.this, "Location not available", Toast.LENGTH_SHORT).show();
                }
                // Re-posts itself, so the loop continues until onDestroy removes the callbacks.
                handler.postDelayed(this, 5000); // Schedule the next update after 5 seconds
            }
        };
        handler.post(runnable); // Start the location updates immediately

    }//end onCreate()

    /**
     * Runs on the UI thread, posted by the Timer task. Speeds below 0.5 are shown as 0, so a
     * parked car reads 0.0.
     */
    private void updateSpeed(CLocation myLocation) {
        currentSpeed = 0;
        
        if (myLocation != null) {
            myLocation.setUseMetricUnit(true);
            currentSpeed = myLocation.getSpeed();
            if (currentSpeed <0.5) {
                currentSpeed=0.0f;
            }
            // The x value is the list size before the add, so points are numbered 0, 1, 2 in
            // arrival order.
            entries1.add(new Entry(entries1.size(), currentSpeed));
        }
        Formatter fmt = new Formatter(new StringBuilder());
        // One decimal with a US decimal point, padded to 5 characters and then trimmed. For
        // example, 72.46 becomes " 72.5", then "72.5 km/h".
        fmt.format(Locale.US, "%5.1f", currentSpeed);
        String strCurrentSpeed = fmt.toString();
        strCurrentSpeed = strCurrentSpeed.trim();
        tvSpeed.setText(strCurrentSpeed + " km/h");
        speedometer.setSpeed(currentSpeed);
        // Red once the speed exceeds the current road's limit. For example, 115 on a motorway
        // (110) shows red and 105 shows green.
        if (currentSpeed > maxSpeed) {
            tvSpeed.setTextColor(Color.RED);
        } else {
            tvSpeed.setTextColor(Color.GREEN);
        }
    }

    /**
     * Polls the "request_sent" preference every 500 ms on the main thread. The activity opens the
     * menu and finishes only when the flag reads false, so it keeps polling for as long as the
     * flag stays true.
     */
    private void ensureFileIsReadyAndProceed() {
        Handler handlerr = new Handler();
        handlerr.post(new Runnable() {
            @Override
            public void run() {
                requestSent = sharedPreferences.getBoolean("request_sent", false);
                if (requestSent == false) {
                    Intent intent = new Intent(dashboard.this, activity_menu.class);
                    startActivity(intent);
                    finish();
                } else {
                    // Request still pending, check again after a delay
                    handlerr.postDelayed(this, 500); // Check every .5 second
                }
            }
        });
    }

    /**
     * A new acknowledgement dialog is built for each accident report. It is not cancelable, so
     * only its OK button closes it.
     */
    private void showSecondDialog() {
        Dialog secondDialog = new Dialog(this);
        secondDialog.setContentView(R.layout.custom_dialog_layout2);
        secondDialog.getWindow().setBackgroundDrawable(getDrawable(R.drawable.custom_dialog_background));
        secondDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        secondDialog.setCancelable(false);
        secondDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;

        Button okButton = secondDialog.findViewById(R.id.ok);

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                secondDialog.dismiss();

            }
        });

        secondDialog.show();
    }
    /**
     * values[0], values[1] and values[2] are the rotation rates around the x, y and z axes. The
     * three lists keep growing for the whole trip.
     */
    @Override
    public void onSensorChanged(SensorEvent sensorEvent) {
        // As in updateSpeed, the x value is the sample index.
        entries2.add(new Entry(entries2.size(), sensorEvent.values[0]));
        entries3.add(new Entry(entries3.size(), sensorEvent.values[1]));
        entries4.add(new Entry(entries4.size(), sensorEvent.values[2]));

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int i) {

    }





    /**
     * Each fix refreshes date. Only the first fix that carries a speed creates and schedules the
     * Timer task; later fixes just update the timestamp that the task compares against.
     */
    @Override
    public void onLocationChanged(Location location) {
        date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

        if (location != null && location.hasSpeed()) {
            if (task == null) {

                task = new TimerTask() {
                    @Override
                    public void run() {
                        // Samples the best cached fix at tick time. If there is none, latitude and
                        // longitude keep their previous values.
                        location2 = getLastKnownLocation();
                        if (location2 != null) {
                            latitude = location2.getLatitude();
                            longitude = location2.getLongitude();
                        }
                        // Built on the Timer thread but handed to the UI thread, since updateSpeed
                        // touches views and appends to entries1.
                        CLocation myLocation = new CLocation(location2, true);
                        runOnUiThread(() -> updateSpeed(myLocation));

                        // Records only when a newer fix has arrived since the last recorded
                        // sample.
                        if (!date.equals(lastRecordedDate)) {
                            // speedBuffer holds alternating speed and timestamp strings, so after
                            // each recorded sample it is twice the size of locationBuffer.
                            // The scheduler thread saves and clears the buffers under the same lock.
                            synchronized (dashboard.this) {
                                speedBuffer.add(String.valueOf(myLocation.getSpeed()));
                                speedBuffer.add(date);
                                locationBuffer.add(latitude + "," + longitude);
                            }
                            Log.d("LocationUpdate", "Speed: " + myLocation.getSpeed() + ", Location: " + latitude + "," + longitude+","+date);
                            Log.d("counteur  ", "i = " + i);
                            // i is reset to 0 by each sendAccumulatedData run. timee is therefore
                            // stamped when the first sample after a reset is recorded.
                            if (i == 0) {
                                timee = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());
                            }
                            // Counts samples in the current batch; a value of 0 here means this
                            // sample opens a new batch.
                            i++;
                            lastRecordedDate = date;
                        }else
                            Log.d("repetition  ", " repetition on " + date);
                    }
                };
                // The first sample comes dataDelay (3000 ms) after the first speed-bearing fix, then
                // every interval (2000 ms). This runs on the Timer's own thread, not the main thread.
                timer.scheduleAtFixedRate(task, dataDelay, interval);
            }
        }
    }

    /**
     * Holds the activity lock, the same lock the Timer task holds while appending, so no sample is
     * added between the save and the clear. It runs every 249 s on the scheduler thread and once
     * more from onDestroy.
     */
    private synchronized void sendAccumulatedData() {
        // i is reset on every run, even when nothing is saved.
        i = 0;
        // Both buffers must hold data. While an upload is marked in progress, the samples stay
        // buffered for a later run.
        if (!speedBuffer.isEmpty() && !locationBuffer.isEmpty() && !requestSent) {

            Map<String, String> dataMap = new HashMap<>();
            // The speedLimit field carries tripId, the per-trip value from generateUniqueId, not
            // a speed.
            dataMap.put("speedLimit", String.valueOf(tripId));
            // Each batch is a flat map of strings; the list fields are nested as JSON text.
            dataMap.put("id", email);
            dataMap.put("typeVehicule", typeV);
            dataMap.put("time", timee);

            Gson gson = new Gson();
            // For example, two samples give "speeds" as ["12.0","<fix time>","13.5","<fix time>"]
            // and "locations" as ["lat,lon","lat,lon"].
            dataMap.put("speeds", gson.toJson(speedBuffer));
            dataMap.put("locations", gson.toJson(locationBuffer));
            // The gyroscope and accelerometer fields are always sent as "0". onSensorChanged
            // records the gyroscope for the sensor chart only.
            dataMap.put("Gx", "0");
            dataMap.put("Gy", "0");
            dataMap.put("Gz", "0");
            dataMap.put("Ax", "0");
            dataMap.put("Ay","0");
            dataMap.put("Az", "0");
            List<Map<String, String>> dataToSend = new ArrayList<>();
            dataToSend.add(dataMap);
            // The buffers are cleared only after the save succeeds, so the samples are then kept
            // only in the file. A save that fails is logged, and the samples stay for the next call.
            if (!saveDataToFile(this, dataToSend)) {
                return;
            }
            Log.e("DataSave", "saved on file without internet ");
            // Both buffers are cleared together, so the speed and location lists stay aligned for
            // the next batch.
            speedBuffer.clear();
            locationBuffer.clear();
            }

    }

    /**
     * This is a read-modify-write of the whole file: load every stored batch, append the new ones,
     * and rewrite the file. It is synchronized with load and delete on this class, so the
     * scheduler thread, onDestroy and LocationService cannot interleave rewrites.
     */
    static synchronized boolean saveDataToFile(Context context, List<Map<String, String>> dataToSend) {
        // For example, a file holding two batches plus one new batch is rewritten with three. Any
        // exception is logged and makes the call return false, and the caller then keeps its
        // buffers.
        try {
            File file = new File(context.getFilesDir(), UNSENT_DATA_FILE);
            // The read happens inside the same class lock as the write, so two callers cannot both
            // read the old contents and drop each other's batches.
            List<Map<String, String>> existingData = loadDataFromFile(context);
            existingData.addAll(dataToSend);
            Gson gson = new Gson();
            // Replaces the whole file with the merged list; it is not appended to.
            try (FileOutputStream fos = new FileOutputStream(file)) {
                fos.write(gson.toJson(existingData).getBytes());
            }
            Log.d("DataSave", "Data inserted into file: " + file.getAbsolutePath());
            return true;
        } catch (Exception e) {
            Log.e("DataSave", "Error saving data to file", e);
            return false;
        }
    }



    /**
     * Runs every 311 s on the scheduler thread and once from onDestroy. It posts every stored
     * batch in one request, but only when no upload is marked in progress, the file holds at least
     * one batch and a network is present.
     */
    private synchronized void processUnsentData() {
        requestSent = sharedPreferences.getBoolean("request_sent", false);
        if (requestSent == false) {
            Log.d("NetworkCheck", "Checking for unsent data");
            List<Map<String, String>> dataToSend = loadDataFromFile(this);
            if (!dataToSend.isEmpty()) {
                if (isInternetAvailable(this)) {
                    // The flag is set before the post starts, so later runs of this method and of
                    // sendAccumulatedData hold off. This method never sets it back to false.
                    editor3.putBoolean("request_sent", true);

                    Log.d("request sent", "changed to true by dashboard");
                    editor3.apply();
                    // The sent batches leave the file only when the post reports success; batches
                    // saved while it was under way stay. On failure the file stays, and the next
                    // run sends every stored batch again.
                    HttpPostData postDataTask = new HttpPostData(this, serverURL, dataToSend, success -> {
                        // The list handed to deleteDataFile is the one that was posted, so only
                        // those batches are removed.
                        if (success) {
                            deleteDataFile(this, dataToSend);
                        } else {
                            Log.e("HttpPostData", "Failed to send data. File will be preserved for retry.");
                        }
                    });
                    postDataTask.execute();
                } else {
                    Log.d("NetworkCheck", "No internet connection. Data will be sent later.");
                }
            }
        }
        else
            runOnUiThread(() -> Toast.makeText(this, "Request already sent", Toast.LENGTH_SHORT).show());
    }
    private boolean doesDataFileExist(Context context) {
        File file = new File(context.getFilesDir(), UNSENT_DATA_FILE);
        return file.exists();
    }
    /**
     * Reloads the file, drops every batch equal to one that was sent, deletes the file and writes
     * back whatever is left. For example, a file holding A, B and C with A and B sent is rewritten
     * with only C.
     */
    private static synchronized void deleteDataFile(Context context, List<Map<String, String>> sent) {
        List<Map<String, String>> left = loadDataFromFile(context);
        // Compares whole maps by their entries, so every stored copy equal to a sent batch is
        // removed.
        left.removeAll(sent);
        File file = new File(context.getFilesDir(), UNSENT_DATA_FILE);
        if (file.exists() && file.delete()) {
            Log.d("DataDelete", "Data file deleted successfully");
        } else {
            Log.e("DataDelete", "Error deleting data file");
        }
        // When nothing is left, no file is recreated, so a later load returns an empty list.
        if (!left.isEmpty()) {
            saveDataToFile(context, left);
        }
    }

    /**
     * Returns an empty list when the file does not exist or reading fails. Lines are joined
     * without their line breaks; the file is written by Gson as a single JSON array.
     */
    private static synchronized List<Map<String, String>> loadDataFromFile(Context context) {
        List<Map<String, String>> dataToSend = new ArrayList<>();
        try {
            File file = new File(context.getFilesDir(), UNSENT_DATA_FILE);
            if (file.exists()) {
                FileInputStream fis = new FileInputStream(file);
                BufferedReader reader = new BufferedReader(new InputStreamReader(fis));
                StringBuilder builder = new StringBuilder();
                String line;
                while ((line = reader.readLine()) != null) {
                    builder.append(line);
                }
                reader.close();//Close the BufferedReader to free up system resources
                Gson gson = new Gson();
                Type type = new TypeToken<List<Map<String, String>>>() {}.getType();
                // The TypeToken keeps the element type, so each batch comes back as a map of
                // strings.
                dataToSend = gson.fromJson(builder.toString(), type);//builder.toString() returns the accumulated JSON string.

                Log.d("DataLoad", "Data loaded from file: " + dataToSend.size() + " entries");
            }
        } catch (Exception e) {
            Log.e("DataLoad", "Error loading data from file", e);
        }
        return dataToSend;
    }
    public boolean isInternetAvailable(Context context) {
        ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // Also true while a connection is still being set up, so a post may start before the
        // network is usable.
        return (networkInfo != null && networkInfo.isConnectedOrConnecting());

    }
    @Override
    public void onStatusChanged(String s, int i, Bundle bundle) {

    }

    @Override
    public void onProviderEnabled(String s) {

    }

    @Override
    public void onProviderDisabled(String s) {

    }
    /**
     * Reverse-geocodes a latitude and longitude with OpenStreetMap's Nominatim service. It returns
     * the street name, "inconnu" when no street is known, or "error" on failure, and as a side
     * effect sets the speed limit from the road type.
     */
    private class getStreetMaxSpeed extends AsyncTask<Double,Void,String>{
        @Override
        protected String doInBackground(Double... doubles) {
            String result="";
            String type="";
            try {
                double lat=doubles[0];
                double lon=doubles[1];

                // Construct the URL for the reverse geocoding query
                String urlString = "https://nominatim.openstreetmap.org/reverse?format=json&lat="+lat+"&lon="+lon+"&addressdetails=1";
                HttpURLConnection connection = (HttpURLConnection) new URL(urlString).openConnection();
                connection.setRequestMethod("GET");
                // Nominatim expects a User-Agent header on each request.
                connection.setRequestProperty("User-Agent", "Mozilla/5.0");

                int responseCode = connection.getResponseCode();
                // On any other HTTP status no exception is thrown, so the type stays empty and the
                // limit falls back to 50.
                if (responseCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader in = new BufferedReader(new InputStreamReader(connection.getInputStream()));
                    String inputLine;
                    StringBuilder response = new StringBuilder();

                    // Read the server response
                    while ((inputLine = in.readLine()) != null) {
                        response.append(inputLine);
                    }
                    in.close();

                    // Parse the JSON response using JSONObject
                    JSONObject jsonResponse = new JSONObject(response.toString());
                    // A road type is taken only when the top-level class is "highway"; other
                    // places leave the type empty.
                    if (jsonResponse.has("class") && jsonResponse.has("type")) {
                        String classType = jsonResponse.getString("class");
                        String highwayType = jsonResponse.getString("type");
                        // Check if the result is a highway
                        if (classType.equals("highway")) {
                            type=highwayType;
                        }
                    }
                    // streetName is a field, so a response without a road keeps the previous
                    // street's name.
                    if (jsonResponse.has("address")) {
                        JSONObject address = jsonResponse.getJSONObject("address");
                        if (address.has("road")) {
                            streetName = address.getString("road");
                        }
                    }

                }
            } catch (Exception e) {
                e.printStackTrace();
                // Returning here skips getmaxspeed, so the previous limit stays in force after a
                // failed lookup.
                return "error";
            }
            maxspeed=getmaxspeed(type);
            if (streetName.equals(""))
                return "inconnu";
            else
                return streetName;
        }

        /**
         * Maps the road type to km/h: "motorway" 110, "trunk" 90, "primary" 80, "secondary" 60.
         * Any other value, including "residential" or an empty type, gives 50.
         */
        int getmaxspeed(String type){
            // Set the maximum speed based on road type
            switch (type) {
                case "motorway":
                    maxSpeed = 110;
                    break;
                case "primary":
                    maxSpeed = 80;
                    break;
                case "secondary":
                    maxSpeed = 60;
                    break;
                case "trunk":
                    maxSpeed = 90;
                    break;
                default:
                    maxSpeed = 50;
                    break;
            }
            return maxSpeed;
        }
        @Override
        protected void onPostExecute(String street) {
            // Runs on the UI thread. An "error" result leaves the last street label on screen.
            if (!street.equals("error")){
                streetname.setText(street);
            }

        }
    }

    private void startLocationUpdates() {
        // Use the location manager through GPS
        locationManager = (LocationManager)
                getSystemService(LOCATION_SERVICE);
        if (locationManager != null) {
            // A minimum time of 0 and a minimum distance of 0 deliver every GPS fix to
            // onLocationChanged on the main thread.
            locationManager.requestLocationUpdates(
                    LocationManager.GPS_PROVIDER,
                    0,
                    0,
                    this);
            // Show a toast message once for waiting for GPS connection
            if (!gpsToastShown) {
                Toast.makeText(this, "Waiting for GPS connection", Toast.LENGTH_SHORT).show();
                gpsToastShown = true;
            }
        }
    }
    /**
     * Each list is copied into a new ArrayList before being put in the intent. Chart Entry objects
     * are Parcelable, so the copies travel as extras.
     */
    private void startCourbesActivity(String type) {
        if (type.equals("gyroscope")) {
            intent.putParcelableArrayListExtra("entries2", new ArrayList<>(entries2));
            intent.putParcelableArrayListExtra("entries3", new ArrayList<>(entries3));
            intent.putParcelableArrayListExtra("entries4", new ArrayList<>(entries4));
            intent.putExtra("type", "gyroscope");
            startActivity(intent);
        } else if (type.equals("speed")) {
            intent2.putParcelableArrayListExtra("entries1", new ArrayList<>(entries1));
            intent.putExtra("type", "accelerometer");
            startActivity(intent2);
        }
    }

    private Location getLastKnownLocation() {
        Location bestLocation = null;
        if (locationManager != null) {
            // Only enabled providers are asked for a cached fix.
            List<String> providers = locationManager.getProviders(true);
            for (String provider : providers) {
                @SuppressLint("MissingPermission") Location l = locationManager.getLastKnownLocation(provider);
                if (l == null) {
                    continue;
                }
                // getAccuracy is a radius in metres, so smaller wins. For example, a GPS fix at 8
                // m beats a network fix at 30 m.
                if (bestLocation == null || l.getAccuracy() < bestLocation.getAccuracy()) {
                    bestLocation = l;
                }
            }
        }
        return bestLocation;
    }
    protected void onStart() {
        super.onStart();
    }
    /**
     * While the activity is visible it does its own sampling, so the background services started
     * by onPause or onStop are stopped here.
     */
    protected void onResume() {
        super.onResume();
        stopService(new Intent(this, LocationService.class));
        stopService(new Intent(this, ForegroundService.class));

    }
    /**
     * Asks for storage write access under code 200. onRequestPermissionsResult does not act on
     * code 200.
     */
    private void checkAndRequestPermissions() {
        if (checkSelfPermission(android.Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        }
    }
    /**
     * True when either the GPS or the network provider is switched on.
     */
    public boolean isLocationEnabled() {
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        boolean isGpsEnabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetworkEnabled = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        return isGpsEnabled || isNetworkEnabled;
    }
    /**
     * Uses Play services to check whether the device settings allow high-accuracy location. This
     * request only describes the needed settings; no updates are requested through it.
     */
    private void enableLoc() {
        LocationRequest locationRequest =LocationRequest.create()
                .setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY)
                .setInterval(30000)
                .setFastestInterval(5 * 1000);

        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder().addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);

        Task<LocationSettingsResponse> result = LocationServices.getSettingsClient(this).checkLocationSettings(builder.build());
        result.addOnCompleteListener(new OnCompleteListener<LocationSettingsResponse>() {
            @Override
            public void onComplete(@NonNull Task<LocationSettingsResponse> task) {

                try {
                    task.getResult(ApiException.class);
                } catch (ApiException e) {
                    // Only RESOLUTION_REQUIRED is handled, by showing the system dialog that turns
                    // location on. Other status codes, and failures to show that dialog, are
                    // ignored.
                    switch (e.getStatusCode()) {case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:

                        try {
                            ResolvableApiException resolvableApiException = (ResolvableApiException) e;
                            resolvableApiException.startResolutionForResult(dashboard.this, 1000);
                        } catch (IntentSender.SendIntentException | ClassCastException ex) {

                        }
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Code 1000 is the location permission request. Refusing it closes the activity, because
        // without it startLocationUpdates never registers for fixes.
        if (requestCode == 1000) {
            // An empty result, as when the prompt is dismissed, counts as a refusal.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                startLocationUpdates();

            } else {
                Toast.makeText(this, "Permission denied. Exiting...", Toast.LENGTH_SHORT).show();
                finish();
            }
        }

    }
    /**
     * While the trip runs, a foreground LocationService is started so that tracking continues when
     * the activity leaves the screen; onResume stops it again.
     */
    protected void onPause() {
        super.onPause();
        if (!ended) {
            Intent lserviceIntent = new Intent(this, LocationService.class);
            lserviceIntent.putExtra("inputExtra", "Your service is running");
            ContextCompat.startForegroundService(this, lserviceIntent);

        }


    }

    /**
     * Creates the channel if needed and posts under the fixed id 123, so each message replaces the
     * previous one.
     */
    private void showNotification(String title, String message) {

        NotificationManager notificationManager =(NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel(
                    CHANNEL_ID, CHANNEL_NAME, NotificationManager.IMPORTANCE_DEFAULT);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(this, CHANNEL_ID)
                .setSmallIcon(R.drawable.hand_notification)  // Set your notification icon
                .setContentTitle(title)  // Notification title
                .setContentText(message)  // Notification message
                .setPriority(NotificationCompat.PRIORITY_DEFAULT);
        // Show the notification
        notificationManager.notify(123, builder.build());
    }

    /**
     * Writes entries1 to a CSV in the app's external files directory, with a file name built from
     * the current time in the pattern yyyy-MM-dd_HH-mm-ss.
     */
    private void saveSpeedDataToFile() {
        currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);

        // Format the date and time as a string suitable for a filename
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd_HH-mm-ss", Locale.getDefault());
        fileName = "trip_" + dateFormat.format(date) + ".csv";
        // getExternalFilesDir needs no storage permission, so this write does not depend on the
        // request made by checkAndRequestPermissions.
        File file = new File(getExternalFilesDir(null), fileName);
        try (FileOutputStream fos = new FileOutputStream(file);
             OutputStreamWriter osw = new OutputStreamWriter(fos)) {

            // Write header if needed
            osw.write("Speed,Timestamp,Value\n");

            // Write each entry in the list to the file
            for (Entry entry : entries1) {
                // The middle column holds the sample index, not a time. For example, the third
                // sample at 42.5 gives "Speed,2.0,42.5".
                String line = "Speed," + entry.getX() + "," + entry.getY() + "\n";
                osw.write(line);
            }

            osw.flush();
            // Called from the main thread, so the toast runs immediately.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(dashboard.this, "Trip saved", Toast.LENGTH_LONG).show();
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(dashboard.this, "Failed to save trip", Toast.LENGTH_SHORT).show();
                }
            });
        }
    }


    /**
     * Hashes the email joined with the current time in milliseconds. Two calls in the same
     * millisecond with the same email return the same value.
     */
    public static int generateUniqueId(String userId) {
        // Combine userId with the current timestamp in milliseconds
        String combined = userId + System.currentTimeMillis();

        // Generate a hash code from the combined string
        int uniqueId = combined.hashCode();
        // Ensure the ID is positive
        if (uniqueId < 0) {
            // Negating Integer.MIN_VALUE overflows back to itself, so that one hash stays
            // negative.
            uniqueId = -uniqueId;
        }

        return uniqueId;
    }


    private void sendUnsentData() {
        List<Map<String, String>> dataToSend = loadDataFromFile(this);
        if (!dataToSend.isEmpty()) {
            if (send == true) {
                HttpPostData postDataTask = new HttpPostData(this, serverURL, dataToSend, success -> {});
                postDataTask.execute();
            }

        }

    }



    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the gyroscope callbacks that feed entries2 to entries4.
        sensorManager.unregisterListener(this);

        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        // Moves the last samples into the file before processUnsentData runs below, so they can be
        // included in the final upload.
        if (!speedBuffer.isEmpty() && !locationBuffer.isEmpty()) {
            sendAccumulatedData();
        }
        // Jobs already running finish, and no new runs start.
        if (scheduler != null && !scheduler.isShutdown()) {
            scheduler.shutdown();
        }
        // Replaces the trip-started notification.
        if (endtrip){
            showNotification("care"
                    ,"voyage terminé!");}
        else {
            showNotification("care"
                    ,"Le voyage est suspendu, merci de lancer un autre trip si le voyage n'est pas terminé.");}

        // Stops the 5 s street runnable, which the end button leaves running.
        if (handler != null && runnable != null) {
            handler.removeCallbacks(runnable);
        }
        if (task != null) {
            task.cancel();
        }
        if (timer != null) {
            timer.cancel();
            timer.purge();
        }
        if (locationManager != null) {
            locationManager.removeUpdates(this);
        }
        // Runs on the main thread here instead of the scheduler. The post itself still runs in its
        // own task.
        processUnsentData();
        Intent serviceIntent = new Intent(dashboard.this, LocationService.class);
        stopService(serviceIntent);
        Intent ser = new Intent(this, ForegroundService.class);
        stopService(ser);
    }

    @Override
    protected void onStop() {
        super.onStop();

        // Starts the same foreground service as onPause while the trip is not ended.
        if (!ended){
            Intent serviceIntent = new Intent(this, LocationService.class);
            serviceIntent.putExtra("inputExtra", "Your service is running");
            ContextCompat.startForegroundService(this,serviceIntent);
        }

    }

}
