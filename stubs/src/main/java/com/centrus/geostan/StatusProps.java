/*
 * Stand-in for com.centrus.geostan.StatusProps of the native US matching engine (not available):
 * the status flags the engine reports after init (none are set when no data set is loaded).
 */
package com.centrus.geostan;

public class StatusProps extends Props {

    public StatusProps() {
    }

    public StatusProps(StatusProps other) {
        super(other);
    }
}
