/*
 * Shows the phone-placement screen between vehicle selection and the dashboard. The next button
 * opens dashboard, and both the back icon and the system Back key reopen vehiculeselection. Every
 * path finishes this screen.
 */
package com.example.obdapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class phonepos extends AppCompatActivity {
    private ImageView backBtn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phonepos);
        ImageView img=findViewById(R.id.phone);
        Button suiv=findViewById(R.id.suiv);
        backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(phonepos.this, vehiculeselection.class);
                startActivity(i);
                finish();
            }
        });

        suiv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent= new Intent(phonepos.this, dashboard.class);
                startActivity(intent);
                finish(); // Close the current activity
            }
        });
    }
    @Override
    public void onBackPressed() {
        // vehiculeselection finishes itself when it opens this screen, so Back must start it again
        // instead of relying on the default pop.
        startActivity(new Intent(phonepos.this, vehiculeselection.class));
        finish();
    }
}
