/*
 * Builds the device facts JSON from a Robolectric application and checks each field against what
 * the shadows report. It first sets up a phone with a device id, GPS on and one camera, then
 * switches to an extra-large screen with GPS off. The type then reads "pad" and GPS reads "0".
 */
package com.galsario.android.weblib;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowCamera;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class DeviceInfoTest {

    @Test
    public void deviceFactsAsJson() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // READ_PHONE_STATE is granted so the set device id can be read and reported as "uid".
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("860000000000001");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // Registering one camera makes the camera field report "1".
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());

        JSONObject info = new JSONObject(DeviceInfo.buildDeviceInfo(app));
        assertEquals(Build.VERSION.RELEASE, info.getString("os"));
        assertEquals("1", info.getString("bluetooth"));
        assertEquals("1", info.getString("camera"));
        assertEquals("1", info.getString("gps"));
        assertEquals("860000000000001", info.getString("uid"));
        assertEquals("phone", info.getString("devicetype"));
        assertEquals(Build.MODEL, info.getString("model"));

        // The xlarge screen qualifier is what turns devicetype from "phone" to "pad".
        RuntimeEnvironment.setQualifiers("xlarge");
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE))
                .setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        info = new JSONObject(DeviceInfo.buildDeviceInfo(app));
        assertEquals("pad", info.getString("devicetype"));
        assertEquals("0", info.getString("gps"));
    }
}
