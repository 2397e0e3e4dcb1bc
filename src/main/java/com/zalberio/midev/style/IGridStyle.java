package com.zalberio.midev.style;

import com.zalberio.midev.util.PublicAPI;

import java.awt.Color;
import java.util.List;

/**
 * <p>
 * Style describing how to apply color to cells of grid data.
 * <p>
 * Use methods on the {@link Inflection} object to change properties of individual inflection points.
 * 
 * @see Inflection
 * @see HillshadingInfo
 */
@PublicAPI
public interface IGridStyle extends IStyle
{
    /**
     * Gets the inflection points for this style.
     * 
     * @return the inflection point list
     */
    public List<Inflection> getInflectionList();

    /**
     * Sets the inflection points for this style.
     * 
     * @param inflections list of inflection points
     */
    public void setInflectionList(List<Inflection> inflections);

    /**
     * Gets the contrast for this style; may be null.
     * 
     * @return the contrast value
     */
    public Number getContrast();

    /**
     * Sets the contrast for the style.
     * 
     * @param contrast contrast value; may be null
     */
    public void setContrast(Number contrast);

    /**
     * Gets the brightness for this style; may be null.
     * 
     * @return the brightness value
     */
    public Number getBrightness();

    /**
     * Sets the brightness for this style.
     * 
     * @param brightness brightness value; may be null
     */
    public void setBrightness(Number brightness);

    /**
     * Gets the opacity for this style; may be null.
     * 
     * @return the opacity value
     */
    public Number getOpacity();

    /**
     * Sets the opacity for this style.
     * 
     * @param opacity opacity value; may be null
     */
    public void setOpacity(Number opacity);

    /**
     * Gets the grayscale flag for this style; may be null.
     * 
     * @return grayscale flag; true if grayscale, false otherwise
     */
    public Boolean getGrayscale();

    /**
     * Sets the grayscale flag for this style.
     * 
     * @param grayscale grayscale flag; true if grayscale, false otherwise; may be null
     */
    public void setGrayscale(Boolean grayscale);

    /**
     * Grid style is hillshaded.
     * 
     * @return true if hillshaded, false otherwise. May return null.
     */
    public Boolean isShowHillshade();

    /**
     * Sets the show hillshade flag.
     * 
     * @param showHillshade hillshade flag; true if the style is hillshaded, false otherwise; may be null
     */
    public void setShowHillshade(Boolean showHillshade);

    /**
     * Gets the color of NULL values for this style; may be null.
     * 
     * @return the color of NULL values
     */
    public Color getNullColor();

    /**
     * Sets the color of NULL values for this style grid.
     * 
     * @param nullColor the null color value; may be null.
     */
    public void setNullColor(Color nullColor);

    /**
     * NULL values are transparent; may be null.
     * 
     * @return true if NULL values are transparent, false otherwise
     */
    public Boolean isNullTransparent();

    /**
     * Sets the value for drawing NULL values transparent.
     * 
     * @param nullTransparent true if NULL values are transparent, false otherwise; may be null
     */
    public void setNullTransparent(Boolean nullTransparent);

    /**
     * Get a copy.
     * 
     * @return a copy of this {@link IGridStyle} object
     */
    public IGridStyle getCopy();
}
