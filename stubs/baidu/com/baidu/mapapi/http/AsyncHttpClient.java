// Stand-in for the map SDK class AsyncHttpClient: an HTTP GET on a worker thread.
package com.baidu.mapapi.http;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class AsyncHttpClient {
    /** Hands the response body to the callback on the worker thread; a failed request is logged. */
    public void get(final String url, final HttpClient.ProtoResultCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    try (InputStream in = connection.getInputStream()) {
                        ByteArrayOutputStream body = new ByteArrayOutputStream();
                        byte[] buffer = new byte[4096];
                        for (int n; (n = in.read(buffer)) > 0; ) {
                            body.write(buffer, 0, n);
                        }
                        callback.onSuccess(body.toString("UTF-8"));
                    } finally {
                        connection.disconnect();
                    }
                } catch (IOException e) {
                    Log.e("AsyncHttpClient", "GET " + url + " failed", e);
                }
            }
        }).start();
    }
}
