/*
 * Latitude and longitude as boxed Doubles, read straight from the reply; either stays null when
 * the reply leaves it out.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search;

import com.google.gson.annotations.Expose;

import java.io.Serializable;

/**
 * Gson model of a place's latitude and longitude.
 */
public class Location implements Serializable {

    @Expose
    private Double lat;

    @Expose
    private Double lng;

    public Double getLat() {
        return lat;
    }

    public Double getLng() {
        return lng;
    }
}
