/*
 * Checks how DeviceUtil picks a device id. With READ_PHONE_STATE granted it uses the trimmed
 * telephony id; otherwise it uses ANDROID_ID. The first id found is kept in a static field, so
 * later calls return it even once telephony becomes available. The @Before method clears that
 * field by reflection so tests cannot see each other's id.
 */
package com.dalrevan.xmcontainer.util;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class DeviceUtilTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void forgetTheLoadedId() throws Exception {
        // MainActivity loads the id once per process; each test here starts without it.
        Field loaded = DeviceUtil.class.getDeclaredField("loadedDeviceID");
        // getDeclaredField with setAccessible reaches the field whatever its visibility. Passing
        // null as the instance works because the field is static.
        loaded.setAccessible(true);
        loaded.set(null, null);
    }

    private TelephonyManager telephony() {
        return (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Test
    public void usesTheTelephonyId() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId(" 860000000000001 ");
        // The spaces around the telephony id must be trimmed away.
        assertEquals("860000000000001", DeviceUtil.getDeviceID(app));
    }

    @Test
    public void fallsBackToTheAndroidIdAndKeepsIt() {
        // DeviceUtil reads ANDROID_ID through Settings.System, which Android answers from Secure;
        // Robolectric keeps the two tables apart.
        Settings.System.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", DeviceUtil.getDeviceID(app));

        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf(telephony()).setDeviceId("860000000000001");
        // The permission and a telephony id are now present, yet the cached ANDROID_ID is still
        // returned.
        assertEquals("a1b2c3", DeviceUtil.getDeviceID(app));
    }
}
