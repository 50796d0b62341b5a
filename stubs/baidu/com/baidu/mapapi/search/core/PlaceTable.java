// Stand-in for the map SDK's place data: the place table (places.txt beside the stand-in) its searches answer from.
package com.baidu.mapapi.search.core;

import com.baidu.mapapi.model.LatLng;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * places.txt, UTF-8, a place a line: name, address, latitude and longitude separated by tabs;
 * blank lines and lines starting with # are skipped.
 */
public final class PlaceTable {
    private static final double EARTH_RADIUS = 6371000;
    private static List<PoiInfo> places;

    public static synchronized List<PoiInfo> places() {
        if (places == null) {
            List<PoiInfo> read = new ArrayList<PoiInfo>();
            InputStream in = PlaceTable.class.getResourceAsStream("/places.txt");
            if (in == null) {
                throw new IllegalStateException("places.txt is not on the class path");
            }
            try (BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8))) {
                String line;
                while ((line = reader.readLine()) != null) {
                    if (line.trim().isEmpty() || line.startsWith("#")) {
                        continue;
                    }
                    String[] cols = line.split("\t");
                    PoiInfo place = new PoiInfo();
                    place.name = cols[0];
                    place.address = cols[1];
                    place.location = new LatLng(Double.parseDouble(cols[2]), Double.parseDouble(cols[3]));
                    read.add(place);
                }
            } catch (IOException e) {
                throw new IllegalStateException("places.txt cannot be read", e);
            }
            places = Collections.unmodifiableList(read);
        }
        return places;
    }

    /** Great-circle distance between two points, in metres. */
    public static double distance(LatLng a, LatLng b) {
        double dLat = Math.toRadians(b.latitude - a.latitude);
        double dLng = Math.toRadians(b.longitude - a.longitude);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(Math.toRadians(a.latitude))
                * Math.cos(Math.toRadians(b.latitude)) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * EARTH_RADIUS * Math.asin(Math.min(1, Math.sqrt(h)));
    }
}
