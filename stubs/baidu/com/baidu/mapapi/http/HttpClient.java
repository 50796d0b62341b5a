// Stand-in for the map SDK class HttpClient: the SDK's sign-in token, device query and response callback.
package com.baidu.mapapi.http;

import android.net.Uri;
import android.os.Build;

public class HttpClient {
    /** Stand-in of the SDK's sign-in service: the token it gave; null while not signed in. */
    public static String authToken = "stand-in-token";

    /** Receives the body of a response that AsyncHttpClient read. */
    public abstract static class ProtoResultCallback {
        public abstract void onSuccess(String result);
    }

    public static String getAuthToken() {
        return authToken;
    }

    /** The device's part of a request's query, starting with '&'. */
    public static String getPhoneInfo() {
        return "&mb=" + Uri.encode(Build.MODEL) + "&os=Android" + Build.VERSION.SDK_INT;
    }
}
