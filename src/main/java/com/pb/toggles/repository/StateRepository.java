package com.pb.toggles.repository;

import com.pb.toggles.Feature;

/**
 * Repository for storing the state of toggles/features
 */
public interface StateRepository {

    /**
     * DefaultFeatureFactory treats a null result as a disabled feature.
     */
    FeatureState getFeatureState(Feature feature);

    void setFeatureState(FeatureState featureState);

}
