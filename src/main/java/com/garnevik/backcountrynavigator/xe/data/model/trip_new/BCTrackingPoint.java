package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

/**
 * A recorded point waiting while tracking is paused: its ArcGIS point JSON and the segment group.
 */
public class BCTrackingPoint {
    private final String id;
    private final String json;
    private final int groupId;

    public BCTrackingPoint(String id, String json, int groupId) {
        this.id = id;
        this.json = json;
        this.groupId = groupId;
    }

    public String getId() { return id; }
    public String getJson() { return json; }
    public int getGroupId() { return groupId; }
}
