/*
 * Lists the CSV files in the app's external files directory and, when one is tapped, turns it into
 * chart entries and opens the courbes activity with them. readSpeedValuesFromFile drops the first
 * line as a header and reads the second and third fields of each three-field row as time and
 * speed. savedTripFiles backs both the adapter and the click handler, so a list position maps
 * straight to a file name.
 */
package com.example.obdapp;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.data.Entry;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class SavedTripsActivity extends AppCompatActivity {
    private ListView savedTripsListView;
    private ArrayAdapter<String> adapter;
    private List<String> savedTripFiles;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_saved_trips);

        savedTripsListView = findViewById(R.id.saved_trips_list);
        savedTripFiles = new ArrayList<>();

        // Récupérer la liste des fichiers enregistrés dans le répertoire de fichiers de l'application
        File directory = getExternalFilesDir(null);
        if (directory != null && directory.isDirectory()) {
            for (File file : directory.listFiles()) {
                // Only regular files ending in .csv are kept, in whatever order the directory
                // listing returns, without sorting.
                if (file.isFile() && file.getName().endsWith(".csv")) {
                    savedTripFiles.add(file.getName());
                }
            }
        }

        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, savedTripFiles);
        savedTripsListView.setAdapter(adapter);

        savedTripsListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes savedTripFiles directly because the adapter was built on
                // this same list.
                String savedTripFile = savedTripFiles.get(position);
                ArrayList<Entry> speedValues = readSpeedValuesFromFile(savedTripFile);
                // An empty result covers an unreadable file, a header-only file, or a file where
                // no row parsed.
                if (!speedValues.isEmpty()) {
                    openCourbesActivity(speedValues);
                } else {
                    Toast.makeText(SavedTripsActivity.this, "No data available for selected trip", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    private ArrayList<Entry> readSpeedValuesFromFile(String filename) {
        File file = new File(getExternalFilesDir(null), filename);
        ArrayList<Entry> speedValues = new ArrayList<>();
        try (FileInputStream fis = new FileInputStream(file);
             InputStreamReader isr = new InputStreamReader(fis);
             BufferedReader bufferedReader = new BufferedReader(isr)) {
            String line;
            // The first line is always dropped, even if it holds data.
            boolean headerSkipped = false;
            while ((line = bufferedReader.readLine()) != null) {
                if (!headerSkipped) {
                    headerSkipped = true;
                    continue;
                }
                String[] parts = line.split(",");
                // Rows without exactly three comma-separated fields are skipped and the first
                // field is ignored; for example "x,1.5,42" becomes Entry(1.5, 42).
                if (parts.length == 3) {
                    try {
                        float timePoint = Float.parseFloat(parts[1]);
                        float speed = Float.parseFloat(parts[2]);
                        speedValues.add(new Entry(timePoint, speed));
                    } catch (NumberFormatException e) {
                        // A malformed number drops only that row, and reading goes on.
                        e.printStackTrace();
                    }
                }
            }
        } catch (IOException e) {
            // On a read failure, the entries parsed so far are still returned.
            e.printStackTrace();
        }
        return speedValues;
    }

    private void openCourbesActivity(ArrayList<Entry> speedValues) {
        Intent intent = new Intent(SavedTripsActivity.this, courbes.class);
        // courbes receives the list under the key entries1.
        intent.putParcelableArrayListExtra("entries1", speedValues);
        startActivity(intent);
    }
}
