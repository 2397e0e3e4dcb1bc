/*
 * Describes one province's street files. Files are added one at a time and appear in the info
 * description, and instances compare, match and hash by province alone.
 */
package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.IDataGeographyInfo;

import java.util.Collection;
import java.util.Iterator;
import java.util.TreeSet;

/**
 * The street files of one province in a Canadian dictionary.
 */
public class CAN_StreetDataGeographyInfo implements IDataGeographyInfo, Comparable
{
	private final String m_province;
	/**
	 * A TreeSet, so the files come out sorted and a file added twice is listed once.
	 */
	private final Collection m_streetFiles = new TreeSet();

	public CAN_StreetDataGeographyInfo(String province)
	{
		m_province = province;
	}

	public void addStreetFile(String streetFile)
	{
		m_streetFiles.add(streetFile);
	}

	public String getInfoDescription()
	{
		// For example, province ON with files b and a gives "STREET: ON :\ta\tb", and with no
		// files just "STREET: ON".
		StringBuffer info = new StringBuffer("STREET: ");
		info.append(m_province);
		if (!m_streetFiles.isEmpty())
		{
			info.append(" :");
			for (Iterator itr = m_streetFiles.iterator(); itr.hasNext();)
			{
				info.append("\t");
				info.append(itr.next());
			}
		}
		return info.toString();
	}

	public int compareTo(Object other)
	{
		return m_province.compareTo(((CAN_StreetDataGeographyInfo) other).m_province);
	}

	public boolean equals(Object other)
	{
		return other instanceof CAN_StreetDataGeographyInfo && compareTo(other) == 0;
	}

	public int hashCode()
	{
		return m_province.hashCode();
	}
}
