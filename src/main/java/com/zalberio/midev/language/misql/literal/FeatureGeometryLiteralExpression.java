/*
 * Wraps an IFeatureGeometry constant as a literal. getValue returns the reference passed in, and
 * evaluation copies the AllType built from that same geometry into each result.
 */
package com.zalberio.midev.language.misql.literal;

import com.zalberio.midev.feature.impl.AllType;
import com.zalberio.midev.geometry.IFeatureGeometry;

/**
 * A literal of type IFeatureGeometry.
 */
public final class FeatureGeometryLiteralExpression extends AbstractLiteralExpression
{
    private final IFeatureGeometry m_value;

    public FeatureGeometryLiteralExpression(final IFeatureGeometry value)
    {
        super(new AllType(value));
        m_value = value;
    }

    public IFeatureGeometry getValue()
    {
        return m_value;
    }
}
