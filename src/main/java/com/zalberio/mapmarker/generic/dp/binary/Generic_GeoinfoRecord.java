package com.zalberio.mapmarker.generic.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;

/**
 * The class used to represent a record (an entry in the geoinfo data dictionary) - generic version
 */
public class Generic_GeoinfoRecord extends GeoInfoRecord {
	//Address fields
	private String m_areaName3Short = null;
	/**
	 * All fields stay null unless the helper finds the matching string slot.
	 */
	private String m_postCode = null;
	private String m_aliasedLocality = null;
	/**
	 * Holds the raw string. The helper also merges it into alternate area name 3.
	 */
	private String m_altLanguageNames;

	public String getAliasedLocality() {
		return m_aliasedLocality;
	}
	public void setAliasedLocality(String aliasedLocality) {
		m_aliasedLocality = aliasedLocality;
	}

	/**
	 * Returns the area 3 short name
	 * @return area 3 short name
	 */
	public String getAreaName3Short() {
		return m_areaName3Short;
	}

	/**
	 * Sets the area 3 short name
	 * @param areaName3Short the area 3 short name
	 */
	public void setAreaName3Short(String areaName3Short) {
		m_areaName3Short = areaName3Short;
	}

	/**
	 * Returns the post code
	 * @return post code
	 */
	public String getPostCode() {
		return m_postCode;
	}

	/**
	 * Sets the post code
	 * @param postCode the post code
	 */
	public void setPostCode(String postCode) {
		m_postCode = postCode;
	}

	public String getAltLanguageNames() {
		return m_altLanguageNames;
	}

	public void setAltLanguageNames(String altLanguageNames) {
		m_altLanguageNames = altLanguageNames;
	}

}
