package com.zalberio.midev.util;

public enum HorizontalAlignment
    {
    LEFT,
    CENTER,
    RIGHT;

    /**
     * Parse string into corresponded enum value. Ignore case.
     *
     * @param value string must be one of the LEFT, CENTER, RIGHT
     * @return HorizontalAlignment, or null if the value matches none of them
     */
    public static HorizontalAlignment valueOfIgnoreCase(String value)
        {
        HorizontalAlignment[] values = HorizontalAlignment.values();
        for (HorizontalAlignment horizontalAlignment : values)
            {
            // value must not be null. An enum's toString() is its constant name here, so "center"
            // matches CENTER. Unknown text returns null, while valueOf would throw.
            if (value.equalsIgnoreCase(horizontalAlignment.toString()))
                {
                return horizontalAlignment;
                }
            }

        return null;
        }

    }
