/*
 * Converts between MapBasic style text, made of Pen(...), Brush(...), Symbol(...) and Font(...)
 * clauses, and the library's IStyle objects, in both directions. Parsing runs from getStyle
 * through splitCompoundExpression, which cuts the text into a stack of clauses at each closing
 * parenthesis outside quotes. Each clause then goes through parseClause, or through
 * parseCompoundMapBasicString when there are several, and the build methods turn the numeric
 * tokens into styles. Writing goes through the getStringTokens overloads, which reduce a style to
 * property objects holding MapBasic integers, and the getString overloads, which format those
 * properties as text. The nested BitmapSymbolStyleConverter and FontStyleConverter translate
 * between bit-flag integers and color adjustments or font attributes, and getMapBasicColor packs
 * RGB into the single integer the writers emit. All methods are static and share no state beyond
 * constants and a logger.
 */
package com.zalberio.midev.style.mapbasic;

import com.zalberio.midev.style.AreaStyle;
import com.zalberio.midev.style.ColorAdjustment;
import com.zalberio.midev.style.ColorAdjustmentSet;
import com.zalberio.midev.style.CompositeStyle;
import com.zalberio.midev.style.FontImpl;
import com.zalberio.midev.style.FontSymbol;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.IBitmapSymbol;
import com.zalberio.midev.style.ICompositeStyle;
import com.zalberio.midev.style.IFillRendition;
import com.zalberio.midev.style.IFont;
import com.zalberio.midev.style.IFont.FontFaceStyle;
import com.zalberio.midev.style.IFont.FontWeight;
import com.zalberio.midev.style.IFont.TextCase;
import com.zalberio.midev.style.IFont.TextDecoration;
import com.zalberio.midev.style.IFont.TextEffect;
import com.zalberio.midev.style.IFontSymbol;
import com.zalberio.midev.style.IInterior;
import com.zalberio.midev.style.ILineRendition;
import com.zalberio.midev.style.ILineStyle;
import com.zalberio.midev.style.IPointStyle;
import com.zalberio.midev.style.IStyle;
import com.zalberio.midev.style.ISymbol;
import com.zalberio.midev.style.ITextStyle;
import com.zalberio.midev.style.PointStyle;
import com.zalberio.midev.style.SimpleStyleFactory;
import com.zalberio.midev.style.StyleRuntimeException;
import com.zalberio.midev.style.TextStyle;
import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;
import com.zalberio.midev.util.Log;
import com.zalberio.midev.util.MapInfoRuntimeException;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.Stack;
import java.util.StringTokenizer;

/**
 * 
 * This class is used to convert to a MapBasic style string from an {@link IStyle} object and to
 * convert from a MapBasic string into a corresponding IStyle object.
 */
@PublicAPI
public final class MapBasicStyleConvertor {
    
    /**
     * Tokenizer separators are parentheses, comma and whitespace. Once the quoted part is removed,
     * "PEN(1, 2, 0)" yields the four tokens PEN, 1, 2 and 0, and the keyword is included in every
     * count that parseClause checks. A minus sign or decimal point is not a separator, so "-3" and
     * "45.5" stay whole.
     */
    private static final String MAPBASIC_DELIMETERS = "(), \t\n\r\f";  //$NON-NLS-1$
    /**
     * A closing parenthesis ends a clause in splitCompoundExpression only when it lies outside
     * double quotes. It is also the last character of every phrase the getString methods write.
     */
    private static final char PHRASE_END_CHAR = ')';
    private static final char DOUBLEQUOTE_CHAR = '"';
    /**
     * Keywords are compared with equalsIgnoreCase in parseClause and with startsWith in
     * parseCompoundMapBasicString. The startsWith test matches because splitCompoundExpression has
     * already upper-cased everything outside quotes.
     */
    private static final String MAPBASIC_LINE = "LINE";  //$NON-NLS-1$
    private static final String MAPBASIC_PEN = "PEN";  //$NON-NLS-1$
    private static final String MAPBASIC_BRUSH = "BRUSH";  //$NON-NLS-1$
    private static final String MAPBASIC_SYMBOL = "SYMBOL";  //$NON-NLS-1$
    private static final String MAPBASIC_FONT = "FONT";  //$NON-NLS-1$

    /**
     * Phrase starts and the ", " separator fix the output spacing, so a pen is written as "Pen(1,
     * 2, 0)". The parser ignores this spacing because commas and blanks are both delimiters.
     */
    private static final String PEN_PHRASE_START = "Pen(";  //$NON-NLS-1$
    private static final String BRUSH_PHRASE_START = "Brush(";  //$NON-NLS-1$
    private static final String SYMBOL_PHRASE_START = "Symbol(";  //$NON-NLS-1$
    private static final String FONT_PHRASE_START = "Font(";  //$NON-NLS-1$
    private static final String PHRASE_COMMA = ", ";  //$NON-NLS-1$
    private static final String PHRASE_QUOTE = "\"";  //$NON-NLS-1$

    /**
     * Inclusive upper bound for symbol sizes read by the three buildPointStyle overloads. Zero is
     * accepted and negative sizes are rejected.
     */
    private static final int MAPBASIC_MAX_POINTSIZE = 240;

    /**
     * Used as the URI scheme when a bitmap symbol is parsed. The writer emits only the
     * scheme-specific part, so this scheme never appears in MapBasic text.
     */
    private static final String URI_CUSTOM_SYMBOL_PREFIX = "custsymb";
        
    private static final Log log = Log.getInstance(MapBasicStyleConvertor.class);
    

    /**
     * No instances are created; every member is static.
     */
    private MapBasicStyleConvertor() {
    }
    
    /**
     * This static method parses a MapBasic STYLE string.  If the string parses 
     * successfully, the resultant style will be returned.  If the string fails 
     * to parse, an exception will be thrown.
     * 
     * @param mapBasicString a non-null String expressed in MapBasic Region STYLE syntax
     * @return an IStyle object constructed from the input string, will not be
     * <code>null</code>
     * @throws InvalidStyleExpressionException if the input string cannot be parsed as a valid
     * MapBasic STYLE expression
     */
    public static IStyle getStyle(String mapBasicString) {
        // A null argument fails here, before trimming. An all-blank string is rejected just below
        // because it trims to length zero.
        ArgumentValidator.assertNotNullReference("mapBasicString", mapBasicString); //$NON-NLS-1$
        mapBasicString = mapBasicString.trim();
        int len = mapBasicString.length();
        if (len == 0) {
            throw new InvalidStyleExpressionException(mapBasicString);
        }
        
        // The splitter upper-cases text outside quotes and throws when text follows the last
        // closing parenthesis, so each component here is one complete clause.
        Stack<String> components = splitCompoundExpression(mapBasicString);
        // A single clause is parsed on its own, so "Pen(1,2,0)" alone yields a line style and
        // "Brush(2,255)" alone an area style without a border, not a composite.
        if (components.size() == 1) {
            return parseClause(components.get(0));
            
        } else {
            // Two or more clauses go to the compound parser, which pairs a pen with a directly
            // following brush and collects the other clauses into a CompositeStyle.
            return parseCompoundMapBasicString(components);
        }
    }

    
    //*************************************************************************
    //  ILINESTYLE
    //*************************************************************************
    
    /**
     * @see #getString(ILineStyle)
     */
    @PrivateAPI
    public static MapBasicPenProperties getStringTokens(ILineStyle lineStyle) {
        
        // Only the first rendition reaches MapBasic. Extra renditions are logged, and the first
        // one's opacity is checked so that a fractional opacity is reported before it is dropped.
        if (lineStyle != null && lineStyle.size() > 0) {
            if (lineStyle.size() > 1) {
                log.warn("Extra ILineRenditions omitted.  MapBasic supports only one pen.");  //$NON-NLS-1$
            }
            checkOpacity(lineStyle.get(0));
        }
        
        // A missing style, or one whose pattern is null or zero, is passed to the factory for
        // conversion to a pen-compatible style. From here on lineStyle refers to that converted
        // object, and its pattern is unboxed straight into an int.
        if (lineStyle == null
            || lineStyle.getPattern() == null
            || lineStyle.getPattern() == 0) {
            lineStyle = SimpleStyleFactory.lineStyleToPen(lineStyle);
        }
        int pattern = lineStyle.getPattern();
        
        // A null width becomes MapBasic width 1. Otherwise getMapBasicWidth converts it, so a 2 pt
        // width becomes (2 + 1) * 10 = 30.
        PaperLength paperLength = lineStyle.getWidth();
        int width;
        if (paperLength == null) {
            width = 1;
        } else {
            width = getMapBasicWidth(paperLength);
        }
        
        // A null color falls back to black, which packs to 0.
        int color;
        if (lineStyle.getColor() == null) {
            color = getMapBasicColor(Color.BLACK);
        } else {
            color = getMapBasicColor(lineStyle.getColor());
        }
        
        // Width, pattern and color are all MapBasic integers at this point;
        // getString(MapBasicPenProperties) only formats them.
        return new MapBasicPenProperties(width, pattern, color);
    }
   
    
    /**
     * Returns a String that is compliant with MapBasic's LINE/PEN STYLE syntax.
     *
     * @param lineStyle the ILineStyle to render in MapBasic String format, if the lineStyle parameter
     * passed is <code>null</code> or cannot be represented as a MapBasic line/pen string
     * default values will be substituted
     * 
     * @return a String representing the input ILineStyle in a format suitable for MapBasic, will not be <code>null</code>
     */
    @PrivateAPI
    public static String getString(ILineStyle lineStyle) {
        // Defaults are filled in by getStringTokens, so a null or unconvertible style still
        // produces a complete Pen phrase.
        MapBasicPenProperties penProps = getStringTokens(lineStyle);
        
        return getString(penProps);
    }

    /**
     * Formats pen properties as "Pen(width, pattern, color)", so width 1, pattern 2 and black give
     * "Pen(1, 2, 0)". Both the line writer and the area writer use it.
     */
    private static String getString(MapBasicPenProperties penProps) {
        StringBuilder sb = new StringBuilder();
        sb.append( PEN_PHRASE_START );
        sb.append( penProps.getWidth() );
        sb.append( PHRASE_COMMA );
        sb.append( penProps.getPattern() );
        sb.append( PHRASE_COMMA );
        sb.append( penProps.getColor() );
        sb.append( PHRASE_END_CHAR );
        return sb.toString();
    }    

    //*************************************************************************
    //  IAREASTYLE
    //*************************************************************************
    
    /**
     * @see #getString(IAreaStyle)
     */
    @PrivateAPI
    public static MapBasicAreaProperties getStringTokens(IAreaStyle areaStyle, boolean allowNullBrushOrPen) {
        // fill and line stay null when the style or its parts are missing. allowNullBrushOrPen
        // decides below whether a null part is left out or replaced with defaults.
        IInterior fill = null;
        ILineStyle line = null;
        if (areaStyle != null) {
            IInterior interior = areaStyle.getInterior();
            if (interior != null) {
                fill = interior;
                if (interior.size() > 1) {
                    log.warn("Extra IFillRenditions omitted.  MapBasic supports only one fill.");  //$NON-NLS-1$
                }
            }
            line = areaStyle.getBorder();
        }
        
        // Opacity checking only logs a warning; it does not change what is written.
        if (fill != null) {
            checkOpacity(fill);
        }
        
        // ILineRendition.NONE is skipped for the warnings, but it still reaches
        // getStringTokens(ILineStyle) below, which is where the pen conversion happens.
        if (line != null && line != ILineRendition.NONE) {
            if (line.size() > 1) {
                log.warn("Extra ILineRenditions omitted.  MapBasic supports only one pen.");  //$NON-NLS-1$
            }
            // An empty border has no first rendition, so the size test guards get(0).
            if (line.size() > 0) {
                checkOpacity(line.get(0));
            }
        }
        
        // With allowNullBrushOrPen false, a null fill is still passed to the factory, which
        // supplies the brush that getString(IAreaStyle) writes unconditionally.
        MapBasicBrushProperties brushProperties = null;
        if (fill != null || allowNullBrushOrPen == false) {
            IInterior simpleFill = SimpleStyleFactory.fillRenditionToBrush(fill);
            // A transparent background is stored as a null color, and the writer then drops the
            // third Brush argument: "Brush(2, 255)" instead of "Brush(2, 255, 16777215)".
            Integer bgColor = 
                simpleFill.isBackgroundTransparent().booleanValue() ? null : getMapBasicColor(simpleFill.getBackground());         
            brushProperties = new MapBasicBrushProperties(
                    simpleFill.getPattern(), 
                    getMapBasicColor(simpleFill.getForeground()), 
                    bgColor);
        }

        // The pen follows the same rule. A null border is left out only when nulls are allowed;
        // otherwise getStringTokens(ILineStyle) turns null into a default pen.
        MapBasicPenProperties penProperties = null;
        if (line != null || allowNullBrushOrPen == false) {
            penProperties = getStringTokens(line);
        }
        
        return new MapBasicAreaProperties(brushProperties, penProperties);
    }
    
    /**
     * @see #getString(IAreaStyle)
     */
    @PrivateAPI
    public static MapBasicAreaProperties getStringTokens(IAreaStyle areaStyle) {
        // Default form: a missing brush or pen is filled in rather than left null.
        return getStringTokens(areaStyle, false);
    }
    
    /**
     * Returns a String that is compliant with MapBasic's REGION STYLE syntax.
     * 
     * @param areaStyle the IAreaStyle to render in MapBasic style language form.  If the
     * areaStyle parameter passed is <code>null</code> default values will be substituted
     * 
     * @return a String representing the input IAreaStyle in a format suitable for MapBasic
     */
    @PrivateAPI
    public static String getString(IAreaStyle areaStyle) {

        // This overload does not allow nulls, so both pen and brush properties are present for the
        // unconditional reads below.
        MapBasicAreaProperties areaProps = getStringTokens(areaStyle);
        
        // The pen comes first, then one space, then the brush, as in "Pen(1, 2, 0) Brush(2,
        // 16777215, 0)". The parser depends on this order, because it pairs a Pen clause only with
        // a Brush clause that directly follows it.
        StringBuilder sb = new StringBuilder();
        sb.append( getString(areaProps.getPenProperties()) );
        sb.append(' ');
        
        MapBasicBrushProperties brushProps = areaProps.getBrushProperties();
        
        sb.append( BRUSH_PHRASE_START );
        sb.append( brushProps.getPattern() );
        sb.append( PHRASE_COMMA );

        sb.append( brushProps.getForegroundColor() );
        if (brushProps.getBackgroundColor() != null) {
            sb.append( PHRASE_COMMA );
            sb.append( brushProps.getBackgroundColor() );
        }
        
        sb.append( PHRASE_END_CHAR );
        
        return sb.toString();
    }
    
    
    //*************************************************************************
    //  IPOINTSTYLE
    //*************************************************************************
    
    /**
     * @see #getString(IPointStyle)
     */
    @PrivateAPI
    public static IMapBasicSymbolProperties getStringTokens(IPointStyle pointStyle) {
        // Starts from the MapBasic 3.0 defaults. Font symbols may override shape and color below,
        // while bitmap symbols keep the default shape.
        int shape = SimpleStyleFactory.getDefault30SymbolShape();
        int color = MapBasicStyleConvertor.getMapBasicColor(SimpleStyleFactory.getDefault30SymbolColor());

        ISymbol symbol;
        // Only the first symbol is converted. A null or empty point style is replaced by the
        // factory's 3.0-compatible default symbol.
        if (pointStyle != null && pointStyle.size() != 0) {
            symbol = pointStyle.get(0);
        } else {
            symbol = SimpleStyleFactory.symbolTo30CompatibleSymbol(null);
        }

        // Font symbols are cast to the FontSymbol class to reach their font and characters.
        if (symbol instanceof IFontSymbol) {
            FontSymbol fs = (FontSymbol)symbol;

            IFont font = fs.getFont();
            
            // Only a Color paint changes the color; any other kind of paint leaves the default
            // symbol color.
            Object obj = font.getPaint();
            if (obj instanceof Color) {
                color = getMapBasicColor( (Color)obj );
            }

            int size;            
            // Size is measured in points at the default DPI and truncated, so 10.7 pt becomes 10.
            // A missing size takes the 3.0 default point size.
            if (font.getSize() != null) {
                size = (int)font.getSize().getValue(PaperUnit.POINT, Integer.valueOf(PaperUnit.DEFAULT_DPI));
            } else {
                size = SimpleStyleFactory.getDefault30SymbolPointSize();
            }

            String fontName = font.getFamily();
            // A symbol drawn with the default 3.0 symbol font is written in the short
            // three-argument form. Any other font also needs the font name, style bits and
            // rotation.
            if (SimpleStyleFactory.getDefault30SymbolFontName().equals(fontName)) {
                String s = fs.getChars();
                // A single character becomes the shape code through its char value. Longer or
                // empty strings keep the default shape.
                if (s.length() == 1) {
                    shape = s.charAt(0);
                }
                return new MapBasic30SymbolProperties(shape, color, size);
                
            } else {
                String chars = fs.getChars();
                if (chars.length() == 1) {
                    shape = chars.charAt(0);
                }
                // Font attributes are packed into the MapBasic font-style bit value by
                // FontStyleConverter.
                MapBasicFontStyleProperties fontStyleProps = FontStyleConverter.getMapBasicFontStyleProperties(font);
                        
                Angle transform = symbol.getRotation();
                double rotation = 0.0;
                if (transform != null) {
                    rotation = transform.getValue(AngularUnit.DEGREE);

                    // Round to four decimal places and move negative angles into 0..360.
                    long roundedRotation = Math.round(rotation * 10000);
                    // Example: -45.123456 degrees rounds to -451235 ten-thousandths, which gives
                    // -45.1235 and then 314.8765 after adding 360. A null rotation leaves 0.0.
                    rotation = roundedRotation / 10000.0;
                    if (rotation < 0) {
                        rotation += 360;
                    }
                }
                return new MapBasicFontSymbolProperties(shape, color, size, fontName, fontStyleProps, rotation);
            }
            
        } else if (symbol instanceof IBitmapSymbol) {
            IBitmapSymbol bit = (IBitmapSymbol)symbol;

            URI uri = bit.getURI();
            // The file name written back is the URI's scheme-specific part. This matches how the
            // four-argument buildPointStyle builds the URI from a file name.
            String fileName = uri.getSchemeSpecificPart();
            // The height's length is truncated to an int without any unit conversion.
            int size = (int)bit.getHeight().getLength();
            
            // customStyle is a bit mask in which 1 marks opaque white and 2 marks a non-white
            // color. getMapBasicBitmapSymbolStyle sets no other bits, so a value above 1 has bit 2
            // set, and only then does the non-white color replace the default symbol color.
            int customStyle = BitmapSymbolStyleConverter.getMapBasicBitmapSymbolStyle(bit);
            if (customStyle > BitmapSymbolStyleConverter.WHITE_IS_OPAQUE) {
                Color c = bit.getColorAdjustments().getNonWhite();
                if (c != null) {
                    color = MapBasicStyleConvertor.getMapBasicColor(c);
                }
            }
            
            return new MapBasicBitmapSymbolProperties(fileName, color, size, customStyle);

        } else {  
            // Symbol types other than font and bitmap symbols cannot be expressed and raise an
            // unchecked exception.
            throw new RuntimeException();  
        }               
    }

    /**
     * Writes one of three Symbol phrase forms, chosen by the property type that getStringTokens
     * produced.
     */
    @PrivateAPI
    public static String getString(IPointStyle pointStyle) {
        IMapBasicSymbolProperties symbolProps = getStringTokens(pointStyle);
        // MapBasic 3.0 form: "Symbol(shape, color, size)", such as "Symbol(35, 0, 12)".
        if (symbolProps instanceof MapBasic30SymbolProperties) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMBOL_PHRASE_START);
            sb.append(((MapBasic30SymbolProperties)symbolProps).getShape());
            sb.append(PHRASE_COMMA);
            sb.append(symbolProps.getColor());
            sb.append(PHRASE_COMMA);
            sb.append(symbolProps.getSize());
            sb.append(PHRASE_END_CHAR);
            return sb.toString();
            
        } else if (symbolProps instanceof MapBasicFontSymbolProperties) {
            StringBuilder sb = new StringBuilder();
            sb.append(SYMBOL_PHRASE_START);
            sb.append(((MapBasicFontSymbolProperties)symbolProps).getShape());
            sb.append(PHRASE_COMMA);
            sb.append(symbolProps.getColor());
            sb.append(PHRASE_COMMA);
            sb.append(symbolProps.getSize());

            // An empty font name falls back to the three-argument form. Otherwise the quoted name
            // is followed by the style bits and the rotation, as in Symbol(35, 255, 12, "Sym", 1,
            // 0.0).
            if (((MapBasicFontSymbolProperties)symbolProps).getFontName().length() != 0) {
                sb.append(PHRASE_COMMA);
                sb.append(PHRASE_QUOTE);
                sb.append(((MapBasicFontSymbolProperties)symbolProps).getFontName());
                sb.append(PHRASE_QUOTE);
                sb.append(PHRASE_COMMA);
                sb.append(((MapBasicFontSymbolProperties)symbolProps).getFontStyleProperties().getValue());
                sb.append(PHRASE_COMMA);
                sb.append(((MapBasicFontSymbolProperties)symbolProps).getRotation());
            }
            sb.append(PHRASE_END_CHAR);
            return sb.toString();

        } else {
            // Any other properties object is treated as bitmap properties and written as
            // Symbol("file", color, size, custom). The quoted file name is lifted out by
            // parseClause before tokenizing when the text is read back.
            MapBasicBitmapSymbolProperties bitmapProps = (MapBasicBitmapSymbolProperties)symbolProps;
            
            StringBuilder sb = new StringBuilder();
            sb.append(SYMBOL_PHRASE_START);
            sb.append(PHRASE_QUOTE);
            sb.append(bitmapProps.getUri());
            sb.append(PHRASE_QUOTE);
            sb.append(PHRASE_COMMA);
            sb.append(bitmapProps.getColor());
            sb.append(PHRASE_COMMA);
            sb.append(bitmapProps.getSize());
            sb.append(PHRASE_COMMA);
            sb.append(bitmapProps.getCustomStyle());
            sb.append(PHRASE_END_CHAR);
            return sb.toString();
        }            
    }
    
    /**
     * Returns a String that is compliant with MapBasic TextStyle 
     * class i.e formatted to display the corresponding IFont style 
     * of text in Mapbasic
     * 
     * @param textStyle
     * @return a String representing the input ITextStyle in a format 
     * suitable for MapBasic
     * 
     */
    public static String getString(ITextStyle textStyle) {
        
        
        // getStringTokens returns null when the text style or its font is null, so this method
        // needs a text style that has a font.
        MapBasicTextStyleProperties textProps = getStringTokens(textStyle);
        StringBuilder sb = new StringBuilder();
        // Output has the form Font("name", style, size, foreground) with an optional fifth
        // background value. A bold black 10 pt font with a white effect paint writes Font("Sym",
        // 1, 10, 0, 16777215).
        sb.append(FONT_PHRASE_START);
        sb.append(PHRASE_QUOTE);
        sb.append(textProps.getFontProperties().getFontName());
        sb.append(PHRASE_QUOTE);
        sb.append(PHRASE_COMMA);
        sb.append(textProps.getFontProperties().getStyle());
        sb.append(PHRASE_COMMA);
        sb.append(textProps.getFontProperties().getSize());
        sb.append(PHRASE_COMMA);
        sb.append(textProps.getFontProperties().getForeground_color());
        if (textProps.getFontProperties().getBackground_color() != null) {
            sb.append(PHRASE_COMMA);
            sb.append(textProps.getFontProperties().getBackground_color());
        } 
        sb.append(PHRASE_END_CHAR);
        return sb.toString();
    }
    
   
    
    /**
     * @see #getString(ICompositeStyle)
     */
    @PrivateAPI
    public static MapBasicCompositeProperties getStringTokens(ICompositeStyle compositeStyle, boolean allowNullBrushOrPenOnArea) {
        // The area, line and point parts are converted independently; this method does not read
        // the text style.
        MapBasicCompositeProperties compositeProps = new MapBasicCompositeProperties();

        IStyle style = compositeStyle.getAreaStyle();
        if (style != null) {
            // The casts rely on the composite's getters returning the matching style interfaces.
            compositeProps.setAreaProperties(getStringTokens((IAreaStyle)style, allowNullBrushOrPenOnArea));
        }
        
        style = compositeStyle.getLineStyle();
        if (style != null) {
            compositeProps.setPenProperties(getStringTokens((ILineStyle)style));
        }
        
        style = compositeStyle.getPointStyle();
        if (style != null) {
            compositeProps.setSymbolProperties(getStringTokens((IPointStyle)style));
        }
        
        // A composite with no area, line or point part produces no properties and raises an
        // unchecked exception.
        if (compositeProps.isEmpty()) {
            throw new RuntimeException();  
        }

        return compositeProps;
    }
    
    
    
    /**
     * @see #getString(ICompositeStyle)
     */
    @PrivateAPI
    public static MapBasicCompositeProperties getStringTokens(ICompositeStyle compositeStyle) {
        // Default form: inside the area part, a missing brush or border is filled in rather than
        // left null.
        return getStringTokens(compositeStyle, false);
    }
    
    /**
     * @see #getString(ITextStyle)
     */
    @PrivateAPI
    public static MapBasicTextStyleProperties getStringTokens(ITextStyle style) {
        
        // A null style, or a style without a font, yields null rather than default properties.
        IFont font = null;
        if(style != null && style.getFont() != null) {
            font =  style.getFont();
            MapBasicFontProperties fontStyleProperties =  FontStyleConverter.getMapBasicFontProperties(font);
            return new MapBasicTextStyleProperties(fontStyleProperties);
        }
        
        return null;
    }
    
    
    /**
     * Returns a String that is compliant with MapBasic's STYLE syntax and 
     * contains area, line, point and text properties.
     * 
     * @param compositeStyle the ICompositeStyle to render in Mapbasic Style language form.
     *
     * @return a String representing the input compositeStyle in a form suited for MapBasic
     */
    @PrivateAPI
    public static String getString(ICompositeStyle compositeStyle) {
        // Parts are written in the order area, line, point, text, separated by single spaces, as
        // in "Pen(1, 2, 0) Brush(2, 255) Pen(2, 2, 0) Symbol(35, 0, 12)". getStyle reads the first
        // pen and brush back as the area pair, the next pen as the line style and the symbol as
        // the point style.
        StringBuilder sb = new StringBuilder();

        IStyle style = compositeStyle.getAreaStyle();
        if (style != null) {
            sb.append(getString((IAreaStyle)style));
        }
        
        style = compositeStyle.getLineStyle();
        if (style != null) {
            // A space is added only between phrases, so the result has no leading or trailing
            // blank.
            if (sb.length() != 0) {
                sb.append(' ');
            }
            sb.append(getString((ILineStyle)style));
        }
        
        style = compositeStyle.getPointStyle();
        if (style != null) {
            if (sb.length() != 0) {
                sb.append(' ');
            }
            sb.append(getString((IPointStyle)style));
        }
        
        style = compositeStyle.getTextStyle();
        if(style != null) {
            if (sb.length() != 0) {
                sb.append(' ');
            }
        	sb.append(getString((ITextStyle)style));
        }
        
        // A composite with no parts is rejected instead of being written as an empty string.
        if (sb.length() == 0) {
            throw new RuntimeException();  
        }
        
        return sb.toString();
    }
    
    
    /**
     * The brush clause supplies the interior and the pen clause the border. The compound parser
     * calls this only when the clauses start with BRUSH and PEN, and parseClause either throws or
     * returns an area style and a line style for them.
     */
    private static IAreaStyle parsePenBrushClause(String penClause, String brushClause) {
        IAreaStyle area = (IAreaStyle)parseClause(brushClause);
        area.setBorder((ILineStyle)parseClause(penClause));
        
        return area;
    }
    
    private static IStyle parseClause(String mbString) {
        // Only one quoted string is taken: the text between the first and the last double quote.
        // That whole span, quotes included, is deleted from the clause, so SYMBOL("a.bmp",0,12,0)
        // gives quotedString a.bmp and leaves SYMBOL(,0,12,0).
        String quotedString = null;
        int idx = mbString.indexOf(DOUBLEQUOTE_CHAR);
        // pick out quoted string, if there is one
        if (idx != -1) { 
            StringBuilder sb = new StringBuilder(mbString);
            int endIdx = mbString.lastIndexOf(DOUBLEQUOTE_CHAR);
            if (endIdx != idx) { 
                quotedString = sb.substring(idx + 1 , endIdx);
                sb.delete(idx, endIdx + 1);
                mbString = sb.toString();

            } else {
                // A single unmatched quote cannot be paired and raises an unchecked exception.
                throw new RuntimeException();  
            }
        }

        StringTokenizer st = new StringTokenizer(mbString, MAPBASIC_DELIMETERS);
        // The token count includes the keyword and selects the clause form below. It is taken
        // before any token is consumed.
        int count = st.countTokens();
        try {
            String token = st.nextToken();

            // Pen/Line and Brush clauses take no quoted string
            if (quotedString == null && (MAPBASIC_PEN.equalsIgnoreCase(token) || MAPBASIC_LINE.equalsIgnoreCase(token))) {
                // A pen needs exactly width, pattern and color, so PEN(1,2,0) counts 4. Any other
                // count drops through to the InvalidStyleExpressionException at the end.
                if (count == 4) {
                    return buildLineStyle(st.nextToken(), st.nextToken(), st.nextToken());
                }
                
            } else if (quotedString == null && MAPBASIC_BRUSH.equalsIgnoreCase(token)) {
                // Three tokens mean pattern and foreground only, which gives a transparent
                // background; a fourth token adds the background color.
                if (count == 3) {
                    return buildAreaStyle(st.nextToken(), st.nextToken(), null);                    
                } else if (count == 4) {
                    return buildAreaStyle(st.nextToken(), st.nextToken(), st.nextToken());
                }
                
            } else if (MAPBASIC_SYMBOL.equalsIgnoreCase(token)) {
                // With four tokens the quoted string decides the form. SYMBOL(35,0,12) is a 3.0
                // symbol (shape, color, size), and SYMBOL("a.bmp",0,12,0) is a bitmap symbol
                // (file, color, size, custom).
                if (count == 4) {
                    if (quotedString == null) {
                        return buildPointStyle(st.nextToken(), st.nextToken(), st.nextToken());
                    } else {
                        return buildPointStyle(quotedString, st.nextToken(), st.nextToken(), st.nextToken());                        
                    }
                } else if (count == 6) {
                    // Six tokens form a font symbol such as SYMBOL(35,0,12,"Sym",0,0). The quoted
                    // font name takes no token, and the last two tokens are the style bits and the
                    // rotation.
                    return buildPointStyle(st.nextToken(), st.nextToken(), st.nextToken(), quotedString, st.nextToken(), st.nextToken());
                }
                
            } else if (MAPBASIC_FONT.equalsIgnoreCase(token)) {
                // An unquoted font name is still one of the counted tokens.
                int fontCount = quotedString == null ? count - 1 : count;
                // Example: FONT("Sym",1,10,0) leaves FONT,1,10,0, so fontCount is 4. The unquoted
                // FONT(SYM,1,10,0) counts 5 and also gives 4, and the name is then read from the
                // next token. A fifth value is the background color.
                if (fontCount == 4) {
                    if (quotedString == null) {
                        return buildTextStyle(st.nextToken(), st.nextToken(),st.nextToken(),st.nextToken(),null);
                    }else {
                        return buildTextStyle(quotedString, st.nextToken(),st.nextToken(),st.nextToken(),null);
                    }
                } else if (fontCount == 5) {
                    if (quotedString == null) {
                        return buildTextStyle(st.nextToken(), st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
                    }else {
                        return buildTextStyle(quotedString, st.nextToken(),st.nextToken(),st.nextToken(),st.nextToken());
                    }
                }
            }
        } catch (NumberFormatException ex) {
            throw new InvalidStyleExpressionException(mbString, ex);
        }
        // Reached for an unknown keyword, a wrong argument count, or a Pen, Line or Brush clause
        // that contains a quoted string.
        throw new InvalidStyleExpressionException(mbString);        

    }
    
    
    private static IStyle parseCompoundMapBasicString(Stack<String> components) {
        // components are sorted in reverse - top of stack is first component in string
        int count = components.size();
        // a Pen clause followed by a Brush clause forms an area style;
        // with exactly two components that area style is the result
        CompositeStyle composite = new CompositeStyle();
        // Clauses come off the top of the stack in the order they appear in the text.
        while (!components.isEmpty()) {
            String token = components.pop();
            IStyle component;
            // A Pen clause is examined together with the clause after it. A Pen that is the last
            // clause skips this block and is parsed below like any other clause.
            if (token.startsWith(MAPBASIC_PEN)) {
                if (!components.isEmpty()) {
                    String tok2 = components.pop();
                    if (tok2.startsWith(MAPBASIC_BRUSH)) {
                        component = parsePenBrushClause(token, tok2);
                        // Exactly two clauses forming a Pen/Brush pair return the bare area style
                        // instead of a composite.
                        if (count == 2) {
                            return component;
                        } else {                            
                            // continue moves on without running the type checks below.
                            composite.setAreaStyle((IAreaStyle)component);
                            continue;
                        }
                        
                    } else {
                        // A Pen not followed by a Brush becomes the line style. The clause already
                        // popped is pushed back so the loop examines it next.
                        component = parseClause(token);
                        if (composite.getLineStyle() == null) {
                            composite.setLineStyle((ILineStyle)component);
                            components.push(tok2);
                            continue;
                        } else {
                            // A second line style is an error.
                            throw new RuntimeException();  
                        }
                    }
                }
            }
            
            // Every other clause, including a Line clause and a trailing Pen, is parsed alone and
            // placed by the type of the resulting style. Line, point and text styles may each
            // appear only once.
            component = parseClause(token);
            if (component instanceof ILineStyle) {
                if (composite.getLineStyle() == null) {
                    composite.setLineStyle((ILineStyle)component);
                } else {
                    throw new RuntimeException();  
                }

            } else if (component instanceof IPointStyle) {
                if (composite.getPointStyle() == null) {
                    composite.setPointStyle((IPointStyle)component);
                } else {
                    throw new RuntimeException();  
                }                

            } else if (component instanceof ITextStyle) {
                if (composite.getTextStyle() == null) {
                    composite.setTextStyle((ITextStyle)component);
                } else {
                    throw new RuntimeException();  
                }                
            } else {
                // Parsed styles of any other type are rejected.
                throw new RuntimeException();  
            }
        }
        
        // A composite with nothing set is rejected.
        if (composite.getAreaStyle() == null &&
            composite.getLineStyle() == null &&
            composite.getPointStyle() == null &&
            composite.getTextStyle() == null         ) {
            throw new RuntimeException();  
        }        
        
        return composite;
    }
    
    private static Stack<String> splitCompoundExpression(String expression) {
        // Clauses are inserted at the bottom with add(0, ...). For "A) B) C)" the stack holds C,
        // B, A from bottom to top, so pop returns A first.
        Stack<String> tokens = new Stack<String>();
        StringBuilder token = new StringBuilder();
        boolean insideString = false;
        // Characters outside quotes are upper-cased and those inside are kept. A quoted font or
        // file name therefore keeps its case, while keywords and unquoted names become upper case.
        for (char character : expression.toCharArray()) {
            if (insideString) {
                token.append(character);
            } else {
                token.append(Character.toUpperCase(character));
            }
            // The quote character is copied before the toggle, so the quotes stay in the clause
            // for parseClause to find.
            if (character == DOUBLEQUOTE_CHAR) {
                insideString = !insideString;
            }            
            // Whitespace between clauses ends up at the start of the next clause and is trimmed
            // away here.
            if (character == PHRASE_END_CHAR && !insideString) {
                // a closing parenthesis outside quotes ends a clause
                tokens.add(0, token.toString().trim());
                token = new StringBuilder();
            }
        }
        // Any text left after the last closing parenthesis, such as "PEN(1,2,0) X", makes the
        // whole expression invalid.
        if (token.length() != 0) {
            // trailing text without a closing parenthesis
            throw new InvalidStyleExpressionException(expression);
        }
        return tokens;
    }
    
    /**
     *  Creates a default ILineStyle instance by parsing the three arguments supplied.  
     * 
     * @param strWidth the width of the line to be rendered
     * @param strPattern the pattern to be used to render the specified width and color
     * @param strColor in the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} ).
     *   
     * @return an ILineStyle object built with the specified width/pattern/color
     */
    @PrivateAPI
    // Only provides "Pen" rendition
    public static ILineStyle buildLineStyle(String strWidth, String strPattern, String strColor) {
        // NumberFormatException from these parses is left to the caller; parseClause turns it into
        // InvalidStyleExpressionException.
        int width = Integer.parseInt(strWidth);
        int pattern = Integer.parseInt(strPattern);
        int color = Integer.parseInt(strColor);
        
        try {
            // new Color(int) reads bits 16 to 23 as red, 8 to 15 as green and 0 to 7 as blue with
            // full alpha, which reverses getMapBasicColor; 16711680 gives pure red. Factory errors
            // are rethrown as an unchecked exception.
            return SimpleStyleFactory.createPen(
                                SimpleStyleFactory.getPenPattern(pattern),
                                SimpleStyleFactory.getPenWidth(width),
                                new Color(color));
        } catch (MapInfoRuntimeException ex) {
            throw new RuntimeException();  
        }
    }
    
    /**
     *  Creates a default IAreaStyle from the supplied parameters.
     * 
     * @param strPattern the pattern to be used to render the specified colors
     * @param fg the fore ground color in the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} )
     * @param bg the back ground color in the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} ),
     * <code>null</code> for a transparent background
     * @return an IAreaStyle object built with the specified pattern/fg-color/bg-color
     */
    @PrivateAPI
    public static IAreaStyle buildAreaStyle(String strPattern, String fg, String bg) {
        // A missing background leaves bgColor at 0 and passes true as the last createBrush
        // argument.
        int bgColor = 0;
        int pattern = Integer.parseInt(strPattern);
        int fgColor = Integer.parseInt(fg);

        if (bg != null) {
            bgColor = Integer.parseInt(bg);
        }
        
        AreaStyle area = new AreaStyle();
        try {
            area.setInterior(SimpleStyleFactory.createBrush(pattern,
                    new Color(fgColor), new Color(bgColor), (bg==null)));
            return area;
        } catch (MapInfoRuntimeException ex) {
            throw new RuntimeException();  
        }        
  
    }
    

    /**
     * Instantiates a default IPointStyle given a shape, size, color in
     * the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} ).
     * 
     * @param strShape the shape property to be rendered
     * @param strColor the color property to be rendered
     * @param strSize the size property to be rendered
     
     * @return an IPointStyle instance constructed with the shape, color and size parameters
     */
    @PrivateAPI
    public static IPointStyle buildPointStyle(String strShape, 
                                              String strColor, 
                                              String strSize) {
        // Size is checked against 0..240 after parsing, so 241 is rejected. Shape and color are
        // passed on without checks.
        int shape = Integer.parseInt(strShape);
        int size = Integer.parseInt(strSize);
        int color = Integer.parseInt(strColor);

        if (size < 0 || size > MAPBASIC_MAX_POINTSIZE) { 
            throw new RuntimeException();  
        }

        try {
            PointStyle point = new PointStyle();
            // The size is taken as points.
            ISymbol symbol = SimpleStyleFactory.createSymbol(shape, new PaperLength(size, PaperUnit.POINT), new Color(color));
            point.add(symbol);
            return point;
        } catch (MapInfoRuntimeException ex) {
            throw new RuntimeException();  
        }
    }
    
    /**
     * Instantiates a default IPointStyle given a 
     * font-style, font shape, font size size, font-color, font-rotation angle.
     * in the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} ).
     * 
     * @param strShape the shape property to be rendered
     * @param strColor the color property to be rendered
     * @param strSize the font size property to be rendered
     * @param fontName the fontName property to be rendered
     * @param strFontStyle the style property to be rendered
     * @param strRotation the rotation property to be rendered
     
     * @return IPointstyle instance constructed from the argument properties
     */
    @PrivateAPI
    public static IPointStyle buildPointStyle(String strShape, 
                                              String strColor, 
                                              String strSize, 
                                              String fontName, 
                                              String strFontStyle, 
                                              String strRotation) {
        // All numeric arguments are parsed before the range check, so a non-numeric value fails
        // first with NumberFormatException.
        int shape = Integer.parseInt(strShape);
        int size = Integer.parseInt(strSize);
        int color = Integer.parseInt(strColor);
        int fontStyle = Integer.parseInt(strFontStyle);
        float rotation = Float.parseFloat(strRotation);
       
        if (size < 0 || size > MAPBASIC_MAX_POINTSIZE) { 
            throw new RuntimeException();  
        }

        // now the rest of the fontStyle

        IFont font = new FontImpl();
        // FontStyleConverter decodes the style bits one attribute at a time, reversing the packing
        // done by getStringTokens(IPointStyle). For example, 257 (1 + 256) gives bold with a white
        // halo.
        font.setFamily(fontName);
        
        font.setFontFaceStyle(FontStyleConverter.getFontFaceStyle(fontStyle));
        font.setFontWeight(FontStyleConverter.getFontWeight(fontStyle));
        font.setShadow(FontStyleConverter.hasShadow(fontStyle));
        font.setSize(new PaperLength(size, PaperUnit.POINT));
        font.setPaint(new Color(color));
        font.setOpacity(1.0);
        
        font.setTextEffect(FontStyleConverter.getTextEffect(fontStyle));
        // The effect paint is the stroke color implied by the outline or halo bit (black or
        // white), and otherwise the symbol color itself.
        font.setEffectPaint(FontStyleConverter.getStroke(fontStyle) != null ? FontStyleConverter.getStroke(fontStyle) : new Color(color));
        font.setEffectOpacity(1.0);
        
        font.setTextCase(FontStyleConverter.getTextCase(fontStyle));
        font.setTextDecoration(FontStyleConverter.getTextDecoration(fontStyle));
        font.setExpanded(FontStyleConverter.isExpanded(fontStyle));

        try {
            // The rotation is passed on as parsed, with no rounding or shift into 0..360.
            ISymbol symbol = SimpleStyleFactory.createSymbol(shape, font, rotation);
            PointStyle point = new PointStyle();
            point.add(symbol);
            return point;
        } catch (MapInfoRuntimeException ex) {
            throw new RuntimeException();  
        }
    }
    

    /**
     * Instantiates a default IPointStyle given a file name (used as the scheme
     * specific part of the symbol URI), size, color in the MapInfo Float RGB format
     * (see {@link #getMapBasicColor(Color)} ) and custom-style setting.
     * 
     * @param fileName the file name property to be rendered
     * @param strColor the color property to be rendered
     * @param strSize the size property to be rendered
     * @param strCustom the bitmap's custom style
     
     * @return an IPointStyle instance constructed with the file name, size, color and custom values
     * @see MapBasicStyleConvertor.BitmapSymbolStyleConverter
     */
    @PrivateAPI
    public static IPointStyle buildPointStyle(String fileName, 
                                              String strColor, 
                                              String strSize, 
                                              String strCustom) {
       
        // The bitmap size gets the same 0..240 range check as the other symbol forms, but the
        // failure is a StyleRuntimeException naming the valid range.
        int size = Integer.parseInt(strSize);
        int color = Integer.parseInt(strColor);
        int custom = Integer.parseInt(strCustom);
                     
        if (size < 0 || size > MapBasicStyleConvertor.MAPBASIC_MAX_POINTSIZE) { 
            throw new StyleRuntimeException("ComEx_InvalidRange[]", "size", Integer.valueOf(0), Integer.valueOf(MapBasicStyleConvertor.MAPBASIC_MAX_POINTSIZE));
        }
                
        URI uri;
        try {
            // The three-argument URI constructor uses custsymb as the scheme and the file name as
            // the scheme-specific part, quoting characters that are illegal in a URI.
            // getSchemeSpecificPart returns the decoded file name when the symbol is written back.
            uri = new URI(URI_CUSTOM_SYMBOL_PREFIX, fileName, null);
        } catch (URISyntaxException ex) {
            throw new RuntimeException ("Unable to create symbol URI", ex);
        }

        // The custom value decides whether white is marked opaque and whether the parsed color is
        // stored as the non-white color; see getColorAdjustmentSet.
        ColorAdjustmentSet set =  MapBasicStyleConvertor.BitmapSymbolStyleConverter.getColorAdjustmentSet(
                                    custom, new Color(color));

        try {
            ISymbol symbol = SimpleStyleFactory.createSymbol(uri, size, set);
            PointStyle point = new PointStyle();
            point.add(symbol);
            return point;
        } catch (MapInfoRuntimeException ex) {
            throw new RuntimeException();  
        }
    }
    
    /**
     * Returns the next token trimmed and upper-cased, or null once the tokenizer has no more
     * tokens.
     */
    private static String getNextToken(StringTokenizer st) {
        if (st.hasMoreTokens()) {
            return st.nextToken().trim().toUpperCase();
        } else {
            return null;
        }
    }
    
    /**
     * Instantiates a default ITextStyle using the given font.
     * 
     * @param font the font of the text style
     * @return the new ITextStyle
     */
    @PrivateAPI
    public static ITextStyle buildTextStyle(IFont font) {

        // Wraps the given font in a new TextStyle.
        TextStyle textStyle = new TextStyle();
        textStyle.setFont(font);
        return textStyle;
    }
        
    /**
     * Instantiates a default ITextStyle given 
     * font-name, font-style, font-size, font-color, in
     * the MapInfo Float RGB format (see {@link #getMapBasicColor(Color)} ).
     * 
     * @param fontName
     * @param style
     * @param size
     * @param fColor
     * @param bColor
     * @return the new ITextStyle
     */
    @PrivateAPI
    public static ITextStyle buildTextStyle(String fontName,
            String style,String size,String fColor,String bColor) {
        
        // Style, size and the colors arrive as strings and are parsed here, so a non-numeric value
        // throws NumberFormatException. A null bColor means the clause had no background value.
        TextStyle textStyle = new TextStyle();
        IFont font = new FontImpl();
        font.setFamily(fontName);
        // The background color is used only for the effect paint; when it is absent, setTextStyle
        // makes the effect fully transparent.
        setTextStyle(Integer.parseInt(style), font,bColor== null? null:Integer.parseInt(bColor));
        // Size must be a whole number of points; a decimal size fails to parse.
        font.setSize(new PaperLength(Integer.parseInt(size), PaperUnit.POINT));
        font.setPaint(new Color(Integer.parseInt(fColor)));
        textStyle.setFont(font);
        return textStyle;
    }
    
    @PrivateAPI
    public static void setTextStyle(int fontStyle, IFont font , Integer color) {
        font.setFontFaceStyle(FontStyleConverter.getFontFaceStyle(fontStyle));
        font.setFontWeight(FontStyleConverter.getFontWeight(fontStyle));
        font.setShadow(FontStyleConverter.hasShadow(fontStyle));
        font.setOpacity(1.0);
        
        font.setTextEffect(FontStyleConverter.getTextEffect(fontStyle));
        if (color == null) {
            font.setEffectOpacity(0);
        }else {
            font.setEffectPaint(FontStyleConverter.getStroke(fontStyle) != null ? FontStyleConverter.getStroke(fontStyle):new Color(color));
        }
        font.setTextCase(FontStyleConverter.getTextCase(fontStyle));
        font.setTextDecoration(FontStyleConverter.getTextDecoration(fontStyle));
        font.setExpanded(FontStyleConverter.isExpanded(fontStyle));
        
    }

    /**
     * Translates between the MapBasic bitmap custom-style integer and a ColorAdjustmentSet. The
     * integer is a sum of the flags below, so 3 means opaque white plus a non-white color.
     */
    @PrivateAPI
    public static final class BitmapSymbolStyleConverter {
        
        /**
         * Flag values: 0 means no custom behaviour, 1 opaque white, 2 apply the symbol color to
         * non-white, and 4 is read only by useNativeSize. getMapBasicBitmapSymbolStyle produces
         * only bits 1 and 2.
         */
        private static final int DEFAULT = 0;
        private static final int WHITE_IS_OPAQUE = 0x0001;
        private static final int APPLY_COLOR_TO_NON_WHITE = 0x0002;
        private static final int USE_NATIVE_SIZE = 0x0004;
        
        private BitmapSymbolStyleConverter () {};
                
        /**
         * Every set gets a white entry with adjustment 0. Bit 1 adds a white entry with adjustment
         * 1, and bit 2 stores the given color as the non-white color. Bit 4 has no effect here.
         */
        public static ColorAdjustmentSet getColorAdjustmentSet(int style, Color color) {
            ColorAdjustmentSet set = new ColorAdjustmentSet();
            set.add(Color.WHITE, new ColorAdjustment(DEFAULT));
            if (style != DEFAULT) {
                if ((style & WHITE_IS_OPAQUE) != 0) {
                    set.add(Color.WHITE, new ColorAdjustment(WHITE_IS_OPAQUE));
                }
                if ((style & APPLY_COLOR_TO_NON_WHITE) != 0) {
                    set.setNonWhite(color);
                }
            }
            return set;
        }
                
        /**
         * Tests bit 4 only, so 6 returns true and 3 returns false.
         */
        public static boolean useNativeSize (int style) {
            return ((style & USE_NATIVE_SIZE) != 0);
        }

        /**
         * Reverses getColorAdjustmentSet. Bit 1 is set when the white adjustment has no
         * destination color and a positive opacity, and bit 2 when a non-white color exists, so a
         * symbol with both yields 3. A null set yields 0.
         */
        public static int getMapBasicBitmapSymbolStyle (IBitmapSymbol symbol) {
            int style = DEFAULT;

            ColorAdjustmentSet set = symbol.getColorAdjustments();
            if (set != null) {                
                ColorAdjustment colorAdj = set.get(Color.WHITE);
                if (colorAdj != null && colorAdj.getDestinationColor() == null) {
                    Number opacity = colorAdj.getOpacity();
                    if (opacity != null && opacity.floatValue() > 0.0) {
                        style |= WHITE_IS_OPAQUE;
                    }
                }
                
                if (set.getNonWhite() != null) {
                    style |= APPLY_COLOR_TO_NON_WHITE;
                }
            }
            
            return style;

        }
        
    }

    
    /**
     * Maps between MapBasic's font-style integer and IFont attributes. The integer is a sum of the
     * flags below, so bold plus italic plus underline is 1 + 2 + 4 = 7.
     */
    @PrivateAPI
    public static final class FontStyleConverter {

        private static final int DEFAULT = 0;
        private static final int BOLD = 0x0001;
        private static final int ITALIC = 0x0002;
        private static final int UNDERLINE = 0x0004;
        private static final int STRIKEOUT = 0x0008;
        private static final int OUTLINE = 0x0010;
        private static final int SHADOW = 0x0020;
        private static final int HALO = 0x0100;
        private static final int ALLCAPS = 0x0200;
        private static final int EXPANDED = 0x0400;      


        private FontStyleConverter () {}
        
        /**
         * Only the italic bit matters; every other value gives NORMAL.
         */
        public static FontFaceStyle getFontFaceStyle (int fontStyle) {
            FontFaceStyle faceStyle = FontFaceStyle.NORMAL;      
            if ((fontStyle & ITALIC) != 0) {
                faceStyle = FontFaceStyle.ITALIC;                
            }
            return faceStyle;
        }
        
        public static FontWeight getFontWeight (int fontStyle) {
            FontWeight fontWeight = FontWeight.NORMAL;
            if ((fontStyle & BOLD) != 0) {
                fontWeight = FontWeight.BOLD;                
            }
            return fontWeight;
        }

        /**
         * Only ALLCAPS produces UPPER; no other case is decoded.
         */
        public static TextCase getTextCase (int fontStyle) {
            TextCase textCase = TextCase.DEFAULT;
            if ((fontStyle & ALLCAPS) != 0) {
                textCase = TextCase.UPPER;
            }
            return textCase;
        }
        
        /**
         * Both bits together give the combined decoration, so 12 (4 + 8) gives
         * STRIKEOUT_UNDERLINE.
         */
        public static TextDecoration getTextDecoration (int fontStyle) {
            TextDecoration textDecoration = TextDecoration.NONE;      
            if ((fontStyle & UNDERLINE) != 0 && 
                (fontStyle & STRIKEOUT) != 0) {
                    textDecoration = TextDecoration.STRIKEOUT_UNDERLINE;
            } else if ((fontStyle & UNDERLINE) != 0) {
                    textDecoration = TextDecoration.UNDERLINE;
            } else if ((fontStyle & STRIKEOUT) != 0) {
                    textDecoration = TextDecoration.STRIKEOUT;
            }
                                
            return textDecoration;
        }
        
        /**
         * Outline takes precedence over halo, so 272 (16 + 256) gives GLYPH_OUTLINE.
         */
        public static TextEffect getTextEffect (int fontStyle) {
            TextEffect result = TextEffect.NONE;  
            if ((fontStyle & OUTLINE) != 0) {
                result = TextEffect.GLYPH_OUTLINE;
            } else {
            if ((fontStyle & HALO) != 0) {
                result = TextEffect.HALO;
                }
            } 
            return result;
        }
        
        /**
         * The halo check runs last, so when both bits are set the stroke is white. For 272 this
         * gives WHITE, while getTextEffect returns GLYPH_OUTLINE for the same value.
         */
        public static java.awt.Color getStroke (int fontStyle) {            
            java.awt.Color color = null;
            if ((fontStyle & OUTLINE) != 0) {
                color = java.awt.Color.BLACK;
            }
            if ((fontStyle & HALO) != 0) {
                color = java.awt.Color.WHITE;
            }
            return color;
        }
        
        /**
         * Returns the Integer 1 when either stroke bit is set, and null otherwise.
         */
        public static Number getStrokeOpacity (int fontStyle) {
            Number opacity = null;
            if ((fontStyle & OUTLINE) != 0 || (fontStyle & HALO) != 0){
                opacity = 1;
            }
            return opacity;
        }
                    

        public static boolean hasShadow (int fontStyle) {            
            return ((fontStyle & SHADOW) != 0);
        }
        
        public static boolean isExpanded (int fontStyle) {            
            return ((fontStyle & EXPANDED) != 0);
        }

        
        /**
         * Builds the style value for a font symbol and also records shadow, border and bold
         * separately on the properties object. Only a HALO effect is examined: a black effect
         * paint sets the outline bit, a white one the halo bit, and other colors set neither. For
         * example, bold, underline and a white halo give 1 + 4 + 256 = 261.
         */
        public static MapBasicFontStyleProperties getMapBasicFontStyleProperties(IFont font) {
            
            MapBasicFontStyleProperties fontStyleProps = new MapBasicFontStyleProperties();
            int style = 0;
            // Each attribute treats null as not set.
            Boolean boolReturn = font.isExpanded();
            if (boolReturn != null && boolReturn.booleanValue()) {
                style |= EXPANDED;
            }
            
            boolReturn = font.hasShadow();
            if (boolReturn != null && boolReturn.booleanValue()) {
                style |= SHADOW;
                fontStyleProps.setDropShadow(true);
            }
            // a black halo maps to the outline flag, a white one to the halo flag
            
            TextEffect effect = font.getTextEffect();
            if (effect != null) {                
                if (effect == TextEffect.HALO) {
                    Object effectPaint = font.getEffectPaint();
                    if (effectPaint != null && effectPaint instanceof Color) {
                        Color effectColor = (Color)effectPaint;
                          if (effectColor.equals(java.awt.Color.BLACK)) {
                              style |= OUTLINE;
                              fontStyleProps.setBorder(MapBasicFontStyleProperties.Border.NORMAL);
                        } else if (effectColor.equals(java.awt.Color.WHITE)) {
                                style |= HALO;
                            fontStyleProps.setBorder(MapBasicFontStyleProperties.Border.HALO);
                            }
                        }
                    }
            }      
            
            TextDecoration textDecoration = font.getTextDecoration();
            if (textDecoration != null) {
                if (textDecoration == TextDecoration.STRIKEOUT_UNDERLINE) {
                    style |= STRIKEOUT;
                    style |= UNDERLINE;
                } else if (textDecoration == TextDecoration.UNDERLINE) {
                    style |= UNDERLINE;
                } else if (textDecoration == TextDecoration.STRIKEOUT) {
                    style |= STRIKEOUT;
                }
            }
            
            TextCase textCase = font.getTextCase();
            if (textCase != null && textCase == TextCase.UPPER) {
                style |= ALLCAPS;
            }

            FontWeight fontWeight = font.getFontWeight();
            if (fontWeight != null && fontWeight == FontWeight.BOLD) {
                style |= BOLD;
                fontStyleProps.setBold(true);
            }
            
            FontFaceStyle faceStyle = font.getFontFaceStyle();
            if (faceStyle != null && faceStyle == FontFaceStyle.ITALIC) {
                style |= ITALIC;
            }
            
            // The value matches getMapBasicTextStyle for the same font; only the extra fields on
            // fontStyleProps differ.
            fontStyleProps.setValue(style);
            
            return fontStyleProps;
        }
        
        /**
         * The foreground defaults to black when the paint is missing or is not a Color. The
         * background is set whenever the effect paint is a Color, which makes getString(ITextStyle)
         * write the optional fifth argument.
         */
        public static MapBasicFontProperties getMapBasicFontProperties(IFont font) {
            
            // getString(ITextStyle) writes these properties in the order name, style, size,
            // foreground, background.
            MapBasicFontProperties fontProperties= new MapBasicFontProperties();
            
            // A null family leaves the font name unset.
            if (font.getFamily() != null) {
                fontProperties.setFontName(font.getFamily());
            }

            int style = DEFAULT;
            style = getMapBasicTextStyle(font);
            fontProperties.setStyle(style);
           
            
            // Size is converted to points at the default DPI and truncated, so 9.6 pt becomes 9. A
            // null size leaves it unset.
            if(font.getSize()!=null) {
                fontProperties.setSize((int)font.getSize().getValue(PaperUnit.POINT, Integer.valueOf(PaperUnit.DEFAULT_DPI)));
            }
            // The foreground starts as black and is replaced by the font's paint only when that
            // paint is a Color.
            Color effectColor = Color.BLACK;
        
            if (font.getPaint() != null) {
                Object effectPaint = font.getPaint();
                if (effectPaint != null && effectPaint instanceof Color) {
                    effectColor = (Color)effectPaint;
                }
            }

            int colorValue = MapBasicStyleConvertor.getMapBasicColor(effectColor);
            fontProperties.setForeground_color(colorValue);
            
            // instanceof is false for null, so a null effect paint also gives a null background,
            // and the Font phrase then has four values.
            if (font.getEffectPaint() instanceof Color) {
                fontProperties.setBackground_color(MapBasicStyleConvertor.getMapBasicColor((Color)font.getEffectPaint()));
            }
            else {
                fontProperties.setBackground_color(null);
            }
            
            return fontProperties;
        }

        
        /**
         *  Combines the attributes of an IFont into the single integer style value
         *  used in the MapBasic Font() phrase.
         *  
         * @param font any IFont instance whose effects are to be calculated
         * @return the MapBasic font style value
         */      
        public static int getMapBasicTextStyle(IFont font) {
            // Bits are ORed in independently, so the order of the checks has no effect. For
            // example, italic, strikeout and all caps give 2 + 8 + 512 = 522.
            int style = DEFAULT;
            FontWeight fontWeight = font.getFontWeight();
            if (fontWeight != null && fontWeight == FontWeight.BOLD) {
                style |= BOLD;
            }
            
            FontFaceStyle faceStyle = font.getFontFaceStyle();
            if (faceStyle != null && faceStyle == FontFaceStyle.ITALIC) {
                style |= ITALIC;
            }
            
            TextDecoration textDecoration = font.getTextDecoration();
            if (textDecoration != null) {
                if (textDecoration == TextDecoration.STRIKEOUT_UNDERLINE) {
                    style |= STRIKEOUT;
                    style |= UNDERLINE;
                } else if (textDecoration == TextDecoration.UNDERLINE) {
                    style |= UNDERLINE;
                } else if (textDecoration == TextDecoration.STRIKEOUT) {
                    style |= STRIKEOUT;
                }
            }
            
            Boolean boolReturn = font.hasShadow();
            if (boolReturn != null && boolReturn.booleanValue()) {
                style |= SHADOW;
            }
            
            // Only a HALO effect with a pure black or pure white paint adds a bit. Color.equals
            // compares alpha as well, so a translucent white adds nothing.
            TextEffect effect = font.getTextEffect();
            if (effect != null) {                
                if (effect == TextEffect.HALO) {
                    Object effectPaint = font.getEffectPaint();
                    if (effectPaint != null && effectPaint instanceof Color) {
                        Color effectColor = (Color)effectPaint;
                          if (effectColor.equals(java.awt.Color.BLACK)) {
                            style |= OUTLINE;
                        } else if (effectColor.equals(java.awt.Color.WHITE)) {
                                style |= HALO;
                    }
                }
            }
            }
            
            TextCase textCase = font.getTextCase();
            if (textCase != null && textCase == TextCase.UPPER) {
                style |= ALLCAPS;
            }
            
            boolReturn = font.isExpanded();
            if (boolReturn != null && boolReturn.booleanValue()) {
                style |= EXPANDED;
            }
            return style;
        }
    }


    /**
     * Converts a color to the integer representation used by MapBasic:
     * red * 65536 + green * 256 + blue.
     * 
     * @param color the Color object to convert
     * 
     * @return the MapInfo-compliant integer representation of the java.awt.Color object
     */   
    @PrivateAPI
    public static int getMapBasicColor(Color color) {
        // Packs the 8-bit channels and ignores alpha. Color(0, 128, 255) gives 0 * 65536 + 128 *
        // 256 + 255 = 33023, and white gives 16777215. A null color throws NullPointerException.
        int r = color.getRed();
        int g = color.getGreen();
        int b = color.getBlue();
        return r * 65536 + g * 256 + b;
    }
    
    private static int getMapBasicWidth(PaperLength pl) {
        // Point widths map to (points + 1) * 10, so 1 pt gives 20 and 0.5 pt gives 15. A value in
        // any other unit is used as is. The cast truncates, so 0.25 pt gives 12.
        double rawWidth = pl.getValue();
        if (pl.getUnit() == PaperUnit.POINT) {
            rawWidth = (rawWidth + 1) * 10;
        }
        return (int)rawWidth;
    }
    
    /**
     * Only the first fill rendition is checked, and an empty interior is skipped. The warning
     * fires for opacity strictly between fully transparent and fully opaque; the style itself is
     * not changed.
     */
    private static void checkOpacity(IInterior interior) {
        if (!interior.isEmpty()) {
            IFillRendition fillRendition = interior.get(0);
            if (fillRendition.getOpacity() != null && 
                    fillRendition.getOpacity().floatValue() > IStyle.FULLY_TRANSPARENT.floatValue() &&
                    fillRendition.getOpacity().floatValue() < IStyle.FULLY_OPAQUE.floatValue()) {
                log.warn("Fill opacity value precision lost.  MapBasic supports only fully opaque or fully transparent.");  //$NON-NLS-1$
            }
        }
    }
    
    /**
     * Applies the same opacity rule to a line rendition; ILineRendition.NONE is skipped.
     */
    private static void checkOpacity(ILineRendition lineRendition) {
        if (lineRendition != ILineRendition.NONE) {
            if (lineRendition.getOpacity() != null && 
                    lineRendition.getOpacity().floatValue() > IStyle.FULLY_TRANSPARENT.floatValue() &&
                    lineRendition.getOpacity().floatValue() < IStyle.FULLY_OPAQUE.floatValue()) {
                log.warn("Line opacity value precision lost.  MapBasic supports only fully opaque or fully transparent.");  //$NON-NLS-1$
            }
        }        
    }
    
}
