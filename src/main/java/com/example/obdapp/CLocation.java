package com.example.obdapp;

import android.location.Location;

/** A Location whose speed reads in km/h when metric, else in miles per hour. */
public class CLocation extends Location {
    private boolean useMetricUnit;

    public CLocation(Location location, boolean useMetricUnit) {
        super(location);
        this.useMetricUnit = useMetricUnit;
    }

    public void setUseMetricUnit(boolean useMetricUnit) {
        this.useMetricUnit = useMetricUnit;
    }

    @Override
    public float getSpeed() {
        // Location gives metres per second
        return super.getSpeed() * (useMetricUnit ? 3.6f : 2.2369363f);
    }
}
