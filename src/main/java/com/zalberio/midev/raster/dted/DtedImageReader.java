/*
 * Renders one DTED elevation frame as an opaque ARGB colour image. Each elevation is coloured by
 * linear interpolation between the two stops of a fixed inflection table that enclose it. The
 * constructor parses the frame through DtedFrame from a file stream that stays open until dispose.
 * read walks the requested region, maps image rows to frame indices in reverse, finds the
 * enclosing stop pair and asks calculateColor for the blended RGB. The remaining methods report a
 * single untiled image sized from the UHL record.
 */
package com.zalberio.midev.raster.dted;

import com.zalberio.midev.grid.InflectionTable;
import com.zalberio.midev.style.Inflection;

import java.awt.Color;
import java.awt.Rectangle;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageReadParam;
import javax.imageio.stream.FileImageInputStream;
import javax.imageio.stream.ImageInputStream;

public class DtedImageReader
{
	protected int[]      elevation_cells = { 0, 50, 100, 200, 400, 800, 1200, 1600, 2000, 3000, 4000,
			                6000, 8000, 10000, 12000, 33000};
	protected int[]      color_cells = {0, 3693733, 3891823, 4023332, 3099726, 3099948,
			            6063398, 10339367, 16442958, 16378661, 16100905,
			            15094566, 15364138, 15021610, 12786979, 6692131};
	private final ImageInputStream m_is;
	private final DtedFrame m_dtedFrame;
	/**
	 * Colour stops in ascending value order; read relies on that order, since it tests consecutive
	 * pairs and stops at the first match.
	 */
	private static final InflectionTable INFLECTION_TABLE=new InflectionTable(
		new Inflection[]{
		new Inflection(-1000.0,new Color(0,64,128),"-1000"),
		new Inflection(0.0,new Color(22,65,209),"0"),
		new Inflection(1.0,new Color(0,64,0),"1"),
		new Inflection(1500.0,new Color(140,92,72),"1500"),
		new Inflection(4000.0,new Color(128,128,64),"4000"),
		new Inflection(10000.0,new Color(255,255,255),"10000")
		});
	private static final int ALPHA=0xFF000000;
	public DtedImageReader(File f) throws IOException
	{
		ImageInputStream is = new FileImageInputStream(f);
		// ok stays false if DtedFrame throws, so the finally block closes the stream only on
		// failure; the close error is swallowed so the parse exception is the one that propagates.
		boolean ok = false;
		try
		{
			m_dtedFrame = new DtedFrame(is);
			ok = true;
		}
		finally
		{
			if(!ok)
			{
				try
				{
					is.close();
				}
				catch(IOException ex)
				{
				}
			}
		}
		m_is = is;
	}
	public DtedFrame getFrame()
	{
		return m_dtedFrame;
	}
	public BufferedImage read(int imageIndex, ImageReadParam param) throws IOException
	{
		if(imageIndex!=0) throw new IllegalArgumentException("imageIndex!=0");
		DtedUHLRecord uhl=m_dtedFrame.getUHL();
		int w=uhl.num_lon_lines;
		int h=uhl.num_lat_points;
		// The image always has the full frame size; a fresh TYPE_INT_ARGB buffer is zero, so
		// pixels outside the source region stay fully transparent.
		BufferedImage image=new BufferedImage(w,h,BufferedImage.TYPE_INT_ARGB);
		int xMin=0;
		int xMax=w-1;
		int yMin=0;
		int yMax=h-1;
		if(param!=null)
		{
			Rectangle sourceRegion=param.getSourceRegion();
			if(sourceRegion!=null)
			{
				xMin=(int)sourceRegion.getX();
				yMin=(int)sourceRegion.getY();
				// Width and height become inclusive maxima, e.g. a region at x 1000 of width 500
				// gives xMax 1499, which the clamp below cuts to w-1 = 1200 for a 1201-column
				// frame.
				xMax=(int)(sourceRegion.getX()+sourceRegion.getWidth())-1;
				yMax=(int)(sourceRegion.getY()+sourceRegion.getHeight())-1;
			}
		}
		xMin=checkRange(xMin,0,w-1);
		yMin=checkRange(yMin,0,h-1);
		xMax=checkRange(xMax,0,w-1);
		yMax=checkRange(yMax,0,h-1);
		for(int y=yMin;y<=yMax;y++)
		{
			for(int x=xMin;x<=xMax;x++)
			{
				// Image row y reads frame index h-1-y, so row 0 takes the last index; with h 1201,
				// y 0 reads 1200.
				int elevation=m_dtedFrame.elevationAt(h-1-y,x);
				// elevations outside the inflection table stay black
				int v=0;
				for(int j=0;j<INFLECTION_TABLE.size()-1;j++)
				{
					Inflection firstInflection=INFLECTION_TABLE.get(j);
					Inflection secondInflection=INFLECTION_TABLE.get(j+1);
					// Each interval excludes its lower value, so an elevation equal to the lowest
					// stop (-1000) matches none.
					if(elevation>firstInflection.getValue() && elevation<=secondInflection.getValue())
					{
						double distance=secondInflection.getValue()-firstInflection.getValue();
						// distance is the 0..1 fraction across the interval; 750 between 1 and
						// 1500 gives 749/1499 ≈ 0.4997.
						distance=(elevation-firstInflection.getValue())/distance;
						v=calculateColor(firstInflection,secondInflection,distance);
						break;
					}
				}	
				// calculateColor already sets alpha; the OR makes the black fallback v = 0 opaque
				// too.
				image.setRGB(x,y,ALPHA|v);
			}
		}
		return image;
	}       
	public boolean isImageTiled(int imageIndex) throws IOException
	{
		return false;
	}
	public String getFormatName() throws IOException
	{
		return "DTED";
	}  
	public int getTileWidth(int imageIndex) throws IOException
	{
		return getWidth(imageIndex);
	}
	public int getTileHeight(int imageIndex) throws IOException
	{
		return getHeight(imageIndex);
	}
	public int getWidth(int imageIndex) throws IOException
	{
		if(imageIndex!=0) throw new IllegalArgumentException("imageIndex!=0");
		return m_dtedFrame.getUHL().num_lon_lines;
	}
	public int getHeight(int imageIndex) throws IOException
	{
		if(imageIndex!=0) throw new IllegalArgumentException("imageIndex!=0");
		return m_dtedFrame.getUHL().num_lat_points;
	}
	public int getNumImages(boolean allowSearch) throws IOException
	{
		return 1;
	}
	/**
	 * Blends each channel separately; both branches for unequal values equal
	 * first+(second-first)*distance. With distance 0.4997 between (0,64,0) and (140,92,72) this
	 * gives 69.96, 77.99 and 35.98, truncated by the int casts to (69,77,35).
	 */
	private static int calculateColor(Inflection first, Inflection second, double distance)
	{
		int firstColor=first.getColor().getRed();
		int secondColor=second.getColor().getRed();
		double red=secondColor-firstColor;
		if(firstColor==secondColor)
		{
			red=firstColor;
		}
		else if(red<0)
		{
			red=(red*-1)*(1-distance)+secondColor;
		}
		else
		{
			red=(red*distance)+firstColor;
		}
		firstColor=first.getColor().getGreen();
		secondColor=second.getColor().getGreen();
		double green=secondColor-firstColor;
		if(firstColor==secondColor)
		{
			green=firstColor;
		}
		else if(green<0)
		{
			green=(green*-1)*(1-distance)+secondColor;
		}
		else
		{
			green=(green*distance)+firstColor;
		}
		firstColor=first.getColor().getBlue();
		secondColor=second.getColor().getBlue();
		double blue=secondColor-firstColor;
		if(firstColor==secondColor)
		{
			blue=firstColor;
		}
		else if(blue<0)
		{
			blue=(blue*-1)*(1-distance)+secondColor;
		}
		else
		{
			blue=(blue*distance)+firstColor;
		}
		return ALPHA+((int)red<<16)+((int)green<<8)+((int)blue<<0);
	}
	public void dispose()
	{
		try
		{
			if(m_is!=null) m_is.close();
		}
		catch(IOException ex)
		{
		}
	}
	public void reset()
	{
		try
		{
			if(m_is!=null) m_is.reset();
		}
		catch(IOException ex)
		{
		}
	}
	/**
	 * Clamps value into [min,max]; read passes min 0 and max w-1 or h-1, which the UHL dimension
	 * check keeps non-negative.
	 */
	private int checkRange(int value, int min, int max)
	{
		if(value<min) return min;
		if(value>max) return max;
		return value;
	}
}
