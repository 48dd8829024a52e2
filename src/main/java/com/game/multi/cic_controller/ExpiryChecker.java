/*
 * Holds fixed build constants and a device key computed once when the class loads, and reports
 * whether the current time is still before a fixed cutoff. getInstance returns a shared instance
 * with no state of its own.
 */
package com.game.multi.cic_controller;

import com.blankj.utilcode.util.DeviceUtils;

public class ExpiryChecker {


    private static final boolean DEBUG = false;

    public static final int SCHEMA_VERSION = 21;

    public static final int APP_VERSION = 21;

    /**
     * Multiplying by 1000L makes the product a long; with an int 1000 it would overflow.
     */
    public static final long EXPIRY_MILLIS = 1574155019 * 1000L;

    public static final String CURRENCY = "USD";

    public static final String deviceKey = buildDeviceKey();

    private static ExpiryChecker instance;

    private static String buildDeviceKey() {

        try {

            return DeviceUtils.getMacAddress() + DeviceUtils.getUniqueDeviceId();

        } catch (Exception e) {

            return DeviceUtils.getUniqueDeviceId() + DeviceUtils.getAndroidID();

        }
    }

    public static ExpiryChecker getInstance() {

        if (instance == null) {

            synchronized (ExpiryChecker.class) {

                if (instance == null) {

                    instance = new ExpiryChecker();

                }
            }
        }

        return instance;

    }

    public boolean isValid() {

        long remaining = EXPIRY_MILLIS - System.currentTimeMillis();

        // At exactly the cutoff, remaining is 0 and the check still counts as valid.
        return remaining >= 0L;

    }
}
