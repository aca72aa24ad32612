/*
 * Holds the reply's "results" array as PlaceItems, mapped by the name in the annotation; the list
 * stays null when the array is absent.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model of a nearby search reply.
 */
public class SearchResponse {

    @SerializedName("results")
    @Expose
    private List<PlaceItem> placeItems;

    public List<PlaceItem> getPlaceItems() {
        return placeItems;
    }
}
