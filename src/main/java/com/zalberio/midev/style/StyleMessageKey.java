package com.zalberio.midev.style;

/**
 * Style message key constants.
 * 
 */
public class StyleMessageKey
{

    /**
     * Invalid pattern.
     */
    public static final String INVALID_PATTERN = "StyleEx_InvalidPattern";
    /**
     * Invalid character.
     */
    public static final String INVALID_CHARACTER = "StyleEx_InvalidCharacter";
    /**
     * Invalid font point size.
     */
    public static final String INVALID_POINT_SIZE = "StyleEx_InvalidPointSize";
    /**
     * Invalid font name.
     */
    public static final String INVALID_FONT_NAME = "StyleEx_InvalidFontName";
    /**
     * Invalid pen width.
     */
    public static final String INVALID_WIDTH = "StyleEx_InvalidWidth";
    /**
     * Invalid pen width for hollow area style.
     */
    public static final String INVALID_WIDTH_HOLLOW = "StyleEx_InvalidWidthHollow";
    /**
     * Invalid pen width for font point size.
     */
    public static final String INVALID_POINT_SIZE_FONT_PEN = "StyleEx_InvalidPointSizeFontPen";
    /**
     * Invalid CSS color value.
     */
    public static final String INVALID_CSS_COLOR = "StyleEx_InvalidCSSColor";
    /**
     * Invalid symbol foreground.
     */
    public static final String INVALID_SYMBOL_FOREGROUND = "StyleEx_InvalidSymbolForeground";
    /**
     * Invalid symbol background.
     */
    public static final String INVALID_SYMBOL_BACKGROUND = "StyleEx_InvalidSymbolBackground";
    /**
     * Invalid pen width.
     */
    public static final String INVALID_PEN_WIDTH = "StyleEx_InvalidPenWidth";
    /**
     * Invalid pen width unit.
     */
    public static final String INVALID_WIDTH_UNIT = "StyleEx_InvalidWidthUnit";
    /**
     * Invalid color stop list size.
     */
    public static final String INVALID_COLOR_STOP_LIST_SIZE = "StyleEx_ColorStopListSize";
    /**
     * Invalid dash array length.
     */
    public static final String INVALID_DASH_ARRAY_LENGTH = "StyleEx_InvalidDashArrayLength";
    /**
     * Invalid thematic style interval.
     */
    public static final String INVALID_MIN = "Style_InvalidMin";
    /**
     * Missing foreground in interior.
     */
    public static final String MISSING_FOREGROUND = "StyleEx_MissingForeground";
    /**
     * Missing font for symbol.
     */
    public static final String MISSING_SYMBOL_FONT = "StyleEx_MissingSymbolFont";
    /**
     * Missing rendition resource.
     */
    public static final String MISSING_RENDITION_RESOURCE = "StyleEx_MissingRenditionResource";
    /**
     * Illegal character.
     */
    public static final String ILLEGAL_CHARACTER = "StyleEx_IllegalCharacter";
    /**
     * Invalid TAB style expression
     */
    public static final String INVALID_STYLE_EXPRESSION = "StyleEx_InvalidStyleExpression";
}
