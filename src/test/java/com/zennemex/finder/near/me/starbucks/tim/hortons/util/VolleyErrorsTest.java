/*
 * Checks how a GsonRequest turns a response body into a SearchResponse or a ParseError. It also
 * checks that VolleyErrorHelper picks its message by the kind of Volley error, and falls back to a
 * general one.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import static org.junit.Assert.*;

import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.ServerError;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.zennemex.finder.near.me.starbucks.tim.hortons.api.model.places.search.SearchResponse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class VolleyErrorsTest {

    @Test
    public void aBodyThatDoesNotParseIsAParseError() {
        // The request is never queued, so parseNetworkResponse can be called directly on a
        // hand-made response.
        GsonRequest<SearchResponse> request = new GsonRequest<SearchResponse>(Request.Method.GET, "http://127.0.0.1/",
                SearchResponse.class, null, null);
        Response<SearchResponse> parsed = request.parseNetworkResponse(new NetworkResponse(
                "{\"results\":[{\"name\":\"Cafe\"}],\"status\":\"OK\"}".getBytes()));
        // The results array maps to the place items, here one whose name is Cafe.
        assertEquals("Cafe", parsed.result.getPlaceItems().get(0).getName());

        // A body that is not JSON gives a failed response carrying a ParseError, not a thrown
        // exception.
        Response<SearchResponse> broken = request.parseNetworkResponse(new NetworkResponse("<html>".getBytes()));
        assertFalse(broken.isSuccess());
        assertTrue(broken.error instanceof ParseError);
    }

    @Test
    public void eachKindOfErrorHasItsOwnMessage() {
        assertEquals("The server took too long to answer - please try again", VolleyErrorHelper.getMessage(new TimeoutError(), null));
        assertEquals("No connection to the server - please check your internet connection",
                VolleyErrorHelper.getMessage(new NoConnectionError(), null));
        // The server error's message carries the status code of the response it wraps, here 503.
        assertEquals("The server answered with an error (status 503) - please try again later", VolleyErrorHelper.getMessage(
                new ServerError(new NetworkResponse(503, new byte[0], Collections.<String, String>emptyMap(), false)), null));
        assertEquals("The server's answer could not be read", VolleyErrorHelper.getMessage(new ParseError(), null));
        // A plain VolleyError matches none of the specific kinds and gets the general message.
        assertEquals("Something went wrong - please try again", VolleyErrorHelper.getMessage(new VolleyError(), null));
    }
}
