package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * One pass of an interior (fill).
 */
@PublicAPI
public interface IFillRendition extends Serializable
{
    /**
     * @return the opacity of this pass, from {@link IStyle#FULLY_TRANSPARENT} to
     * {@link IStyle#FULLY_OPAQUE}, or <code>null</code> when not set
     */
    public Number getOpacity ();

    public IFillRendition getCopy ();
}
