/*
 * Raw bookmark record as the server sends it; coordinates and zoom are strings, and "_id", "long"
 * and "__v" map to id, lon and v.
 */
package com.garnevik.backcountrynavigator.xe.service.bookmark;

import com.google.gson.annotations.SerializedName;

public class BookmarkEntity {
    @SerializedName("_id")
    public String id;
    public String userName;
    public String bookmarkName;
    public String basemapType;
    public String lat;
    @SerializedName("long")
    public String lon;
    public String zoom;
    public String bookmarkFolder;
    public String createdAt;
    public String updatedAt;
    @SerializedName("__v")
    public Long v;
}
