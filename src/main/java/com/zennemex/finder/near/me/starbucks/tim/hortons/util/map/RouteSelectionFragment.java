package com.zennemex.finder.near.me.starbucks.tim.hortons.util.map;

import android.graphics.Color;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.PolylineOptions;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.directions.Route;

import java.util.List;

/**
 * A map that draws the routes it is given, each as a line; the chosen route, the first, stands out
 * from the others, and its summary, distance and duration are shown.
 */
public class RouteSelectionFragment extends SupportMapFragment {

    private static final int CHOSEN_ROUTE_COLOR = Color.rgb(25, 118, 210);
    private static final int OTHER_ROUTE_COLOR = Color.rgb(158, 158, 158);
    private static final int CHOSEN_ROUTE = 0;

    private List<Route> routes;

    public void setRoutes(List<Route> routes) {
        this.routes = routes;
        redraw();
        if (routes != null && routes.size() > 0) {
            Route route = routes.get(CHOSEN_ROUTE);
            Toast.makeText(getActivity(), route.getSummary() + ": " + route.getDistance() + ", " + route.getDuration(),
                    Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Draws the map again with the current routes.
     */
    protected void redraw() {
        GoogleMap map = getMap();
        if (map != null) {
            map.clear();
            drawRoutes(map);
        }
    }

    protected void drawRoutes(GoogleMap map) {
        if (routes == null) {
            return;
        }
        // the chosen route is drawn last, so it lies on top
        for (int i = routes.size() - 1; i >= 0; i--) {
            boolean chosen = i == CHOSEN_ROUTE;
            map.addPolyline(new PolylineOptions().addAll(routes.get(i).getPoints())
                    .color(chosen ? CHOSEN_ROUTE_COLOR : OTHER_ROUTE_COLOR).width(chosen ? 10 : 6));
        }
    }
}
