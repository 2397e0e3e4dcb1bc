/*
 * Describes a feature with no attributes and no primary key, building new empty result objects on
 * each call; EmptyFeature shares one instance of this class.
 */
package com.zalberio.midev.feature.util;

import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.KeyType;
import com.zalberio.midev.feature.PrimaryKeyMetadata;
import com.zalberio.midev.feature.impl.AttributeDefinition;

import java.util.Collections;

public final class EmptyFeatureMetadata implements IFeatureMetadata {

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        // A new collection is built on every call, so separate callers never share the same
        // instance.
        return new AttributeDefinitionCollection(Collections.<AttributeDefinition> emptyList());
    }

    @Override
    public PrimaryKeyMetadata getPrimaryKeyMetadata() {
        return PrimaryKeyMetadata.create(KeyType.NONE, Collections.<IAttributeDefinition> emptyList());
    }
}
