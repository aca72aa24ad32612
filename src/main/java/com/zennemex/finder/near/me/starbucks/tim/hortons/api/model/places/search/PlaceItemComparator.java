/*
 * Orders PlaceItem objects by one key held in the mutable sortingBy field: name alphabetically,
 * distance ascending through the distance value's own compareTo, or rating from highest to lowest
 * through compareRating. The key is chosen at construction and can be switched later with
 * setSortingBy, which changes how any later comparisons order the items.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search;

import java.util.Comparator;

public class PlaceItemComparator implements Comparator<PlaceItem> {

    public enum Order {Name, Distance, Rating}

    /**
     * The Distance default is always replaced, because the only constructor calls setSortingBy.
     */
    private Order sortingBy = Order.Distance;

    public PlaceItemComparator(PlaceItemComparator.Order sortingBy) {
        setSortingBy(sortingBy);
    }

    @Override
    public int compare(PlaceItem place1, PlaceItem place2) {
        int order = 0;
        switch (sortingBy) {
            case Name:
                order = place1.getName().compareTo(place2.getName());
                break;
            case Distance:
                order = place1.getDistanceAway().compareTo(place2.getDistanceAway());
                break;
            case Rating:
                order = compareRating(place1.getRating(), place2.getRating());
                break;
            default:
                throw new RuntimeException("Practically unreachable code, can't be thrown");
        }

        return order;
    }

    public void setSortingBy(Order sortBy) {
        sortingBy = sortBy;
    }

    // Orders ratings from highest to lowest (reverse of Double.compare)
    public static int compareRating(double rating1, double rating2) {
        // Swapping the arguments reverses the order: compareRating(4.5, 3.0) returns
        // Double.compare(3.0, 4.5) = -1, so the 4.5-rated place sorts first.
        return Double.compare(rating2, rating1);
    }

}
