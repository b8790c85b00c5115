/*
 * Package-private type whose constructor takes a zip URL string.
 */
package com.garnevik.backcountrynavigator.xe.service;

class BCPictureData {

    public BCPictureData(String theZipURLString) {
    }

}
