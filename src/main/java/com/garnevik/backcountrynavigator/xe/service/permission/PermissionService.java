/*
 * Defines how an activity asks for the sensor permission and checks whether it is granted.
 */
package com.garnevik.backcountrynavigator.xe.service.permission;

import android.app.Activity;

public interface PermissionService {
    void getPermissionForSensors(Activity activity, int requestCode);

    boolean hasPermissionForSensors();
}
