package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail.Photo;
import com.zennemex.finder.near.me.starbucks.tim.hortons.util.map.MapObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one nearby search result. It travels in an Intent and is saved as a favourite, and
 * it is drawn on the map with the position, title and snippet that the list screen fills in.
 * Two items are equal when their ids are.
 */
public class PlaceItem implements MapObject, Serializable {

    @Expose
    private String id;

    @SerializedName("place_id")
    @Expose
    private String placeId;

    @Expose
    private String name;

    @Expose
    private String vicinity;

    /**
     * 0 when the service leaves it out, as it does for a place nobody has rated yet.
     */
    @Expose
    private double rating;

    @Expose
    private String icon;

    @Expose
    private Geometry geometry;

    @Expose
    private List<Photo> photos = new ArrayList<Photo>();

    private Float lat;
    private Float lng;
    private String markerTitle;
    private String snippet;

    /**
     * In metres from the user.
     */
    private Float distanceAway;

    public String getId() {
        return id;
    }

    public String getPlaceId() {
        return placeId;
    }

    public String getName() {
        return name;
    }

    public String getVicinity() {
        return vicinity;
    }

    public double getRating() {
        return rating;
    }

    public String getIcon() {
        return icon;
    }

    public Geometry getGeometry() {
        return geometry;
    }

    public List<Photo> getPhotos() {
        return photos;
    }

    @Override
    public Float getLat() {
        return lat;
    }

    public void setLat(Float lat) {
        this.lat = lat;
    }

    @Override
    public Float getLng() {
        return lng;
    }

    public void setLng(Float lng) {
        this.lng = lng;
    }

    @Override
    public String getMarkerTitle() {
        return markerTitle;
    }

    public void setMarkerTitle(String markerTitle) {
        this.markerTitle = markerTitle;
    }

    @Override
    public String getSnippet() {
        return snippet;
    }

    public void setSnippet(String snippet) {
        this.snippet = snippet;
    }

    public Float getDistanceAway() {
        return distanceAway;
    }

    public void setDistanceAway(Float distanceAway) {
        this.distanceAway = distanceAway;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof PlaceItem && id != null && id.equals(((PlaceItem) o).id);
    }

    @Override
    public int hashCode() {
        return id == null ? 0 : id.hashCode();
    }
}
