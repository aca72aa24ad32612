package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a place's geometry: its location.
 */
public class Geometry implements Serializable {

    @Expose
    private Location location;

    public Location getLocation() {
        return location;
    }
}
