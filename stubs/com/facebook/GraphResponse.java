// Stand-in for Facebook's Graph API (not Facebook's SDK): an answer, with its error if any.
package com.facebook;

public class GraphResponse {

    private final FacebookException error;

    GraphResponse(FacebookException error) {
        this.error = error;
    }

    public FacebookException getError() {
        return error;
    }
}
