package com.example.obdapp;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/** dashboard only stops this service; it does no work of its own. */
public class ForegroundService extends Service {
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
