/*
 * Stand-in for com.centrus.geostan.InitProps of the native US matching engine (not available):
 * the settings an engine is initialised with.
 */
package com.centrus.geostan;

public class InitProps extends Props {

    public InitProps() {
    }

    public InitProps(InitProps other) {
        super(other);
    }
}
