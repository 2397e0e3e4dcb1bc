package com.zalberio.midev.dp.tab.map.styles;

import java.io.Serializable;

/**
 * A style object used to customize the appearance of an object in the map, or a legend entry.
 */
public interface TABStyle extends Serializable {

    /**
     * A type describing the particular style.
     * <p>
     * @return A <code>StyleType</code> enumeration type.
     */
    StyleType getType();

    /**
     * Returns the number of objects in the image that use the style.
     * @return use count
     */
    int getUseCount();
}
