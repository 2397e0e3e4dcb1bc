/*
 * Merges two cursors into pairs whose join attributes compare EQUAL, returning each pair as an
 * AggregateFeature holding the cursor1 feature and then the cursor2 feature. It walks both inputs
 * like a sort-merge join: the side with the smaller key advances, and on a match cursor2 steps
 * through its run of equal keys. This finds every match only when both cursors are ordered
 * ascending on their join attributes. cursor2 must also support previous(), so it can be moved
 * back when cursor1 repeats a key. One pair is computed ahead into m_next, filled by the
 * constructor and refreshed by each next().
 */
package com.zalberio.midev.tabledepot;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.AttributeType;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.Compare;
import com.zalberio.midev.feature.util.CompareResult;
import com.zalberio.midev.feature.util.FeatureAttributeValue;
import com.zalberio.midev.util.AggregateFeature;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Implements an iterating cursor on two cursors that iterates over the items of
 * two cursors with the same values for some column in each.
 */
public final class EquiJoinCursor implements ICursor {

    private final CursorSupport m_cursorSupport;
    /**
     * Positions of the join attributes within each source cursor's attribute definitions, looked
     * up by name in the constructor.
     */
    private final int m_attributeIndex1, m_attributeIndex2;
    private final ICursor m_cursor1, m_cursor2;
    private final String m_description;
    private final AttributeDefinitionCollection m_attributeDefinitions;

    // state variables...
    private IFeature m_currentCursor1Feature;
    /**
     * The join key of each side's current feature, refreshed by advanceCursor1, advanceCursor2 and
     * retreatCursor2; compareCurrentFeatures compares these cached values instead of reading the
     * features.
     */
    private FeatureAttributeValue m_currentCursor1JoinAttributeValue;
    private IFeature m_currentCursor2Feature;
    private FeatureAttributeValue m_currentCursor2JoinAttributeValue;

    // temporary variables...
    private FeatureAttributeValue m_tempAttributeValue;

    // queued results...
    private IFeature m_next;

    public EquiJoinCursor(ICursor cursor1, ICursor cursor2, String attribute1, String attribute2) {

        m_cursor1 = cursor1;
        m_cursor2 = cursor2;
        m_cursorSupport = new CursorSupport(this);
        m_description = null;

        // The output columns are cursor1's definitions followed by cursor2's, the same order as
        // the features inside each AggregateFeature.
        m_attributeDefinitions = buildAttributeDefinitions(cursor1, cursor2);

        m_attributeIndex1 = cursor1.getAttributeDefinitions()
                .indexOf(attribute1);
        m_attributeIndex2 = cursor2.getAttributeDefinitions()
                .indexOf(attribute2);

        // Join attributes whose data types Compare.isComparable does not accept are rejected
        // before any feature is read.
        validateJoin(cursor1.getAttributeDefinitions().get(m_attributeIndex1).getDataType(),
                cursor2.getAttributeDefinitions().get(m_attributeIndex2).getDataType());

        // setup the cached objects...
        m_currentCursor1JoinAttributeValue = new FeatureAttributeValue();
        m_currentCursor2JoinAttributeValue = new FeatureAttributeValue();
        m_tempAttributeValue = new FeatureAttributeValue();

        // Loads the first feature of each side. If either input is empty no pair can exist, so
        // m_next stays null and hasNext() is false from the start.
        if (m_currentCursor1Feature == null && m_cursor1.hasNext()) advanceCursor1();
        if (m_currentCursor2Feature == null && m_cursor2.hasNext()) advanceCursor2();

        if (m_currentCursor1Feature == null || m_currentCursor2Feature == null) {
            m_next = null;
        } else {
            // initial is true because no pair has been returned yet, so the step that moves off
            // the previous pair is skipped.
            _next(true);
        }
    }

    private static void validateJoin(AttributeType dataType1, AttributeType dataType2) {
        if (!Compare.isComparable(dataType1, dataType2)) {
            throw new IllegalArgumentException(
                    "Equijoin must use ordered, comparable types for join columns. [" +
                    dataType1 + "," + dataType2 + "]");
        }
    }

    private AttributeDefinitionCollection buildAttributeDefinitions(ICursor cursor1, ICursor cursor2) {
        List<IAttributeDefinition> attributeDefinitionList = new ArrayList<IAttributeDefinition>();
        for (IAttributeDefinition attributeDefinition : cursor1.getAttributeDefinitions()) {
            attributeDefinitionList.add(attributeDefinition);
        }
        for (IAttributeDefinition attributeDefinition : cursor2.getAttributeDefinitions()) {
            attributeDefinitionList.add(attributeDefinition);
        }
        return new AttributeDefinitionCollection(attributeDefinitionList);
    }

    @Override
    public AttributeDefinitionCollection getAttributeDefinitions() {
        return m_attributeDefinitions;
    }

    @Override
    public boolean isScrollable() {
        return false;
    }

    @Override
    public boolean hasPrevious() {
        return false;
    }

    @Override
    public IFeature previous() {
        m_cursorSupport.assertHasPrevious();
        // hasPrevious() will never return true in this implementation...
        return null;
    }

    @Override
    public boolean isRewindable() {
        return false;
    }

    @Override
    public void rewind() {
        m_cursorSupport.assertRewindable();
        // isRewindable() is false so this method will never be called.
    }

    @Override
    public IFeature next() {
        m_cursorSupport.assertNotDisposed();
        IFeature next = m_next;
        _next(false);
        return next;
    }

    private void _next(boolean initial) {

        if (!initial) {
            // After a pair is returned, the next candidate is the following cursor2 feature with
            // the same cursor1 feature; cursor1 moves on only when cursor2 has no more features.
            if (compareCurrentFeatures() == CompareResult.EQUAL && m_cursor2.hasNext()) {
                // since it is equal and cursor2 isn't exhausted, increment the
                // inner cursor...
                advanceCursor2();
            } else if (m_cursor1.hasNext()) {
                // make a copy of the current attribute's value if the feature is transient...
                IFeature feature = m_currentCursor1Feature.isTransient()
                        ? m_currentCursor1Feature.getCopy() : m_currentCursor1Feature;
                // Saves the outgoing cursor1 key, because advanceCursor1 overwrites
                // m_currentCursor1JoinAttributeValue and the old key is needed to detect a
                // repeated key.
                m_tempAttributeValue.set(feature, m_attributeIndex1);
                // increment the outer cursor if it isn't exhausted...
                advanceCursor1();
                // we'll have to refind the position in the inner cursor...
                if (Compare.Compare(
                        m_currentCursor1JoinAttributeValue,
                        m_tempAttributeValue) == CompareResult.EQUAL) {
                    // When cursor1 repeats the previous key, cursor2 is moved back to the start of
                    // its run of equal keys so the repeated feature is paired with each of them
                    // again.
                    rewindCursor2ToFirstMatch();
                }
            } else {
                // exhausted both...
                m_next = null;
                return;
            }
        }

        // find the next equal pair of features
        CompareResult compareResult;
        // Example with cursor1 keys [1,3] and cursor2 keys [2,3]: 1 vs 2 is LESS_THAN, so cursor1
        // moves to 3; 3 vs 2 is GREATER_THAN, so cursor2 moves to 3; 3 vs 3 is EQUAL, and the loop
        // ends on that pair.
        while ((compareResult = compareCurrentFeatures()) != CompareResult.EQUAL) {

            if (compareResult == CompareResult.LESS_THAN && m_cursor1.hasNext()) {

                // make a copy of the current attribute's value if the feature is transient...
                IFeature feature = m_currentCursor1Feature.isTransient()
                        ? m_currentCursor1Feature.getCopy() : m_currentCursor1Feature;
                m_tempAttributeValue.set(feature, m_attributeIndex1);

                advanceCursor1();

                // if we are still equal, we need to reset cursor 2 to
                // the beginning of the set of equal features...
                if (Compare.Compare(
                        m_currentCursor1JoinAttributeValue,
                        m_tempAttributeValue) == CompareResult.EQUAL) {

                    rewindCursor2ToFirstMatch();
                }

            } else if (compareResult == CompareResult.GREATER_THAN && m_cursor2.hasNext()) {

                advanceCursor2();
            } else if (compareResult == CompareResult.NOT_EQUAL &&
                    (m_cursor1.hasNext() || m_cursor2.hasNext())) {

                // NOT_EQUAL, returned for example when both keys are null, gives no order to
                // follow, so each side that can still advance does.
                if (m_cursor1.hasNext()) advanceCursor1();
                if (m_cursor2.hasNext()) advanceCursor2();
            } else {
                // no more to call...
                m_next = null;
                // The side that would have to advance is exhausted. With LESS_THAN and cursor1 at
                // its end, for instance, ascending order means no later pair can match.
                return;
            }
        }

        // The pair wraps the current source features without getCopy(); isTransient() reports true
        // for this cursor.
        m_next = new AggregateFeature(
                Arrays.asList(m_currentCursor1Feature, m_currentCursor2Feature),
                m_description);
    }

    private void rewindCursor2ToFirstMatch() {

        // Steps back over the feature just read, then keeps stepping back while the cursor2 key
        // still equals the cursor1 key, and finally steps forward once onto the first feature of
        // that run.
        retreatCursor2();

        do {
            if (m_cursor2.hasPrevious()) {
                retreatCursor2();
            }
        } while (compareCurrentFeatures() == CompareResult.EQUAL && m_cursor2.hasPrevious());

        advanceCursor2();
    }

    private void retreatCursor2() {

        m_currentCursor2Feature = m_cursor2.previous();
        m_currentCursor2JoinAttributeValue.set(m_currentCursor2Feature, m_attributeIndex2);
    }

    private void advanceCursor2() {

        m_currentCursor2Feature = m_cursor2.next();
        m_currentCursor2JoinAttributeValue.set(m_currentCursor2Feature, m_attributeIndex2);
    }

    private void advanceCursor1() {

        m_currentCursor1Feature = m_cursor1.next();
        m_currentCursor1JoinAttributeValue.set(m_currentCursor1Feature, m_attributeIndex1);
    }

    private CompareResult compareCurrentFeatures() {

        // Null keys sort before non-null keys. A null cursor1 key gives LESS_THAN, so cursor1
        // advances; a null cursor2 key gives GREATER_THAN, so cursor2 advances; two nulls give
        // NOT_EQUAL. A null key therefore never joins.
        final boolean join1Null = m_currentCursor1JoinAttributeValue.isNull();
        final boolean join2Null = m_currentCursor2JoinAttributeValue.isNull();
        if (join1Null && !join2Null) return CompareResult.LESS_THAN;
        else if (join2Null && !join1Null) return CompareResult.GREATER_THAN;
        else if (join1Null && join2Null) return CompareResult.NOT_EQUAL;

        return Compare.Compare(m_currentCursor1JoinAttributeValue, m_currentCursor2JoinAttributeValue);
    }

    @Override
    public void dispose() {
        // Clears the queued pair so hasNext() returns false, then disposes both source cursors.
        m_next = null;
        m_cursor1.dispose();
        m_cursor2.dispose();
        m_cursorSupport.setDisposed(true);
    }

    @Override
    public boolean isDisposed() {
        return m_cursorSupport.isDisposed();
    }

    @Override
    public boolean isTransient() {
        return true;
    }

    @Override
    public boolean hasNext() {
        return m_next != null;
    }

    public void remove() {
        throw new UnsupportedOperationException();
    }
}
