// Stand-in for MPAndroidChart's LineChart (the library is not served here): a View that draws the
// data sets of its LineData as lines, its x labels and its description.
package com.github.mikephil.charting.charts;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.LineData;

public class LineChart extends View {
    private final XAxis xAxis = new XAxis();
    private final YAxis axisLeft = new YAxis();
    private Description description = new Description();
    private LineData data;

    public LineChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getAxisLeft() {
        return axisLeft;
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setData(LineData data) {
        this.data = data;
    }

    /**
     * Draws only the data lines, the set labels, the first and last x labels and the description
     * at the bottom left; MPAndroidChart also draws a grid, a y axis and a legend, and puts the
     * description at the bottom right.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        Paint text = new Paint(Paint.ANTI_ALIAS_FLAG);
        text.setColor(Color.DKGRAY);
        text.setTextSize(30f);
        canvas.drawText(description.getText(), 0, getHeight() - 4, text);
        if (data == null) {
            canvas.drawText("No chart data available.", 0, getHeight() / 2f, text);
            return;
        }
        boolean bottom = xAxis.getPosition() == XAxis.XAxisPosition.BOTTOM;
        RectF area = new RectF(0, bottom ? 0 : 40, getWidth(), getHeight() - (bottom ? 80 : 40));
        data.draw(canvas, area, axisLeft.getAxisMinimum());
        if (data.getXMin() > data.getXMax()) {
            return; // no points: no x labels
        }
        float labelY = bottom ? area.bottom + 34 : 30;
        canvas.drawText(xAxis.getValueFormatter().getFormattedValue(data.getXMin()), area.left, labelY, text);
        String last = xAxis.getValueFormatter().getFormattedValue(data.getXMax());
        canvas.drawText(last, area.right - text.measureText(last), labelY, text);
    }
}
