package com.example.obdapp;

import android.Manifest;
import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.annotation.SuppressLint;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

public class welcome extends AppCompatActivity {

    Button enterButton;
    ImageView imageView5, imageView4;
    ImageView imageView6;
    SharedPreferences sharedPreferences;
    boolean firstLogin;
    String serverURL= "https://backend.example/appServerCom/postData.php";
    private static final String CHANNEL_ID = "ForegroundServiceChannel";


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_welcome);

        // Initialize buttons and images
        enterButton = findViewById(R.id.enter);
        imageView6 = findViewById(R.id.imageView6);
        imageView5 = findViewById(R.id.imageView5);
        imageView4 = findViewById(R.id.imageView4);
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        firstLogin = sharedPreferences.getBoolean("firstLogin", true);
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.POST_NOTIFICATIONS)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.POST_NOTIFICATIONS},
                    100);
        }

        // Create a notification channel


        createNotificationChannel();
        // Posted so that it runs after the first layout, when the widths are known.
        imageView6.post(this::slideViewsToCenter);
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                if(firstLogin){
                    String androidId=getAndroidId();
                    String postData = "userName=" + androidId + "&email=" + androidId + "&password=" + "" + "&num=" + "";
                    HttpPostData2 postTask = new HttpPostData2(welcome.this, serverURL, postData);
                    postTask.execute();
                    SharedPreferences.Editor editor = sharedPreferences.edit();
                    editor.putString("email", androidId);
                    editor.putBoolean("firstLogin", false);
                    editor.apply();
                    firstLogin = false;
                }
                // A second tap during the exit animation would start the menu twice.
                enterButton.setEnabled(false);


                // Animation logic for sliding imageView6 and imageView5 to the sides
                slideViewsToSides();


            }
        });

        checkAndRequestPermissions();

    }

    private void slideViewsToCenter() {
        // Animate imageView6 from left to center
        ObjectAnimator slideInLeft = ObjectAnimator.ofFloat(imageView6, "translationX", -imageView6.getWidth(), 0f);
        slideInLeft.setDuration(500);

        // Animate imageView5 from right to center
        ObjectAnimator slideInRight = ObjectAnimator.ofFloat(imageView5, "translationX", imageView5.getWidth(), 0f);
        slideInRight.setDuration(500);

        // Start animations
        slideInLeft.start();
        slideInRight.start();
    }


    private void slideViewsToSides() {
        // Animasi imageView6 to slide and fade out to the left
        ObjectAnimator slideOutLeft = ObjectAnimator.ofFloat(imageView6, "translationX", -imageView6.getWidth() * 2);
        ObjectAnimator fadeOutLeft = ObjectAnimator.ofFloat(imageView6, "alpha", 1f, 0f);
        slideOutLeft.setDuration(500);
        fadeOutLeft.setDuration(200);

        // Animasi imageView5 to slide and fade out to the right
        ObjectAnimator slideOutRight = ObjectAnimator.ofFloat(imageView5, "translationX", imageView5.getWidth() * 2);
        ObjectAnimator fadeOutRight = ObjectAnimator.ofFloat(imageView5, "alpha", 1f, 0f);
        slideOutRight.setDuration(500);
        fadeOutRight.setDuration(200);

        // Animasi fade out pada backgroundShape6 dan enterButton
        ObjectAnimator fadeOutBackground = ObjectAnimator.ofFloat(findViewById(R.id.backgroundShape6), "alpha", 1f, 0f);
        fadeOutBackground.setDuration(200);

        ObjectAnimator fadeOutButton = ObjectAnimator.ofFloat(enterButton, "alpha", 1f, 0f);
        fadeOutButton.setDuration(200);

        // Animasi imageView4 akan bergerak ke bawah
        ObjectAnimator slideDown = ObjectAnimator.ofFloat(imageView4, "translationY", 250f);
        slideDown.setDuration(500);

        // Memulai semua animasi
        slideOutLeft.start();
        fadeOutLeft.start();
        slideOutRight.start();
        fadeOutRight.start();
        fadeOutBackground.start();
        fadeOutButton.start();
        slideDown.start();

        // Setelah animasi selesai, pindah ke activity lain
        slideDown.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {}

            @Override
            public void onAnimationCancel(Animator animation) {}

            @Override
            public void onAnimationEnd(Animator animation) {
                // Pindah ke aktivitas lain setelah animasi selesai
                Intent intent = new Intent(welcome.this, activity_menu.class);
                startActivity(intent);
                finish(); // Tutup activity saat ini
            }

            @Override
            public void onAnimationRepeat(Animator animation) {}
        });
    }



    // Check and request permissions if not granted
    private boolean checkAndRequestPermissions() {

        boolean permissionGranted = true;

        // Check for location permission


        if (checkSelfPermission(android.Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.ACCESS_FINE_LOCATION}, 1000);
            permissionGranted = false;
        }


        return permissionGranted;
    }
    // Handle permission result
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        boolean locationGranted=true;

        // Asked while the notification request was open, the location request comes back empty,
        // as cancelled, so it is asked again once that request has its answer.
        if (requestCode == 100) {
            checkAndRequestPermissions();
        }
        // Check location permission
        if (requestCode == 1000) {
            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                locationGranted = false;
            }
            if (!locationGranted) {
                Toast.makeText(welcome.this, "Permission denied. Exiting...", Toast.LENGTH_SHORT).show();
                finish(); // Close the activity if permission is denied
            }
        }
    }

    // Navigate to the login activity
    private void navigateToLogin() {
        Intent intent = new Intent(welcome.this, activity_login.class);
        startActivity(intent);
        finish(); // Close the welcome activity
    }

    private void navigateToMenu() {
        Intent intent = new Intent(welcome.this, activity_menu.class);
        startActivity(intent);
        finish(); // Close the welcome activity
    }

    // Check if user is logged in
    private boolean isLoggedIn() {
        String email = sharedPreferences.getString("email", null);
        String password = sharedPreferences.getString("password", null);
        return email != null && password != null; // Return true if both email and password are present
    }

    private void createNotificationChannel() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel serviceChannel = new NotificationChannel(
                    CHANNEL_ID,
                    "Foreground Service Channel",
                    NotificationManager.IMPORTANCE_DEFAULT
            );
            NotificationManager manager = getSystemService(NotificationManager.class);
            manager.createNotificationChannel(serviceChannel);
        }
    }



    @SuppressLint("HardwareIds")
    public String getAndroidId() {
        return Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
