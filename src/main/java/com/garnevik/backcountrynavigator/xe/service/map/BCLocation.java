/*
 * Holds one public string field and two untyped Object fields, country and state.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

public class BCLocation {
    public String ww;

    public Object country;

    public Object state;


}
