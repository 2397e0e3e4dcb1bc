/*
 * Checks the cursor wrappers that slice a result: PaginationCursor takes a page number and a page
 * size, OffsetCursor skips rows and LimitCursor caps them. Each test wraps a fresh MultiCursor
 * over five single-feature cursors and compares the returned features by identity.
 */
package com.zalberio.midev.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.data.PageInfo;
import com.zalberio.midev.feature.IAttributeDefinition;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.feature.util.EmptyFeature;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/**
 * Offset, limit and page cursors return the right slice of a result.
 */
public class PaginationCursorTest {

    /**
     * These are filled on the first call to cursor() and reused after that, so every cursor hands
     * out the same instances and assertSame can tell them apart.
     */
    private final IFeature[] m_features = new IFeature[5];

    /** A fresh cursor over the five features, in order. */
    private ICursor cursor() {
        final List<ICursor> cursors = new ArrayList<ICursor>();
        for (int i = 0; i < m_features.length; i++) {
            if (m_features[i] == null) {
                m_features[i] = new EmptyFeature();
            }
            cursors.add(new SingleFeatureCursor(m_features[i]));
        }
        // The collection of attribute definitions is empty, matching the empty features.
        return new MultiCursor(new AttributeDefinitionCollection(new ArrayList<IAttributeDefinition>()), cursors);
    }

    @Test
    public void returnsTheRequestedPage() {
        // Pages count from 1 here: page 2 of size 2 starts at offset (2 - 1) × 2 = 2, so it yields
        // features 2 and 3.
        final ICursor page2 = new PaginationCursor(cursor(), new PageInfo(2, 2));
        assertSame(m_features[2], page2.next());
        assertSame(m_features[3], page2.next());
        assertFalse(page2.hasNext());

        // the last page is short
        final ICursor page3 = new PaginationCursor(cursor(), new PageInfo(3, 2));
        assertSame(m_features[4], page3.next());
        assertFalse(page3.hasNext());
    }

    @Test
    public void anOffsetPastTheEndLeavesNothing() {
        // An offset of 7 is past all five features, so the cursor is simply empty.
        assertFalse(new OffsetCursor(cursor(), 7).hasNext());
        // An offset of 4 leaves only feature 4. The limit of 3 exceeds what remains, so that one
        // feature is all it yields.
        final ICursor limited = new LimitCursor(new OffsetCursor(cursor(), 4), 3);
        assertTrue(limited.hasNext());
        assertSame(m_features[4], limited.next());
        assertFalse(limited.hasNext());
    }
}
