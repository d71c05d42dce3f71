// Stand-in for the AMap location SDK's AMapLocationClient. It never touches a device or the
// network: after startLocation() it posts one fix to the main looper. The fix is read from Java
// system properties when it is delivered:
//   amap.latitude, amap.longitude          degrees; if either is missing the fix is error 12
//   amap.address, amap.province, amap.city, amap.district, amap.street   address parts ("" if unset)
// One fix per startLocation(), whatever the once/interval options say. stopLocation() and
// onDestroy() drop a fix that has not been delivered yet.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (listener != null) {
                listener.onLocationChanged(readFix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        handler.removeCallbacks(report);
        listener = null;
    }

    private AMapLocation readFix() {
        AMapLocation location = new AMapLocation("lbs");
        String lat = System.getProperty("amap.latitude");
        String lon = System.getProperty("amap.longitude");
        if (lat == null || lon == null) {
            // 12: no position available to this client
            location.setErrorCode(12);
            location.setErrorInfo("no position: amap.latitude/amap.longitude are not set");
            return location;
        }
        location.setLatitude(Double.parseDouble(lat));
        location.setLongitude(Double.parseDouble(lon));
        location.setTime(System.currentTimeMillis());
        if (option.isNeedAddress()) {
            location.setAddress(System.getProperty("amap.address", ""));
            location.setProvince(System.getProperty("amap.province", ""));
            location.setCity(System.getProperty("amap.city", ""));
            location.setDistrict(System.getProperty("amap.district", ""));
            location.setStreet(System.getProperty("amap.street", ""));
        }
        return location;
    }
}
