/*
 * Collects device facts into one JSON string: OS release, whether Bluetooth and a camera exist,
 * whether the GPS provider is on, the telephony device id, a phone-or-pad type, and the model.
 * Presence flags are the strings "1" and "0".
 */
package com.galsario.android.weblib;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.res.Configuration;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.telephony.TelephonyManager;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    /**
     * If put throws a JSONException, the trace is printed and the object built so far is still
     * returned.
     */
    public static String buildDeviceInfo(Context context) {
        JSONObject obj = new JSONObject();
        try {
            obj.put("os", getOsVersion());
            obj.put("bluetooth", hasBluetooth());
            obj.put("camera", hasCamera());
            obj.put("gps", getGpsState(context));
            // getDeviceId may give null, and JSONObject.put with a null value removes the key, so
            // uid is then absent from the output.
            obj.put("uid", getDeviceId(context));
            obj.put("devicetype", getDeviceType(context));
            obj.put("model", getModel());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return obj.toString();
    }

    public static String getGpsState(Context context) {
        LocationManager locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        boolean enabled = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        return enabled ? "1" : "0";
    }

    public static String hasCamera() {
        // Counts cameras known to the legacy Camera API; any count above zero gives "1".
        return Camera.getNumberOfCameras() == 0 ? "0" : "1";
    }

    public static String hasBluetooth() {
        BluetoothAdapter defaultAdapter = BluetoothAdapter.getDefaultAdapter();
        return defaultAdapter == null ? "0" : "1";
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getDeviceId(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return telephonyManager != null ? telephonyManager.getDeviceId() : null;
    }

    public static String getModel() {
        return Build.MODEL;
    }

    /**
     * Masks screenLayout down to its size class, so LARGE and XLARGE give "pad" and SMALL or
     * NORMAL give "phone".
     */
    public static String getDeviceType(Context context) {
        return ((context.getResources().getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK)
                >= Configuration.SCREENLAYOUT_SIZE_LARGE) ? "pad" : "phone";
    }
}
