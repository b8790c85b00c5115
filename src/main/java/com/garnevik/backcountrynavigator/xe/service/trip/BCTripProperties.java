package com.garnevik.backcountrynavigator.xe.service.trip;

public class BCTripProperties {

    private BCTripColor color;

    public  BCTripColor getColor(){
        return color;
    }
}
