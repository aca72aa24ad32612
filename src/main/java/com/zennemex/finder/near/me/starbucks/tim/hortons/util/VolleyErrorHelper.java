/*
 * Maps a Volley error to a sentence a user can read, testing its type in a fixed order. Any other
 * object, null included, gets the generic message, since instanceof is false for null.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import android.content.Context;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkError;
import com.android.volley.ParseError;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;

/**
 * Turns a Volley error into a message that a user can read.
 */
public class VolleyErrorHelper {

    public static String getMessage(Object error, Context context) {
        if (error instanceof TimeoutError) {
            return "The server took too long to answer - please try again";
        } else if (error instanceof NetworkError) {
            // NoConnectionError is a NetworkError too
            return "No connection to the server - please check your internet connection";
        } else if (error instanceof ServerError || error instanceof AuthFailureError) {
            // ServerError and AuthFailureError are both VolleyErrors, so this cast holds.
            // networkResponse may be null, and then the status is left out; a 503 reply, for
            // example, reads "status 503".
            VolleyError volleyError = (VolleyError) error;
            if (volleyError.networkResponse != null) {
                return "The server answered with an error (status " + volleyError.networkResponse.statusCode + ") - please try again later";
            }
            return "The server answered with an error - please try again later";
        } else if (error instanceof ParseError) {
            return "The server's answer could not be read";
        }
        return "Something went wrong - please try again";
    }
}
