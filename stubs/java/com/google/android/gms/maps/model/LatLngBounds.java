/*
 * Stand-in for Google Maps' LatLngBounds: nothing is drawn and no camera moves, so it holds no box.
 */
package com.google.android.gms.maps.model;

public final class LatLngBounds {

    public static final class Builder {
        public Builder include(LatLng point) {
            return this;
        }

        public LatLngBounds build() {
            return new LatLngBounds();
        }
    }
}
