/*
 * Carries the fields of a place's details reply that the details page shows: name, address, phone,
 * rating and photos. Gson fills them by the snake_case names in the annotations. The class is
 * Serializable, so it can go in a Bundle.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the "result" of a Places details reply.
 */
public class PlaceItemDetail implements Serializable {

    @Expose
    private String name;

    @SerializedName("formatted_address")
    @Expose
    private String formattedAddress;

    @SerializedName("formatted_phone_number")
    @Expose
    private String formattedPhoneNumber;

    /**
     * A boxed Double, so a place without a rating stays null; PlaceFragment checks for null to
     * choose its text.
     */
    @Expose
    private Double rating;

    @Expose
    private List<Photo> photos = new ArrayList<Photo>();

    public String getName() {
        return name;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public String getFormattedPhoneNumber() {
        return formattedPhoneNumber;
    }

    public Double getRating() {
        return rating;
    }

    public List<Photo> getPhotos() {
        return photos;
    }
}
