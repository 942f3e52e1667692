/*
 * Sends a form-encoded body to a URL on a background thread and yields true only for an HTTP 200
 * answer. Its static post is also what HttpPostData calls for its JSON bodies.
 */
package com.example.obdapp;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

/** Posts a form (application/x-www-form-urlencoded) to the backend in the background. */
public class HttpPostData2 extends AsyncTask<Void, Void, Boolean> {
    private final String serverURL;
    private final String formData;

    /**
     * The context is accepted but not kept; only the URL and the already-encoded form body are
     * stored.
     */
    public HttpPostData2(Context context, String serverURL, String formData) {
        this.serverURL = serverURL;
        this.formData = formData;
    }

    @Override
    protected Boolean doInBackground(Void... voids) {
        try {
            // Any I/O failure is logged and turned into false, so the task's result is never null.
            return post(serverURL, "application/x-www-form-urlencoded", formData);
        } catch (IOException e) {
            Log.e("HttpPostData2", "Post to " + serverURL + " failed", e);
            return false;
        }
    }

    /** Posts body to url; true when the server answers 200. */
    static boolean post(String url, String contentType, String body) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            connection.setRequestMethod("POST");
            // HttpURLConnection only sends a request body with this set; without it
            // getOutputStream throws.
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", contentType + "; charset=utf-8");
            // The stream is closed before the response code is read, so the whole body has been
            // sent by then.
            try (OutputStream os = connection.getOutputStream()) {
                os.write(body.getBytes(StandardCharsets.UTF_8));
            }
            int responseCode = connection.getResponseCode();
            Log.d("HttpPost", url + " answered " + responseCode);
            // Only exactly 200 counts as success; for example, a 201 or 204 answer also returns
            // false.
            return responseCode == HttpURLConnection.HTTP_OK;
        } finally {
            // Runs after success and after an exception alike; an IOException still reaches the
            // caller once the connection is released.
            connection.disconnect();
        }
    }
}
