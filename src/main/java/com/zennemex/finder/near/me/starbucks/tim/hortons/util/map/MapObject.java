package com.zennemex.finder.near.me.starbucks.tim.hortons.util.map;

/**
 * Something that CustomMapFragment shows as a marker: its position, title and snippet.
 */
public interface MapObject {

    Float getLat();

    Float getLng();

    String getMarkerTitle();

    String getSnippet();
}
