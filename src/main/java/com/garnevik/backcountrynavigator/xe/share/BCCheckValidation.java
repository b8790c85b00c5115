/*
 * Checks an email string: null or empty fails, and otherwise the whole string must match Android's
 * EMAIL_ADDRESS pattern.
 */
package com.garnevik.backcountrynavigator.xe.share;

import android.text.TextUtils;
import android.util.Patterns;

public class BCCheckValidation {

    public static boolean isEmailValid(String email) {
        return !TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
