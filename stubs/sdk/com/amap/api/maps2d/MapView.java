// Stand-in for the AMap 2D map SDK's MapView: a plain View that holds one AMap and draws a
// placeholder instead of map tiles: a solid land-coloured background, a red dot per marker and a
// blue dot for the my-location position, placed around the camera target at the camera zoom.
package com.amap.api.maps2d;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;

import com.amap.api.maps2d.model.LatLng;
import com.amap.api.maps2d.model.Marker;

public class MapView extends View {
    private static final int COLOR_LAND = 0xffe8e4d8;
    private static final int COLOR_MARKER = 0xffd8322a;
    private static final int COLOR_MY_LOCATION = 0xff1e78e6;

    private final AMap map = new AMap(this);
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MapView(Context context) {
        super(context);
    }

    public MapView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onCreate(Bundle savedInstanceState) {
    }

    public void onDestroy() {
        map.destroy();
    }

    public AMap getMap() {
        return map;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawColor(COLOR_LAND);
        float dot = 6 * getResources().getDisplayMetrics().density;
        paint.setColor(COLOR_MARKER);
        for (Marker marker : map.markers) {
            drawDot(canvas, marker.getPosition().latitude, marker.getPosition().longitude, dot);
        }
        if (map.myLocation != null) {
            paint.setColor(COLOR_MY_LOCATION);
            drawDot(canvas, map.myLocation.getLatitude(), map.myLocation.getLongitude(), dot);
        }
    }

    // 256 px per world width at zoom 0, doubling per zoom step; latitude stretched by 1/cos
    // around the camera target as a Mercator map is
    private void drawDot(Canvas canvas, double lat, double lon, float radius) {
        LatLng center = map.camera.target;
        double pxPerDegree = 256 * Math.pow(2, map.camera.zoom) / 360 * getResources().getDisplayMetrics().density;
        float x = (float) (getWidth() / 2.0 + (lon - center.longitude) * pxPerDegree);
        float y = (float) (getHeight() / 2.0 - (lat - center.latitude) * pxPerDegree / Math.cos(Math.toRadians(center.latitude)));
        canvas.drawCircle(x, y, radius, paint);
    }
}
