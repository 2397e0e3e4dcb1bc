package com.zalberio.mapmarker.USA.dp.binary;

/**
 * Describes a finance area record.
 */
public class FinanceAreaRecord
{
	/**
	 * Longitude and latitude are absolute integer coordinates. A tile stores them as offsets from
	 * its south-east corner.
	 */
	private int m_financeArea;
	private String m_state;
	private int m_longitude;
	private int m_latitude;
	private FinanceAreaTile m_tile;
	private int m_tileRecordIndex;
	
	/**
	 * Create a new finance area record.
	 */
	public FinanceAreaRecord()
	{
		m_financeArea = 0;
		m_state = null;
		m_longitude = 0;
		m_latitude = 0;
		m_tile = null;
		// -1 marks a record not yet placed in a tile. addFinanceAreaRecord sets both the tile and
		// this index.
		m_tileRecordIndex = -1;
	}

	/**
	 * Set the finance area.
	 * 
	 * @param financeArea The finance area.
	 */
	public void setFinanceArea(int financeArea)
	{
		m_financeArea = financeArea;
	}

	/**
	 * Get the finance area.
	 * 
	 * @return The finance area.
	 */
	public int getFinanceArea()
	{
		return m_financeArea;
	}

	/**
	 * Set the state value for this finance area.
	 *
	 * @param state The state value.
	 */
	public void setState(String state)
	{
		m_state = state;
	}

	/**
	 * Get the state value for this finance area.
	 *
	 * @return The state value.
	 */
	public String getState()
	{
		return m_state;
	}

	/**
	 * Set the finance area longitude.
	 * 
	 * @param i_longitude The finance area longitude.
	 */
	public void setLongitude(int i_longitude)
	{
		m_longitude = i_longitude;
	}

	/**
	 * Get the finance area longitude.
	 * 
	 * @return The finance area longitude.
	 */
	public int getLongitude()
	{
		return m_longitude;
	}
	
	public void setLatitude(int i_latitude)
	{
		m_latitude = i_latitude;
	}
	
	public int getLatitude()
	{
		return m_latitude;
	}
	
	public void setFinanceAreaTile(FinanceAreaTile i_tile)
	{
		m_tile = i_tile;
	}
	
	public FinanceAreaTile getFinanceAreaTile()
	{
		return m_tile;
	}

	public void setTileRecordIndex(int i_tileRecordIndex)
	{
		m_tileRecordIndex = i_tileRecordIndex;
	}
	
	public int getTileRecordIndex()
	{
		return m_tileRecordIndex;
	}
}
