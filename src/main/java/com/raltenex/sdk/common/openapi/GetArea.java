/*
 * Requests a device location through the AMap location client and passes the outcome to a
 * registered OnGetArea callback. The constructor builds the client, attaches a listener, sets
 * high-accuracy mode with address lookup, and starts locating at once. The first callback stops
 * and destroys the client, so only one result reaches the callback. setOnGetArea has to be called
 * before that first location arrives, because the listener reads the ongetarea field at callback
 * time.
 */
package com.raltenex.sdk.common.openapi;

import android.content.Context;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;

public class GetArea {
    public AMapLocationClient mLocationClient = null;
    public AMapLocationClientOption mLocationOption = null;
    private Context content;

    public GetArea(Context context)
    {
        this.content=context;
        this.mLocationClient = new AMapLocationClient(this.content);
        this.mLocationClient.setLocationListener(new AMapLocationListener()
        {
          public void onLocationChanged(AMapLocation location)
          {
              // Stopping and destroying the client here makes it single-shot, even though the
              // option below asks for repeated updates every 2000 ms.
              GetArea.this.mLocationClient.stopLocation();
              GetArea.this.mLocationClient.onDestroy();
                if (location != null)
              {
                  // The code treats error code 0 as success. Any other code is passed on
                  // unchanged, and a null location is reported as -1.
                  if (location.getErrorCode() == 0)
                      GetArea.this.ongetarea.oncomple(location);
                      else
                      GetArea.this.ongetarea.onerror(location.getErrorCode());
              }
              else
              {
                  GetArea.this.ongetarea.onerror(-1);
              }
          }
        });
        this.mLocationOption = new AMapLocationClientOption();
        this.mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        this.mLocationOption.setNeedAddress(true);
        this.mLocationOption.setOnceLocation(false);
        this.mLocationOption.setMockEnable(false);
        this.mLocationOption.setInterval(2000);
        this.mLocationClient.setLocationOption(this.mLocationOption);
        this.mLocationClient.startLocation();
    }

    private OnGetArea ongetarea=null;

    public interface OnGetArea{
        void onerror(int code);
        void oncomple(AMapLocation amAmap);
    }
    public void setOnGetArea(OnGetArea ongetarea)
    {
        this.ongetarea=ongetarea;
    }
}
