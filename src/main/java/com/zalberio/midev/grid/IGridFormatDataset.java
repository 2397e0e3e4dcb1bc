package com.zalberio.midev.grid;

import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.raster.core.IRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Graphics2D;
import java.io.IOException;

/**
 * An interface for grid layer or dataset providers. Grid layers can be constructed from implementations of this interface.
 */

public interface IGridFormatDataset extends IRasterDataset
{

    /**
     * Gets the data item cell value out of a grid at a row (x) column (y) location.
     * @param x int
     * @param y int
     * @return GridData
     * @throws java.io.IOException
     */
    public GridData getCellValue(int x, int y) throws IOException;

    /**
     * Renders a part of the dataset into the graphics.
     * @param g the graphics to render into
     * @param sourceRect the part of the dataset to render
     * @param destRect the rectangle in g to render into
     * @param style the styling to use
     * @param mode the interpolation mode to use
     * @throws java.io.IOException
     */
    public void render(Graphics2D g, DoubleRect sourceRect, DoubleRect destRect, IGridStyle style, RasterInterpolationMode mode) throws IOException;

}
