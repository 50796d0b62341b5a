// Stand-in for the map SDK class Polyline: a line through points of the map.
package com.baidu.mapapi.map;

public class Polyline extends Overlay {
}
