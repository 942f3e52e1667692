/*
 * Lets the user pick a vehicle type, bus, louage or voiture, by tapping one of three images. Each
 * tap records the choice twice: as the "type" extra on the intent for phonepos, and as "typeV" in
 * the "loginPrefs" file. It then opens phonepos and finishes. The back icon and the system Back
 * key both return to activity_menu.
 */
package com.example.obdapp;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;

public class vehiculeselection extends AppCompatActivity {
    ImageView bus;
    ImageView louage;
    ImageView voitureprv;
    private ImageView backBtn;
    SharedPreferences sharedPreferences;
    /**
     * Created once in onCreate and reused by all three listeners; putExtra replaces the "type"
     * value, so each launch carries only the latest choice.
     */
    Intent intent;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vehiculeselection);
        bus=findViewById(R.id.bus);
        louage=findViewById(R.id.louage);
        voitureprv=findViewById(R.id.voiture);
        sharedPreferences = getSharedPreferences("loginPrefs", MODE_PRIVATE);

        // Create an explicit intent for an Activity in your app.
        intent= new Intent(this, phonepos.class);
        // One editor is shared by the three listeners; each writes the same "typeV" key and
        // applies it before leaving the screen.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        bus.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type", "bus");
                // "typeV" is stored in the same preferences file that the settings screen clears
                // on logout.
                editor.putString("typeV", "bus");
                editor.apply();
                startActivity(intent);
                finish();
            }
        });
        louage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type", "louage");
                editor.putString("typeV", "louage");
                editor.apply();
                startActivity(intent);
                finish();
            }
        });
        voitureprv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                intent.putExtra("type", "voiture");
                editor.putString("typeV", "voiture");
                editor.apply();
                startActivity(intent);
                finish();
            }
        });

        backBtn = findViewById(R.id.backButton);
        backBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                Intent i = new Intent(vehiculeselection.this, activity_menu.class);
                startActivity(i);
                finish();
            }
        });
    }
    @Override
    public void onBackPressed() {
    // Back is redirected to activity_menu and this screen finished, matching the back icon.
    startActivity(new Intent(vehiculeselection.this, activity_menu.class));
        finish();
    }

}
