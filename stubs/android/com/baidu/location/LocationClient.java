// Stand-in for the Baidu location SDK LocationClient (AAR-only, no location device here): on start() reports one fix read from system properties mibelix.lat, mibelix.lng, mibelix.addr (defaults 0, 0, "").
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The fix is posted to the main thread's looper (like the real client, callbacks never run inside
 * start()), and only reaches listeners if the client is still started then. The address is filled
 * in only when the option asked for it with setIsNeedAddress(true).
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new CopyOnWriteArrayList<BDLocationListener>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private volatile boolean started;

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option != null ? option : new LocationClientOption();
    }

    public void start() {
        started = true;
        // One fix per start() in this stub, whatever scanSpan says, while the real client keeps
        // reporting at the set scan interval.
        final BDLocation fix = readFix(option.needAddress);
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (!started) {
                    return;
                }
                for (BDLocationListener l : listeners) {
                    l.onReceiveLocation(fix);
                }
            }
        });
    }

    public void stop() {
        started = false;
    }

    private static BDLocation readFix(boolean withAddress) {
        double lat = number(System.getProperty("mibelix.lat"));
        double lng = number(System.getProperty("mibelix.lng"));
        String addr = System.getProperty("mibelix.addr", "");
        return new BDLocation(lat, lng, 0f, withAddress ? addr : null);
    }

    private static double number(String s) {
        if (s == null) {
            return 0;
        }
        try {
            return Double.parseDouble(s.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
