// Stand-in for the map SDK class BitmapDescriptorFactory: marker pictures from the app's resources.
package com.baidu.mapapi.map;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.baidu.mapapi.SDKInitializer;

public class BitmapDescriptorFactory {
    /** Decodes a bitmap resource; null when it is no bitmap. */
    public static BitmapDescriptor fromResource(int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(SDKInitializer.getContext().getResources(), resId);
        return bitmap == null ? null : new BitmapDescriptor(bitmap);
    }
}
