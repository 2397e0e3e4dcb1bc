package com.zalberio.midev.style;

import com.zalberio.midev.util.ICopiable;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.io.Serializable;

/**
 * Marker used to define a style.
 * An IStyle defines, for a vector feature, how it is actually rendered.
 * A subclass will define methods publicly exposing the style attributes
 * applicable to the feature. For example, an IAreaStyle specifies the
 * line style, interior style (colour/brush), symbol and annotation used to
 * render an area feature.
 * 
 * @see IAreaStyle
 */
@PublicAPI
public interface IStyle extends Serializable, ICopiable<IStyle>
{
    /**
     * These are the lower and upper bounds of the opacity scale used by raster styles: 0 is fully
     * transparent and 1 is fully opaque. Both are boxed Double values.
     */
    @PrivateAPI
    public static final Number FULLY_TRANSPARENT = Double.valueOf(0.0d);
    @PrivateAPI
    public static final Number FULLY_OPAQUE = Double.valueOf(1.0d);

    /**
     * Returns a copy of this IStyle. <p> This method never modifies the state of this
     * IStyle.
     * 
     * @return a copy of this IStyle.
     */
    IStyle getCopy ();
}
