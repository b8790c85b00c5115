package com.garnevik.backcountrynavigator.xe.controller.utils;

import com.esri.arcgisruntime.geometry.Envelope;

import java.util.ArrayList;

/**
 * Holds no fields, and every setter returns without storing its argument.
 */
public class BC_Grid {

    public void setName(String name)
    {

    }

    public BC_Grid() {
        new ArrayList<>();

    }

    public void setId(int id)
    {
    }

    public void setFullExtend(Envelope extent) {

    }
}
