/*
 * Adapts a DTED file to the grid dataset interface: a DtedImageReader held for the dataset's life
 * supplies size, colour images and raw elevations. When no usable registration is given, the
 * constructor builds one by pairing the four frame corners from the DSI record with the four image
 * corners. render reads a colour image for the requested region, copies the grid style into a
 * raster style and hands both to a JaiRasterDataset for drawing. dispose must be called to close
 * the reader's stream.
 */
package com.zalberio.midev.raster.dted;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.graphics.RasterInterpolationMode;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.IGridFormatDataset;
import com.zalberio.midev.raster.core.RasterRegistrationInfo;
import com.zalberio.midev.raster.jai.JaiRasterDataset;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.IRasterStyle;
import com.zalberio.midev.style.RasterStyle;
import com.zalberio.midev.util.DoubleRect;

import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageReadParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class DtedRasterDataset implements IGridFormatDataset
{
    private final CoordSys m_coordSys;
    private final RasterRegistrationInfo m_rasterRegistrationInfo;
    private final Dimension m_dimension;
    private final DtedImageReader m_imageReader;
    private final File m_gridFile;



    public DtedRasterDataset(CoordSys coordSys, RasterRegistrationInfo rasterRegistrationInfo, File file) throws IOException
    {
        m_coordSys=coordSys;
        m_imageReader=new DtedImageReader(file);
        // A null registration, or one whose map-to-raster transform is the identity, is replaced
        // by one derived from the file itself; this opens the file twice more through the helpers
        // below.
        if(rasterRegistrationInfo==null || rasterRegistrationInfo.getMapToRasterTransform().isIdentity())
        {
            rasterRegistrationInfo=new RasterRegistrationInfo(getMapRegistrationPoints(file), getRasterRegistrationPoints(file));
        }
        m_rasterRegistrationInfo=rasterRegistrationInfo;
        m_dimension=new Dimension(m_imageReader.getWidth(0),m_imageReader.getHeight(0));
        m_gridFile=file;
    }

    public CoordSys getCoordSys()
    {
        return m_coordSys;
    }

    public RasterRegistrationInfo getRasterRegistrationInfo()
    {
        return m_rasterRegistrationInfo;
    }

    public Dimension getDimension()
    {
        return m_dimension;
    }

    public void render(java.awt.Graphics2D graphics,
                       DoubleRect sourceRect,
                       DoubleRect targetRect,
                       IGridStyle gridStyle,
                       RasterInterpolationMode rasterInterpolationMode
                      ) throws IOException
    {
        final ImageReadParam param=new ImageReadParam();
        // Bounds are truncated to ints; read clamps the region to the frame and returns a
        // full-size image with only that region filled.
        Rectangle sourceRegion=new Rectangle((int)sourceRect.getMinX(), (int)sourceRect.getMinY(), (int)sourceRect.width(),(int)sourceRect.height());
        param.setSourceRegion(sourceRegion);        
        final BufferedImage image=m_imageReader.read(0,param);
        
        // Only brightness, contrast, opacity, grayscale and null colour carry over from the grid
        // style; the null colour becomes the transparent colour.
        final IRasterStyle rasterStyle=new RasterStyle();
        rasterStyle.setBrightness(gridStyle.getBrightness());
        rasterStyle.setContrast(gridStyle.getContrast());
        rasterStyle.setOpacity(gridStyle.getOpacity());
        rasterStyle.setRenderGrayscale(gridStyle.getGrayscale());
        rasterStyle.setTransparentColor(gridStyle.getNullColor());
        rasterStyle.setTransparentColorEnabled(gridStyle.isNullTransparent());
        // A new JaiRasterDataset wraps each rendered image, so nothing is cached between render
        // calls.
        JaiRasterDataset jaiRasterDataset= new JaiRasterDataset(m_coordSys,m_rasterRegistrationInfo,image, m_gridFile.getAbsolutePath());
        jaiRasterDataset.render(graphics, sourceRect,targetRect,rasterStyle,rasterInterpolationMode);
    }


    public void dispose()
    {
        m_imageReader.dispose();
    }
    /* use informations from DTEDFrame*/
    private static List<DirectPosition> getMapRegistrationPoints(File file) throws IOException
    {
        // Uses its own stream, closed in finally, independent of m_imageReader.
        ImageInputStream is=new FileImageInputStream(file);
        try
        {
            final DtedFrame dtedFrame=new DtedFrame(is);
            final DtedDSIRecord dsi=dtedFrame.getDSI();
            // Order NW, SW, NE, SE must match the raster corner list, since the two lists are
            // paired by position.
            final List<DirectPosition> result=new ArrayList<DirectPosition>(4);
            result.add(new DirectPosition(dsi.nw_lon,dsi.nw_lat));
            result.add(new DirectPosition(dsi.sw_lon,dsi.sw_lat));
            result.add(new DirectPosition(dsi.ne_lon,dsi.ne_lat));
            result.add(new DirectPosition(dsi.se_lon,dsi.se_lat));
            return result;
        }
        finally
        {
            is.close();
        }
    }
    /* use iformations from DTEDImageReader. The Points are corner of the image*/
    private static List<DirectPosition> getRasterRegistrationPoints(File file) throws IOException
    {
        final DtedImageReader imageReader=new DtedImageReader(file);
        try
        {
            final int width=imageReader.getWidth(0);
            final int height=imageReader.getHeight(0);
            final List<DirectPosition> result=new ArrayList<DirectPosition>(4);
            // The far corners lie at width and height rather than width-1 and height-1; a
            // 1201×1201 frame gives (0,0), (0,1201), (1201,0), (1201,1201).
            result.add(new DirectPosition(0.0,0.0));
            result.add(new DirectPosition(0.0,height));
            result.add(new DirectPosition(width,0.0));
            result.add(new DirectPosition(width,height));
            return result;
        }
        finally
        {
            // dispose closes the temporary reader's stream even when the size calls throw.
            imageReader.dispose();
        }
    }

    /* get elevation from DTEDFrame*/
    
    public GridData getCellValue(int xPixel, int yPixel) throws IOException
    {
        final DtedFrame dtedFrame=m_imageReader.getFrame();
        final DtedUHLRecord uhl=dtedFrame.getUHL();        
        final int h=uhl.num_lat_points;
        // Flips the row the same way read does, so yPixel 0 reads frame index h-1.
        int elevation=dtedFrame.elevationAt(h-1-yPixel,xPixel);
        // DTED void value
        if(elevation==-32767)
        {
            // The void value yields a GridData built from its type alone rather than from the
            // elevation.
            return new GridData(GridData.GridDataType.INT);
        }
        return new GridData(elevation);
    }
    
    public String getFileName()
    {
        return m_gridFile.getName();
    }
}
