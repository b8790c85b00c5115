/*
 * Stores one map overlay per row of the BCDatabase table through DBFlow, with one column per
 * field. The static map method turns server OverlaysResponse objects into unsaved rows, flattening
 * the subject list into a comma-joined string and the location into JSON, and stamping each row
 * with the given user name. The static updateContent method copies those server fields onto a row
 * already in the database, leaving its id and local-only fields (lastSync, overlayStatus,
 * isPinned, isShowedChecked) as they were. The getters and setters are plain field access, and the
 * helper queries filter on these fields.
 */
package com.garnevik.backcountrynavigator.xe.data.model.overlay;

import android.text.TextUtils;

import com.garnevik.backcountrynavigator.xe.data.BCDatabase;
import com.garnevik.backcountrynavigator.xe.service.overlays.OverlaysResponse;
import com.google.gson.Gson;
import com.raizlabs.android.dbflow.annotation.Column;
import com.raizlabs.android.dbflow.annotation.PrimaryKey;
import com.raizlabs.android.dbflow.annotation.Table;
import com.raizlabs.android.dbflow.structure.BaseModel;

import java.util.ArrayList;
import java.util.List;

@Table(database = BCDatabase.class)
public class BCOverlay extends BaseModel{
    /**
     * Primary key, so saving another object with the same id writes to the same row instead of
     * adding one; BCOverlayDBHelper looks rows up by this value alone, not by user.
     */
    @PrimaryKey
    @Column(name = "id")
    private String id;
    @Column
    private String binarydownloadtype;
    @Column
    private String binarylink;
    @Column
    private long coin;
    @Column
    private String copyrighturl;
    @Column
    private String desc;
    @Column
    private String image;
    @Column
    private String includedwith;
    @Column
    private String legend;
    /**
     * Comma-joined subject values built in map, e.g. the list [hiking, winter] is stored as
     * hiking,winter; reading it back means splitting on commas.
     */
    @Column
    private String mapsubject;
    @Column
    private String name;
    @Column
    private boolean paid;
    @Column
    private String previewAvailable;
    @Column
    private String previewLink;
    @Column
    private String previewType;
    @Column
    private String scopeType;
    @Column
    private String shortName;
    @Column
    private String subjectValue;
    @Column
    private boolean userOwned;
    @Column
    private String visibility;
    @Column
    private String memberships;
    @Column
    private String location;

    /**
     * Local-only: neither map nor updateContent writes it, so only setLastSync changes it and a
     * server refresh keeps it.
     */
    @Column
    private long lastSync;

    /**
     * Local download state: map leaves it null, saveOverlays sets NOT_DOWNLOAD on first insert,
     * and updateContent keeps the stored value, so a DOWNLOADED overlay stays DOWNLOADED after a
     * refresh.
     */
    @Column
    private OverlayStatus overlayStatus;

    /**
     * Pin flag read by getPinnedOverlays; map and updateContent never touch it, so a refresh keeps
     * a pin.
     */
    @Column
    private boolean isPinned;

    /**
     * Local-only flag, likewise untouched by map and updateContent.
     */
    @Column
    private boolean isShowedChecked;

    /**
     * Owner of the row; every helper query except getOverlayById filters on it.
     */
    @Column
    private String userName;

    /**
     * Builds one new, unsaved BCOverlay per response, in input order; an empty input gives an
     * empty list. One Gson instance serves the whole loop. The overlay status is not set here, so
     * these objects are meant to pass through saveOverlays, which fills it in for new rows.
     */
    public static List<BCOverlay> map(List<OverlaysResponse> overlaysResponses, String userName) {
        List<BCOverlay> overlayList = new ArrayList<>();
        Gson gson = new Gson();
        for (OverlaysResponse response : overlaysResponses) {
            BCOverlay overlay = new BCOverlay();
            overlay.setId(response.getId());
            overlay.setBinarydownloadtype(response.getBinarydownloadtype());
            overlay.setBinarylink(response.getBinarylink());
            overlay.setCoin(response.getCoin());
            overlay.setCopyrighturl(response.getCopyrighturl());
            overlay.setDesc(response.getDesc());
            overlay.setImage(response.getImage());
            overlay.setIncludedwith(response.getIncludedwith());
            overlay.setLegend(response.getLegend());
            // TextUtils.join puts the separator only between elements, so [a, b, c] becomes a,b,c
            // and a single subject has no comma.
            overlay.setMapsubject(TextUtils.join(",", response.getMapsubject()));
            overlay.setName(response.getName());
            overlay.setPaid(response.isPaid());
            overlay.setPreviewAvailable(response.getPreviewAvailable());
            overlay.setPreviewLink(response.getPreviewLink());
            overlay.setPreviewType(response.getPreviewType());
            overlay.setScopeType(response.getScopeType());
            overlay.setShortName(response.getShortname());
            overlay.setSubjectValue(response.getSubjectValue());
            overlay.setUserOwned(response.isUserOwned());
            overlay.setVisibility(response.getVisibility());
            overlay.setUserName(userName);
            overlay.setMemberships(response.getMemberships());
            // Gson writes the location object as JSON text; a null location becomes the string
            // null.
            String location = gson.toJson(response.getLocation());
            overlay.setLocation(location);
            overlayList.add(overlay);
        }
        return overlayList;
    }

    /**
     * Copies the server-side fields of bcOverlay onto bcOverlayFromDB in place and does not save;
     * saveOverlays saves afterwards. mapsubject and location are already strings on both objects,
     * so they are copied as-is rather than encoded again. The stored row's id, lastSync,
     * overlayStatus, isPinned and isShowedChecked stay untouched, and userName comes from the
     * argument, not from bcOverlay.
     */
    public static void updateContent(BCOverlay bcOverlay, BCOverlay bcOverlayFromDB, String userName){
        bcOverlayFromDB.setBinarydownloadtype(bcOverlay.getBinarydownloadtype());
        bcOverlayFromDB.setBinarylink(bcOverlay.getBinarylink());
        bcOverlayFromDB.setCoin(bcOverlay.getCoin());
        bcOverlayFromDB.setCopyrighturl(bcOverlay.getCopyrighturl());
        bcOverlayFromDB.setDesc(bcOverlay.getDesc());
        bcOverlayFromDB.setImage(bcOverlay.getImage());
        bcOverlayFromDB.setIncludedwith(bcOverlay.getIncludedwith());
        bcOverlayFromDB.setLegend(bcOverlay.getLegend());
        bcOverlayFromDB.setMapsubject(bcOverlay.getMapsubject());
        bcOverlayFromDB.setName(bcOverlay.getName());
        bcOverlayFromDB.setPaid(bcOverlay.isPaid());
        bcOverlayFromDB.setPreviewAvailable(bcOverlay.getPreviewAvailable());
        bcOverlayFromDB.setPreviewLink(bcOverlay.getPreviewLink());
        bcOverlayFromDB.setPreviewType(bcOverlay.getPreviewType());
        bcOverlayFromDB.setScopeType(bcOverlay.getScopeType());
        bcOverlayFromDB.setShortName(bcOverlay.getShortName());
        bcOverlayFromDB.setSubjectValue(bcOverlay.getSubjectValue());
        bcOverlayFromDB.setUserOwned(bcOverlay.isUserOwned());
        bcOverlayFromDB.setVisibility(bcOverlay.getVisibility());
        bcOverlayFromDB.setMemberships(bcOverlay.getMemberships());
        bcOverlayFromDB.setUserName(userName);
        bcOverlayFromDB.setLocation(bcOverlay.getLocation());
    }

    /**
     * Returns the same image field as getImage.
     */
    public String getImageUrl(){
        return image;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getBinarydownloadtype() {
        return binarydownloadtype;
    }

    public void setBinarydownloadtype(String binarydownloadtype) {
        this.binarydownloadtype = binarydownloadtype;
    }

    public String getBinarylink() {
        return binarylink;
    }

    public void setBinarylink(String binarylink) {
        this.binarylink = binarylink;
    }

    public long getCoin() {
        return coin;
    }

    public void setCoin(long coin) {
        this.coin = coin;
    }

    public String getCopyrighturl() {
        return copyrighturl;
    }

    public void setCopyrighturl(String copyrighturl) {
        this.copyrighturl = copyrighturl;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getIncludedwith() {
        return includedwith;
    }

    public void setIncludedwith(String includedwith) {
        this.includedwith = includedwith;
    }

    public String getLegend() {
        return legend;
    }

    public void setLegend(String legend) {
        this.legend = legend;
    }

    public String getMapsubject() {
        return mapsubject;
    }

    public void setMapsubject(String mapsubject) {
        this.mapsubject = mapsubject;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isPaid() {
        return paid;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    public String getPreviewAvailable() {
        return previewAvailable;
    }

    public void setPreviewAvailable(String previewAvailable) {
        this.previewAvailable = previewAvailable;
    }

    public String getPreviewLink() {
        return previewLink;
    }

    public void setPreviewLink(String previewLink) {
        this.previewLink = previewLink;
    }

    public String getPreviewType() {
        return previewType;
    }

    public void setPreviewType(String previewType) {
        this.previewType = previewType;
    }

    public String getScopeType() {
        return scopeType;
    }

    public void setScopeType(String scopeType) {
        this.scopeType = scopeType;
    }

    public String getShortName() {
        return shortName;
    }

    public void setShortName(String shortName) {
        this.shortName = shortName;
    }

    public String getSubjectValue() {
        return subjectValue;
    }

    public void setSubjectValue(String subjectValue) {
        this.subjectValue = subjectValue;
    }

    public boolean isUserOwned() {
        return userOwned;
    }

    public void setUserOwned(boolean userOwned) {
        this.userOwned = userOwned;
    }

    public String getVisibility() {
        return visibility;
    }

    public void setVisibility(String visibility) {
        this.visibility = visibility;
    }

    public long getLastSync() {
        return lastSync;
    }

    public void setLastSync(long lastSync) {
        this.lastSync = lastSync;
    }

    public OverlayStatus getOverlayStatus() {
        return overlayStatus;
    }

    public void setOverlayStatus(OverlayStatus overlayStatus) {
        this.overlayStatus = overlayStatus;
    }

    public boolean isPinned() {
        return isPinned;
    }

    public void setPinned(boolean pinned) {
        isPinned = pinned;
    }

    public boolean isShowedChecked() {
        return isShowedChecked;
    }

    public void setShowedChecked(boolean showedChecked) {
        isShowedChecked = showedChecked;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getMemberships() {
        return memberships;
    }

    public void setMemberships(String memberships) {
        this.memberships = memberships;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }
}
