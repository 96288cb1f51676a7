/*
 * Returns a best-effort last known device location from the system LocationManager, preferring GPS
 * and falling back to the network provider. One lazily created instance holds the application
 * context, so no Activity is kept alive. Permission checks are left to callers, and failures
 * become a null result.
 */
package app.common;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;

/**
 * 定位.
 */
public class LocationHelper {

    public static LocationHelper instance;
    public Context context;

    public LocationHelper(Context context) {
        this.context = context;
    }

    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            // Only the first caller's context is used; later arguments are ignored once instance
            // exists.
            instance = new LocationHelper(context.getApplicationContext());
        }
        return instance;
    }

    /**
     * 获取最近的经纬度
     *
     * @return 定位信息
     */
    @SuppressLint("MissingPermission")
    public Location getLastLocation() {
        Location lastLocation;
        try {
            // Every failure path yields null: no context, no LocationManager, or any exception,
            // such as the SecurityException thrown when location permission is missing.
            if (context == null) {
                return null;
            }
            LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            if (locationManager == null) {
                return null;
            }
            // GPS is tried only when enabled; an enabled provider with no cached fix still falls
            // back to the network lookup.
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                lastLocation = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
                if (lastLocation == null) {
                    lastLocation = getNetworkLocation();
                }
            } else {
                lastLocation = getNetworkLocation();
            }
        } catch (Exception e) {
            lastLocation = null;
        }

        return lastLocation;
    }

    @SuppressLint("MissingPermission")
    public final Location getNetworkLocation() {

        // Exceptions from the provider calls are swallowed and give null, and a disabled network
        // provider also gives null.
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location lastLocation = null;
        try {
            if (locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)) {
                // Requests a single network update through the shared listener, which the platform
                // unregisters once it is delivered. The returned value is only the last known
                // network fix and may be null.
                locationManager.requestSingleUpdate(LocationManager.NETWORK_PROVIDER, listener, null);
                lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);
            }
        } catch (Exception e) {

        }
        return lastLocation;
    }

    /**
     * Shared listener whose callbacks all do nothing; it only gives requestSingleUpdate a target.
     */
    public static LocationListener listener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };
}
