/*
 * Draws a gauge from a handful of settings; each setter stores its value and invalidates so onDraw
 * repaints. angleOf maps a value to a canvas angle, and onDraw uses it for the coloured arcs, then
 * the ticks and labels, then the needle, in that back-to-front order. Speed is clamped when set,
 * against the maxSpeed in force at that moment.
 */
package com.example.obdapp;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * A speed dial: a 270° arc from 0 to maxSpeed with its coloured ranges, a major tick and a label
 * every majorTickStep, minorTicks ticks between two major ones, and the needle at the speed.
 */
public class SpeedometerView extends View {
    public interface LabelConverter {
        String getLabelFor(double progress, double maxProgress);
    }

    /**
     * Canvas angles run clockwise from three o'clock, so 135° is lower left and the 270° sweep
     * passes through the top to end at lower right.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private double maxSpeed = 100;
    private double speed = 0;
    private double majorTickStep = 20;
    private int minorTicks = 1;
    private LabelConverter labelConverter;
    /**
     * Each entry is {begin, end, color}; an int colour survives the trip through double exactly
     * and is cast back when drawn.
     */
    private final List<double[]> coloredRanges = new ArrayList<>();
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public SpeedometerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The XML attributes maxSpeed and speed replace the defaults; a speed from XML is taken as
        // given, without setSpeed's clamping.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SpeedometerView);
        maxSpeed = a.getFloat(R.styleable.SpeedometerView_maxSpeed, (float) maxSpeed);
        speed = a.getFloat(R.styleable.SpeedometerView_speed, (float) speed);
        a.recycle();
    }

    public void setLabelConverter(LabelConverter labelConverter) {
        this.labelConverter = labelConverter;
        invalidate();
    }

    public void setMaxSpeed(double maxSpeed) {
        this.maxSpeed = maxSpeed;
        invalidate();
    }

    public void setMajorTickStep(double majorTickStep) {
        this.majorTickStep = majorTickStep;
        invalidate();
    }

    public void setMinorTicks(int minorTicks) {
        this.minorTicks = minorTicks;
        invalidate();
    }

    public void addColoredRange(double begin, double end, int color) {
        coloredRanges.add(new double[]{begin, end, color});
        invalidate();
    }

    /** The needle stays on the dial: below 0 reads 0, above maxSpeed reads maxSpeed. */
    public void setSpeed(double speed) {
        // The clamp uses the current maxSpeed, and a later setMaxSpeed does not re-clamp the
        // stored speed.
        this.speed = Math.max(0, Math.min(speed, maxSpeed));
        invalidate();
    }

    public double getSpeed() {
        return speed;
    }

    /**
     * With maxSpeed 100, the value 0 gives 135°, 50 gives 270° (straight up) and 100 gives 405°,
     * which drawing treats as 45°.
     */
    private float angleOf(double value) {
        return START_ANGLE + (float) (value / maxSpeed) * SWEEP_ANGLE;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f, cy = getHeight() / 2f;
        // The 0.9 factor leaves a margin so the arc stroke, centred on the radius and radius/10
        // wide, stays inside the view.
        float radius = Math.min(cx, cy) * 0.9f;
        RectF oval = new RectF(cx - radius, cy - radius, cx + radius, cy + radius);

        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(radius / 10);
        for (double[] range : coloredRanges) {
            paint.setColor((int) range[2]);
            // The sweep is the difference of the two angles; for example, 60 to 100 on a 100 dial
            // gives 405 − 297 = 108°.
            canvas.drawArc(oval, angleOf(range[0]), angleOf(range[1]) - angleOf(range[0]), false, paint);
        }

        paint.setColor(Color.DKGRAY);
        paint.setStrokeWidth(2f);
        paint.setTextSize(radius / 8);
        // With a step of 20 and 1 minor tick, minorStep is 10, so i runs from 0 to 10 and the even
        // indices (0, 20, … 100) are major.
        double minorStep = majorTickStep / (minorTicks + 1);
        for (int i = 0; i * minorStep <= maxSpeed; i++) {
            double value = i * minorStep;
            boolean major = i % (minorTicks + 1) == 0;
            double rad = Math.toRadians(angleOf(value));
            // Major ticks start further in, so they are drawn longer than minor ones.
            float inner = radius * (major ? 0.8f : 0.88f);
            canvas.drawLine(cx + inner * (float) Math.cos(rad), cy + inner * (float) Math.sin(rad),
                    cx + radius * 0.95f * (float) Math.cos(rad), cy + radius * 0.95f * (float) Math.sin(rad), paint);
            if (major && labelConverter != null) {
                String label = labelConverter.getLabelFor(value, maxSpeed);
                // Text needs FILL; the style goes back to STROKE afterwards so the next ticks
                // still draw as lines.
                paint.setStyle(Paint.Style.FILL);
                // Subtracting half the text width centres the label on the tick direction, and
                // adding a third of the text size lowers the baseline so the label sits roughly
                // centred vertically.
                canvas.drawText(label, cx + radius * 0.62f * (float) Math.cos(rad) - paint.measureText(label) / 2,
                        cy + radius * 0.62f * (float) Math.sin(rad) + paint.getTextSize() / 3, paint);
                paint.setStyle(Paint.Style.STROKE);
            }
        }

        paint.setColor(Color.RED);
        paint.setStrokeWidth(radius / 30);
        double needle = Math.toRadians(angleOf(speed));
        // The needle is drawn last so it lies over the arcs, ticks and labels; it runs from the
        // centre to three quarters of the radius.
        canvas.drawLine(cx, cy, cx + radius * 0.75f * (float) Math.cos(needle), cy + radius * 0.75f * (float) Math.sin(needle), paint);
    }
}
