// Stand-in for MPAndroidChart's YAxis (the library is not served here): the lowest value shown.
package com.github.mikephil.charting.components;

public class YAxis {
    float axisMinimum = 0f;

    public void setAxisMinimum(float min) {
        this.axisMinimum = min;
    }

    public float getAxisMinimum() {
        return axisMinimum;
    }
}
