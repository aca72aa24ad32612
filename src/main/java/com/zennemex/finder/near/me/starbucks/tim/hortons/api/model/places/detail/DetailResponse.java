/*
 * Holds one place-details reply mapped by Gson: the JSON "result" object fills placeItemDetail,
 * "html_attributions" fills htmlAttributions, and "status" fills the field of the same name;
 * implementing Serializable lets the whole reply be put into a Bundle or Intent extra.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.detail;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DetailResponse implements Serializable {

    @SerializedName("result")
    @Expose
    private PlaceItemDetail placeItemDetail;

    @SerializedName("html_attributions")
    @Expose
    private List<Object> htmlAttributions = new ArrayList<Object>();

    @Expose
    private String status;

    /**
     * The no-argument constructor lets Gson create the object and then set each field from the
     * JSON.
     */
    public DetailResponse() {
    }

    public List<Object> getHtmlAttributions() {
        return htmlAttributions;
    }

    public void setHtmlAttributions(List<Object> htmlAttributions) {
        this.htmlAttributions = htmlAttributions;
    }

    public PlaceItemDetail getPlaceItemDetail() {
        return placeItemDetail;
    }

    public void setPlaceItemDetail(PlaceItemDetail placeItemDetail) {
        this.placeItemDetail = placeItemDetail;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }


}
