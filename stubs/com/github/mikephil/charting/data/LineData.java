// Stand-in for MPAndroidChart's LineData (the library is not served here): the data sets a chart
// draws, and the range of their points.
package com.github.mikephil.charting.data;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

public class LineData {
    private final LineDataSet[] dataSets;
    private float xMin = Float.MAX_VALUE, xMax = -Float.MAX_VALUE, yMin = Float.MAX_VALUE, yMax = -Float.MAX_VALUE;

    public LineData(LineDataSet... dataSets) {
        this.dataSets = dataSets;
        for (LineDataSet set : dataSets) {
            for (Entry e : set.entries) {
                xMin = Math.min(xMin, e.getX());
                xMax = Math.max(xMax, e.getX());
                yMin = Math.min(yMin, e.getY());
                yMax = Math.max(yMax, e.getY());
            }
        }
    }

    public float getXMin() {
        return xMin;
    }

    public float getXMax() {
        return xMax;
    }

    public float getYMin() {
        return yMin;
    }

    /** Draws each data set as a line in its colour inside area, from axisMin up, with its label. */
    public void draw(Canvas canvas, RectF area, float axisMin) {
        float xSpan = xMax > xMin ? xMax - xMin : 1f;
        float ySpan = yMax > axisMin ? yMax - axisMin : 1f;
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(3f);
        float labelY = area.top;
        for (LineDataSet set : dataSets) {
            paint.setColor(set.color);
            for (int i = 1; i < set.entries.size(); i++) {
                Entry a = set.entries.get(i - 1), b = set.entries.get(i);
                canvas.drawLine(area.left + (a.getX() - xMin) / xSpan * area.width(), area.bottom - (a.getY() - axisMin) / ySpan * area.height(),
                        area.left + (b.getX() - xMin) / xSpan * area.width(), area.bottom - (b.getY() - axisMin) / ySpan * area.height(), paint);
            }
            paint.setColor(set.valueTextColor);
            paint.setTextSize(set.valueTextSize * 3);
            labelY += set.valueTextSize * 3;
            canvas.drawText(set.label, area.left, labelY, paint);
        }
    }
}
