package com.zalberio.midev.style;

import com.zalberio.midev.unit.Angle;
import com.zalberio.midev.unit.AngularUnit;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.awt.Paint;
import java.net.URI;

/**
 * Creates the simple styles: pens, brushes and symbols, and reduces any line
 * style, interior or symbol to its simple form.
 * <p>
 * Pen widths 1 to 7 are pixels; larger ones are points, encoded as (points + 1) * 10.
 * Pen patterns run from 1 (hollow) and 2 (solid) to 118. Version 3.0 symbols are the
 * characters 31 to 67 of the 3.0 symbol font.
 */
@PublicAPI
public final class SimpleStyleFactory
{
    private SimpleStyleFactory ()
    {
    }

    private static final String DEFAULT_30_SYMBOL_FONT_NAME = "MapInfo 3.0 Compatible";
    private static final int DEFAULT_30_SYMBOL_SHAPE = 35;
    private static final int DEFAULT_30_SYMBOL_POINT_SIZE = 12;
    private static final Color DEFAULT_30_SYMBOL_COLOR = Color.BLACK;

    private static final int PATTERN_HOLLOW = 1;
    private static final int PATTERN_SOLID = 2;
    private static final int MAX_PEN_PATTERN = 118;
    private static final int MAX_PIXEL_PEN_WIDTH = 7;

    public static String getDefault30SymbolFontName ()
    {
        return DEFAULT_30_SYMBOL_FONT_NAME;
    }

    public static int getDefault30SymbolShape ()
    {
        return DEFAULT_30_SYMBOL_SHAPE;
    }

    public static int getDefault30SymbolPointSize ()
    {
        return DEFAULT_30_SYMBOL_POINT_SIZE;
    }

    public static Color getDefault30SymbolColor ()
    {
        return DEFAULT_30_SYMBOL_COLOR;
    }

    // pens

    /**
     * @param pattern a pen pattern
     * @return the pattern
     * @throws StyleRuntimeException when the pattern is not 1 to 118
     */
    public static Integer getPenPattern (int pattern)
    {
        if (pattern < PATTERN_HOLLOW || pattern > MAX_PEN_PATTERN)
        {
            throw new StyleRuntimeException (StyleMessageKey.INVALID_PATTERN, pattern);
        }
        return Integer.valueOf (pattern);
    }

    /**
     * @param width a pen width: 1 to 7 pixels, else (points + 1) * 10
     * @return the width as a paper length
     */
    public static PaperLength getPenWidth (int width)
    {
        if (width <= MAX_PIXEL_PEN_WIDTH)
        {
            return new PaperLength (width, PaperUnit.PIXEL);
        }
        return new PaperLength (width / 10.0 - 1, PaperUnit.POINT);
    }

    public static ILineStyle createPen (int pattern, PaperLength width, Color color)
    {
        StyleUtilities.verifyPenWidth (width);
        LineStyle pen = new LineStyle ();
        pen.setPattern (Integer.valueOf (pattern));
        pen.setWidth (width);
        pen.setColor (color);
        return pen;
    }

    /**
     * Reduces a line style to a pen: <code>null</code> gives the default pen (1 pixel, solid,
     * black), {@link ILineStyle#NONE} a hollow pen, and a missing pattern, width or color is
     * replaced by solid, 1 pixel or black.
     */
    public static ILineStyle lineStyleToPen (ILineStyle lineStyle)
    {
        PaperLength onePixel = new PaperLength (1, PaperUnit.PIXEL);
        if (lineStyle == null)
        {
            return createPen (PATTERN_SOLID, onePixel, Color.BLACK);
        }
        if (lineStyle == ILineStyle.NONE)
        {
            return createPen (PATTERN_HOLLOW, onePixel, Color.BLACK);
        }
        Integer pattern = lineStyle.getPattern ();
        PaperLength width = lineStyle.getWidth ();
        Color color = lineStyle.getColor ();
        return createPen (pattern == null || pattern == 0 ? PATTERN_SOLID : pattern,
                          width == null ? onePixel : width,
                          color == null ? Color.BLACK : color);
    }

    // brushes

    public static IInterior createBrush (int pattern, Color foreground, Color background, Boolean backgroundTransparent)
    {
        Interior brush = new Interior ();
        brush.setPattern (Integer.valueOf (pattern));
        brush.setForeground (foreground);
        brush.setBackground (background);
        brush.setBackgroundTransparent (backgroundTransparent);
        return brush;
    }

    /**
     * Reduces an interior to a brush: <code>null</code> gives the default brush (solid white),
     * {@link IInterior#NONE} a hollow brush, and a missing pattern or color is replaced by solid
     * or white; a missing background transparency is taken from whether a background is set.
     */
    public static IInterior fillRenditionToBrush (IInterior interior)
    {
        if (interior == null)
        {
            return createBrush (PATTERN_SOLID, Color.WHITE, Color.WHITE, Boolean.FALSE);
        }
        if (interior == IInterior.NONE)
        {
            return createBrush (PATTERN_HOLLOW, Color.BLACK, Color.WHITE, Boolean.TRUE);
        }
        Integer pattern = interior.getPattern ();
        Color foreground = interior.getForeground ();
        Color background = interior.getBackground ();
        Boolean transparent = interior.isBackgroundTransparent ();
        if (transparent == null)
        {
            transparent = Boolean.valueOf (background == null);
        }
        return createBrush (pattern == null || pattern == 0 ? PATTERN_SOLID : pattern,
                            foreground == null ? Color.WHITE : foreground,
                            background == null ? Color.WHITE : background,
                            transparent);
    }

    // symbols

    /**
     * Creates a 3.0 symbol: the character <code>shape</code> of the 3.0 symbol font.
     */
    public static IFontSymbol createSymbol (int shape, PaperLength size, Color color)
    {
        IFont font = new FontImpl ();
        font.setFamily (DEFAULT_30_SYMBOL_FONT_NAME);
        font.setSize (size);
        font.setPaint (color);
        font.setOpacity (IStyle.FULLY_OPAQUE);
        return new FontSymbol (String.valueOf ((char) shape), font);
    }

    /**
     * Creates a 3.0 symbol of the given size in points.
     */
    public static IFontSymbol createSymbol (int shape, int pointSize, Color color)
    {
        return createSymbol (shape, new PaperLength (pointSize, PaperUnit.POINT), color);
    }

    /**
     * Creates a symbol drawn as the character <code>shape</code> of the given font, rotated by
     * <code>angle</code> degrees.
     */
    public static IFontSymbol createSymbol (int shape, IFont font, float angle)
    {
        FontSymbol symbol = new FontSymbol (String.valueOf ((char) shape), font);
        symbol.setRotation (new Angle (angle, AngularUnit.DEGREE));
        return symbol;
    }

    /**
     * Creates a bitmap symbol of the given height in points.
     */
    public static IBitmapSymbol createSymbol (URI uri, int pointSize, ColorAdjustmentSet adjustments)
    {
        return createSymbol (uri, new IBitmapSymbol.Length (pointSize), adjustments);
    }

    /**
     * Creates a bitmap symbol; {@link IBitmapSymbol.Length#NATIVE} draws it at the image's own size.
     */
    public static IBitmapSymbol createSymbol (URI uri, IBitmapSymbol.Length height, ColorAdjustmentSet adjustments)
    {
        return new BitmapSymbol (uri, height, PaperUnit.POINT, adjustments);
    }

    /**
     * Returns the symbol when it is already a 3.0 symbol; else the default 3.0 symbol, in the
     * symbol's color and size when it is a font symbol that has them.
     */
    public static ISymbol symbolTo30CompatibleSymbol (ISymbol symbol)
    {
        PaperLength size = new PaperLength (DEFAULT_30_SYMBOL_POINT_SIZE, PaperUnit.POINT);
        Color color = DEFAULT_30_SYMBOL_COLOR;
        if (symbol instanceof IFontSymbol && symbol != IFontSymbol.NONE)
        {
            IFont font = ((IFontSymbol) symbol).getFont ();
            if (font != null)
            {
                if (DEFAULT_30_SYMBOL_FONT_NAME.equals (font.getFamily ()))
                {
                    return symbol;
                }
                Paint paint = font.getPaint ();
                if (paint instanceof Color)
                {
                    color = (Color) paint;
                }
                if (font.getSize () != null)
                {
                    size = font.getSize ();
                }
            }
        }
        return createSymbol (DEFAULT_30_SYMBOL_SHAPE, size, color);
    }
}
