// Stand-in for the map SDK class BitmapDescriptor: the picture of a marker.
package com.baidu.mapapi.map;

public class BitmapDescriptor {
}
