package com.zalberio.midev.dp.tab.map.styles;

import com.zalberio.midev.style.AreaStyle;
import com.zalberio.midev.style.ColorAdjustmentSet;
import com.zalberio.midev.style.FontImpl;
import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.IBitmapSymbol;
import com.zalberio.midev.style.IFont;
import com.zalberio.midev.style.IFontSymbol;
import com.zalberio.midev.style.IInterior;
import com.zalberio.midev.style.ILineStyle;
import com.zalberio.midev.style.IPointStyle;
import com.zalberio.midev.style.ISymbol;
import com.zalberio.midev.style.PointStyle;
import com.zalberio.midev.style.SimpleStyleFactory;
import com.zalberio.midev.style.mapbasic.MapBasicStyleConvertor;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Color;
import java.net.URI;
import java.net.URISyntaxException;

/**
 * A static factory to create instances of new concrete IStyle styles from the styles in this package.
 */
public final class StyleFactory {
    /** Can't instantiate. */
    private StyleFactory() {
    }
    /**
     * This is used as the URI scheme, so a file named PIN1.BMP becomes custsymb:PIN1.BMP.
     */
    private static final String URI_CUSTOM_SYMBOL_PREFIX = "custsymb";

    /**
     * Create a Point Style based on IFontSymbol from Symbol.
     *
     * @param symbol
     *            The symbol to use.
     * @return A point style.
     */
    public static IPointStyle createPointStyle(final Symbol symbol) {
        return new PointStyle(new ISymbol[] { createFontSymbol(symbol) });
    }

    /**
     * Create a Point Style based on IFontSymbol from Font and FontPen.
     *
     * @param font
     *            The font to use.
     * @param fontPen
     *            The fontpen to use.
     * @return A point style.
     */
    public static IPointStyle createPointStyle(final Font font, final FontPen fontPen) {
        // Size, color and effects come from the FontPen. The family name comes from the Font and
        // is set afterwards.
        final IFont newFont = createFont(fontPen);
        newFont.setFamily(font.getName());
        final IFontSymbol fontSymbol = SimpleStyleFactory.createSymbol(fontPen.getChar(), newFont, fontPen.getAngle());
        IPointStyle pointStyle = new PointStyle(new ISymbol[] { fontSymbol });
        if (fontPen.getBox()) {
        }
        return pointStyle;
    }

    /**
     * Create a Point Style based on IBitmapSymbol from EFFSymbol.
     *
     * @param effSymbol
     *            The symbol to make the bitmap symbol with.
     * @param bitmapSymbolStyle
     *            How the symbol is to be drawn.
     * @return A point style.
     */
    public static IPointStyle createPointStyle(final EFFSymbol effSymbol, final int bitmapSymbolStyle) {
        URI uri;
        try {
            // The three-argument URI constructor quotes characters that are not legal in a URI. A
            // null fragment leaves no '#' part.
            uri = new URI(URI_CUSTOM_SYMBOL_PREFIX, effSymbol.getFileName(), null);
        } catch (final URISyntaxException e) {
            // The checked exception is rethrown unchecked, so callers of this method need no try
            // block.
            throw new RuntimeException(e);
        }
        final ColorAdjustmentSet colorAdjustmentSet = MapBasicStyleConvertor.BitmapSymbolStyleConverter
                .getColorAdjustmentSet(bitmapSymbolStyle, effSymbol.getColor());
        IBitmapSymbol bitmapSymbol = null;
        // With native size the bitmap's own dimensions are used, and the EFFSymbol point size is
        // ignored.
        if (MapBasicStyleConvertor.BitmapSymbolStyleConverter.useNativeSize(bitmapSymbolStyle)) {
            bitmapSymbol = SimpleStyleFactory.createSymbol(uri, IBitmapSymbol.Length.NATIVE, colorAdjustmentSet);
        }
        else {
            bitmapSymbol = SimpleStyleFactory.createSymbol(uri, effSymbol.getPointSize(), colorAdjustmentSet);
        }
        return new PointStyle(new ISymbol[] { bitmapSymbol });
    }

    /**
     * Create a Line Style from the pen.
     *
     * @param pen
     *            The pen to use.
     * @return The line style.
     */
    public static ILineStyle createLineStyle(final Pen pen) {
        ArgumentValidator.assertNotNullReference("pen", pen);
        final float width = pen.getWidth();
        final PaperLength penWidth;
        // The same width value means pixels or points depending on the pen's flag.
        if (pen.isPixel()) {
            penWidth = new PaperLength(width, PaperUnit.PIXEL);
        } else {
            penWidth = new PaperLength(width, PaperUnit.POINT);
        }
        return SimpleStyleFactory.createPen(pen.getPattern(), penWidth, pen.getColor());
    }

    /**
     * Create an Area Style from the pen and brush.
     *
     * @param pen
     *            The pen to use.
     * @param brush
     *            The brush to use.
     * @return The area style.
     */
    public static IAreaStyle createAreaStyle(final Pen pen, final Brush brush) {
        ArgumentValidator.assertNotNullReference("pen", pen);
        ArgumentValidator.assertNotNullReference("brush", brush);
        // Both arguments are checked first, so a null brush throws before any line style is built.
        final ILineStyle border = createLineStyle(pen);
        final IInterior interior = createInterior(brush);
        return new AreaStyle(border, interior);
    }

    /**
     * Create a Symbol (suitable for point styles).
     *
     * @param symbol
     *            The symbol to convert.
     * @return The IFontSymbol.
     */
    private static IFontSymbol createFontSymbol(final Symbol symbol) {
        ArgumentValidator.assertNotNullReference("symbol", symbol);
        return SimpleStyleFactory.createSymbol(symbol.getChar(), symbol.getPointSize(), symbol.getColor());
    }

    private static IInterior createInterior(final Brush brush) {
        ArgumentValidator.assertNotNullReference("brush", brush);
        return SimpleStyleFactory.createBrush(brush.getPattern(), brush.getForegroundColor(), brush
                .getBackgroundColor(), brush.isTransparentBackground());
    }

    private static IFont createFont(final FontPen fontPen) {
        ArgumentValidator.assertNotNullReference("fontPen", fontPen);
        // Opacity is fixed at 1 before the flag-driven settings below.
        FontImpl font = new FontImpl();
        font.setSize(fontPen.getPointSize());
        font.setPaint(fontPen.getForegroundColor());
        font.setOpacity(1);
        if (fontPen.isBold()) {
            font.setFontWeight(IFont.FontWeight.BOLD);
        }
        if (fontPen.getItalics()) {
            font.setFontFaceStyle(IFont.FontFaceStyle.ITALIC);
        }
        if (fontPen.getUnderline()) {
            font.setTextDecoration(IFont.TextDecoration.UNDERLINE);
        }
        // The text-effect settings overwrite each other in order: border gives a black halo, halo
        // then turns it white, and box replaces either. So with both border and halo set, the halo
        // is white.
        if (fontPen.getBorder()) {
            font.setEffectPaint(Color.BLACK);
            font.setEffectOpacity(1);
            font.setTextEffect(IFont.TextEffect.HALO);
        }
        // Shadow is set from the flag every time, including false, unlike the other settings.
        font.setShadow(fontPen.hasDropShadow());
        if (fontPen.hasHalo()) {
            font.setEffectPaint(Color.WHITE);
            font.setEffectOpacity(1);
            font.setTextEffect(IFont.TextEffect.HALO);
        }
        if (fontPen.isAllCaps()) {
            font.setTextCase(IFont.TextCase.UPPER);
        }
        if (fontPen.isDoubleSpace()) {
            font.setExpanded(Boolean.TRUE);
        }
        // The box effect takes the FontPen background color, which may be null.
        if (fontPen.getBox()) {
            font.setTextEffect(IFont.TextEffect.BOX);
            font.setEffectOpacity(1);
            font.setEffectPaint(fontPen.getBackgroundColor());
        }
        return font;
    }

    public static IPointStyle createPointStyle(final Font font, final Symbol symbol) {
        // The new font carries only the family name. The character and angle come from the symbol.
        IFont ifont = new FontImpl();
        ifont.setFamily(font.getName());
        IFontSymbol fontSymbol = SimpleStyleFactory.createSymbol(symbol.getChar(), ifont, symbol.getAngle());
        return new PointStyle(new ISymbol[] { fontSymbol });
    }
}
