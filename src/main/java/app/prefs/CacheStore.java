/*
 * Stores app-wide settings in one private SharedPreferences file named "cache_store". init must
 * run before any get or put, because both use the static prefs that init sets. get chooses the
 * typed getter from the class of the default. put chooses the typed setter from the class of the
 * value, and any value that is not one of the five plain types is written as a Gson JSON string.
 * The typed helpers below just forward to these two.
 */
package app.prefs;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

/**
 * App-wide key/value cache on SharedPreferences. get/put are typed by the default or the value;
 * any other value (a list, say) is kept as its JSON.
 */
public class CacheStore {

    /**
     * Stays null until init runs.
     */
    private static SharedPreferences prefs;

    public static void init(Context context) {
        // The application context is used, so the static field keeps no activity alive.
        prefs = context.getApplicationContext().getSharedPreferences("cache_store", Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static <T> T get(String key, T defaultValue) {
        Object value;
        // The default's boxed type picks the getter, so the literal matters: get("installTime",
        // 0L) reads a long, while get("installTime", 0) would read an int. A default of the wrong
        // type for the stored value makes SharedPreferences throw ClassCastException.
        if (defaultValue instanceof Boolean) {
            value = prefs.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            value = prefs.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Long) {
            value = prefs.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            value = prefs.getFloat(key, (Float) defaultValue);
        } else {
            // String defaults, a null default and any other default all reach getString.
            value = prefs.getString(key, (String) defaultValue);
        }
        return (T) value;
    }

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = prefs.edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof String) {
            editor.putString(key, (String) value);
        } else {
            // For example, a List<String> of "a" and "b" is stored as the string ["a","b"]. Read
            // it back with a String default and parse it yourself.
            editor.putString(key, new Gson().toJson(value));
        }
        // apply stores the change in memory at once and writes it to disk in the background, so a
        // get straight after this put already sees the new value.
        editor.apply();
    }

    public static String getString(String key, String defaultValue) {
        return get(key, defaultValue);
    }

    public static void putString(String key, String value) {
        put(key, value);
    }

    public static boolean getBoolean(String key, boolean defaultValue) {
        return get(key, defaultValue);
    }

    public static void putBoolean(String key, boolean value) {
        put(key, value);
    }
}
