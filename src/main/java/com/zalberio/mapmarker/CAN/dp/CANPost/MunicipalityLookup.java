package com.zalberio.mapmarker.CAN.dp.CANPost;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * The alternate names of the municipalities (the vendor's municipality cross reference),
 * by province and municipality name.
 */
public class MunicipalityLookup
{
	private Map m_alternates = new HashMap();

	public void add(String province, String municipality, IMunicipalityCrossReferenceRecord alternate)
	{
		Collection alternates = getAlternates(province, municipality);
		if (alternates == null)
			m_alternates.put(province + '|' + municipality, alternates = new ArrayList());
		alternates.add(alternate);
	}

	/**
	 * @return the IMunicipalityCrossReferenceRecords of the municipality, or null when it has none
	 */
	public Collection getAlternates(String province, String municipality)
	{
		return (Collection) m_alternates.get(province + '|' + municipality);
	}
}
