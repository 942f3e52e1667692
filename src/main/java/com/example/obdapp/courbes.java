/*
 * Plots a speed series passed in by intent as a single blue line chart. An intent without the
 * entries1 list gets a short toast and the screen closes at once.
 */
package com.example.obdapp;

import android.graphics.Color;
import android.os.Bundle;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.formatter.IndexAxisValueFormatter;

import java.util.ArrayList;

public class courbes extends AppCompatActivity {

    private LineChart lineChart;
    private ArrayList<Entry> entries1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courbes);

        lineChart = findViewById(R.id.chart);

        // Get the speed list from the intent
        entries1 = getIntent().getParcelableArrayListExtra("entries1");

        // entries1 is null only when the extra is absent; an empty list is not caught here and
        // goes on to setupChart.
        if (entries1 != null) {
            setupChart();
        } else {
            Toast.makeText(this, "No data available for charts", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupChart() {
        LineDataSet dataSet = new LineDataSet(entries1, "Speed (km/h)");
        dataSet.setColor(Color.BLUE);
        dataSet.setValueTextColor(Color.RED);
        dataSet.setValueTextSize(10f);

        // With no labels given, this formatter returns an empty string for every index, so the x
        // axis shows no text.
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter());
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);
        // The y axis starts at zero rather than at the lowest recorded speed.
        lineChart.getAxisLeft().setAxisMinimum(0f);

        Description description = new Description();
        description.setText("Speed Over Time");
        lineChart.setDescription(description);

        lineChart.setData(new LineData(dataSet));
        // Forces a redraw now that the data is set.
        lineChart.invalidate();
    }
}
