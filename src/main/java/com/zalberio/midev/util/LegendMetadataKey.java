/*
 * Value key pairing a description column name with a view envelope, with equals and hashCode over
 * both fields so it can serve as a hash map or set key. Either field may be null, and two nulls
 * compare equal.
 */
package com.zalberio.midev.util;

import com.zalberio.midev.geometry.Envelope;

@PublicAPI
public final class LegendMetadataKey
{
    private final String m_descriptionColumn;

    private final Envelope m_view;

    public LegendMetadataKey(String descriptionColumn, Envelope view)
    {
        this.m_descriptionColumn = descriptionColumn;
        this.m_view = view;
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        LegendMetadataKey that = (LegendMetadataKey) o;

        if (m_descriptionColumn != null ? !m_descriptionColumn.equals(that.m_descriptionColumn) : that.m_descriptionColumn != null) return false;
        if (m_view != null ? !m_view.equals(that.m_view) : that.m_view != null) return false;

        return true;
    }

    @Override
    public int hashCode()
    {
        // Combines the two field hashes with the usual multiplier of 31, using 0 for a null field,
        // so keys that are equal always hash the same.
        int result = m_descriptionColumn != null ? m_descriptionColumn.hashCode() : 0;
        result = 31 * result + (m_view != null ? m_view.hashCode() : 0);
        return result;
    }
}
