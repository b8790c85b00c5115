/*
 * Holds one overlay entry as the server describes it, and is used as the element type of the
 * payload list that the overlay loader maps into stored overlays. The class has no setters, so its
 * fields are filled by deserialization. With Gson, each field name doubles as the JSON key it
 * reads, so renaming a field silently leaves it unset.
 */
package com.garnevik.backcountrynavigator.xe.service.overlays;

import com.garnevik.backcountrynavigator.xe.service.map.BCLocation;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class OverlaysResponse {

	private String visibility;
	private String desc;
	private String name;
	private String binarydownloadtype;
	private String includedwith;
	private List<String> mapsubject;
	private String subjectValue;
	private BCLocation location;
	private String binarylink;
	private String legend;
	private String image;
	/**
	 * Primitive flags and the coin count default to false and 0 when the key is absent, so a
	 * missing value cannot be told apart from an explicit false or zero.
	 */
	private boolean userOwned;
	private boolean paid;
	/**
	 * Kept as a String rather than a boolean, so callers must compare its text themselves.
	 */
	private String previewAvailable;
	private String previewType;
	private String previewLink;
	private String scopeType;
	private long coin;
	private String copyrighturl;
	private String shortname;

	/**
	 * The server's key is "_id", which Gson maps onto this field.
	 */
	@SerializedName("_id")
	private String id;

	private String memberships;

	/**
	 * The no-argument constructor lets the deserializer create an instance before it writes the
	 * fields.
	 */
	public OverlaysResponse() {
	}

	public String getVisibility() {
		return visibility;
	}

	public String getId() {
		return id;
	}

	public String getDesc() {
		return desc;
	}

	public String getName() {
		return name;
	}

	public String getBinarydownloadtype() {
		return binarydownloadtype;
	}

	public String getIncludedwith() {
		return includedwith;
	}

	public List<String> getMapsubject() {
		return mapsubject;
	}

	public String getSubjectValue() {
		return subjectValue;
	}

	public BCLocation getLocation() {
		return location;
	}

	public String getBinarylink() {
		return binarylink;
	}

	public String getLegend() {
		return legend;
	}

	public String getImage() {
		return image;
	}

	public String getPreviewAvailable() {
		return previewAvailable;
	}

	public String getPreviewType() {
		return previewType;
	}

	public String getPreviewLink() {
		return previewLink;
	}

	public boolean isUserOwned() {
		return userOwned;
	}

	public boolean isPaid() {
		return paid;
	}

	public String getScopeType() {
		return scopeType;
	}

	public long getCoin() {
		return coin;
	}

	public String getCopyrighturl() {
		return copyrighturl;
	}

	public String getShortname() {
		return shortname;
	}

	public String getMemberships() {
		return memberships;
	}
}
