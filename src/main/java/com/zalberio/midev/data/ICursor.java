package com.zalberio.midev.data;

import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureIterator;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.PublicAPI;

/**
 * The result of a search: an iterator over features that all have the same attributes. A
 * scrollable cursor can also move backwards, a rewindable one can start again.
 */
@PublicAPI
public interface ICursor extends IFeatureIterator
{
    /**
     * @return the attributes of the features returned
     */
    AttributeDefinitionCollection getAttributeDefinitions();

    boolean isScrollable();

    /**
     * @return true if {@link #previous()} has a feature to return (scrollable cursors only)
     */
    boolean hasPrevious();

    IFeature previous();

    boolean isRewindable();

    /**
     * Moves back to before the first feature (rewindable cursors only).
     */
    void rewind();
}
