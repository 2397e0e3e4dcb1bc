/*
 * Implements the cursor contract for a sequence with no features. Every check for a next or
 * previous feature answers false, and every fetch throws NoSuchElementException, while the
 * attribute definitions given at construction are still returned. dispose only sets a flag that
 * isDisposed reports; no other method reads it, so calls after dispose behave as before.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.data.ICursor;
import com.zalberio.midev.feature.IFeature;
import com.zalberio.midev.feature.util.AttributeDefinitionCollection;

import java.util.NoSuchElementException;

/**
 * A cursor with no features, for a search that cannot match anything. It still reports the
 * attributes that its features would have had.
 */
public final class EmptyCursor implements ICursor
{
    private final AttributeDefinitionCollection m_attributeDefinitions;

    private boolean m_disposed = false;

    public EmptyCursor(AttributeDefinitionCollection attributeDefinitions)
    {
        ArgumentValidator.assertNotNullReference("attributeDefinitions", attributeDefinitions);
        m_attributeDefinitions = attributeDefinitions;
    }

    public AttributeDefinitionCollection getAttributeDefinitions()
    {
        return m_attributeDefinitions;
    }

    /**
     * Reports scrollable and rewindable although there is nothing to move over: stepping back or
     * rewinding an empty sequence can never fail.
     */
    public boolean isScrollable()
    {
        return true;
    }

    public boolean hasPrevious()
    {
        return false;
    }

    public IFeature previous()
    {
        throw new NoSuchElementException();
    }

    public boolean isRewindable()
    {
        return true;
    }

    /**
     * Nothing to reset, since the cursor has no position that moves.
     */
    public void rewind()
    {
    }

    public boolean hasNext()
    {
        return false;
    }

    public IFeature next()
    {
        throw new NoSuchElementException();
    }

    public void remove()
    {
        throw new UnsupportedOperationException();
    }

    public void dispose()
    {
        m_disposed = true;
    }

    public boolean isDisposed()
    {
        return m_disposed;
    }

    public boolean isTransient()
    {
        return false;
    }
}
