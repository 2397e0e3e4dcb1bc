package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;

/**
 * Specifies a style to be used for rendering rasters. <p>
 * This style is for use on raster features, specifically area, label, line, point and ellipse.
 * Note: IRasterStyles must not be null, though the NONE IRasterStyle may be used.
 * 
 */
@PublicAPI
public interface IRasterStyle extends IStyle
{
    /** NONE raster style. Referenced via {@link SimpleStyleFactory#NONE}. */
    public static final IRasterStyle NONE = new IRasterStyle() 
    {
        // NONE is a sentinel with no values. All of its getters throw
        // UnsupportedOperationException, as do most setters. Code that may receive NONE must test
        // for it by identity (style == IRasterStyle.NONE) before reading opacity, brightness,
        // contrast or transparency.
        public Number getOpacity ()
        {
            throw new UnsupportedOperationException();
        }

        // Setting a value on NONE throws rather than being ignored. A caller holding NONE must
        // replace the style instead of editing it.
        public void setOpacity (Number opacity)
        {
            throw new UnsupportedOperationException();
        }

        public Number getBrightness ()
        {
            throw new UnsupportedOperationException();
        }

        public void setBrightness (Number brightness)
        {
            throw new UnsupportedOperationException();
        }

        public Number getContrast ()
        {
            throw new UnsupportedOperationException();
        }

        public void setContrast (Number contrast)
        {

        }

        public Boolean getRenderGrayscale ()
        {
            throw new UnsupportedOperationException();
        }

        public void setRenderGrayscale (Boolean renderGrayscale)
        {
            throw new UnsupportedOperationException();
        }

        public Color getTransparentColor ()
        {
            throw new UnsupportedOperationException();
        }

        public void setTransparentColor (Color transparentColor)
        {
            throw new UnsupportedOperationException();
        }

        public Boolean isTransparentColorEnabled ()
        {
            throw new UnsupportedOperationException();
        }

        public void setTransparentColorEnabled (Boolean enableTransparentColor)
        {
            throw new UnsupportedOperationException();
        }

        // IStyle is Serializable. Without this hook, deserializing NONE would yield a second
        // instance, and identity tests against IRasterStyle.NONE would fail for it. Returning the
        // constant keeps the sentinel unique.
        private Object readResolve ()
        {
            return IRasterStyle.NONE;
        }

        // Copying the sentinel returns the sentinel itself, not a new object, so a copied NONE
        // still passes identity checks. This works because NONE holds no state a caller could
        // change.
        public IRasterStyle getCopy ()
        {
            return NONE;
        }
    };

    /**
     * Returns the opacity value of the IRasterStyle in a range between 0 (fully transparent)
     * and 1 (fully opaque). <p> A default raster style must return an opacity value of 1.
     * 
     * @return The opacity value in a range of {0, 1}.
     */
    public Number getOpacity ();

    /**
     * Sets the opacity value. <p> A null opacity means that any default opacity must be
     * used.
     * 
     * @param opacity An opacity value in a range of {0, 1}.
     */
    public void setOpacity (Number opacity);

    /**
     * Returns the brightness value of the IRasterStyle in a range (-1, 1). <p> A brightness
     * value of 0 will cause an image to be rendered at its true brightness. A brightness 
     * value less than 0 will causes the image to be rendered darker, while a value greater
     * than 0 causes the image to be rendered brighter
     * 
     * @return The brightness value in a range (-1, 1). The default value is 0.
     */
    public Number getBrightness ();

    /**
     * Sets the brightness value. <p> A null brightness means that any default brightness
     * value must be used.
     * 
     * @param brightness A brightness value in a range (-1, 1).
     */
    public void setBrightness (Number brightness);

    /**
     * Returns the contrast value of the IRasterStyle in a range (-1, 1). <p> A contrast
     * value of 0 will cause an image to be rendered at its true contrast. A contrast
     * value less than 0 causes the image to be rendered with less contrast, while a value
     * greater than 0 causes the image to be rendered with more contrast
     * 
     * @return The contrast value in a range (-1, 1). The default value is 0.
     */
    public Number getContrast ();

    /**
     * Sets the contrast value. <p> The implementation of this method clamps the specified
     * contrast value to be in the range (-1, 1).
     * 
     * @param contrast A contrast value in a range at least (-1, 1).
     */
    public void setContrast (Number contrast);

    /**
     * Returns true if this image will be rendered in grayscale format, false either.
     * 
     * @return <i>true</i> if this image will be rendered in grayscale format, <i>false</i>
     *         either
     */
    public Boolean getRenderGrayscale ();

    /**
     * Sets whether or not to render in grayscale format.
     * 
     * @param renderGrayscale true if this image will be rendered in grayscale format,
     *        false either.
     */
    public void setRenderGrayscale (Boolean renderGrayscale);

    /**
     * Returns the transparent color of this image.
     * 
     * @return the transparent color of this image
     */
    public Color getTransparentColor ();

    /**
     * Sets the transparent color of this image to sourceColor.
     * 
     * @param transparentColor the transparent color.
     */
    public void setTransparentColor (Color transparentColor);

    /**
     * Returns true if this image has a transparent color.
     * 
     * @return <i>true</i> if this image has a transparent color.
     */
    public Boolean isTransparentColorEnabled ();

    /**
     * Set whether or not this image has a transparent color.
     * 
     * @param enableTransparentColor set if this image has a transparent color or not
     */
    public void setTransparentColorEnabled (Boolean enableTransparentColor);

    /**
     * Returns a copy of this IRasterStyle.
     * 
     * @return A copy of this IRasterStyle.
     */
    public IRasterStyle getCopy ();
}
