// Stand-in for the map SDK class SDKInitializer: the SDK needs no set-up here.
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {
    public static void initialize(Context appContext) {
    }
}
