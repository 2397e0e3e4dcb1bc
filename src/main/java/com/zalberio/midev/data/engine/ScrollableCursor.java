/*
 * Wraps a cursor that may only move forward and stores every feature it reads in a list, so
 * features can be visited again with previous and rewind. The list index marks the current
 * position. next reads from the wrapped cursor only when the index has reached the end of the
 * list. The wrapped cursor is disposed and dropped as soon as it runs out.
 */
package com.zalberio.midev.data.engine;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.CursorSupport;

import java.util.ArrayList;
import java.util.List;

/**
 * Decorator cursor adding scrolling functionality as per the requirements
 * specified on ICursor.
 *
 * @see ICursor#isScrollable()
 */
public final class ScrollableCursor implements ICursor
{
    /**
     * Read once in the constructor, so it stays available after the wrapped cursor has been
     * disposed and set to null.
     */
    private final AttributeDefinitionCollection m_attributeDefinitions;
    /**
     * Becomes null once the wrapped cursor is exhausted and disposed; from then on only the cache
     * supplies features.
     */
    private ICursor m_cursor;
    private final CursorSupport m_cursorSupport;
    private final List<IFeature> m_featureCache;
    /**
     * Index into the cache of the feature the next call to next returns. When it equals the cache
     * size, a new feature must be read. It is set to -1 on dispose.
     */
    private int m_featureIdx;

    public ScrollableCursor (final ICursor cursor)
    {
        ArgumentValidator.assertNotNullReference ("cursor", cursor);
        
        if (cursor.isDisposed ())
        {
            throw new IllegalStateException ();
        }

        m_cursorSupport = new CursorSupport(this);
        m_cursor = cursor;
        m_attributeDefinitions = m_cursor.getAttributeDefinitions ();
        m_featureCache = new ArrayList<IFeature> ();
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        m_cursorSupport.assertNotDisposed();
        return m_attributeDefinitions;
    }

    public boolean isScrollable ()
    {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public boolean hasPrevious ()
    {
        m_cursorSupport.assertNotDisposed();
        // Any index above zero means at least one cached feature lies behind the current position.
        return m_featureIdx >= 1;
    }

    public IFeature previous ()
    {
        m_cursorSupport.assertHasPrevious();       
        // Decrement first. After three next calls the index is 3, so previous returns cache entry
        // 2 and leaves the index at 2. A following next then returns that same entry again from
        // the cache.
        --m_featureIdx;
        return m_featureCache.get (m_featureIdx);
    }

    public boolean isRewindable ()
    {
        m_cursorSupport.assertNotDisposed();
        return true;
    }
    
    public void rewind ()
    {
        m_cursorSupport.assertNotDisposed();
        // Only the position moves. Cached features are kept, so later next calls replay them
        // without reading the wrapped cursor.
        m_featureIdx = 0;
    }

    public IFeature next ()
    {
        m_cursorSupport.assertHasNext();       
        if (m_featureIdx == m_featureCache.size () && m_cursor != null)
        {
            final IFeature ftr  = m_cursor.next ();
            /*
             * Add a copy of transient features to the cache so that they do not get changed.
             * Getting the copy will materialise the feature if necessary.
             */
            m_featureCache.add ((m_cursor.isTransient ()) ? ftr.getCopy () : ftr);
            // Checked right after each read so the wrapped cursor is released as early as
            // possible; from then on hasNext depends on the cache size alone.
            if (!m_cursor.hasNext())
            {
                m_cursor.dispose ();
                m_cursor = null;
            }
        }
        return m_featureCache.get (m_featureIdx++);
    }

    public void dispose ()
    {
        if (m_cursorSupport.isDisposed())
        {
            return;
        }
        if (m_cursor != null && !m_cursor.isDisposed ())
        {
            m_cursor.dispose ();
        }
        m_cursorSupport.setDisposed(true);
        m_featureIdx = -1;
        m_featureCache.clear ();
    }

    public boolean isTransient ()
    {
        m_cursorSupport.assertNotDisposed();
        return true;
    }

    public boolean hasNext ()
    {
        m_cursorSupport.assertNotDisposed();
        return (m_cursor != null && m_cursor.hasNext()) || m_featureIdx < m_featureCache.size ();
    }

    public boolean isDisposed()
    {
        return m_cursorSupport.isDisposed();
    }

    public void remove ()
    {
        throw new UnsupportedOperationException ();
    }
}
