package com.obrilia.library.json;

import org.json.JSONObject;

/**
 * Holds the status and JSON response from the JSONService Class
 * 
 */
public final class JSONResponse {

    public JSONResponse(final int statusCode, final JSONObject response) {
        this.statusCode = statusCode;
        this.json = response;
    }

    /**
     * Null when the body was not a JSON object.
     */
    public JSONObject json;

    public int statusCode;

    /**
     * The error flag is not stored, so statusCode is the only sign of failure.
     */
    public JSONResponse(int statusCode, JSONObject response, boolean error) {
        this.statusCode = statusCode;
        this.json = response;
    }
}
