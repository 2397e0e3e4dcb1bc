package com.pb.toggles.repository;

import com.pb.toggles.Feature;

/**
 * The stored state of a feature: whether it is enabled.
 */
public class FeatureState {

    private final Feature feature;
    private final boolean enabled;

    public FeatureState(Feature feature, boolean enabled) {
        this.feature = feature;
        this.enabled = enabled;
    }

    public Feature getFeature() {
        return feature;
    }

    public boolean isEnabled() {
        return enabled;
    }
}
