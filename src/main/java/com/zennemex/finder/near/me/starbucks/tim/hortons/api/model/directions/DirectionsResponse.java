/*
 * Holds the routes of a Directions reply; the list stays null when the reply has no "routes".
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.directions;

import com.google.gson.annotations.Expose;

import java.util.List;

/**
 * Gson model of a Directions reply.
 */
public class DirectionsResponse {

    @Expose
    private List<Route> routes;

    public List<Route> getRoutes() {
        return routes;
    }
}
