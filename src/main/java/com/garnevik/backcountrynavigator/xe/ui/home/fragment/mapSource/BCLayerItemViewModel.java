/*
 * Holds one overlay layer's id, overlay id, name, shown flag and user name as a Parcelable row
 * model for the pinned-overlay list. fromLayer copies a BCLayer into it, and toLayer builds a
 * fresh BCLayer back from it. This lets the list change the shown flag on a copy before it is
 * saved. writeToParcel and the protected Parcel constructor must keep the same field order.
 */
package com.garnevik.backcountrynavigator.xe.ui.home.fragment.mapSource;

import android.os.Parcel;
import android.os.Parcelable;

import com.garnevik.backcountrynavigator.xe.data.model.overlay.BCLayer;

public class BCLayerItemViewModel implements Parcelable {
    private String id;
    private String overlayId;
    private String name;
    private boolean isShowedChecked;
    private String username;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }


    public boolean isShowedChecked() {
        return isShowedChecked;
    }

    public void setShowedChecked(boolean showedChecked) {
        isShowedChecked = showedChecked;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Fields are written as id, overlayId, name, flag, username; the Parcel constructor reads
        // them back in exactly this order, so adding or reordering a field means changing both
        // methods.
        dest.writeString(this.id);
        dest.writeString(this.overlayId);
        dest.writeString(this.name);
        // The boolean goes out as one byte: 1 for true, 0 for false.
        dest.writeByte(this.isShowedChecked ? (byte) 1 : (byte) 0);
        dest.writeString(this.username);
    }

    public BCLayerItemViewModel() {
    }

    protected BCLayerItemViewModel(Parcel in) {
        this.id = in.readString();
        this.overlayId = in.readString();
        this.name = in.readString();
        // Any non-zero byte reads as true, which matches the 1 or 0 written in writeToParcel.
        this.isShowedChecked = in.readByte() != 0;
        this.username = in.readString();
    }

    public static final Creator<BCLayerItemViewModel> CREATOR = new Creator<BCLayerItemViewModel>() {
        @Override
        public BCLayerItemViewModel createFromParcel(Parcel source) {
            return new BCLayerItemViewModel(source);
        }

        @Override
        public BCLayerItemViewModel[] newArray(int size) {
            return new BCLayerItemViewModel[size];
        }
    };

    public static BCLayerItemViewModel fromLayer(BCLayer layer) {
        BCLayerItemViewModel layerViewModel = new BCLayerItemViewModel();
        layerViewModel.id = layer.getId();
        layerViewModel.overlayId = layer.getOverlayId();
        layerViewModel.name = layer.getName();
        layerViewModel.isShowedChecked = layer.isShowedChecked();
        layerViewModel.username = layer.getUserName();
        return layerViewModel;
    }

    /**
     * Returns a new BCLayer on each call, so a later change to it, such as the adapter's
     * setShowedChecked, leaves this view model unchanged.
     */
    public static BCLayer toLayer (BCLayerItemViewModel viewModel){
        BCLayer layer = new BCLayer();
        layer.setId(viewModel.id);
        layer.setOverlayId(viewModel.overlayId);
        layer.setName(viewModel.name);
        layer.setShowedChecked(viewModel.isShowedChecked);
        layer.setUserName(viewModel.username);
        return layer;
    }
}
