package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of a place's photo: the reference to fetch it by and its authors' attributions.
 */
public class Photo implements Serializable {

    @SerializedName("photo_reference")
    @Expose
    private String photoReference;

    @SerializedName("html_attributions")
    @Expose
    private List<String> htmlAttributions = new ArrayList<String>();

    public String getPhotoReference() {
        return photoReference;
    }

    public List<String> getHtmlAttributions() {
        return htmlAttributions;
    }
}
