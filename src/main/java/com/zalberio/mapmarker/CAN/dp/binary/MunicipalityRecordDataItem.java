/*
 * Holds the three name strings of one municipality and a list of its alternates that is created on
 * first use. Getters are public and setters are protected, so only subclasses, which supply the
 * IDataFileDataItem reading and writing, change the names. Alternates are untyped objects kept in
 * the order they were added.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * A municipality of the municipality file: its province, its name, its name
 * with accents, and its alternate names.
 */
public abstract class MunicipalityRecordDataItem implements IDataFileDataItem
{
	private String m_province;
	private String m_municipality;
	private String m_municipalityWithAccents;
	/**
	 * Stays null until the first addAlternate. A municipality with no alternates therefore reports
	 * null, not an empty collection.
	 */
	private List m_alternates;

	protected MunicipalityRecordDataItem()
	{
	}

	protected MunicipalityRecordDataItem(String province, String municipality, String municipalityWithAccents)
	{
		m_province = province;
		m_municipality = municipality;
		m_municipalityWithAccents = municipalityWithAccents;
	}

	public String getProvince()
	{
		return m_province;
	}

	protected void setProvince(String province)
	{
		m_province = province;
	}

	public String getMunicipality()
	{
		return m_municipality;
	}

	protected void setMunicipality(String municipality)
	{
		m_municipality = municipality;
	}

	public String getMunicipalityWithAccents()
	{
		return m_municipalityWithAccents;
	}

	protected void setMunicipalityWithAccents(String municipalityWithAccents)
	{
		m_municipalityWithAccents = municipalityWithAccents;
	}

	/**
	 * @return the alternates, or null if the municipality has none
	 */
	public Collection getAlternates()
	{
		// Returns the live list itself, so a caller's changes to it show in this record.
		return m_alternates;
	}

	public void addAlternate(Object alternate)
	{
		if (m_alternates == null)
			m_alternates = new ArrayList();
		m_alternates.add(alternate);
	}
}
