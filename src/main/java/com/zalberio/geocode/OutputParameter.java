/*
 * Mutable bean naming one output parameter with its description and type, each a plain string that
 * starts null and is stored by the setters without checks.
 */
package com.zalberio.geocode;

import com.zalberio.geocode.api.OutputParam;

/**
 * This is a simple bean that describes an output parameter.
 */
public class OutputParameter implements OutputParam
{
	private String m_name;
	private String m_desc;
	private String m_type;

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_desc;
	}

	public String getType()
	{
		return m_type;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setDescription(String description)
	{
		m_desc = description;
	}

	public void setType(String type)
	{
		m_type = type;
	}
}
