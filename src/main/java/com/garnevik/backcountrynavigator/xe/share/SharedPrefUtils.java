/*
 * Stores any object as Gson JSON text under a caller-chosen key in the private "BCSharedPrefs"
 * preferences file, and reads it back as a given class.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

public class SharedPrefUtils {
    private Context context;
    private Gson gson;

    public SharedPrefUtils(Context context, Gson gson) {
        this.context = context;
        this.gson = gson;
    }

    public void saveSharedPrefWithKey(String key, Object object) {
        SharedPreferences settings = context.getSharedPreferences("BCSharedPrefs", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = settings.edit();

        String json = gson.toJson(object);
        editor.putString(key, json);
        editor.apply();
    }

    public <T> T loadSharedPrefWithKey(String key, Class<T> tClass) {
        SharedPreferences settings = context.getSharedPreferences("BCSharedPrefs", Context.MODE_PRIVATE);
        // A missing key yields an empty string, for which Gson's fromJson returns null, so callers
        // get null rather than an exception.
        String json = settings.getString(key, "");

        return gson.fromJson(json, tClass);
    }
}
