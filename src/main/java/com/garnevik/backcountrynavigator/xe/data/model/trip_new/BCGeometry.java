/*
 * Holds one trip shape as plain fields, with the shape itself kept as ArcGIS JSON text in geoJSON.
 * Unlike the bookmark and map models it does not extend BaseModel. BCShapeInfo wraps it, reads the
 * parsed shape through getGeometry and writes edits back through BC_TripsDBHelper.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.esri.arcgisruntime.geometry.Geometry;

/**
 * A waypoint, track or area of a trip: its shape is kept as ArcGIS geometry JSON.
 */
public class BCGeometry {
    private String id;
    private String tripId;
    private String name;
    private String desc;
    private String longDesc;
    private String geoJSON;
    private int color;
    private int width;
    private String type;
    private String imageUrl;
    private String mediaLink;
    private long timestamp;
    /**
     * Boxed, so null means no value was set; BCShapeInfo.save fills latitude from a new point's Y
     * and longitude from its X, narrowed to float.
     */
    private Float latitude;
    private Float longitude;

    /**
     * Parses geoJSON anew on each call, so every call returns a separate object. Changing it
     * alters nothing stored unless it is turned back into JSON and passed to setGeoJSON, as
     * BCShapeInfo.save does.
     */
    public Geometry getGeometry() {
        return Geometry.fromJson(geoJSON);
    }

    public String getId() { return id; }
    public void setId(String id) { this.id = id; }
    public String getTripId() { return tripId; }
    public void setTripId(String tripId) { this.tripId = tripId; }
    public String getName() { return name; }
    public void setName(String name) { this.name = name; }
    public String getDesc() { return desc; }
    public void setDesc(String desc) { this.desc = desc; }
    public String getLongDesc() { return longDesc; }
    public void setLongDesc(String longDesc) { this.longDesc = longDesc; }
    public String getGeoJSON() { return geoJSON; }
    public void setGeoJSON(String geoJSON) { this.geoJSON = geoJSON; }
    public int getColor() { return color; }
    public void setColor(int color) { this.color = color; }
    public int getWidth() { return width; }
    public void setWidth(int width) { this.width = width; }
    public String getType() { return type; }
    public void setType(String type) { this.type = type; }
    public String getImageUrl() { return imageUrl; }
    public void setImageUrl(String imageUrl) { this.imageUrl = imageUrl; }
    public String getMediaLink() { return mediaLink; }
    public void setMediaLink(String mediaLink) { this.mediaLink = mediaLink; }
    public long getTimestamp() { return timestamp; }
    public void setTimestamp(long timestamp) { this.timestamp = timestamp; }
    public Float getLatitude() { return latitude; }
    public void setLatitude(Float latitude) { this.latitude = latitude; }
    public Float getLongitude() { return longitude; }
    public void setLongitude(Float longitude) { this.longitude = longitude; }
}
