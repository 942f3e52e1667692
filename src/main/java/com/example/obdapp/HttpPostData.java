package com.example.obdapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;

import java.io.IOException;
import java.util.List;
import java.util.Map;

/**
 * Posts the stored batches to the backend as JSON in the background, then, on the main thread,
 * hands the outcome to the callback and sets request_sent in loginPrefs back to false.
 */
public class HttpPostData extends AsyncTask<Void, Void, Boolean> {
    public interface Callback {
        void onResult(boolean success);
    }

    private final Context context;
    private final String serverURL;
    private final List<Map<String, String>> data;
    private final Callback callback;

    public HttpPostData(Context context, String serverURL, List<Map<String, String>> data, Callback callback) {
        this.context = context;
        this.serverURL = serverURL;
        this.data = data;
        this.callback = callback;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            return HttpPostData2.post(serverURL, "application/json", new Gson().toJson(data));
        } catch (IOException e) {
            Log.e("HttpPostData", "Post to " + serverURL + " failed", e);
            return false;
        }
    }

    @Override
    protected void onPostExecute(Boolean success) {
        callback.onResult(success);
        context.getSharedPreferences("loginPrefs", Context.MODE_PRIVATE).edit().putBoolean("request_sent", false).apply();
        Log.d("request sent", "changed to false by HttpPostData");
    }
}
