package com.zalberio.midev.raster.core;

import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Graphics2D;
import java.io.IOException;

/**
 * This interface is implemented by raster datasets where the data remains in an image format while enabling them to be rendered.
 */
public interface IRasterFormatDataset extends IRasterDataset
{
	
    /**
     * Render this raster to the specified graphics
     * 
     * @param graphics to render into
     * @param sourceRect the source rectangle of the raster
     * @param destRect the destination rectangle
     * @param styleSettings the raster style to apply
     * @param interpolationMode the interpolation mode to use
     */
    void render(Graphics2D graphics, DoubleRect sourceRect, DoubleRect destRect, IRasterStyle styleSettings, RasterInterpolationMode interpolationMode)
            throws IOException;
	

}
