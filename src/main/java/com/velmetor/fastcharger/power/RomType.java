/*
 * Turns the manufacturer string into a fixed integer code by testing for substrings.
 */
package com.velmetor.fastcharger.power;

import android.os.Build;

/**
 * The device maker's ROM code, from Build.MANUFACTURER.
 */
public class RomType {

    /**
     * 2 Samsung, 11 Xiaomi, 12 Huawei, 13 Vivo, 14 Oppo, 15 Meizu; 0 for any other maker.
     */
    public static int getRomType() {
        // A null manufacturer becomes an empty string, and lowercasing lets "Samsung" match
        // "samsung".
        String maker = Build.MANUFACTURER == null ? "" : Build.MANUFACTURER.toLowerCase();
        // The tests run in order and the first match wins. A name that contains none of the six
        // strings falls through to 0.
        if (maker.contains("samsung")) {
            return 2;
        } else if (maker.contains("xiaomi")) {
            return 11;
        } else if (maker.contains("huawei")) {
            return 12;
        } else if (maker.contains("vivo")) {
            return 13;
        } else if (maker.contains("oppo")) {
            return 14;
        } else if (maker.contains("meizu")) {
            return 15;
        }
        return 0;
    }
}
