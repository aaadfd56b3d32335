package com.draveno.globaldata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class LocationTrackerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void theDevicesFixIsReadOnlyWithThePermission() {
        LocationManager manager = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(18.52);
        fix.setLongitude(73.85);
        fix.setTime(System.currentTimeMillis());
        shadowOf(manager).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);

        assertFalse(new LocationTracker(app).canGetLocation());

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationTracker tracker = new LocationTracker(app);
        assertTrue(tracker.canGetLocation());
        assertTrue(tracker.isLocationAvailable());
        assertEquals(18.52, tracker.getLatitude(), 1e-9);
        assertEquals(73.85, tracker.getLongitude(), 1e-9);
    }
}
