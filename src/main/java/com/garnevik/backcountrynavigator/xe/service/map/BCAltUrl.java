/*
 * Holds a URL and a maximum zoom, both as strings, exposed only through getters.
 */
package com.garnevik.backcountrynavigator.xe.service.map;

public class BCAltUrl {
    private String url;    
    private String maxzoom;

    public String getUrl() {
        return url;
    }

    public String getMaxzoom(){
        return maxzoom;
    }
}
