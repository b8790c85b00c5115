/*
 * Lists the kinds of map shape, each with a lowercase string value. Each constant also carries one
 * mutable selected flag that is shared by all code using that constant.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

public enum ShapeType {
    POINT("point"), POLYLINE("polyline"), POLYGON("polygon"), MULTIPOINT("multipoint"), EXTENT("extent");

    private String value;
    /**
     * Enum constants are singletons, so setting this flag changes it for every user.
     */
    private Boolean selected = false;

    ShapeType(String value) {
        this.value = value;
    }

    public String value() {
        return value;
    }

    public String getNameForFilterList() {
        // Only POINT is labelled Waypoint; every other shape, POLYGON and EXTENT included, is
        // labelled Track.
        if (this.equals(ShapeType.POINT)) {
            return "Waypoint";
        }
        return "Track";
    }

    public Boolean getSelected() {
        return selected;
    }

    public void setSelected(Boolean selected) {
        this.selected = selected;
    }
}
