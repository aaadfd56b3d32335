package com.draveno.globaldata;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;

/**
 * Follows the device's position through LocationManager. Built with a Context, it takes the last
 * known fix of the GPS and network providers at once and then listens to whichever of them is
 * enabled, so later reads return the newest fix. Latitude and longitude stay 0.0 until a fix is
 * known. One instance is shared through GlobalData.setDataListener.
 */
public class LocationTracker implements LocationListener {

    // Updates at most every 10 s, and only after a move of 10 m.
    private static final long MIN_TIME_MS = 10 * 1000;
    private static final float MIN_DISTANCE_M = 10;

    private final Context context;
    private LocationManager locationManager;
    private Location location;
    private double latitude;
    private double longitude;
    private boolean canGetLocation;

    public LocationTracker(Context context) {
        this.context = context;
        startTracking();
    }

    private boolean hasPermission() {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION)
                == PackageManager.PERMISSION_GRANTED;
    }

    private boolean isProviderEnabled(String provider) {
        try {
            return locationManager != null && locationManager.isProviderEnabled(provider);
        } catch (Exception e) {
            return false;
        }
    }

    private void startTracking() {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !hasPermission()) {
            canGetLocation = false;
            return;
        }
        boolean gpsEnabled = isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean networkEnabled = isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        canGetLocation = gpsEnabled || networkEnabled;
        try {
            if (networkEnabled) {
                locationManager.requestLocationUpdates(LocationManager.NETWORK_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                updateLocation(locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER));
            }
            if (gpsEnabled) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER,
                        MIN_TIME_MS, MIN_DISTANCE_M, this, Looper.getMainLooper());
                updateLocation(locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER));
            }
        } catch (SecurityException e) {
            Log.e("LocationTracker", "Location permission withdrawn: " + e.getMessage());
            canGetLocation = false;
        }
    }

    private void updateLocation(Location newLocation) {
        if (newLocation == null) {
            return;
        }
        // The newest fix wins, whichever provider gave it.
        if (location == null || newLocation.getTime() >= location.getTime()) {
            location = newLocation;
            latitude = newLocation.getLatitude();
            longitude = newLocation.getLongitude();
        }
    }

    /**
     * True when a location provider (GPS or network) was enabled and permitted when tracking
     * started.
     */
    public boolean canGetLocation() {
        return canGetLocation;
    }

    /**
     * True when location can be read now: the permission is held and the GPS or network provider
     * is enabled. Starts listening if that was not possible before.
     */
    public boolean isLocationAvailable() {
        if (!hasPermission()) {
            return false;
        }
        boolean available = isProviderEnabled(LocationManager.GPS_PROVIDER)
                || isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        if (available && !canGetLocation) {
            startTracking();
        }
        return available;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    @Override
    public void onLocationChanged(Location newLocation) {
        updateLocation(newLocation);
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
}
