package com.zalberio.midev.util;

/**
 * <b>INTERNAL USE ONLY</b>
 */
public enum VerticalAlignment 
{
    
    TOP,
    CAPLINE,
    MIDDLE,
    BOTTOM,
    BASELINE;

    /**
     * Parses the specified value as a <tt>VerticalAlignment</tt> value ignoring case.
     * @param value The value to parse.
     * @return The appropriate <tt>VerticalAlignment</tt> value, or <tt>null</tt> if
     * <tt>value</tt> does not name a <tt>VerticalAlignment</tt> value.
     */
    public static VerticalAlignment valueOfIgnoreCase(String value) {

        VerticalAlignment[] values = values();

        for (VerticalAlignment verticalAlignment : values) {

            // A null value throws NullPointerException. Unlike valueOf, an unknown name gives null
            // instead of throwing.
            if (value.equalsIgnoreCase(verticalAlignment.toString())) {
                return verticalAlignment;
            }
        }

        return null;
        
    }

}
