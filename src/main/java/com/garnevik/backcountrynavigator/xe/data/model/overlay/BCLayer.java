/*
 * Stores whether one named layer is shown, linked to an overlay by overlayId and to a user by
 * userName; a DBFlow BaseModel bean with accessors only and no checks.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * Whether a user shows one layer of an overlay (table BCLayer, keyed by id).
 */
public class BCLayer extends BaseModel {
    private String id;
    private String overlayId;
    private String name;
    /**
     * False for a new instance; read through isShowedChecked and written through setShowedChecked.
     */
    private boolean isShowedChecked;
    private String userName;

    /**
     * Needed by DBFlow, which builds each loaded row through this constructor.
     */
    public BCLayer() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getOverlayId() {
        return overlayId;
    }

    public void setOverlayId(String overlayId) {
        this.overlayId = overlayId;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isShowedChecked() {
        return isShowedChecked;
    }

    public void setShowedChecked(boolean isShowedChecked) {
        this.isShowedChecked = isShowedChecked;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }
}
