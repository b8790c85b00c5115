/*
 * Wraps DBFlow model writes so that callers can pass null, which each method ignores.
 */
package com.garnevik.backcountrynavigator.xe.data.model;

import com.garnevik.backcountrynavigator.xe.share.Logger;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Purpose of this support class is to make it easy to work with DBFlow
 */

public class BCDatabaseHelper {

    final static String TAG = "BCDatabaseHelper";

    public static <T extends BaseModel> void save(T model) {
        if (null != model) {
            try {
                // If save throws, the model is updated when its row exists and inserted otherwise,
                // and only then is the exception logged; any exception from that retry is not
                // caught here.
                model.save();
            } catch (Exception e) {
                if (model.exists()) update(model);
                else insert(model);

                Logger.u(TAG, "Handled exception", e);
            }
        }
    }

    public static <T extends BaseModel> void insert(T model) {
        if (null != model) {
            model.insert();
        }
    }

    public static <T extends BaseModel> void delete(T model) {
        if (null != model) {
            model.delete();
        }
    }

    public static <T extends BaseModel> void update(T model) {
        if (null != model) {
            model.update();
        }
    }
}
