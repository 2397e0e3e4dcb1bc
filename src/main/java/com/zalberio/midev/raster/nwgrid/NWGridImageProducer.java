/*
 * Turns a rectangle of an NWGrid into packed ARGB pixel rows and answers single-cell queries. The
 * constructor opens the grid, builds its NWGridHeader and calls requestRect. That call clips the
 * rectangle to the image and allocates a buffer of the array type that matches the cell type. Each
 * fillBuffer call handles one row y: it reads from the file only when y falls in a new buffer
 * block, then passes the buffered row to the getColorValues overload for the cell type. Byte and
 * short codes are matched exactly against the inflection table. Float values are clamped to the
 * end inflections or interpolated between neighbours. dispose closes the grid.
 */
package com.zalberio.midev.raster.nwgrid;

import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.grid.GridData;
import com.zalberio.midev.grid.GridImageProducer;
import com.zalberio.midev.grid.InflectionTable;
import com.zalberio.midev.raster.core.RasterUtilities;
import com.zalberio.midev.style.IGridStyle;
import com.zalberio.midev.style.Inflection;
import com.zalberio.midev.util.DoubleRect;

import java.io.File;
import java.io.IOException;

/**
 * Produces pixel values.
 */
class NWGridImageProducer extends GridImageProducer
{
    /**
     * Fully opaque alpha in the top byte, used when no style is given.
     */
    private static final int DEFAULT_ALPHA = 0xFF000000;
    
    //if requesting new rect size will need to reallocate this...
    private float[] m_gridDataFloat;
    
    //if requesting new rect size will need to reallocate this...
    private int[] m_gridDataShort;
    
    //if requesting new rect size will need to reallocate this...
    private byte[] m_gridDataByte;

    private final int m_imageWidth;
    private final int m_imageHeight;
    private final NWGrid m_gridRaster;
    private final NWGridHeader m_gridHeader;
    /**
     * Cached from the header; the float colouring uses it to reach the last inflection.
     */
    private       int  m_numberOfInflections;
    /**
     * Rows read from the file per fill; requestRect lowers this to the returned height when fewer
     * rows remain.
     */
    private final int m_preferredBuffer = 1;    
    /**
     * Index of the block now in the buffer, computed as (y - m_y) / m_bufferSize. Starting at -1
     * makes the first fillBuffer call read.
     */
    private       int m_currentBuffer = -1;
    private       int m_bufferSize;
    /**
     * Opacity shifted into bits 24 to 31 and added to every pixel by createPixelColor.
     */
    private       int m_alpha;
    

    public NWGridImageProducer(File file)
        throws IOException
    {
        // A width and height of -1 request the whole image from the origin.
        this(0, 0, -1, -1, file);
    }

    public NWGridImageProducer(int x, int y, int width, int height, File file)
            throws IOException
    {
        this(x, y, width, height, file, null);
    }

    public NWGridImageProducer(int x, int y, int width, int height, File file, IGridStyle gridStyle)
            throws IOException
    {            
        m_gridRaster = new NWGrid(file);

        m_gridHeader = new NWGridHeader(m_gridRaster);
        
        m_numberOfInflections = m_gridHeader.getNumberOfInflections();
        
        m_imageWidth = m_gridHeader.getNumberOfColumns();
        m_imageHeight = m_gridHeader.getNumberOfRows();
               
        // Must run after m_imageWidth and m_imageHeight are set, because it clips against them.
        requestRect(x, y, width, height);            
        
        // An opacity of 0.5 gives (int)127.5 = 127, so the alpha is 0x7F000000. An opacity of 1.0
        // gives 0xFF000000, the same as the default.
        if (gridStyle != null)
            m_alpha = ((int) (RasterUtilities.getOpacity(gridStyle) * 255.0f)) << 24;
        else
            m_alpha = DEFAULT_ALPHA;
    }

    public int getImageWidth()
    {
        return m_imageWidth;
    }

    public int getImageHeight()
    {
        return m_imageHeight;
    }

    /**
     * Closes the grid raster. 
     */
    protected void dispose()
    {
        try
        {
            // Any exception from close is ignored, so callers get no error from dispose.
            m_gridRaster.close();
        }
        catch (Exception e)
        {
        }
    }

    /**
     * Fills the bufers data values.
     */
    protected void fillBuffer(int x, int y, int[] pixels)
    {         
    	// The row's offset inside the requested rectangle picks the block and the row within it.
    	// With m_y 10, a buffer size of 1 and y 13, val is 3, so the block is 3 and the offset is
    	// 0.
    	int val = y - m_y;
        int whichBuffer = val / m_bufferSize;
        int whichOffset = val % m_bufferSize;

        // The read starts at (x, y) and covers m_returnedWidth columns by m_bufferSize rows.
        if (whichBuffer != m_currentBuffer)
        {                 
            try 
            {                                               
            	if (m_gridRaster.isCellTypeByte())
            		m_gridRaster.getBytes(m_gridDataByte, m_returnedWidth, x, y, m_returnedWidth, m_bufferSize);
            	else if (m_gridRaster.isCellTypeShort())
            		m_gridRaster.getUShorts(m_gridDataShort, m_returnedWidth, x, y, m_returnedWidth, m_bufferSize);
            	else if (m_gridRaster.isCellTypeFloat() || m_gridRaster.isCellTypeFloatAsShort() )
            		m_gridRaster.getFloats(m_gridDataFloat, m_returnedWidth, x, y, m_returnedWidth, m_bufferSize);

            	m_currentBuffer = whichBuffer;
            }
            catch (Exception e)
            {
                e.printStackTrace();
                // The block is marked current even after a failed read, so this row is coloured
                // from the buffer's old contents and the read is not retried.
                m_currentBuffer = whichBuffer;
            }
        }

        if (m_gridRaster.isCellTypeByte())
        	getColorValues(m_gridDataByte, whichOffset * m_returnedWidth, pixels);
        else if (m_gridRaster.isCellTypeShort())
        	getColorValues(m_gridDataShort , whichOffset * m_returnedWidth, pixels);
        else if (m_gridRaster.isCellTypeFloat() || m_gridRaster.isCellTypeFloatAsShort())
        	getColorValues(m_gridDataFloat, whichOffset * m_returnedWidth, pixels);
    }

    /**
     * Returns an GridData with the value at the point specified in the image.
     * 
     * @param x the X position of the Grid image.
     * @param y the Y position of the Grid image.
     * @return GridData with the value.
     */
    public GridData getCellValue(int x, int y)
    	throws IOException
    {
    	// Coordinates outside the image give null rather than an exception.
    	if ((x < 0) || (x >= m_imageWidth) || (y < 0) || (y >= m_imageHeight))
    		return null;

        // Float-as-short grids are read as floats here, before the short branch is tested.
        if (m_gridRaster.isCellTypeFloat() || m_gridRaster.isCellTypeFloatAsShort())
        {
            float[] value = new float[1];
          
            m_gridRaster.getFloats(value, 1, x, y, 1, 1);  
            
            // Values at or below -1.0e37 mark no data; a GridData built only from the DOUBLE type
            // is returned instead of the value.
            if (value[0] <= -1.0e37f)
                return new GridData(GridData.GridDataType.DOUBLE);
            else
                return new GridData(value[0]);
        }
		
        if (m_gridRaster.isCellTypeShort())
        {
        	int[] value = new int[1];
        
        	m_gridRaster.getUShorts(value, 1, x, y, 1, 1);
        
        	// Code 0 is treated as no data.
        	if (value[0] == 0)
        		return new GridData(GridData.GridDataType.INT);
            
            InflectionTable table = m_gridHeader.getInflectionTable();
            int len = table.size();
                
            for (int i = 0; i < len; i++)
            {
                Inflection entry = table.get(i);
                                    
                // Matches against the inflection value cast to short and read as unsigned. The label
                // of the first match is returned.
                if (value[0] == (((short)entry.getValue()) & 0xFFFF))
                    return new GridData(entry.getName());
            }
            
            // A code with no inflection entry is returned as its number.
            return new GridData(value[0]);
        }
        
        // Byte codes are signed, and each inflection value is cast to byte to match. An inflection
        // of 200 therefore matches a stored byte of -56.
        if (m_gridRaster.isCellTypeByte())
        {
            byte[] value = new byte[1];
  
            m_gridRaster.getBytes(value, 1, x, y, 1, 1);
            
            if (value[0] == 0)
                return new GridData(GridData.GridDataType.BYTE);
            
            InflectionTable table = m_gridHeader.getInflectionTable();
            int len = table.size();
                
            for (int i = 0; i < len; i++)
            {
                Inflection entry = table.get(i);
                                    
                if (value[0] == (byte)entry.getValue())
                {
                    return new GridData(entry.getName());
                }
            }
            
            // An unmatched code is returned as its signed byte value.
            return new GridData(value[0]);
        }
        
        // Reached only for a cell type that none of the three branches handles.
        throw new RuntimeException("Unknown grid cell type.");
    }
    
    /**
     * Colours one buffered row of unsigned short codes by exact match against the inflection
     * table.
     */
    private void getColorValues(int[] gridData, int offset, int[] pixels)
    {
        InflectionTable table = m_gridHeader.getInflectionTable();
        
        // This equals m_returnedWidth, since the buffer holds m_bufferSize rows of that width.
        int length = gridData.length / m_bufferSize;
        
        for (int j = 0; j < length; j++)
        {
            // Code 0 takes the header's null colour, or fully transparent 0 when there is none.
            if (gridData[j + offset] != 0)
            {
                for (int i = 0; i < table.size(); i++)
                {
                    Inflection entry = table.get(i);
                                        
                    // Compares the int code with the double inflection value directly. A code with
                    // no matching entry leaves pixels[j] as it was.
                    if (gridData[j + offset] == entry.getValue())
                    {
                        pixels[j] = createPixelColor(entry.getColor().getRed(), entry.getColor().getGreen(),
                        		entry.getColor().getBlue());
                        
                        break;
                    }
                }
            }
            else if (m_gridHeader.getNullColor() == null)
                pixels[j] = 0;
            else
                pixels[j] = m_gridHeader.getNullColor().getRGB();
        }
    }
    
    /**
     * Works like the short overload, but each inflection value is cast to byte to match the signed
     * stored code.
     */
    private void getColorValues(byte[] gridData, int offset, int[] pixels)
    {
        InflectionTable table = m_gridHeader.getInflectionTable();
        
        int length = gridData.length / m_bufferSize;

        for (int j = 0; j < length; j++)
        {
            if (gridData[j + offset] != 0)
            {
                for (int i = 0; i < table.size(); i++)
                {
                    Inflection entry = table.get(i);
                    
                    if (gridData[j + offset] == (byte)entry.getValue())
                    {
                        pixels[j] = createPixelColor(entry.getColor().getRed(), entry.getColor().getGreen(),
                                entry.getColor().getBlue());
                        
                        break;
                    }
                }
            }
            else if (m_gridHeader.getNullColor() == null)
            	pixels[j] = 0;
            else
            	pixels[j] = m_gridHeader.getNullColor().getRGB();
        }
    }


    /**
     * The branches test no-data first, then clamp below the first and above the last inflection,
     * and otherwise interpolate within the bracketing pair. They take the first entry as the
     * lowest value and the last as the highest.
     */
    private void getColorValues(float[] gridData, int offset, int[] pixels)
    {
    	int length = gridData.length / m_bufferSize;
    	
        for (int i = 0; i < length; i++)
        {
            if (gridData[i + offset] <= -1.0e37f)
            {
                if (m_gridHeader.getNullColor() == null)
                	pixels[i] = 0;
                else
                	pixels[i] = m_gridHeader.getNullColor().getRGB();
            }

            else if (gridData[i + offset] <= m_gridHeader.getInflectionTable().get(0).getValue())
            {
                pixels[i] = createPixelColor(
                        m_gridHeader.getInflectionTable().get(0).getColor().getRed(),
                        m_gridHeader.getInflectionTable().get(0).getColor().getGreen(),
                        m_gridHeader.getInflectionTable().get(0).getColor().getBlue());
            }

            else if (gridData[i + offset]
                    >= m_gridHeader.getInflectionTable().get(m_numberOfInflections - 1).getValue())
            {
                pixels[i] = createPixelColor(
                		m_gridHeader.getInflectionTable().get(m_numberOfInflections - 1).getColor().getRed(),
                		m_gridHeader.getInflectionTable().get(m_numberOfInflections - 1).getColor().getGreen(),
                		m_gridHeader.getInflectionTable().get(m_numberOfInflections - 1).getColor().getBlue());
            }

            else
            {
                // Finds j with first < v <= second. With the fallback ramp and v = 125, the pair
                // is 0 (blue) and 250 (red), and distance is 0.5. Red becomes 127, blue becomes
                // 127 and green stays 0.
                for (int j = 0; j < m_numberOfInflections - 1; j++)
                {
                    Inflection first = m_gridHeader.getInflectionTable().get(j);
                    Inflection second = m_gridHeader.getInflectionTable().get(j + 1);

                    if (gridData[i + offset] > first.getValue() && gridData[i + offset]
                            <= second.getValue())
                    {                    
                        double distance = second.getValue() - first.getValue();

                        distance = (gridData[i + offset] - first.getValue())/distance;
                        
                        int red = calculateColor(
                        		first.getColor().getRed(),
                        		second.getColor().getRed(),
                        		distance);
                        
                        int green = calculateColor(
                        		first.getColor().getGreen(),
                        		second.getColor().getGreen(),
                        		distance);
                        
                        int blue = calculateColor(
                        		first.getColor().getBlue(),
                        		second.getColor().getBlue(),
                        		distance);

                        pixels[i] = createPixelColor(red, green, blue);
                        
                        break;
                    }
                }
            }
        }
    }
    
    /**
     * Linear interpolation from color toward nextColor by a fraction between 0 and 1, truncated to
     * int. A falling channel uses nextColor + |difference| * (1 - distance), which lies on the
     * same line as the rising formula.
     */
    private int calculateColor(int color, int nextColor, double distance)
    {
        double theColor = (double)nextColor - (double)color;

        if (color == nextColor)
        {
            theColor = color;
        }
        else if (theColor < 0.0)
        {
            theColor = (-1.0 * theColor * (1.0 - distance) + nextColor);
        }
        else
        {
            theColor = (theColor * distance + color);
        }

        return (int)theColor;
    }
    
    private int createPixelColor(int red, int green, int blue)
    {
        // Channels are added rather than ORed, so each must stay within 0 to 255; interpolating
        // between two valid channels keeps them there.
        return m_alpha + (red << 16) + (green << 8) + blue;
    }

    public CoordSys getCoordSys()
    {
        return m_gridHeader.getCoordSys();
    }

    /**
     * Requests the specified rectangle. If width or height are set to -1 then
     * maximum width/height assumed (entire image) to the right and bottom of 
     * specified coordinates.
     */
    public void requestRect(int x, int y, int width, int height)
    {
        // A start beyond the image edge leaves the earlier rectangle and buffers unchanged. A
        // start exactly at the edge is accepted and yields a width or height of 0.
        if (x > m_imageWidth || y > m_imageHeight)
            return;

        m_x = (x < 0)? 0 : x;
        m_y = (y < 0)? 0 : y;
        m_requestedWidth = (width == -1)? m_imageWidth : width;
        m_requestedHeight = (height == -1)? m_imageHeight : height;
        // Clips to the image: in a 100-wide image, x 80 with width 50 returns 20 columns.
        m_returnedWidth  = m_requestedWidth > m_imageWidth - m_x ? m_imageWidth - m_x : m_requestedWidth;
        m_returnedHeight = m_requestedHeight > m_imageHeight - m_y ? m_imageHeight - m_y : m_requestedHeight;
        // One output row, filled by fillBuffer through getColorValues.
        m_pixels = new int[m_returnedWidth];

        /*
         * Assigned preferred buffer size 
         */
        if (m_returnedHeight < m_preferredBuffer)
            m_bufferSize = m_returnedHeight;
        else
            m_bufferSize = m_preferredBuffer;
        
        
        /* Create buffer for data values */
        if (m_gridRaster.isCellTypeByte())
            m_gridDataByte = new byte[m_bufferSize * m_returnedWidth];
        
        else if (m_gridRaster.isCellTypeShort())
        	m_gridDataShort = new int[m_bufferSize * m_returnedWidth];
        
        else if (m_gridRaster.isCellTypeFloat() || m_gridRaster.isCellTypeFloatAsShort())
        	m_gridDataFloat = new float[m_bufferSize * m_returnedWidth];
    }

    /**
     * Provide access to classification and interpolation tables associated with the grid.
     */
    public InflectionTable getInflectionTable()
    {
        return m_gridHeader.getInflectionTable();
    }

    public DoubleRect getBounds()
    {
        return m_gridHeader.getBoundingRect();
    }
}
