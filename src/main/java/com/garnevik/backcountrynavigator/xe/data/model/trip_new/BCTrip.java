/*
 * Holds a trip's header values in a plain bean with accessors only; it is not a DBFlow model. The
 * BCTripInfo constructor copies id, name, trekFolder and timestamp from a list entry and leaves
 * desc null and tripZoom 0 for the caller to fill.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

/**
 * The header row of a trip's own database file (see BC_TripsDBHelper).
 */
public class BCTrip {
    private String id;
    private String name;
    private String desc;
    private String trekFolder;
    private long timestamp;
    private int tripZoom;

    public BCTrip() {
    }

    public BCTrip(BCTripInfo info) {
        // info is read without a null check, so passing null throws NullPointerException.
        id = info.getId();
        name = info.getName();
        trekFolder = info.getTrekFolder();
        timestamp = info.getTimestamp();
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getTrekFolder() { return trekFolder; }
    public void setTrekFolder(String trekFolder) { this.trekFolder = trekFolder; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public int getTripZoom() { return tripZoom; }
    public void setTripZoom(int tripZoom) { this.tripZoom = tripZoom; }
}
