package com.zalberio.mapmarker.client;

/**
 * Mutable holder filled in after a request: an id given at construction, a message, a response
 * code and at most one geocode response.
 */
class ClientResponseContainer {

    protected static final int RESPONSE_CODE_UNINITIALIZED = -1;
    protected static final int RESPONSE_CODE_SUCCESS = 0;

    private final String id;
    private String message = null;
    /**
     * Starts at -1 until setResponseCode is called.
     */
    private int responseCode = RESPONSE_CODE_UNINITIALIZED;
    private ClientGeocodeResponse response = null;

    protected ClientResponseContainer(String id) {
        super();
        this.id = id;
    }

    protected String getID() {
        return id;
    }

    protected void setMessage(String message) {
        this.message = message;
    }

    protected String getMessage() {
        return message;
    }

    protected void setResponseCode(int responseCode) {
        this.responseCode = responseCode;
    }

    protected int getResponseCode() {
        return responseCode;
    }

    protected ClientGeocodeResponse getResponse() {
        return response;
    }

    /**
     * Replaces any earlier response instead of adding to it, so only the last one set is kept.
     */
    protected void addResponse(ClientGeocodeResponse response) {
        this.response = response;
    }

}
