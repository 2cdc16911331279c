package com.facebook;

/** Stand-in for the Facebook SDK 3 request response (see Session). */
public class Response {
    private final FacebookException error;

    Response(FacebookException error) {
        this.error = error;
    }

    public final FacebookException getError() {
        return error;
    }
}
