/*
 * Runs DBFlow queries over the BCLayer table, filtered by user name and overlay id, with the where
 * conditions combined by AND.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

import com.garnevik.backcountrynavigator.xe.data.model.BCDatabaseHelper;
import com.raizlabs.android.dbflow.sql.language.Select;

import java.util.List;

public class BCLayerDBHelper extends BCDatabaseHelper {
    public static List<BCLayer> getLayers(String userName, String overlayId) {
        return new Select().from(BCLayer.class).where(BCLayer_Table.userName.eq(userName),BCLayer_Table.overlayId.eq(overlayId)).queryList();
    }
    /**
     * Hidden means isShowedChecked is false, which selects the rows OverlayUtils.hideAddOnLayers
     * applies.
     */
    public static List<BCLayer> getHiddenLayers(String userName, String overlayId) {
        return new Select().from(BCLayer.class).where(BCLayer_Table.userName.eq(userName), BCLayer_Table.overlayId.eq(overlayId),
                BCLayer_Table.isShowedChecked.eq(false)).queryList();
    }
}
