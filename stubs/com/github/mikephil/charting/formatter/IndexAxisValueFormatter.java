// Stand-in for MPAndroidChart's IndexAxisValueFormatter (the library is not served here): writes
// an x value as its index.
package com.github.mikephil.charting.formatter;

public class IndexAxisValueFormatter {
    public String getFormattedValue(float value) {
        return String.valueOf(Math.round(value));
    }
}
