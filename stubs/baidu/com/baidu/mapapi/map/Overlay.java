// Stand-in for the map SDK class Overlay: a thing drawn on the map (nothing is drawn here).
package com.baidu.mapapi.map;

public abstract class Overlay {
    public void remove() {
    }
}
