// Stand-in for the map SDK interface BDLocationListener: receives the fixes of a LocationClient.
package com.baidu.location;

public interface BDLocationListener {
    void onReceiveLocation(BDLocation location);
}
