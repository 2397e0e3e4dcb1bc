package com.zalberio.mapmarker.CAN;

import com.zalberio.mapmarker.common.AbstractDictionaryGeographyInfo;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The provinces whose street files a Canadian dictionary holds.
 */
public class CAN_DictionaryGeographyInfo extends AbstractDictionaryGeographyInfo
{
	private final List m_streets = new ArrayList();

	public CAN_DictionaryGeographyInfo()
	{
	}

	public List getInfos()
	{
		Collections.sort(m_streets);
		return new ArrayList(m_streets);
	}

	/**
	 * Files of a province already listed are added to its info.
	 */
	public void addStreetInfo(CAN_StreetDataGeographyInfo info, String file)
	{
		int index = m_streets.indexOf(info);
		if (index >= 0)
			info = (CAN_StreetDataGeographyInfo) m_streets.get(index);
		else
			m_streets.add(info);
		if (file != null)
			info.addStreetFile(file);
	}
}
