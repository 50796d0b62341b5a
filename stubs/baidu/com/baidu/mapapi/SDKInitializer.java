// Stand-in for the map SDK class SDKInitializer: keeps the application context the SDK works in.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    private static Context context;

    public static void initialize(Context appContext) {
        context = appContext.getApplicationContext();
    }

    /** The context given to initialize (the stand-in's own: resources are read through it). */
    public static Context getContext() {
        return context;
    }
}
