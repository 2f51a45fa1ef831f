/*
 * Checks that the GPSHelper singleton hands one network fix to a pending callback. After that it
 * answers new requests at once with the last fix. Fixes are fed in through Robolectric's shadow
 * LocationManager.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GPSHelperTest {

    private static Location fix(double latitude) {
        Location location = new Location(LocationManager.NETWORK_PROVIDER);
        location.setLatitude(latitude);
        location.setLongitude(116.4);
        location.setTime(System.currentTimeMillis());
        return location;
    }

    @Test
    public void theNextNetworkFixReachesTheCallbackOnceThenTheLastFixComesAtOnce() {
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        List<Location> first = new ArrayList<>();
        GPSHelper.getInstance().requestLocation(first::add);
        // No fix has arrived yet, so the callback must not be called during the request.
        assertEquals(0, first.size());

        Location beijing = fix(39.9);
        shadowOf(manager).simulateLocation(beijing);
        shadowOf(manager).simulateLocation(fix(31.2));
        // Two fixes are simulated before the looper runs. Only the first, latitude 39.9, reaches
        // the callback, so a request is answered once and is not kept as a subscription.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, first.size());
        assertEquals(39.9, first.get(0).getLatitude(), 0);

        List<Location> second = new ArrayList<>();
        GPSHelper.getInstance().requestLocation(second::add);
        // Answered without idling the looper, from the fix remembered earlier.
        assertEquals(1, second.size());
    }
}
