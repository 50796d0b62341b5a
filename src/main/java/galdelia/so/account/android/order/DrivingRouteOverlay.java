/*
 * Draws a route as one straight line between its start and end, with a marker at each end, and can
 * frame the map on those two points. Every overlay it adds is recorded in mOverlayList, which lets
 * removeFromMap take them off and onMarkerClick recognise its own markers. Until setData gives a
 * line, addToMap and zoomToSpan do nothing.
 */
package galdelia.so.account.android.order;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptor;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.MapStatus;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.route.DrivingRouteLine;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import galdelia.so.com.android.R;

/**
 * 驾车路线图层：路线的线和起终点标注，可从地图上加上或去掉
 */
public class DrivingRouteOverlay implements BaiduMap.OnMarkerClickListener {
	BaiduMap mBaiduMap;
	DrivingRouteLine mRouteLine = null;
	/**
	 * Holds every overlay this object currently has on the map; emptied on each removal.
	 */
	List<Overlay> mOverlayList = new ArrayList<Overlay>();

	public DrivingRouteOverlay(BaiduMap baiduMap) {
		mBaiduMap = baiduMap;
	}

	public void setData(DrivingRouteLine line) {
		mRouteLine = line;
	}

	/**
	 * 起点图标，null时用icon_st
	 */
	public BitmapDescriptor getStartMarker() {
		// Overriding this replaces the default start icon.
		return null;
	}

	/**
	 * 终点图标，null时用icon_en
	 */
	public BitmapDescriptor getTerminalMarker() {
		return null;
	}

	/**
	 * Puts the route's line and its start and end markers on the map, in place of the ones this
	 * overlay added before.
	 */
	public void addToMap() {
		// Removing first means repeated calls never leave duplicate lines or markers behind.
		removeFromMap();
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		// Only the two ends are joined, so the line does not trace the route's own path.
		mOverlayList.add(mBaiduMap.addOverlay(new PolylineOptions().points(Arrays.asList(start, end))));
		BitmapDescriptor startIcon = getStartMarker();
		if (startIcon == null) {
			startIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_st);
		}
		BitmapDescriptor endIcon = getTerminalMarker();
		if (endIcon == null) {
			endIcon = BitmapDescriptorFactory.fromResource(R.drawable.icon_en);
		}
		mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(start).icon(startIcon).zIndex(10)));
		mOverlayList.add(mBaiduMap.addOverlay(new MarkerOptions().position(end).icon(endIcon).zIndex(10)));
	}

	public void removeFromMap() {
		for (Overlay overlay : mOverlayList) {
			overlay.remove();
		}
		mOverlayList.clear();
	}

	/**
	 * Centres the map between the route's ends, at the largest zoom level (3 to 21; level z shows
	 * about 360 / 2^z degrees) that still holds both.
	 */
	public void zoomToSpan() {
		if (mRouteLine == null) {
			return;
		}
		LatLng start = mRouteLine.getStarting().getLocation();
		LatLng end = mRouteLine.getTerminal().getLocation();
		// The larger of the latitude and longitude gaps, in degrees, decides the zoom.
		double span = Math.max(Math.abs(start.latitude - end.latitude), Math.abs(start.longitude - end.longitude));
		float zoom = 21;
		// Example: for ends 0.5 degrees apart, zoom 10 covers 360/1024, about 0.35, which is too
		// small, while zoom 9 covers about 0.70, so the loop stops at 9. At 3 the loop stops
		// whatever the span.
		while (zoom > 3 && span > 360 / Math.pow(2, zoom)) {
			zoom--;
		}
		// The centre is the plain average of the two ends' coordinates.
		LatLng center = new LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2);
		mBaiduMap.setMapStatus(MapStatusUpdateFactory.newMapStatus(new MapStatus.Builder().target(center).zoom(zoom).build()));
	}

	/**
	 * 点击本路线的标注时返回true
	 */
	@Override
	public boolean onMarkerClick(Marker marker) {
		// Only markers this object added match, so markers from other layers give false.
		return mOverlayList.contains(marker);
	}
}
