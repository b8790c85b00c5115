// A small stand-in for DBFlow 4 (com.raizlabs.android:dbflow), which is not served: only what the app calls, run on android.database.sqlite.
package com.raizlabs.android.dbflow.annotation;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

@Retention(RetentionPolicy.CLASS)
public @interface PrimaryKey {
}
