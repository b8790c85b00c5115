/*
 * Exposes a no-argument constructor and setters taking a name, an integer id and an Envelope
 * extent.
 */
package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Envelope;

public class BC_Grid {

    public void setName(String name)
    {

    }

    public BC_Grid() {

    }

    public void setId(int id)
    {
    }

    public void setFullExtend(Envelope extent) {

    }
}
