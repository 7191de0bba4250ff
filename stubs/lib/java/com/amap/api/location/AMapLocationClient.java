// Stand-in for the AMap location SDK (served, but its location service needs Android natives and the
// network). A client reports no position of its own: a run or test hands fixes to the static
// deliver(..), which passes each one to the listener of every started client on the main looper, as
// the SDK does. Option, listener, started state and last fix are kept so that a run can read them back.
package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class AMapLocationClient {

    private static final List<AMapLocationClient> CLIENTS = new ArrayList<>();

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;
    private volatile boolean started;
    private volatile AMapLocation lastKnownLocation;

    /**
     * Declared as the SDK declares it.
     */
    public AMapLocationClient(Context context) throws Exception {
        synchronized (CLIENTS) {
            CLIENTS.add(this);
        }
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public AMapLocationClientOption getLocationOption() {
        return option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void unRegisterLocationListener(AMapLocationListener listener) {
        if (this.listener == listener) {
            this.listener = null;
        }
    }

    public void startLocation() {
        started = true;
    }

    public void stopLocation() {
        started = false;
    }

    public boolean isStarted() {
        return started;
    }

    public AMapLocation getLastKnownLocation() {
        return lastKnownLocation;
    }

    public void onDestroy() {
        started = false;
        listener = null;
        synchronized (CLIENTS) {
            CLIENTS.remove(this);
        }
    }

    /**
     * Hands a fix to every started client. Returns how many clients took it.
     */
    public static int deliver(AMapLocation location) {
        List<AMapLocationClient> clients;
        synchronized (CLIENTS) {
            clients = new ArrayList<>(CLIENTS);
        }
        int count = 0;
        for (AMapLocationClient client : clients) {
            if (client.isStarted()) {
                client.report(location);
                count++;
            }
        }
        return count;
    }

    private void report(final AMapLocation location) {
        lastKnownLocation = location;
        if (option != null && option.isOnceLocation()) {
            started = false;
        }
        Runnable callback = new Runnable() {
            @Override
            public void run() {
                AMapLocationListener l = listener;
                if (l != null) {
                    l.onLocationChanged(location);
                }
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            callback.run();
        } else {
            mainHandler.post(callback);
        }
    }
}
