package com.alroria.taratalk_core.utils;

import android.content.Context;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.alroria.taratalk_core.models.UserCustomData;

import org.json.JSONException;
import org.json.JSONObject;

public class Utils {

    private static final String STATUS = "status";

    public static String getAppVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    /**
     * @return the custom data read from its JSON form, or null when there is none or it is not JSON
     */
    public static UserCustomData customDataToObject(String customData) {
        if (TextUtils.isEmpty(customData)) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(customData);
            UserCustomData userCustomData = new UserCustomData();
            userCustomData.setStatus(json.optString(STATUS, ""));
            return userCustomData;
        } catch (JSONException e) {
            return null;
        }
    }

    public static String customDataToString(UserCustomData userCustomData) {
        JSONObject json = new JSONObject();
        try {
            json.put(STATUS, userCustomData.getStatus());
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json.toString();
    }

    /**
     * @return the device id, or null where the app may not read it
     */
    public static String getDeviceIMEI(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        } catch (SecurityException e) {
            return null;
        }
    }

    /**
     * @return the SIM's phone number, or null where there is none or the app may not read it
     */
    public static String getPhoneNo(Context context) {
        try {
            return ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
        } catch (SecurityException e) {
            return null;
        }
    }
}
