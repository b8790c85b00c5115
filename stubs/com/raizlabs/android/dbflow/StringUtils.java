// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow;

public class StringUtils {
    public static boolean isNullOrEmpty(String s) {
        return s == null || s.isEmpty();
    }

    public static boolean isNotNullOrEmpty(String s) {
        return !isNullOrEmpty(s);
    }
}
