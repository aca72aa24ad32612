package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.directions;

import com.google.android.gms.maps.model.LatLng;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one route of a Directions reply: its summary and its legs, each a list of steps.
 */
public class Route {

    @Expose
    private String summary;

    @Expose
    private List<Leg> legs = new ArrayList<Leg>();

    public String getSummary() {
        return summary;
    }

    /**
     * The route as a line: where it starts, then where each step ends.
     */
    public List<LatLng> getPoints() {
        List<LatLng> points = new ArrayList<LatLng>();
        for (Leg leg : legs) {
            points.add(leg.startLocation.toLatLng());
            for (Step step : leg.steps) {
                points.add(step.endLocation.toLatLng());
            }
        }
        return points;
    }

    /**
     * The distance as the service words it, e.g. "2.3 km"; a route without waypoints has one leg.
     */
    public String getDistance() {
        return legs.get(0).distance.text;
    }

    public String getDuration() {
        return legs.get(0).duration.text;
    }

    static class Leg {
        @Expose
        private TextValue distance;

        @Expose
        private TextValue duration;

        @SerializedName("start_location")
        @Expose
        private Point startLocation;

        @Expose
        private List<Step> steps = new ArrayList<Step>();
    }

    static class Step {
        @SerializedName("end_location")
        @Expose
        private Point endLocation;
    }

    static class Point {
        @Expose
        private double lat;

        @Expose
        private double lng;

        LatLng toLatLng() {
            return new LatLng(lat, lng);
        }
    }

    static class TextValue {
        @Expose
        private String text;
    }
}
