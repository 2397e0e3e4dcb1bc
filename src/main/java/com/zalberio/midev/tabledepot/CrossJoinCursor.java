/*
 * Produces every combination of one feature from each source cursor, returning each combination as
 * an AggregateFeature whose parts keep the order of the source cursors. The constructor reads one
 * feature from every cursor to form the first combination. Each next() returns the queued
 * combination and then advances through _next like an odometer: index 0 varies fastest, and an
 * exhausted cursor is rewound while the following one advances. m_features holds the current
 * feature of each cursor at the same index as m_cursors, and the cursor only moves forward.
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.IFeatureMetadata;
import com.zalberio.midev.feature.impl.Feature;
import com.zalberio.midev.feature.impl.FeatureMetadata;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.AggregateFeature;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Implementation of a cross join cursor using an iterative approach.
 */
public final class CrossJoinCursor implements ICursor {

    private final CursorSupport m_cursorSupport;
    private final AttributeDefinitionCollection m_attributeDefinitions;
    private final List<ICursor> m_cursors;
    private final String m_description;

    // state variables...
    private boolean m_hasPrevious;
    /**
     * One current feature per source cursor, at the same index as m_cursors. _next overwrites its
     * slots in place, so each AggregateFeature is built from a new ArrayList copy, which keeps the
     * list behind an already returned combination from changing when later slots are set.
     */
    private final List<IFeature> m_features;
    private IFeature m_nextFeature;

    public CrossJoinCursor(List<ICursor> cursors, String description) {

        ArgumentValidator.assertNotNullReference("cursors", cursors);
        m_cursorSupport = new CursorSupport(this);
        m_description = description;

        // initialize the state of the cursor...
        m_hasPrevious = false;
        m_cursors = new ArrayList<>(cursors);
        m_features = new ArrayList<>(cursors.size());

        for (ICursor cursor : cursors) {
            IFeature feature;
            if (cursor.hasNext()) {
                feature = cursor.next();
                // A transient feature is replaced by its copy before it is held in m_features,
                // because it is kept past this call and reused in later combinations.
                if (feature.isTransient()) {
                    feature = feature.getCopy();
                }
                m_features.add(feature);
            } else {
                // An empty cursor still gets a slot, filled by a blank Feature built from that
                // cursor's attribute definitions, so the combined attribute definitions still
                // include its columns.
                IFeatureMetadata featureMetadata = new FeatureMetadata(cursor.getAttributeDefinitions());
                feature = new Feature(featureMetadata);
                m_features.add(feature);
            }
        }

        m_nextFeature = new AggregateFeature(
                new ArrayList<>(m_features), m_description);
        // The output attribute definitions are taken once from the first combination's metadata
        // and returned for the life of the cursor.
        m_attributeDefinitions = m_nextFeature.getMetadata().getAttributeDefinitions();
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitions;
    }

    @Override
    public boolean isScrollable() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public boolean hasPrevious() {
        m_cursorSupport.assertNotDisposed();
        return m_hasPrevious;
    }

    @Override
    public IFeature previous() {
        m_cursorSupport.assertHasPrevious();
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean isRewindable() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    @Override
    public void rewind() {
        throw new UnsupportedOperationException();
    }

    @Override
    public boolean hasNext() {
        m_cursorSupport.assertNotDisposed();
        return m_nextFeature != null;
    }

    @Override
    public IFeature next() {
        m_cursorSupport.assertHasNext();
        m_hasPrevious = true;

        IFeature nextFeature = m_nextFeature;
        // Advances before returning, so hasNext() reports whether another combination is queued;
        // the feature being returned was built earlier and this step does not alter it.
        _next(0);
        return nextFeature;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }

    @Override
    public void dispose() {
        if (!m_cursorSupport.isDisposed()) {
            // An exception from one source cursor's dispose() is ignored so that the remaining
            // cursors are still disposed.
            for (ICursor cursor : m_cursors) {
                try {
                    cursor.dispose();
                } catch (Exception ignore) { }
            }
            m_cursorSupport.setDisposed(true);
        }
    }

    @Override
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    @Override
    public boolean isTransient() {
        m_cursorSupport.assertNotDisposed();
        return false;
    }

    private void _next(int index) {
        // Stepping past the last cursor means every cursor is exhausted and no combination
        // remains. Example with A={a1,a2} and B={b1,b2}: the sequence is (a1,b1), (a2,b1),
        // (a1,b2), (a2,b2), and the fifth advance finds both cursors exhausted and ends here.
        if (index == m_cursors.size()) {
            m_nextFeature = null;
            return;
        }

        final ICursor cursor = m_cursors.get(index);
        if (cursor.hasNext()) {
            IFeature feature = cursor.next();
            if (feature.isTransient()) {
                feature = feature.getCopy();
            }

            m_features.set(index, feature);
            m_nextFeature = new AggregateFeature(
                    new ArrayList<>(m_features), m_description);

        } else {
            // This cursor is exhausted, so the next cursor is advanced first; this one is
            // restarted from its first feature only if that produced a combination.
            _next(index + 1);
            if (m_nextFeature == null) {
                return;
            }

            // cursor is exhausted, rewind and get next...
            cursor.rewind();
            if (cursor.hasNext()) {
                IFeature feature = cursor.next();
                if (feature.isTransient()) {
                    feature = feature.getCopy();
                }

                m_features.set(index, feature);
                m_nextFeature = new AggregateFeature(
                        new ArrayList<>(m_features), m_description);
            }
        }

        m_nextFeature = new AggregateFeature(
                new ArrayList<>(m_features), m_description);
    }
}
