/*
 * Maps any Throwable from a request to an ApiException carrying one of the integer codes below,
 * keeping the original message and the throwable itself as cause.
 */
package com.mironix.family.network.exception;

import com.google.gson.JsonParseException;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

public class CustomException {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        // Parse failures are checked first; connection, unknown-host and timeout failures all
        // share NETWORK_ERROR, and anything else falls to UNKNOWN. e must be non-null, as every
        // branch calls getMessage on it.
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage(),e);
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, e.getMessage(),e);
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage(),e);
        } else {
            return new ApiException(UNKNOWN, e.getMessage(),e);
        }
    }
}
