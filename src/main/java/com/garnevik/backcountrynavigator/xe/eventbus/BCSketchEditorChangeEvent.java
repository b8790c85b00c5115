/*
 * Snapshot of editor state: three flags telling whether undo, redo and save are possible, plus a
 * list of geometries, all set once at construction and only read afterwards.
 */
package com.garnevik.backcountrynavigator.xe.eventbus;

import com.garnevik.backcountrynavigator.xe.data.model.trip_new.BCGeometry;

import java.util.ArrayList;

public class BCSketchEditorChangeEvent {

    private boolean canRedo = false;
    private boolean canUndo = false;
    private boolean canSave = false;
    private ArrayList<BCGeometry> tempGeometries;

    /**
     * Parameters come in the order undo, redo, save, unlike the field order redo, undo, save, so
     * the three booleans are easy to swap at call sites.
     */
    public BCSketchEditorChangeEvent(boolean canUndo, boolean canRedo, boolean canSave, ArrayList<BCGeometry> geometries) {
        this.canRedo = canRedo;
        this.canUndo = canUndo;
        this.canSave = canSave;
        // The list is kept by reference, not copied, so later changes to it show through
        // getTempGeometries.
        this.tempGeometries = geometries;
    }

    public boolean isCanSave(){
        return this.canSave;
    }

    public boolean isCanRedo() {
        return canRedo;
    }

    public boolean isCanUndo() {
        return canUndo;
    }

    public ArrayList<BCGeometry> getTempGeometries(){
        return this.tempGeometries;
    }
}
