/*
 * Checks MapBasic style text in both directions: MapBasicStyleConvertor.getStyle parses a clause
 * string into a line, area, point, text or composite style, and getString writes the style back.
 * Most cases assert a few parsed fields and then that the written text equals the input. Some
 * inputs come back in a normalised form: line becomes Pen, a bare Brush gains a default Pen, and a
 * rotation of 45 is written as 45.0. The last test lists texts that getStyle must refuse.
 */
package com.zalberio.midev.style.mapbasic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.midev.style.IAreaStyle;
import com.zalberio.midev.style.IBitmapSymbol;
import com.zalberio.midev.style.ICompositeStyle;
import com.zalberio.midev.style.IFont;
import com.zalberio.midev.style.IFontSymbol;
import com.zalberio.midev.style.ILineStyle;
import com.zalberio.midev.style.IPointStyle;
import com.zalberio.midev.style.ITextStyle;
import com.zalberio.midev.style.StyleRuntimeException;
import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;

import java.awt.Color;

import org.junit.Test;

/**
 * Style strings are parsed to style objects and written back.
 */
public class MapBasicStyleConvertorTest {

    @Test
    public void convertsPensInPixelsAndPoints() {
        // The three arguments are width, pattern and colour; 255 is 0x0000FF, which is blue.
        final ILineStyle pen = (ILineStyle) MapBasicStyleConvertor.getStyle("Pen(2, 5, 255)");
        assertEquals(Integer.valueOf(5), pen.getPattern());
        // A width of 2 is at most 7, so it is read as pixels.
        assertEquals(new PaperLength(2, PaperUnit.PIXEL), pen.getWidth());
        assertEquals(Color.BLUE, pen.getColor());
        assertEquals("Pen(2, 5, 255)", MapBasicStyleConvertor.getString(pen));

        // widths above 7 are points: (points + 1) * 10
        final ILineStyle wide = (ILineStyle) MapBasicStyleConvertor.getStyle("line(30, 2, 16711680)");
        // 30 = (2 + 1) * 10, so the width is 2 points.
        assertEquals(new PaperLength(2, PaperUnit.POINT), wide.getWidth());
        // The keyword line is accepted when reading but written back as Pen, with the point width
        // encoded again as 30.
        assertEquals("Pen(30, 2, 16711680)", MapBasicStyleConvertor.getString(wide));
    }

    @Test
    public void convertsRegionsWithOpaqueAndTransparentBrushes() {
        // The Brush arguments are pattern, foreground and background; 16711680 is 0xFF0000 (red),
        // and the third argument makes the background opaque, while the pen colour 0 is black.
        final IAreaStyle area = (IAreaStyle) MapBasicStyleConvertor.getStyle("Pen(1, 2, 0) Brush(2, 16711680, 65280)");
        assertEquals(Color.RED, area.getInterior().getForeground());
        assertEquals(Boolean.FALSE, area.getInterior().isBackgroundTransparent());
        assertEquals(Color.BLACK, area.getBorder().getColor());
        assertEquals("Pen(1, 2, 0) Brush(2, 16711680, 65280)", MapBasicStyleConvertor.getString(area));

        // two arguments: transparent background; a missing pen is written as the default pen
        final IAreaStyle brush = (IAreaStyle) MapBasicStyleConvertor.getStyle("Brush(5, 255)");
        assertEquals(Boolean.TRUE, brush.getInterior().isBackgroundTransparent());
        assertEquals("Pen(1, 2, 0) Brush(5, 255)", MapBasicStyleConvertor.getString(brush));
    }

    @Test
    public void convertsSymbolsOfEachForm() {
        // With three arguments the first is a character code, and 35 is the ASCII code of #.
        final IPointStyle symbol30 = (IPointStyle) MapBasicStyleConvertor.getStyle("Symbol(35, 16711680, 12)");
        assertEquals("#", ((IFontSymbol) symbol30.get(0)).getChars());
        assertEquals("Symbol(35, 16711680, 12)", MapBasicStyleConvertor.getString(symbol30));

        // The six arguments are code, colour, size, font name, style and rotation; style 257
        // yields both the bold weight and the halo effect.
        final IPointStyle fontSymbol = (IPointStyle) MapBasicStyleConvertor.getStyle("Symbol(65, 255, 18, \"Arial Bold\", 257, 45)");
        final IFont font = ((IFontSymbol) fontSymbol.get(0)).getFont();
        assertEquals("Arial Bold", font.getFamily());
        assertEquals(IFont.FontWeight.BOLD, font.getFontWeight());
        assertEquals(IFont.TextEffect.HALO, font.getTextEffect());
        // The rotation is kept as a double, so the 45 that was read is written back as 45.0.
        assertEquals("Symbol(65, 255, 18, \"Arial Bold\", 257, 45.0)", MapBasicStyleConvertor.getString(fontSymbol));

        // A quoted first argument makes this a bitmap symbol; the file name, space included,
        // becomes the scheme-specific part of its URI.
        final IPointStyle bitmap = (IPointStyle) MapBasicStyleConvertor.getStyle("Symbol(\"PIN 1.BMP\", 255, 24, 3)");
        assertEquals("PIN 1.BMP", ((IBitmapSymbol) bitmap.get(0)).getURI().getSchemeSpecificPart());
        assertEquals("Symbol(\"PIN 1.BMP\", 255, 24, 3)", MapBasicStyleConvertor.getString(bitmap));
    }

    @Test
    public void convertsFontsWithAndWithoutBackground() {
        // The arguments are name, style, size and foreground colour; style 5 gives a normal face
        // with an underline, and with only four arguments no background colour is set.
        final ITextStyle plain = (ITextStyle) MapBasicStyleConvertor.getStyle("Font(\"Arial\", 5, 10, 255)");
        assertEquals(IFont.FontFaceStyle.NORMAL, plain.getFont().getFontFaceStyle());
        assertEquals(IFont.TextDecoration.UNDERLINE, plain.getFont().getTextDecoration());
        assertEquals("Font(\"Arial\", 5, 10, 255)", MapBasicStyleConvertor.getString(plain));

        // The fifth argument, 16777215 (0xFFFFFF, white), is read as the paint of the effect that
        // style 256 selects.
        final ITextStyle halo = (ITextStyle) MapBasicStyleConvertor.getStyle("Font(\"Arial\", 256, 10, 255, 16777215)");
        assertEquals(Color.WHITE, halo.getFont().getEffectPaint());
        assertEquals("Font(\"Arial\", 256, 10, 255, 16777215)", MapBasicStyleConvertor.getString(halo));
    }

    @Test
    public void convertsCompoundStrings() {
        // Pen, Symbol and Font clauses, separated by spaces, combine into one composite style
        // holding one style of each kind.
        final ICompositeStyle composite = (ICompositeStyle) MapBasicStyleConvertor.getStyle(
                "Pen(1, 2, 0) Symbol(35, 0, 12) Font(\"Arial\", 0, 9, 0)");
        assertEquals(Integer.valueOf(2), composite.getLineStyle().getPattern());
        assertEquals(1, composite.getPointStyle().size());
        assertEquals("Pen(1, 2, 0) Symbol(35, 0, 12) Font(\"Arial\", 0, 9, 0)", MapBasicStyleConvertor.getString(composite));
    }

    @Test
    public void rejectsInvalidExpressions() {
        // The texts are, in order: empty, too few arguments, a non-numeric argument, a missing
        // closing parenthesis, too many Brush arguments, and the same clause kind given twice.
        for (final String bad : new String[] {"", "Pen(1, 2)", "Pen(1, 2, x)", "Pen(1, 2, 0", "Brush(1, 2, 3, 4)", "Pen(1,2,0) Pen(1,2,0)"}) {
            try {
                MapBasicStyleConvertor.getStyle(bad);
                fail("accepted " + bad);
            } catch (final RuntimeException expected) {
                // the invalid forms are reported
            }
        }
        try {
            // The pattern 200 is out of range, and the message names the offending value.
            MapBasicStyleConvertor.getStyle("Pen(1, 200, 0)");
            fail("accepted pattern 200");
        } catch (final StyleRuntimeException e) {
            assertTrue(e.getMessage(), e.getMessage().contains("200"));
        }
        try {
            MapBasicStyleConvertor.getStyle("Symbol(35, 0, 300)");
            fail("accepted size 300");
        } catch (final RuntimeException expected) {
            // sizes above 240 are refused
        }
    }
}
