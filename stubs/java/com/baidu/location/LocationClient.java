/* 代替百度定位SDK（设备）：start() 在主线程报告设备最近的位置（LocationManager），当作 BD-09 坐标；stop() 取消未报告的定位 */
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private LocationManager locationManager;
    private List<BDAbstractLocationListener> listeners = new ArrayList<BDAbstractLocationListener>();
    private Handler handler = new Handler(Looper.getMainLooper());
    private Runnable report = new Runnable() {
        @Override
        public void run() {
            // No listener is called when neither provider has a last known location, whereas the
            // Baidu SDK reports failures through onReceiveLocation with an error location type.
            for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    for (BDAbstractLocationListener listener : new ArrayList<BDAbstractLocationListener>(listeners)) {
                        listener.onReceiveLocation(new BDLocation(location.getLatitude(), location.getLongitude()));
                    }
                    return;
                }
            }
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDAbstractLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDAbstractLocationListener listener) {
        listeners.remove(listener);
    }

    public void start() {
        handler.post(report);
    }

    public void stop() {
        handler.removeCallbacks(report);
    }
}
