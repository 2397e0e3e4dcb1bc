/*
 * Point features are decoded and encoded in three layouts chosen by the feature type. Types 1 and
 * 2 carry a symbol id; 40 and 41 carry a FontPen record plus a font id; 43 and 44 carry two size
 * bytes, a symbol id and a font id. Within each pair the coordinates are either short offsets from
 * the geometry block's base point or absolute ints. A user point given to a constructor stays
 * pending until writeData or getInternalBounds converts it to the integer internalPoint and clears
 * it, after which the user-coordinate getters derive values from internalPoint.
 */
package com.zalberio.tab.geom;

import com.zalberio.tab.TABRuntimeException;
import com.zalberio.tab.io.map.DataBlock;
import com.zalberio.tab.styles.Font;
import com.zalberio.tab.styles.FontPen;
import com.zalberio.tab.styles.Style;
import com.zalberio.tab.styles.StyleTable;
import com.zalberio.tab.styles.SymbolStyle;
import com.zalberio.util.DoublePoint;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.IntPoint;
import com.zalberio.util.IntRect;
import com.zalberio.util.io.MIByteBuffer;

/**
 * Represent a point geometry.
 */
public class Point extends AbstractGeometry2
{
	/**
	 * Integer system-coordinate location; authoritative once point is null.
	 */
	private IntPoint internalPoint = new IntPoint();

	/**
	 * Pending user-coordinate location from a constructor; it wins in getPoint and getBounds until
	 * a conversion clears it.
	 */
	private DoublePoint point = null;
	private IntRect internalBounds = null;

	private FontPen fontPen = null;

	private SymbolStyle symbol = null;
	private Font font = null;
	/**
	 * Symbol sizes used only by types 43 and 44, each read and written as a single byte.
	 */
	private int sizeX;
	private int sizeY;

	/**
	 * The font constructor keeps 41 and the symbol constructor switches to 2, so the constructor
	 * chosen decides the layout that writeData produces.
	 */
	private byte featureType = 41;

	Point()
	{
	}

	/**
	 * constructor for Point.
	 */
	public Point( DoublePoint pt, Font font, FontPen fontPen )
	{
        if ( pt == null )
        {
            throw new IllegalArgumentException( "Point cannot be null" );
        }
		this.point = pt;
		this.font = font;
		this.fontPen = fontPen;
		this.featureType = 41;
	}

	/**
	 * constructor for Point.
	 */
	public Point(DoublePoint pt, SymbolStyle symbol)
	{
		this.point = pt;
		this.symbol = symbol;
		this.featureType = 2;
	}

	public Point(Point source)
	{
		super(source);
		this.point = new DoublePoint(source.getPoint());
		this.font = new Font(source.getFont());
		this.fontPen = new FontPen(source.getFontPen());
		this.symbol = new SymbolStyle(source.getSymbol());
		this.featureType = source.getFeatureType();
	}

	public Object clone()
	{
		return new Point(this);
	}

	protected byte getFeatureType()
	{
		return featureType;
	}

	protected void setType(byte newType)
	{
		featureType = newType;
	}

	/**
	 * Each pair of types differs by 4 bytes (2 vs 1, 41 vs 40, 44 vs 43), matching two coordinates
	 * written as shorts rather than ints; an unlisted type throws.
	 */
	public int getByteSize()
	{
		fitTypeToBounds();
		switch (getFeatureType())
		{
			case 2:
				return 14;
			case 41:
				return 26;
			case 1:
				return 10;
			case 44:
				return 17;
			case 40:
				return 22;
			case 43:
				return 13;
			default:
				throw new TABRuntimeException("Invalid point feature type");
		}
	}

	protected void readData(MIByteBuffer buffer, DataBlock blk)
	{
		switch (getFeatureType())
		{
			case 1:
			case 2:
				//read the font
        	font = new Font("MapInfo 3.0 Compatible");
				

				if( isSubtypeOne(getFeatureType()) )
				{
					int shortX = buffer.getShort();
					int shortY = buffer.getShort();
					// The three-argument set receives the block's base point together with the
					// short offsets, rather than adding them here as the other geometries do.
					internalPoint.set(shortX, shortY, getGeometryBlock().getBasePoint());
				}
				else //intX, intY
				{
					int intX = buffer.getInt();
					int intY = buffer.getInt();
					internalPoint.set(intX, intY);
				}
				int iSymbol = MIByteBuffer.unsignByte(buffer.get());
				symbol = (iSymbol >= 0) ? getMapFile().getStyleTable().getSymbol( iSymbol ) : SymbolStyle.DEFAULT_SYMBOL;

				break;
			case 40:
			case 41:
				fontPen = new FontPen();
				// The FontPen consumes its own bytes from the buffer before the coordinates, and
				// the symbol is then derived from its character, point size, foreground color and
				// angle.
				fontPen.read(buffer);
				this.symbol = new SymbolStyle(fontPen.getChar(), fontPen.getPointSize(), fontPen.getForegroundColor(), fontPen.getAngle());
				if( isSubtypeOne(getFeatureType()) )
				{
					int shortX = buffer.getShort();
					int shortY = buffer.getShort();
					internalPoint.set(shortX, shortY, getGeometryBlock().getBasePoint());
				}
				else //intX, intY
				{
					int intX = buffer.getInt();
					int intY = buffer.getInt();
					internalPoint.set(intX, intY);
				}
				int ifont = MIByteBuffer.unsignByte(buffer.get());
				font = getMapFile().getStyleTable().getFont(ifont);
				break;
			case 43:
			case 44:
			{
				// buffer.get returns a signed byte, so a stored size above 127 arrives as a
				// negative int.
				this.sizeX = buffer.get();
				this.sizeY = buffer.get();
				if( isSubtypeOne(getFeatureType()) )
				{
					int shortX = buffer.getShort();
					int shortY = buffer.getShort();
					internalPoint.set(shortX, shortY, getGeometryBlock().getBasePoint());
				}
				else //intX, intY
				{
					int intX = buffer.getInt();
					int intY = buffer.getInt();
					internalPoint.set(intX, intY);
				}


                StyleTable styleTable = getMapFile().getStyleTable();

				int isymbol = MIByteBuffer.unsignByte(buffer.get());
				symbol = (isymbol >= 0) ? getMapFile().getStyleTable().getSymbol( isymbol ) : SymbolStyle.DEFAULT_SYMBOL;

				ifont = MIByteBuffer.unsignByte(buffer.get());
				font = (ifont >= 0) ? styleTable.getFont( ifont ) : Font.DEFAULT_FONT;

				break;
			}
			default:
				throw new UnsupportedGeometryException(getFeatureType());
		}
		// Every point type ends with a zero-area rectangle at the location, which getBounds and
		// getInternalBounds later return.
		internalBounds = new IntRect(internalPoint.x, internalPoint.y, internalPoint.x, internalPoint.y);
	}

	protected void writeData(MIByteBuffer buffer)
	{
		// A pending user point is converted once and cleared, so later getters and writes use
		// internalPoint.
		if (point != null)
		{
			internalPoint = getMapFile().toSystemCoordinates(point);
			internalBounds = new IntRect(internalPoint.x, internalPoint.y, internalPoint.x, internalPoint.y);
			point = null;
		}
		fitTypeToBounds();
        StyleTable styleTable = getMapFile().getStyleTable();
		int symbolCode = 0;
		int fontCode = 0;
		switch (getFeatureType())
		{
			case 1:
			case 2:

				//add the point
				if (isSubtypeOne(getFeatureType()))
				{
					IntPoint basepoint = getGeometryBlock().getBasePoint();
					buffer.putShort((short) (internalPoint.x - basepoint.x));
					buffer.putShort((short) (internalPoint.y - basepoint.y));
				} 
				else
				{
					buffer.putInt(internalPoint.x);
					buffer.putInt(internalPoint.y);
				}
				// Each layout writes its fields in the same order readData consumes them; here
				// that is the coordinates followed by one symbol-id byte.
				symbolCode = styleTable.getId( getSymbol() );
				buffer.put((byte) symbolCode); //symbol
				
				break;
			case 40:
			case 41:
				//add the fontpen
				getFontPen().write( buffer );
				//add the point
				if (isSubtypeOne(getFeatureType()))
				{
					IntPoint basept = getGeometryBlock().getBasePoint();
					buffer.putShort((short) (internalPoint.x - basept.x));
					buffer.putShort((short) (internalPoint.y - basept.y));
				}
				else
				{
					buffer.putInt(internalPoint.x);
					buffer.putInt(internalPoint.y);
				}
				buffer.put( (byte) styleTable.getId( getFont() ) ); //font
				break;
			case 43:
			case 44:
				//add the symbol sizes
				buffer.put((byte) sizeX);
				buffer.put((byte) sizeY);
				//add the point
				if (isSubtypeOne(getFeatureType()))
				{
					IntPoint basept = getGeometryBlock().getBasePoint();
					buffer.putShort((short) (internalPoint.x - basept.x));
					buffer.putShort((short) (internalPoint.y - basept.y));
				} else
				{
					buffer.putInt(internalPoint.x);
					buffer.putInt(internalPoint.y);
				}
				symbolCode = styleTable.getId( getSymbol() );
				fontCode = styleTable.getId( getFont() );
				buffer.put( (byte) symbolCode ); //symbol
				buffer.put( (byte) fontCode ); //font
				break;
			default:
				throw new UnsupportedGeometryException(getFeatureType());
		}
	}


	public Style[] getStyles()
	{
		// Only type 41 reports the FontPen; every other type, 40 included, reports the symbol and
		// the font.
		if (featureType == 41)
		{
			return new Style[]{getFontPen(), getFont()};
		}
		else
		{
			return new Style[]{getSymbol(), getFont()};
		}
	}

	public SymbolStyle getSymbol()
	{
		if (symbol == null)
		{
			// Each missing style is filled once from its fallback getter and then kept in the
			// field.
			symbol = getSymbol2();
		}
		return symbol;
	}

	public Font getFont()
	{
		if (font == null)
		{
			font = getFont2();
		}
		return font;
	}

	public FontPen getFontPen()
	{
		if ( fontPen == null )
		{
			fontPen = getDefaultFontPen();
		}
		return fontPen;
	}

	public int getType()
	{
		return TYPE_POINT;
	}

	public DoublePoint getPoint()
	{
		if (point != null)
		{
			return point;
		}
		// Once the user point has been cleared, a new user-coordinate point is derived from
		// internalPoint on each call.
		return getMapFile().toUserCoordinates(internalPoint);
	}

	public DoubleRect getBounds()
	{
		if (point != null)
		{
			return new DoubleRect(point.x, point.y, point.x, point.y);
		}
		return getMapFile().toUserCoordinates(internalBounds);
	}

	public IntRect getInternalBounds()
	{
		// Conversion happens here only when no bounds exist and a user point is pending; a point
		// built by the no-argument constructor and never read has neither, and null is returned.
		if (internalBounds == null && point != null)
		{
			internalPoint = getMapFile().toSystemCoordinates(point);
			internalBounds = new IntRect(internalPoint.x, internalPoint.y, internalPoint.x, internalPoint.y);
		}

		return internalBounds;
	}

	public DoublePoint getCentroid()
	{
		return getPoint();
	}

}
