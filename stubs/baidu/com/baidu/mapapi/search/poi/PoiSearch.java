// Stand-in for the map SDK class PoiSearch: nearby places from the stand-in's place table.
package com.baidu.mapapi.search.poi;

import android.os.Handler;
import android.os.Looper;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.PlaceTable;
import com.baidu.mapapi.search.core.PoiInfo;
import com.baidu.mapapi.search.core.SearchResult;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class PoiSearch {
    static final int PAGE_CAPACITY = 10;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGetPoiSearchResultListener listener;
    /** Number of the latest search: a newer search on this object supersedes a pending one. */
    private int latest;

    public static PoiSearch newInstance() {
        return new PoiSearch();
    }

    public void setOnGetPoiSearchResultListener(OnGetPoiSearchResultListener listener) {
        this.listener = listener;
    }

    /**
     * Posts the asked page of the places whose name holds the keyword within the radius, nearest
     * first; RESULT_NOT_FOUND when the page is empty.
     */
    public boolean searchNearby(final PoiNearbySearchOption option) {
        final LatLng center = option.location;
        List<PoiInfo> found = new ArrayList<PoiInfo>();
        for (PoiInfo place : PlaceTable.places()) {
            if (center != null && option.keyword != null && place.name.contains(option.keyword)
                    && PlaceTable.distance(center, place.location) <= option.radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<PoiInfo>() {
            @Override
            public int compare(PoiInfo a, PoiInfo b) {
                return Double.compare(PlaceTable.distance(center, a.location), PlaceTable.distance(center, b.location));
            }
        });
        int from = option.pageNum * PAGE_CAPACITY;
        final PoiResult result = new PoiResult();
        if (from < found.size()) {
            result.places = new ArrayList<PoiInfo>(found.subList(from, Math.min(from + PAGE_CAPACITY, found.size())));
        } else {
            result.error = SearchResult.ERRORNO.RESULT_NOT_FOUND;
        }
        final int request = ++latest;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null && request == latest) {
                    listener.onGetPoiResult(result);
                }
            }
        });
        return true;
    }

    public void destroy() {
        listener = null;
    }
}
