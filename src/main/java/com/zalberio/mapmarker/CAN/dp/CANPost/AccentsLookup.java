package com.zalberio.mapmarker.CAN.dp.CANPost;

import java.util.HashMap;
import java.util.Map;

/**
 * The accented forms of the postal vendor's upper case names, e.g. "LAC-A-LA-TORTUE" to
 * "Lac-à-la-Tortue", for the names whose accent indicator is set.
 */
public class AccentsLookup
{
	private Map m_accented = new HashMap();

	public void put(String name, String accented)
	{
		m_accented.put(name, accented);
	}

	/**
	 * @return the accented form of the name, or the name itself when it has none
	 */
	public String get(String name)
	{
		String accented = (String) m_accented.get(name);
		return accented == null ? name : accented;
	}
}
