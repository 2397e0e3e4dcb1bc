/*
 * Stores feature states as "true" or "false" strings keyed by the feature name. Reads refresh the
 * source first, and each write goes through its own editor that is committed at once.
 */
package com.pb.toggles.repository.property;

import com.pb.toggles.Feature;
import com.pb.toggles.repository.FeatureState;
import com.pb.toggles.repository.StateRepository;

/**
 * Keeps each feature's state in a PropertySource under the feature's name, as "true" or "false".
 */
public class PropertyBasedStateRepository implements StateRepository {

    private final PropertySource propertySource;

    public PropertyBasedStateRepository(PropertySource propertySource) {
        this.propertySource = propertySource;
    }

    @Override
    public FeatureState getFeatureState(Feature feature) {
        // Lets a reloadable source pick up file changes before the value is read. For
        // PropertiesFile this does nothing.
        propertySource.reloadIfUpdated();
        String value = propertySource.getValue(feature.name(), null);
        // A feature with no stored value returns null instead of a disabled state.
        if (value == null) {
            return null;
        }
        // Anything other than a case-insensitive "true" after trimming counts as disabled.
        return new FeatureState(feature, Boolean.parseBoolean(value.trim()));
    }

    @Override
    public void setFeatureState(FeatureState featureState) {
        // Each call makes and commits its own editor. With PropertiesFile, every state change
        // rewrites the whole file.
        PropertySource.Editor editor = propertySource.getEditor();
        editor.setValue(featureState.getFeature().name(), Boolean.toString(featureState.isEnabled()));
        editor.commit();
    }
}
