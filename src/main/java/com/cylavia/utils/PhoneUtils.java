/*
 * Reads device facts for requests to the server: model, brand, screen size in pixels and a local
 * IPv4 address. Screen values come from the display metrics of Core's resources, so they follow
 * the current orientation.
 */
package com.cylavia.utils;

import android.os.Build;
import android.util.DisplayMetrics;

import com.cylavia.core.app.Core;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Facts about the device sent to the server.
 */
public class PhoneUtils {

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static int getScreenWidth() {
        return metrics().widthPixels;
    }

    public static int getScreenHeight() {
        return metrics().heightPixels;
    }

    /**
     * 屏幕分辨率, as width*height
     */
    public static String getPhoneScreenSize() {
        // For example, 1080 wide and 2340 high gives "1080*2340".
        return getScreenWidth() + "*" + getScreenHeight();
    }

    /**
     * The first IPv4 address of this device that is not loopback, or "" when there is none.
     */
    public static String GetHostIp() {
        try {
            // Interfaces and addresses are walked in the order the system lists them. IPv6 and
            // loopback addresses are skipped.
            for (NetworkInterface ni : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(ni.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (Exception e) {
            // Any failure while listing, such as a SocketException, falls through to the empty
            // result.
            e.printStackTrace();
        }
        return "";
    }

    private static DisplayMetrics metrics() {
        return Core.getResources().getDisplayMetrics();
    }
}
