/*
 * Reads and writes typed settings in one private preferences file, opened through the application
 * instance on every call. That instance must exist before any call. Writes use apply, so they show
 * in memory at once and reach disk in the background.
 */
package cn.renlario.aonicardv.util;

import android.content.Context;
import android.content.SharedPreferences;

import cn.renlario.aonicardv.MyApplication;

/**
 * All app settings live in one SharedPreferences file of the application.
 */
public class SpUtils {
    private static final String SP_NAME = "aoni_config";

    private static SharedPreferences getSp() {
        // MODE_PRIVATE keeps the file to this app. Every method goes through here, so all keys
        // share one namespace.
        return MyApplication.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return getSp().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        getSp().edit().putBoolean(key, value).apply();
    }

    public static int getInt(String key, int defValue) {
        return getSp().getInt(key, defValue);
    }

    public static void putInt(String key, int value) {
        getSp().edit().putInt(key, value).apply();
    }

    public static long getLong(String key, long defValue) {
        return getSp().getLong(key, defValue);
    }

    public static void putLong(String key, long value) {
        getSp().edit().putLong(key, value).apply();
    }

    public static String getString(String key, String defValue) {
        return getSp().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        getSp().edit().putString(key, value).apply();
    }

    /**
     * After removal, the getters return the default value they are given.
     */
    public static void remove(String key) {
        getSp().edit().remove(key).apply();
    }
}
