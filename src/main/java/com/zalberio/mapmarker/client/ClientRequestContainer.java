package com.zalberio.mapmarker.client;

import com.zalberio.mapmarker.GeocodeConstraints;
import com.zalberio.mapmarker.utils.GUIDGen;

/**
 * Pairs one input address with the constraints set to use by default, and gives the container its
 * own generated id. It wraps the address in a single ClientRequest whose own constraints are
 * always null.
 */
class ClientRequestContainer {

    private final String id;
    private final GeocodeConstraints defaultConstraints;
    private final ClientRequest request;

    protected ClientRequestContainer(UserInputAddress input, GeocodeConstraints defaultConstraints) {
        super();
        // Overwrites the caller's address id with a new GUID, so the caller's object is changed; a
        // null input fails here with NullPointerException before ClientRequest can check it.
        input.m_AddressID = GUIDGen.getGUID();
        this.defaultConstraints = defaultConstraints;
        this.request = new ClientRequest(input);
        this.id = GUIDGen.getGUID();
    }

    private ClientRequestContainer(UserInputAddress input) {
        // Falls back to a GeocodeConstraints built with its no-argument constructor.
        this(input, new GeocodeConstraints());
    }

    protected String getID() {
        return id;
    }

    protected GeocodeConstraints getDefaultConstraints() {
        return defaultConstraints;
    }

    /**
     * Builds a new one-element array on each call around the same request.
     */
    protected ClientRequest[] getRequests() {
        return new ClientRequest[] { request };
    }

    protected static class ClientRequest {
        private final UserInputAddress address;
        private final GeocodeConstraints constraints;
        private ClientRequest(UserInputAddress address) {
            this(address, null);
        }
        /**
         * Rejects a null address with IllegalArgumentException; constraints may be null.
         */
        private ClientRequest(UserInputAddress address, GeocodeConstraints constraints) {
            super();
            if (address == null) {
                throw new IllegalArgumentException();
            }
            this.address = address;
            this.constraints = constraints;
        }
        protected UserInputAddress getAddress() {
            return address;
        }
        protected GeocodeConstraints getConstraints() {
            return constraints;
        }
    }

}
