/*
 * Main menu with three buttons that each open one screen: vehicle selection to start a trip, the
 * saved trips list, and the settings. The menu is not finished, so back from any of those screens
 * returns here.
 */
package com.example.obdapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

public class activity_menu extends AppCompatActivity {
    Button newTrip;
    Button savedTrips;
    Button settings;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_menu);
        // The layout ids imageView, imageView2 and imageView3 hold the three buttons, in this
        // order.
        newTrip = findViewById(R.id.imageView);
        savedTrips = findViewById(R.id.imageView2);
        settings = findViewById(R.id.imageView3);

        newTrip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity_menu.this, vehiculeselection.class));
            }
        });
        savedTrips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity_menu.this, SavedTripsActivity.class));
            }
        });
        settings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(activity_menu.this, parametres.class));
            }
        });
    }
}
