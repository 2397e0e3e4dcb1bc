package com.zalberio.midev.dp.tab.map.styles;

/**
 * The kinds of TAB styles.
 */
public enum StyleType {
    /** A pen. */
    PEN,

    /** A brush. */
    BRUSH,

    /** A font. */
    FONT,

    /** A symbol. */
    SYMBOL,

    /** A fontPen. */
    FONTPEN,

    /** A Bitmap Symbol. */
    EFFSYMBOL
}
