/*
 * A Parcelable request to buy an add-on, holding the coins paid, the add-on's shortname and the
 * username. writeToParcel and the Parcel constructor must share one order: first the double, then
 * the two strings. If either side changes, values are misread, for example the coin amount being
 * decoded from string bytes.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import android.os.Parcel;
import android.os.Parcelable;

public class BuyAddonRequest implements Parcelable {

  private double coinPaid;
  private String shortname;
  private String username;

  public BuyAddonRequest(double coinPaid, String shortname, String username) {
    this.coinPaid = coinPaid;
    this.shortname = shortname;
    this.username = username;
  }

  /**
   * Reads in exactly the order writeToParcel writes: first coinPaid as a double, then shortname,
   * then username.
   */
  public BuyAddonRequest(Parcel in) {
    this.coinPaid = in.readDouble();
    this.shortname = in.readString();
    this.username = in.readString();
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    // The double goes first; the Parcel constructor depends on this position.
    dest.writeDouble(this.coinPaid);
    dest.writeString(this.shortname);
    dest.writeString(this.username);
  }

  public static final Parcelable.Creator<BuyAddonRequest> CREATOR = new Parcelable.Creator<BuyAddonRequest>() {
    @Override
    public BuyAddonRequest createFromParcel(Parcel source) {
      return new BuyAddonRequest(source);
    }

    @Override
    public BuyAddonRequest[] newArray(int size) {
      return new BuyAddonRequest[size];
    }
  };

  @Override
  public String toString() {
    return "BuyAddonRequest{" +
        "coinPaid=" + coinPaid +
        ",shortname='" + shortname + '\'' +
        ",username='" + username + '\'' +
        '}';
  }
}
