/*
 * Mirrors one trip list entry as a DBFlow BaseModel with plain accessors and no logic.
 * TripUtils.map creates or refreshes entries from the server, and BCTripInfoDBHelper reads them by
 * id or as the pinned trips of an owner.
 */
package com.garnevik.backcountrynavigator.xe.data.model.trip_new;

import com.garnevik.backcountrynavigator.xe.share.TripStatus;
import com.raizlabs.android.dbflow.data.Blob;
import com.raizlabs.android.dbflow.structure.BaseModel;

/**
 * A trip in the trip list (table BCTripInfo, keyed by id); the trip itself is kept in its own
 * database file. shareTrek, downloading and tripType are not stored.
 */
public class BCTripInfo extends BaseModel {
    /** Where a trip in a list comes from. */
    public enum TripType {
        /**
         * The only constant; any trip not given it keeps tripType null.
         */
        SHARED_TRIP
    }

    private String id;
    private String name;
    /**
     * Matched against a user name by BCTripInfoDBHelper.loadPinnedTrip, and set to the current
     * username when TripUtils.map creates a new entry.
     */
    private String ownerId;
    /**
     * Only rows with this set to true come back from loadPinnedTrip.
     */
    private boolean isPinned;
    private TripStatus tripStatus;
    /**
     * Set once by TripUtils.map from System.currentTimeMillis when it creates an entry, and left
     * alone when an existing entry is refreshed.
     */
    private long timestamp;
    private boolean isShowedChecked;
    private String trekFolder;
    /**
     * DBFlow's Blob wraps raw bytes; null until an image is set.
     */
    private Blob image;
    /**
     * Set to the current time by TripUtils.map on every call, whether the entry is new or
     * existing.
     */
    private long lastSync;
    private boolean shareTrek;
    private boolean downloading;
    private TripType tripType;

    public BCTripInfo() {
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

    public String getOwnerId() {
        return ownerId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean isPinned) {
        this.isPinned = isPinned;
    }

    public TripStatus getTripStatus() {
        return tripStatus;
    }

    public void setTripStatus(TripStatus tripStatus) {
        this.tripStatus = tripStatus;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }

    public boolean isShowedChecked() {
        return isShowedChecked;
    }

    public void setShowedChecked(boolean isShowedChecked) {
        this.isShowedChecked = isShowedChecked;
    }

    public String getTrekFolder() {
        return trekFolder;
    }

    public void setTrekFolder(String trekFolder) {
        this.trekFolder = trekFolder;
    }

    public Blob getImage() {
        return image;
    }

    public void setImage(Blob image) {
        this.image = image;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public boolean isShareTrek() {
        return shareTrek;
    }

    public void setShareTrek(boolean shareTrek) {
        this.shareTrek = shareTrek;
    }

    public boolean isDownloading() {
        return downloading;
    }

    public void setDownloading(boolean downloading) {
        this.downloading = downloading;
    }

    public TripType getTripType() {
        return tripType;
    }

    public void setTripType(TripType tripType) {
        this.tripType = tripType;
    }
}
