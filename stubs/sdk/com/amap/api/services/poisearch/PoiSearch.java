// Stand-in for the AMap search SDK's PoiSearch. It searches a small tab-separated file of places
// instead of the AMap servers. The file is read on every search from the path in the system
// property amap.places (default stubs/sdk/amap-places.tsv, relative to the working directory);
// see that file for its columns. searchPOIAsyn() takes a copy of the query and bound, picks the
// places that match and posts onPoiSearched(result, 1000) to the main looper; if the file cannot
// be read it posts (null, 1804), the code the real SDK gives without a network.
// A place matches when any "|"-separated word of the query text occurs in its name or type
// (empty text: every place), any word of the category occurs in its type (empty: any), its city
// contains the query's city when the city limit is on (empty city: any), and it lies within the
// bound's radius (no bound: anywhere). Matches are ordered by distance from the bound's centre,
// then paged by pageSize, page numbers counting from 0.
package com.amap.api.services.poisearch;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class PoiSearch {

    public interface OnPoiSearchListener {
        void onPoiSearched(PoiResult result, int rCode);

        void onPoiItemSearched(PoiItem item, int rCode);
    }

    public static class Query {
        private final String queryString;
        private final String category;
        private final String city;
        private int pageNum = 0;
        private int pageSize = 20;
        private boolean cityLimit = false;

        public Query(String query, String ctgr, String city) {
            this.queryString = query;
            this.category = ctgr;
            this.city = city;
        }

        private Query(Query other) {
            this(other.queryString, other.category, other.city);
            pageNum = other.pageNum;
            pageSize = other.pageSize;
            cityLimit = other.cityLimit;
        }

        public void setPageNum(int pageNum) {
            this.pageNum = pageNum;
        }

        public void setPageSize(int pageSize) {
            this.pageSize = pageSize;
        }

        public void setCityLimit(boolean cityLimit) {
            this.cityLimit = cityLimit;
        }

        /** Same text, category, city, city limit, page size and page. */
        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Query)) {
                return false;
            }
            Query q = (Query) o;
            return same(queryString, q.queryString) && same(category, q.category) && same(city, q.city)
                    && pageNum == q.pageNum && pageSize == q.pageSize && cityLimit == q.cityLimit;
        }

        @Override
        public int hashCode() {
            return (queryString + "|" + category + "|" + city).hashCode() * 31 + pageNum;
        }

        private static boolean same(String a, String b) {
            return a == null ? b == null : a.equals(b);
        }
    }

    public static class SearchBound {
        private final LatLonPoint center;
        private final int radius;

        public SearchBound(LatLonPoint center, int radiusInMeters) {
            this.center = center;
            this.radius = radiusInMeters;
        }
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Query query;
    private SearchBound bound;
    private OnPoiSearchListener listener;

    public PoiSearch(Context context, Query query) {
        this.query = query;
    }

    public void setBound(SearchBound bound) {
        this.bound = bound;
    }

    public void setOnPoiSearchListener(OnPoiSearchListener listener) {
        this.listener = listener;
    }

    public void searchPOIAsyn() {
        final Query asked = new Query(query);
        final SearchBound where = bound;
        PoiResult found = null;
        int code = 1000;
        try {
            found = new PoiResult(asked, search(asked, where));
        } catch (IOException e) {
            Log.w("PoiSearch", "places file: " + e);
            code = 1804;
        }
        final PoiResult result = found;
        final int rCode = code;
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onPoiSearched(result, rCode);
                }
            }
        });
    }

    private static ArrayList<PoiItem> search(Query q, final SearchBound where) throws IOException {
        ArrayList<PoiItem> hits = new ArrayList<>();
        String path = System.getProperty("amap.places", "stubs/sdk/amap-places.tsv");
        BufferedReader in = new BufferedReader(new InputStreamReader(new FileInputStream(path), StandardCharsets.UTF_8));
        try {
            String line;
            while ((line = in.readLine()) != null) {
                if (line.trim().isEmpty() || line.startsWith("#")) {
                    continue;
                }
                // id, name, type, latitude, longitude, address, province, city, district
                String[] f = line.split("\t");
                String name = f[1];
                String type = f[2];
                String cityName = f[7];
                if (!anyWordIn(q.queryString, name + " " + type) || !anyWordIn(q.category, type)) {
                    continue;
                }
                if (q.cityLimit && q.city != null && !q.city.isEmpty() && !cityName.contains(q.city)) {
                    continue;
                }
                LatLonPoint point = new LatLonPoint(Double.parseDouble(f[3]), Double.parseDouble(f[4]));
                if (where != null && distance(where.center, point) > where.radius) {
                    continue;
                }
                PoiItem item = new PoiItem(f[0], point, name, f[5]);
                item.setProvinceName(f[6]);
                item.setCityName(cityName);
                item.setAdName(f[8]);
                hits.add(item);
            }
        } finally {
            in.close();
        }
        if (where != null) {
            Collections.sort(hits, new Comparator<PoiItem>() {
                @Override
                public int compare(PoiItem a, PoiItem b) {
                    return Double.compare(distance(where.center, a.getLatLonPoint()), distance(where.center, b.getLatLonPoint()));
                }
            });
        }
        int from = Math.min(hits.size(), q.pageNum * q.pageSize);
        int to = Math.min(hits.size(), from + q.pageSize);
        return new ArrayList<>(hits.subList(from, to));
    }

    private static boolean anyWordIn(String words, String text) {
        if (words == null || words.trim().isEmpty()) {
            return true;
        }
        for (String word : words.split("\\|")) {
            if (!word.trim().isEmpty() && text.contains(word.trim())) {
                return true;
            }
        }
        return false;
    }

    // metres along the earth's surface (haversine, mean radius)
    private static double distance(LatLonPoint a, LatLonPoint b) {
        double dLat = Math.toRadians(b.getLatitude() - a.getLatitude());
        double dLon = Math.toRadians(b.getLongitude() - a.getLongitude());
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
                + Math.cos(Math.toRadians(a.getLatitude())) * Math.cos(Math.toRadians(b.getLatitude()))
                * Math.sin(dLon / 2) * Math.sin(dLon / 2);
        return 2 * 6371000 * Math.asin(Math.sqrt(h));
    }
}
