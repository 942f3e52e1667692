/*
 * Draws one line chart of three sensor series passed in through the launching Intent: the extras
 * "entries2", "entries3" and "entries4" supply the X, Y and Z series, and "type" picks their
 * labels. onCreate reads all four extras first and calls setupCharts only when all three lists are
 * present. setupCharts fills the shared lineData field, then uses it both to set the left-axis
 * floor and as the chart's data.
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

public class courbes2 extends AppCompatActivity {

    private LineChart lineChart;
    /**
     * Written only inside the two type branches of setupCharts, and read after them for the axis
     * minimum and setData.
     */
    LineData lineData;
    /**
     * entries2, entries3 and entries4 become the X, Y and Z data sets, in that order, in
     * setupCharts.
     */
    private ArrayList<Entry> entries2;
    private ArrayList<Entry> entries3;
    private ArrayList<Entry> entries4;

    private String type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_courbes2);

        lineChart = findViewById(R.id.chart);

        // Get ArrayLists from the intent
        entries2 = getIntent().getParcelableArrayListExtra("entries2");
        entries3 = getIntent().getParcelableArrayListExtra("entries3");
        entries4 = getIntent().getParcelableArrayListExtra("entries4");
        type = getIntent().getStringExtra("type");

        // A missing list ends the screen after a short toast rather than drawing a chart with only
        // some axes.
        if (entries2 != null && entries3 != null && entries4 != null) {
            setupCharts(type);
        } else {
            Toast.makeText(this, "No data available for charts", Toast.LENGTH_SHORT).show();
            finish();
        }
    }

    private void setupCharts(String g) {

        // Only the exact strings "accelrometre" (spelled this way) and "gyroscope" build data
        // sets. Both branches use the same styling: X blue, Y green, Z red, with red value text at
        // size 10.
        if (g.equals("accelrometre")) {
            LineDataSet dataSet1 = new LineDataSet(entries2, "Accelerometer X Data");
            dataSet1.setColor(Color.BLUE);
            dataSet1.setValueTextColor(Color.RED);
            dataSet1.setValueTextSize(10f);

            LineDataSet dataSet2 = new LineDataSet(entries3, "Accelerometer Y Data");
            dataSet2.setColor(Color.GREEN);
            dataSet2.setValueTextColor(Color.RED);
            dataSet2.setValueTextSize(10f);

            LineDataSet dataSet3 = new LineDataSet(entries4, "Accelerometer Z Data");
            dataSet3.setColor(Color.RED);
            dataSet3.setValueTextColor(Color.RED);
            dataSet3.setValueTextSize(10f);

            // The data set order here is the legend order: X, Y, Z.
            lineData = new LineData(dataSet1, dataSet2, dataSet3);
        } else if (g.equals("gyroscope")) {
            LineDataSet dataSet1 = new LineDataSet(entries2, "Gyroscope X Data");
            dataSet1.setColor(Color.BLUE);
            dataSet1.setValueTextColor(Color.RED);
            dataSet1.setValueTextSize(10f);

            LineDataSet dataSet2 = new LineDataSet(entries3, "Gyroscope Y Data");
            dataSet2.setColor(Color.GREEN);
            dataSet2.setValueTextColor(Color.RED);
            dataSet2.setValueTextSize(10f);

            LineDataSet dataSet3 = new LineDataSet(entries4, "Gyroscope Z Data");
            dataSet3.setColor(Color.RED);
            dataSet3.setValueTextColor(Color.RED);
            dataSet3.setValueTextSize(10f);

            lineData = new LineData(dataSet1, dataSet2, dataSet3);
        }

// Configure the X-axis labels and position
        lineChart.getXAxis().setValueFormatter(new IndexAxisValueFormatter());
        lineChart.getXAxis().setPosition(XAxis.XAxisPosition.BOTTOM);

// Customize Y-axis starting from zero, or lower when a reading is negative
        lineChart.getAxisLeft().setAxisMinimum(Math.min(0f, lineData.getYMin())); // Set minimum value to 0 or below

        Description description = new Description();
        description.setText("Sensor Data Over Time");
        lineChart.setDescription(description);

// Set data to chart
        lineChart.setData(lineData);
        // invalidate forces a redraw so the newly set data appears.
        lineChart.invalidate(); // Refresh the chart

    }

}
