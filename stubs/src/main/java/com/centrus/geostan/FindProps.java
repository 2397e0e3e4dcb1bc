/*
 * Stand-in for com.centrus.geostan.FindProps of the native US matching engine (not available):
 * the settings of one find.
 */
package com.centrus.geostan;

public class FindProps extends Props {

    public FindProps() {
    }

    public FindProps(FindProps other) {
        super(other);
    }

    /** Clears every setting. */
    public void reset() {
        clear();
    }
}
