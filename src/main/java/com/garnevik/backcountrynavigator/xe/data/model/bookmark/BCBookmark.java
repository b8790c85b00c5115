/*
 * Stores one saved map position as a DBFlow row, filled either by DBFlow through the empty
 * constructor or copied field by field from a server BookmarkEntity. Coordinates, zoom and
 * timestamps stay strings exactly as the entity holds them, so no number or date parsing happens
 * here.
 */
package com.garnevik.backcountrynavigator.xe.data.model.bookmark;

import com.garnevik.backcountrynavigator.xe.service.bookmark.BookmarkEntity;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A saved map position of a user (table BCBookmark, keyed by id).
 */
public class BCBookmark extends BaseModel {
    private String id;
    private String name;
    private String userName;
    private String basemapType;
    private String createAt;
    private String lat;
    private String lon;
    private String updatedAt;
    private String zoom;
    /**
     * Boxed Long, so a bookmark with no version number holds null rather than 0.
     */
    private Long v;
    private String bookmarkFolder;

    /**
     * DBFlow creates rows through this no-argument constructor before copying columns in.
     */
    public BCBookmark() {
    }

    /**
     * Copies the entity's public fields one to one, except that bookmarkName becomes name and
     * createdAt becomes createAt; renaming either side must keep this mapping.
     */
    public BCBookmark(BookmarkEntity entity) {
        this.id = entity.id;
        this.name = entity.bookmarkName;
        this.userName = entity.userName;
        this.basemapType = entity.basemapType;
        this.createAt = entity.createdAt;
        this.lat = entity.lat;
        this.lon = entity.lon;
        this.updatedAt = entity.updatedAt;
        this.zoom = entity.zoom;
        this.v = entity.v;
        // Fills the TEXT column added by Migration1803251538; a null folder in the entity stays
        // null here.
        this.bookmarkFolder = entity.bookmarkFolder;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getBasemapType() {
        return basemapType;
    }

    public void setBasemapType(String basemapType) {
        this.basemapType = basemapType;
    }

    public String getCreateAt() {
        return createAt;
    }

    public void setCreateAt(String createAt) {
        this.createAt = createAt;
    }

    public String getLat() {
        return lat;
    }

    public void setLat(String lat) {
        this.lat = lat;
    }

    public String getLon() {
        return lon;
    }

    public void setLon(String lon) {
        this.lon = lon;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    public String getZoom() {
        return zoom;
    }

    public void setZoom(String zoom) {
        this.zoom = zoom;
    }

    public Long getV() {
        return v;
    }

    public void setV(Long v) {
        this.v = v;
    }

    public String getBookmarkFolder() {
        return bookmarkFolder;
    }

    public void setBookmarkFolder(String bookmarkFolder) {
        this.bookmarkFolder = bookmarkFolder;
    }
}
