/*
 * Collects device identity details. getOnlyPhoneId joins the Settings.Secure Android ID with the
 * telephony device ID and hashes the pair through MD5Encoder, which gives a 32-character hex
 * string. getPhoneBrand builds a readable brand-and-model label from Build fields.
 */
package cpm.nzh.core.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

public class PhoneUtil {
    public static String getOnlyPhoneId(Context context) {
        String 设备id = getDeviceId(context);
        String 手机串号 = getIMEI(context);
        // A null Android ID is concatenated as the text null, so a hash is still produced.
        return MD5Encoder.EncoderByMd5(设备id + 手机串号);
    }

    public static String getPhoneBrand() {
        String phoneBrand = "";
        try {
            // Uses brand and model separated by a space, falls back to the brand alone when the
            // model is empty, and uses a fixed label when the brand is empty.
            if (!TextUtils.isEmpty(Build.BRAND)) {
                if (!TextUtils.isEmpty(Build.MODEL)) {
                    phoneBrand = Build.BRAND.concat(" ").concat(Build.MODEL);
                } else {
                    phoneBrand = Build.BRAND;
                }
            } else {
                phoneBrand = "未知";
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return phoneBrand;
    }

    public static String getIMEI(Context context) {
        String deviceId = "123456";
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without READ_PHONE_STATE granted, the telephony query is skipped and the default value
        // is returned unchanged.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
            deviceId = telephonyManager.getDeviceId();
            // TextUtil.isEmpty also treats the literal text null as empty, so that case falls back
            // to the default too.
            if (TextUtil.isEmpty(deviceId)) {
                deviceId = "123456";
            }
        }
        return deviceId;
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

}
