package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.util.ICopiable;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * One symbol of a point style: a font, bitmap or vector symbol, with its offset and rotation.
 */
@PublicAPI
public interface ISymbol extends Serializable, ICopiable<ISymbol>
{
    public Double getXOffset ();

    public void setXOffset (Double xOffset);

    public Double getYOffset ();

    public void setYOffset (Double yOffset);

    public Angle getRotation ();

    public void setRotation (Angle rotation);

    public ISymbol getCopy ();
}
