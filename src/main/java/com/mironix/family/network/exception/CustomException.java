/*
 * Maps any Throwable from a request to an ApiException carrying one of the integer codes below,
 * keeping the original message and the throwable itself as cause.
 */
package com.mironix.family.network.exception;

import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.mironix.family.network.response.ResponseModel;

import java.net.ConnectException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.text.ParseException;

import org.json.JSONException;

import retrofit2.HttpException;

public class CustomException {
    public static final int UNKNOWN = 1000;
    public static final int PARSE_ERROR = 1001;
    public static final int NETWORK_ERROR = 1002;
    public static final int HTTP_ERROR = 1003;

    public static ApiException handleException(Throwable e) {
        // Parse failures are checked first; connection, unknown-host and timeout failures all
        // share NETWORK_ERROR, an HTTP error status gives HTTP_ERROR with the server's message,
        // and anything else falls to UNKNOWN. e must be non-null.
        if (e instanceof JsonParseException || e instanceof JSONException || e instanceof ParseException) {
            return new ApiException(PARSE_ERROR, e.getMessage(),e);
        } else if (e instanceof ConnectException) {
            return new ApiException(NETWORK_ERROR, e.getMessage(),e);
        } else if (e instanceof UnknownHostException || e instanceof SocketTimeoutException) {
            return new ApiException(NETWORK_ERROR, e.getMessage(),e);
        } else if (e instanceof HttpException) {
            return new ApiException(HTTP_ERROR, serverMessage((HttpException) e), e);
        } else {
            return new ApiException(UNKNOWN, e.getMessage(),e);
        }
    }

    /**
     * The message of the envelope an error response carries, else the status line.
     */
    private static String serverMessage(HttpException e) {
        try {
            ResponseModel body = new Gson().fromJson(e.response().errorBody().string(), ResponseModel.class);
            if (body != null && body.getMessage() != null) {
                return body.getMessage();
            }
        } catch (Exception ignored) {
        }
        return e.getMessage();
    }
}
