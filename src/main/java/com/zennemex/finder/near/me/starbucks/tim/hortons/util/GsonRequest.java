/*
 * Sends a Volley request and turns its JSON body into an instance of the given class with Gson.
 * Volley calls parseNetworkResponse on a worker thread. It then calls deliverResponse with the
 * parsed object, by default on the main thread. A body that cannot be decoded or parsed comes back
 * as a ParseError, which Volley hands to the error listener instead.
 */
package com.zennemex.finder.near.me.starbucks.tim.hortons.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.io.UnsupportedEncodingException;

/**
 * A Volley request whose JSON answer Gson turns into an object of the class given; a body that
 * does not parse ends as a ParseError.
 */
public class GsonRequest<T> extends Request<T> {

    private final Gson gson = new Gson();
    private final Class<T> clazz;
    private final Response.Listener<T> listener;

    public GsonRequest(int method, String url, Class<T> clazz, Response.Listener<T> listener,
                       Response.ErrorListener errorListener) {
        super(method, url, errorListener);
        this.clazz = clazz;
        this.listener = listener;
    }

    @Override
    protected Response<T> parseNetworkResponse(NetworkResponse response) {
        try {
            // The bytes are decoded with the charset named in the response headers, not a fixed
            // one.
            String json = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
            // The cache headers go along with the result, so Volley can cache the reply according
            // to them.
            return Response.success(gson.fromJson(json, clazz), HttpHeaderParser.parseCacheHeaders(response));
        } catch (UnsupportedEncodingException e) {
            return Response.error(new ParseError(e));
        } catch (JsonSyntaxException e) {
            return Response.error(new ParseError(e));
        }
    }

    @Override
    protected void deliverResponse(T response) {
        listener.onResponse(response);
    }
}
