package com.garnevik.backcountrynavigator.xe.share;

import android.graphics.Color;

/**
 * App-wide constants.
 */
public class BCConstant {
    /** Colour given to a shape whose picked colour is plain black or white. */
    public static final int TRIP_DEFAULT_COLOR = Color.rgb(0xF2, 0x8C, 0x28);

    /** Opened outside the app from the manual screen. */
    public static final String PRIVACY_POLICY_URL = "https://manuals.example/privacy-policy/";

    /** Opened outside the app from the create-account screen. */
    public static final String TERMS_OF_SERVICE_URL = "https://manuals.example/terms-of-service/";
}
