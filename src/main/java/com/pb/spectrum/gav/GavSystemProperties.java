package com.pb.spectrum.gav;

/**
 * The system settings that the host server hands to the validation module.
 */
public class GavSystemProperties {

    private final String configLocation;

    public GavSystemProperties(String configLocation) {
        this.configLocation = configLocation;
    }

    public String getConfigLocation() {
        return configLocation;
    }
}
