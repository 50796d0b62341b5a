// Stand-in for the map SDK class BitmapDescriptorFactory: marker pictures from the app's resources.
package com.baidu.mapapi.map;

public class BitmapDescriptorFactory {
    public static BitmapDescriptor fromResource(int resId) {
        return new BitmapDescriptor();
    }
}
