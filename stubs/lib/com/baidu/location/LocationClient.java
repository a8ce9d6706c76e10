// Stand-in for the Baidu location SDK's LocationClient, handed on to Android's LocationManager:
// results from the GPS (if the option opens it) and network providers go to every registered
// listener on the main thread; when no provider can give one, a failed result (type 62) does.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {
    private final LocationManager manager;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<>();
    private final LocationListener updates = this::report;
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        if (option.scanSpan >= 1000) {
            for (String provider : providers()) {
                manager.requestLocationUpdates(provider, option.scanSpan, 0, updates, Looper.getMainLooper());
            }
        }
        requestLocation();
    }

    /** Reports the newest known location now, or the next one a provider finds. */
    public void requestLocation() {
        if (!started) {
            return;
        }
        List<String> providers = providers();
        Location best = null;
        for (String provider : providers) {
            Location known = manager.getLastKnownLocation(provider);
            if (known != null && (best == null || known.getTime() > best.getTime())) {
                best = known;
            }
        }
        if (best != null) {
            Location found = best;
            main.post(() -> report(found));
        } else if (providers.isEmpty()) {
            main.post(() -> deliver(new BDLocation(BDLocation.TypeCriteriaException, 0, 0)));
        } else if (option.scanSpan < 1000) {
            for (String provider : providers) {
                manager.requestSingleUpdate(provider, updates, Looper.getMainLooper());
            }
        }
    }

    public void stop() {
        started = false;
        main.removeCallbacksAndMessages(null);
        manager.removeUpdates(updates);
    }

    /** The enabled providers this client may use and has the permission for. */
    private List<String> providers() {
        List<String> providers = new ArrayList<>();
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            try {
                if ((option.openGps || !provider.equals(LocationManager.GPS_PROVIDER))
                        && manager.isProviderEnabled(provider)) {
                    manager.getLastKnownLocation(provider);
                    providers.add(provider);
                }
            } catch (SecurityException | IllegalArgumentException e) {
                // No permission, or no such provider on this device.
            }
        }
        return providers;
    }

    private void report(Location location) {
        if (!started) {
            return;
        }
        int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        deliver(new BDLocation(type, location.getLatitude(), location.getLongitude()));
    }

    private void deliver(BDLocation location) {
        for (BDLocationListener listener : new ArrayList<>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }
}
