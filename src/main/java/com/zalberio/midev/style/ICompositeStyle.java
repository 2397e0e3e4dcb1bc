package com.zalberio.midev.style;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

/**
 * <p>
 * Style combining line, area, point, text, raster and grid styles.
 * <p>
 * Each sub-style that makes up a composite style illustrates a single aspect of the geometry,
 * and only one instance of that aspect-style is held.
 * 
 * @see <a href="package-summary.html#HierarchyOfStyleTypes">Package Summary</a>
 *      for an explanation of how ICompositeStyle relates to the rest of the style system.
 */
@PublicAPI
public interface ICompositeStyle extends IStyle {
    /**
     * Gets the line style; may be null.
     * 
     * @return the line style
     */
    public ILineStyle getLineStyle();

    /**
     * Sets the line style.
     * 
     * @param lineStyle the line style; may be null
     */
    public void setLineStyle(ILineStyle lineStyle);

    /**
     * Gets the area style; may be null.
     * 
     * @return the area style
     */
    public IAreaStyle getAreaStyle();

    /**
     * Sets the area style.
     * 
     * @param areaStyle the area style; may be null
     */
    public void setAreaStyle(IAreaStyle areaStyle);

    /**
     * Gets the point style; may be null.
     * 
     * @return the point style
     */
    public IPointStyle getPointStyle();

    /**
     * Sets the point style.
     * 
     * @param pointStyle the point style; may be null
     */
    public void setPointStyle(IPointStyle pointStyle);

    /**
     * Gets the text style; may be null.
     * 
     * @return the text style
     */
    public ITextStyle getTextStyle();

    /**
     * Sets the text style.
     * 
     * @param textStyle the text style; may be null
     */
    public void setTextStyle(ITextStyle textStyle);

    /**
     * Gets the raster style; may be null.
     * 
     * @return the raster style
     */
    public IRasterStyle getRasterStyle();

    /**
     * Sets the raster style.
     * 
     * @param rasterStyle the raster style; may be null
     */
    public void setRasterStyle(IRasterStyle rasterStyle);

    /**
     * Gets the grid style; may be null
     * 
     * @return the grid style
     */
    public IGridStyle getGridStyle();

    /**
     * Sets the grid style
     * 
     * @param gridStyle the grid style
     */
    @PrivateAPI
    public void setGridStyle(IGridStyle gridStyle);

    /**
     * Gets a copy of this ICompositeStyle.
     * 
     * @return the copy
     */
    public ICompositeStyle getCopy();
}
