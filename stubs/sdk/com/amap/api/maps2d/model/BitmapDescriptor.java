// Stand-in for the AMap 2D map SDK's BitmapDescriptor: a marker icon. The stand-in map draws
// every marker as a dot, so the bitmap is only kept.
package com.amap.api.maps2d.model;

import android.graphics.Bitmap;

public final class BitmapDescriptor {
    private final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
