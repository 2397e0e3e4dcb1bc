/*
 * Holds one square tile of a grid of finance areas and reads and writes it in a binary file where
 * neighbouring tiles point to each other by file offset. Coordinates are integers (the fetcher
 * divides them by 1000 to get degrees). A tile's corner is its south-east point, with latitude
 * growing north and longitude growing west, and each record stores its position as an offset from
 * that corner. A builder creates tiles with the package constructors, adds records, links
 * neighbours with the setters and calls write(RandomAccessFile) on a tile. A reader uses the
 * public constructor and read, then follows the stored offsets and links tiles itself.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataItem;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

public class FinanceAreaTile
	implements IDataItem
{
	/**
	 * Tile side in coordinate units; containsLongitude and containsLatitude accept corner through
	 * corner + 255 inclusive, and record offsets must fit the 0 to 255 range of the single
	 * unsigned byte that FinanceAreaTileRecord writes and reads.
	 */
	static final short LONGITUDE_WIDTH = 255;
	static final short LATITUDE_WIDTH = 255;

	/**
	 * Marks a tile or neighbour with no position in the file; every offset starts with this value,
	 * and the fetcher stops walking in a direction when it meets it.
	 */
	public static final int NO_OFFSET = -1;
	
	// The latitude and longitude are the south-east corner of the tile.
	private int m_southEastLongitude;
	private int m_southEastLatitude;
	private int m_financeAreaCount;
	/**
	 * Holds FinanceAreaTileRecord entries in insertion order; m_financeAreaCount tracks its size
	 * and is the index handed to each newly added record.
	 */
	private ArrayList m_financeAreas;
	private FinanceAreaTile m_northTile;
	private FinanceAreaTile m_eastTile;
	private FinanceAreaTile m_southTile;
	private FinanceAreaTile m_westTile;
	/**
	 * File position of this tile, set only by write(RandomAccessFile); read does not set it.
	 */
	private int m_tileOffset;
	private int m_northTileOffset;
	private int m_eastTileOffset;
	private int m_southTileOffset;
	private int m_westTileOffset;

	
	/**
	 * Every tile made by the two package constructors is added here for
	 * getFinanceAreaTileStatistics; the public constructor used when reading does not register the
	 * tile.
	 */
	private static final List m_financeAreaTiles;

	// Statistics data.
	static
	{
		m_financeAreaTiles = new ArrayList();
	}
	
	public FinanceAreaTile()
	{
		m_southEastLongitude = 0;
		m_southEastLatitude = 0;
		m_financeAreaCount = 0;
		m_financeAreas = new ArrayList();
		m_northTile = null;
		m_eastTile = null;
		m_southTile = null;
		m_westTile = null;
		m_tileOffset = NO_OFFSET;
		m_northTileOffset = NO_OFFSET;
		m_eastTileOffset = NO_OFFSET;
		m_southTileOffset = NO_OFFSET;
		m_westTileOffset = NO_OFFSET;
	}

	FinanceAreaTile(FinanceAreaRecord financeArea)
	{
		this();
		
		m_financeAreaTiles.add(this);
		
		// Centres the tile on its first record: 255 / 2 is 127 in integer division, so a record at
		// longitude 90000 gives a corner of 89873 and a stored offset of 127.
		m_southEastLongitude = financeArea.getLongitude() - LONGITUDE_WIDTH / 2;
		m_southEastLatitude = financeArea.getLatitude() - LATITUDE_WIDTH / 2;

		this.addFinanceAreaRecord(financeArea);
	}
	
	FinanceAreaTile(int i_fromSouthEastLongitude, int i_fromSouthEastLatitude)
	{
		this();

		m_financeAreaTiles.add(this);

		// The from longitude/latitude is the south-east corner.
		m_southEastLongitude = i_fromSouthEastLongitude;
		m_southEastLatitude = i_fromSouthEastLatitude;
	}

	/**
	 * Tags the record with this tile and its list position, then stores it relative to the corner;
	 * each offset must lie in 0 to 255, since only its low byte reaches the file.
	 */
	void addFinanceAreaRecord(FinanceAreaRecord financeArea)
	{
		financeArea.setFinanceAreaTile(this);
		financeArea.setTileRecordIndex(m_financeAreaCount);

		FinanceAreaTileRecord newEntry =
			new FinanceAreaTileRecord(
					financeArea.getFinanceArea(),
					financeArea.getState(),
					(short) (financeArea.getLongitude() - m_southEastLongitude),
					(short) (financeArea.getLatitude() - m_southEastLatitude));
		m_financeAreas.add(newEntry);
		m_financeAreaCount++;
	}
	
	/**
	 * Rebuilds absolute coordinates by adding the stored offsets to the corner; the returned
	 * record is new and has no tile or record index set.
	 */
	FinanceAreaRecord getFinanceArea(int recordIndex)
	{
		FinanceAreaTileRecord tileRecord = (FinanceAreaTileRecord)m_financeAreas.get(recordIndex);
		FinanceAreaRecord result = new FinanceAreaRecord();
		
		result.setFinanceArea(tileRecord.getFinanceArea());
		result.setState(tileRecord.getState());
		result.setLongitude(m_southEastLongitude + tileRecord.getLongitudeOffset());
		result.setLatitude(m_southEastLatitude + tileRecord.getLatitudeOffset());
		
		return result;
	}
	
	short getFinanceAreaCount()
	{
		return (short)m_financeAreaCount;
	}

	/**
	 * Both bounds are inclusive, so a corner of 1000 contains 1000 through 1255.
	 */
	boolean containsLongitude(int testLongitude)
	{
		return ( (testLongitude <= m_southEastLongitude + LONGITUDE_WIDTH) && (testLongitude >= m_southEastLongitude) );
	}
	
	boolean containsLatitude(int testLatitude)
	{
		return ( (testLatitude <= m_southEastLatitude + LATITUDE_WIDTH) && (testLatitude >= m_southEastLatitude) );
	}
	
	/**
	 * goSouth and goEast are true when the value lies below the corner, beyond the southern or
	 * eastern border; goNorth and goWest compare with the far border instead.
	 */
	boolean goSouth(int testLatitude)
	{
		return ( testLatitude < m_southEastLatitude );
	}
	
	boolean goNorth(int testLatitude)
	{
		// True when the test latitude lies north of this tile's northern border.
		return ( testLatitude > (m_southEastLatitude + LATITUDE_WIDTH) );
	}
	
	boolean goEast(int testLongitude)
	{
		return ( testLongitude < m_southEastLongitude );
	}
	
	boolean goWest(int testLongitude)
	{
		// True when the test longitude lies west of this tile's western border.
		return ( testLongitude > (m_southEastLongitude + LONGITUDE_WIDTH) );
	}
	
	int getSouthEastLongitude()
	{
		return m_southEastLongitude;
	}
	
	int getSouthEastLatitude()
	{
		return m_southEastLatitude;
	}

	void setNorthTile(FinanceAreaTile tile)
	{
		m_northTile = tile;
	}
	
	FinanceAreaTile getNorthTile()
	{
		return m_northTile;
	}
	
	void setEastTile(FinanceAreaTile tile)
	{
		m_eastTile = tile;
	}
	
	FinanceAreaTile getEastTile()
	{
		return m_eastTile;
	}
	
	void setSouthTile(FinanceAreaTile tile)
	{
		m_southTile = tile;
	}
	
	FinanceAreaTile getSouthTile()
	{
		return m_southTile;
	}
	
	void setWestTile(FinanceAreaTile tile)
	{
		m_westTile = tile;
	}
	
	FinanceAreaTile getWestTile()
	{
		return m_westTile;
	}
	
	private void setTileOffset(int offset)
	{
		m_tileOffset = offset;
	}
	
	public int getTileOffset()
	{
		return m_tileOffset;
	}
	
	private void setNorthTileOffset(int offset)
	{
		m_northTileOffset = offset;
	}
	
	int getNorthTileOffset()
	{
		return m_northTileOffset;
	}
	
	private void setEastTileOffset(int offset)
	{
		m_eastTileOffset = offset;
	}
	
	int getEastTileOffset()
	{
		return m_eastTileOffset;
	}
	
	private void setSouthTileOffset(int offset)
	{
		m_southTileOffset = offset;
	}
	
	int getSouthTileOffset()
	{
		return m_southTileOffset;
	}
	
	private void setWestTileOffset(int offset)
	{
		m_westTileOffset = offset;
	}
	
	int getWestTileOffset()
	{
		return m_westTileOffset;
	}

	/**
	 * Counts registered tiles and their records, then measures the grid from the last registered
	 * tile: it walks east to the end of that row and counts tiles going west, then walks south to
	 * the end of that column and counts tiles going north.
	 */
	public static String getFinanceAreaTileStatistics()
	{
		StringBuffer results = new StringBuffer();
		FinanceAreaTile tempTile = null;

		int tileCount = m_financeAreaTiles.size();
		int totalFinanceAreas = 0;
		int emptyTileCount = 0;
		int tileRows = 0;
		int tileColumns = 0;

		for ( int tileCtx = 0; tileCtx < tileCount; tileCtx++ )
		{
			tempTile = (FinanceAreaTile)m_financeAreaTiles.get(tileCtx);
			if ( tempTile.m_financeAreaCount == 0 )
				emptyTileCount++;
			else
				totalFinanceAreas += tempTile.m_financeAreaCount;
		}

		if ( tempTile != null )
		{
			// Move to a far corner
			while ( tempTile.getEastTile() != null )
				tempTile = tempTile.getEastTile();
			// Count west tiles
			tileColumns = 1;
			while ( tempTile.getWestTile() != null )
			{
				tileColumns++;
				tempTile = tempTile.getWestTile();
			}

			// Go back and find how many north tiles are here
			while ( tempTile.getSouthTile() != null )
				tempTile = tempTile.getSouthTile();
			tileRows = 1;
			while ( tempTile.getNorthTile() != null )
			{
				tileRows++;
				tempTile = tempTile.getNorthTile();
			}
		}

		results.append("Total tiles: ");
		results.append(tileCount);
		results.append("\nTotal empty tiles: ");
		results.append(emptyTileCount);
		results.append("\n\n");
		results.append("Total tile columns: ");
		results.append(tileColumns);
		results.append("\nTotal tile rows: ");
		results.append(tileRows);
		results.append("\n\n");
		results.append("Average finance areas per tile: ");
		results.append(totalFinanceAreas / tileCount);
		results.append("\n\n");
		results.append("Average finance areas pre non-empty tile: ");
		results.append(totalFinanceAreas / (tileCount - emptyTileCount));
		results.append("\n\n");

		return results.toString();
	}
	
	/**
	 * True once write(RandomAccessFile) has given the tile a file position; a tile filled by read
	 * still reports false.
	 */
	boolean isWritten()
	{
		return ( m_tileOffset != NO_OFFSET );
	}

	/**
	 * Appends this tile at the end of the file and returns its offset, writing any unwritten west
	 * tile and any north tile recursively after it. Writing the tile once before the recursion
	 * extends the file, so each neighbour written next gets a later offset; the final writeTile
	 * overwrites the same bytes in place with the offsets learned from those neighbours, which
	 * works because the records, and so the size, do not change between writes.
	 */
	int write(RandomAccessFile output)
		throws IOException
	{
		this.setTileOffset((int)output.length());
		
		// If this tile has a west and south tile, rewrite the west tile with this tile's offset.
		if ( this.getSouthTile() != null && this.getWestTile() != null )
		{
			this.getWestTile().setEastTileOffset(this.getTileOffset());
			this.setWestTileOffset(this.getWestTile().getTileOffset());
			this.getWestTile().writeTile(output);
		}
		
		// Write this tile...
		this.writeTile(output);

		// Now that this tile has been written back out to disk, update
		// its west tile and set its relative-east tile value to the
		// start offset of this tile.
		if ( this.getWestTile() != null && this.getWestTile().isWritten() == false )
		{
			this.getWestTile().setEastTileOffset(this.getTileOffset());
			this.setWestTileOffset(this.getWestTile().write(output));
		}

		// Update this tiles north tile.
		if ( this.getNorthTile() != null )
		{
			this.getNorthTile().setSouthTileOffset(this.getTileOffset());
			this.setNorthTileOffset(this.getNorthTile().write(output));
		}
		
		// Write this tile once more, to capture the updates.
		this.writeTile(output);

		return this.getTileOffset();
	}

	void writeTile(RandomAccessFile output)
		throws IOException
	{
		output.seek(this.getTileOffset());
		this.write((DataOutput)output);
	}
	
	/**
	 * Layout: corner longitude and latitude, then north, east, south and west offsets as four-byte
	 * ints, a two-byte record count, then each record; read consumes the fields in the same order.
	 */
	public void write(DataOutput output)
		throws IOException
	{
		output.writeInt(m_southEastLongitude);
		output.writeInt(m_southEastLatitude);
		output.writeInt(this.getNorthTileOffset());
		output.writeInt(this.getEastTileOffset());
		output.writeInt(this.getSouthTileOffset());
		output.writeInt(this.getWestTileOffset());
		output.writeShort(m_financeAreaCount);
		for ( int areaCtx = 0; areaCtx < m_financeAreaCount; areaCtx++ )
		{
			FinanceAreaTileRecord currentRecord = (FinanceAreaTileRecord)m_financeAreas.get(areaCtx);
			currentRecord.write(output);
		}
	}
	
	public void read(DataInput input)
		throws IOException
	{
		m_southEastLongitude = input.readInt();
		m_southEastLatitude = input.readInt();
		this.setNorthTileOffset(input.readInt());
		this.setEastTileOffset(input.readInt());
		this.setSouthTileOffset(input.readInt());
		this.setWestTileOffset(input.readInt());
		// The count is read unsigned, 0 to 65535; records are appended to the existing list, so
		// reading into a tile that already holds records keeps the old ones ahead of the new.
		m_financeAreaCount = input.readUnsignedShort();
		for ( int areaCtx = 0; areaCtx < m_financeAreaCount; areaCtx++ )
		{
			FinanceAreaTileRecord currentRecord = new FinanceAreaTileRecord();
			currentRecord.read(input);
			m_financeAreas.add(currentRecord);
		}
	}

	/**
	 * One stored finance area: its number, its state text and its position as offsets from the
	 * enclosing tile's corner.
	 */
	private class FinanceAreaTileRecord
		implements IDataItem
	{
		private int m_financeArea;
		private String m_state;
		private short m_longitudeOffset;
		private short m_latitudeOffset;
		
		public FinanceAreaTileRecord(int financeArea, String state, short longitudeOffset, short latitudeOffset)
		{
			m_financeArea = financeArea;
			m_state = state;
			m_longitudeOffset = longitudeOffset;
			m_latitudeOffset = latitudeOffset;
		}

		public FinanceAreaTileRecord()
		{}
		
		public int getFinanceArea()
		{
			return m_financeArea;
		}
		
		public String getState()
		{
			return m_state;
		}
		
		public short getLongitudeOffset()
		{
			return m_longitudeOffset;
		}
		
		public short getLatitudeOffset()
		{
			return m_latitudeOffset;
		}
		
		/**
		 * Writes the number as an int, the state in modified UTF-8 and each offset as one byte
		 * holding its low eight bits, which read turns back into 0 to 255.
		 */
		public void write(DataOutput output)
			throws IOException
		{
			output.writeInt(m_financeArea);
			output.writeUTF(m_state);
			output.writeByte(m_longitudeOffset);
			output.writeByte(m_latitudeOffset);
		}
		
		public void read(DataInput input)
			throws IOException
		{
			m_financeArea = input.readInt();
			m_state = input.readUTF();
			// Longitude offset is 0 - 255
			m_longitudeOffset = (short)input.readUnsignedByte();
			// Latitude offset is 0 - 255
			m_latitudeOffset = (short)input.readUnsignedByte();
		}
	}
}
