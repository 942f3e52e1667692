/*
 * Settings screen backed by the "loginPrefs" SharedPreferences file, which the vehicle selection
 * screen also writes. On creation it restores the saved rating and notification state into their
 * widgets. After that, each control writes its own key through savePreference: the language
 * buttons store a string, the rating bar a float, the switch a boolean. Logout wipes the whole
 * file, signs out of Firebase and returns to activity_login with the task's other activities
 * closed.
 */
package com.example.obdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.Switch;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;

import com.google.firebase.auth.FirebaseAuth;

public class parametres extends AppCompatActivity {
    private Switch notifSwitch;
    private Button arabicButton;
    private Button frenchButton;
    private Button englishButton;
    private Button logout;
    FirebaseAuth mAuth;

    private RatingBar ratingBar;
    private ImageView backBtn;
    /**
     * Opened on "loginPrefs" in onCreate before loadPreferences reads it or any listener writes to
     * it.
     */
    private SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_parametres);
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);
        mAuth = FirebaseAuth.getInstance();


        // Initialize UI elements
        ratingBar = findViewById(R.id.ratingBar);
        notifSwitch = findViewById(R.id.notif);
        arabicButton = findViewById(R.id.Arabe);
        frenchButton = findViewById(R.id.Francais);
        englishButton = findViewById(R.id.Anglais);
        logout = findViewById(R.id.Delete);


        // Back button action
        backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(parametres.this, activity_menu.class);
                startActivity(i);
                finish();
            }
        });

        // Load saved preferences
        loadPreferences();

        // Set up language buttons

        arabicButton.setOnClickListener(v -> savePreference("language", "Arabe"));

        frenchButton.setOnClickListener(v -> savePreference("language", "Francais"));
        englishButton.setOnClickListener(v -> savePreference("language", "Anglais"));
        logout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                logoutUser();
            }
        });


        // Set up rating bar
        ratingBar.setOnRatingBarChangeListener((ratingBar, rating, fromUser) -> {
            // The rating arrives as a float and is boxed to Float, so savePreference takes its
            // putFloat branch.
            savePreference("satisfaction", rating);
        });

        // Set up notification switch
        notifSwitch.setOnCheckedChangeListener((buttonView, isChecked) -> {
            savePreference("notifications", isChecked);
        });
    }

    // Load saved preferences
    private void loadPreferences() {
        sharedPreferences.getString("language", "Francais");

        float rating = sharedPreferences.getFloat("satisfaction", 0);
        // onCreate calls this before attaching the rating and switch listeners, so restoring these
        // values does not immediately write them back.
        ratingBar.setRating(rating);

        boolean notif = sharedPreferences.getBoolean("notifications", false);
        notifSwitch.setChecked(notif);
    }

    // Save preferences
    private void savePreference(String key, Object value) {
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // The branch is chosen by the value's runtime type. A value of any other type adds
        // nothing, but apply still runs on the empty edit.
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        }
        // apply commits the change to memory at once and writes it to disk in the background.
        editor.apply();
    }

    // Logout user
    private void logoutUser() {
        // Clear shared preferences
        SharedPreferences.Editor editor = sharedPreferences.edit();
        // clear removes every key in "loginPrefs", including the language, rating, notification
        // flag and the "typeV" saved by vehiculeselection.
        editor.clear();
        editor.apply();

        // Firebase logout
        mAuth.signOut();

        // Navigate to login screen
        Intent intent = new Intent(parametres.this, activity_login.class);
        startActivity(intent);
        // finishAffinity closes this activity and those below it in the task, so Back from the
        // login screen does not return into the signed-out session.
        ActivityCompat.finishAffinity(parametres.this);
    }
}
