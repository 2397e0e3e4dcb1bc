package com.zalberio.midev.style;

import com.zalberio.midev.unit.PaperLength;
import com.zalberio.midev.unit.PaperUnit;
import com.zalberio.midev.util.ArgumentValidator;

import java.awt.Color;

/**
 * A collection of static utility methods used with styles.
 */
public final class StyleUtilities
{
    private StyleUtilities ()
    {
	}

    /**
     * Converts a <code>PaperLength</code> object to pixels. A value of 96 DPI is assumed for conversion to pixels.
     *
     * @param paperLength a <code>PaperLength</code> object.
     * @return the pixel equivalent.
     * @throws NullPointerException if <code>paperLength</code> is null.
     */
    public static double convertToPixels (PaperLength paperLength)
    {
        ArgumentValidator.assertNotNullReference ("paperLength", paperLength);

        // At 96 DPI one inch becomes 96 pixels, and the DPI of the actual output device is
        // ignored.
        return PaperUnit.convert (paperLength.getValue (), paperLength.getUnit (), PaperUnit.PIXEL, 96); // assume a
        // default
        // DPI of 96
    }

    /**
     * Converts in place: the caller's array is overwritten with pixel values, and the same array
     * is returned. The one unit applies to every element.
     */
    public static float[] convertToPixels (float[] values, PaperUnit unit)
    {
        for (int i = 0; i < values.length; i++)
        {
            values[i] = (float) PaperUnit.convert (values[i], unit, PaperUnit.PIXEL, 96); // assume a default DPI of 96
        }
        return values;
    }

    /**
     * Checks that MapInfo can handle pen requested. Throws an exception if the pen is too wide.
     *
     * @param width the pen width.
     * @throws StyleRuntimeException if the specified width is invalid.
     * @throws NullPointerException if <code>width</code> is null.
     */
    public static void verifyPenWidth (PaperLength width)
    {
        ArgumentValidator.assertNotNullReference ("width", width);

        double value = width.getValue ();
        PaperUnit unit = width.getUnit ();
        // Pixel widths must lie in 0 to 7 inclusive, and point widths in 0.1 to 203.7 inclusive.
        // Other units are converted to points and checked against the point range. For example,
        // one inch is 72 points and passes, while three inches are 216 points and fail.
        switch (unit)
        {
	        case PIXEL:
	            if (value < 0.0 || value > 7.0)
	            {
	                throw new StyleRuntimeException (StyleMessageKey.INVALID_PEN_WIDTH);
	            }
	            break;
	        case POINT:
	            if (value < 0.1 || value > 203.7)
	            {
	                throw new StyleRuntimeException (StyleMessageKey.INVALID_PEN_WIDTH);
	            }
	            break;
	        default: // MILLIMETRE / INCH
	            value = width.getValue (PaperUnit.POINT, null);
	            if (value < 0.1 || value > 203.7)
	            {
	                throw new StyleRuntimeException (StyleMessageKey.INVALID_PEN_WIDTH);
	            }
	            break;
        }

    }

    /**
     * If an interior has a pattern and no renditions, this method converts it to an equivalent {@link Brush}, translating 
     * the colors correctly.
     * 
     * @param interior the interior
     * @return the converted SimpleBrush, or the interior unchanged if no conversion was required
     */
    public static IInterior updateInterior (IInterior interior)
    {
        int pattern = 0;
        // NONE is excluded so that none of its accessors are called. A null interior or null
        // pattern leaves pattern at 0, which means no conversion.
        if (interior != null && interior != IInterior.NONE && interior.getPattern () != null)
        {
            pattern = interior.getPattern ();
        }

        // pattern != 0 implies interior is not null, so isEmpty cannot hit a null reference.
        // Interiors that have renditions are returned unchanged.
        if (pattern != 0 && interior.isEmpty ()) // reset foreground and background colours to their default values
        {
	        Color fgColor = interior.getForeground ();
	        Color bgColor = interior.getBackground ();
	        Boolean isBackgroundTransparent = interior.isBackgroundTransparent ();
	
	        if (fgColor == null)
	            fgColor = Color.WHITE;
	        if (bgColor == null)
	            bgColor = Color.WHITE;
	        if (isBackgroundTransparent == null)
	            isBackgroundTransparent = Boolean.TRUE;
	
	        interior = SimpleStyleFactory.createBrush (pattern, fgColor, bgColor, isBackgroundTransparent);
        }
        return interior;
    }

    /**
     * Given a style, gets an IPointStyle from this style. <br>
     * If the style is CompositeStyle, the point style is extracted from the CompositeStyle; If it is IPointStyle, it is cast into an IPointStyle.
     * <br>
     * Otherwise {@code null} is returned.
     *
     * @param style The style, can be {@code null}.
     * @return The IPointStyle or {@code null}.
     */
    public static IPointStyle getAsPointStyle (IStyle style)
    {
        IPointStyle pointStyle = null;

        // ICompositeStyle is tested first, so a style implementing both interfaces yields its
        // contained point style, not itself. A null style falls through and returns null.
        if (style instanceof ICompositeStyle)
        {
            pointStyle = ((ICompositeStyle) style).getPointStyle ();
        }
        else if (style instanceof IPointStyle)
        {
            pointStyle = (IPointStyle) style;
        }

        return pointStyle;
    }
    
    /**
     * Returns the IGridStyle for the given style, or null if no such style..
     * @param iStyle the given style.
     * @return the IGridStyle for the given style, or null if no such style.
     */
    public static IGridStyle getGridStyle(IStyle iStyle)
    {
        if (iStyle instanceof ICompositeStyle)
        {
            return ((ICompositeStyle) iStyle).getGridStyle ();
        }
        if (iStyle instanceof IGridStyle)
        {
            return (IGridStyle) iStyle;
        }
        return null;
    }
}
