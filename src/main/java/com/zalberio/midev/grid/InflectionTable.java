package com.zalberio.midev.grid;

import com.zalberio.midev.style.Inflection;

import java.io.Serializable;
import java.util.Arrays;

/**
 *A inflection table relates data values of an IGridLayer to with colors and styles. It's the equivalent of a color and style table.
 *<br>The number of elements in the table should be the number of values the grid cell could be. So for example an byte column type would have 256 elements on the table.
 *<br>The element order corresponds to grid cell value. the first element corresponds to the label and color off all cells in the grid  with the value of 0;
 *
 */
public final class InflectionTable implements Serializable
{
	//labels and colors, indexed by cell value
	private final Inflection[] m_inflections;

	/**
	 * Constructs an inflection table from an array of inflection objects.
	 * @param inflections an array of inflection oject. Must not be null.
	 */
	public InflectionTable(Inflection[] inflections){
		m_inflections=inflections;
	}

	/**
	 * 
	 * @return the number of inflection objects in this table
	 */
	public int size(){
		return m_inflections.length;
	}

	/**
	 * 
	 * @param offset for the required inflection
	 * @return an inflection object at the specified offset i the table.
	 */
	public Inflection get(
		int offset)
	{
		return m_inflections[offset];
	}

	/** 
	 * two InflectionTables are equal if they share the same number of elements with the same styles in the same order.
	 * 
	 */
	public boolean equals(
		Object o)
	{
		if(this == o)
			return true;
		if(o == null || getClass() != o.getClass())
			return false;

		InflectionTable that = (InflectionTable) o;

		if(!Arrays.equals(m_inflections, that.m_inflections))
			return false;

		return true;
	}

	public int hashCode()
	{
		return m_inflections != null ? Arrays.hashCode(m_inflections) : 0;
	}
}
