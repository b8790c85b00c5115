/*
 * Carries a bookmark between the data model and the UI. fromBookmark copies all eleven fields from
 * a BCBookmark and toBookmark copies them back, while the Parcelable methods pass only id, name,
 * lat, lon and bookmarkFolder. A model restored from a Parcel therefore has null userName,
 * basemapType, createAt, updatedAt, zoom and v, and toBookmark on it yields a bookmark with those
 * fields null.
 */
package com.garnevik.backcountrynavigator.xe.ui.bookmark;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnevik.backcountrynavigator.xe.data.model.bookmark.BCBookmark;

public class BCBookmarkViewModel implements Parcelable {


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
     * v is the only field that is not a string; as a boxed Long it may be null, and both
     * converters pass it through as is.
     */
    private Long v;


    private String bookmarkFolder;

    public String getName() {
        return name;
    }

    public String getLat() {
        return lat;
    }

    public String getLon() {
        return lon;
    }

    /**
     * Zero means no file descriptors are written, which holds because only strings go into the
     * parcel.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The write order must match the reads in the Parcel constructor; adding a field on one
        // side only shifts every later value.
        dest.writeString(this.id);
        dest.writeString(this.name);
        dest.writeString(this.lat);
        dest.writeString(this.lon);
        dest.writeString(this.bookmarkFolder);
    }

    /**
     * Leaves every field null; fromBookmark uses it and then assigns the fields directly.
     */
    public BCBookmarkViewModel() {
    }

    /**
     * Reads the five strings in the order writeToParcel wrote them; lat and lon stay strings and
     * are not parsed.
     */
    protected BCBookmarkViewModel(Parcel in) {
        this.id = in.readString();
        this.name = in.readString();
        this.lat = in.readString();
        this.lon = in.readString();
        this.bookmarkFolder = in.readString();
    }

    /**
     * The Parcelable machinery looks up this static field to rebuild instances, for example when
     * the model travels in a Bundle.
     */
    public static final Parcelable.Creator<BCBookmarkViewModel> CREATOR = new Parcelable.Creator<BCBookmarkViewModel>() {
        @Override
        public BCBookmarkViewModel createFromParcel(Parcel source) {
            return new BCBookmarkViewModel(source);
        }

        @Override
        public BCBookmarkViewModel[] newArray(int size) {
            return new BCBookmarkViewModel[size];
        }
    };

    /**
     * Copies every field, including the ones parcels drop; a null bookmark throws
     * NullPointerException at the first getter.
     */
    public static BCBookmarkViewModel fromBookmark(BCBookmark bookmark) {
        BCBookmarkViewModel bookmarkViewModel = new BCBookmarkViewModel();
        bookmarkViewModel.id = bookmark.getId();
        bookmarkViewModel.name = bookmark.getName();
        bookmarkViewModel.userName = bookmark.getUserName();
        bookmarkViewModel.basemapType = bookmark.getBasemapType();
        bookmarkViewModel.createAt = bookmark.getCreateAt();
        bookmarkViewModel.lat = bookmark.getLat();
        bookmarkViewModel.lon = bookmark.getLon();
        bookmarkViewModel.updatedAt = bookmark.getUpdatedAt();
        bookmarkViewModel.zoom = bookmark.getZoom();
        bookmarkViewModel.v = bookmark.getV();
        bookmarkViewModel.bookmarkFolder = bookmark.getBookmarkFolder();
        return bookmarkViewModel;
    }

    /**
     * Builds a new BCBookmark field by field, so fields the model never received stay null in the
     * result.
     */
    public static BCBookmark toBookmark(BCBookmarkViewModel bookmarkViewModel) {
        BCBookmark bookmark = new BCBookmark();
        bookmark.setId(bookmarkViewModel.id);
        bookmark.setName(bookmarkViewModel.name);
        bookmark.setUserName(bookmarkViewModel.userName);
        bookmark.setBasemapType(bookmarkViewModel.basemapType);
        bookmark.setCreateAt(bookmarkViewModel.createAt);
        bookmark.setLat(bookmarkViewModel.lat);
        bookmark.setLon(bookmarkViewModel.lon);
        bookmark.setUpdatedAt(bookmarkViewModel.updatedAt);
        bookmark.setZoom(bookmarkViewModel.zoom);
        bookmark.setV(bookmarkViewModel.v);
        bookmark.setBookmarkFolder(bookmarkViewModel.bookmarkFolder);
        return bookmark;
    }

}
