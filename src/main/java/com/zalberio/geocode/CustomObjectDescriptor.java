package com.zalberio.geocode;

import com.zalberio.geocode.api.CustomObject;

import java.util.List;

/**
 * Describes an object that requests may carry (preferences, fields to match, fields to return)
 * and its members.
 */
public class CustomObjectDescriptor implements CustomObject
{
	private String m_name;
	private String m_desc;
	private List<CustomObjectMember> m_members;

	public String getName()
	{
		return m_name;
	}

	public String getDescription()
	{
		return m_desc;
	}

	public List<CustomObjectMember> getMembers()
	{
		return m_members;
	}

	public void setName(String name)
	{
		m_name = name;
	}

	public void setDescription(String description)
	{
		m_desc = description;
	}

	public void setMembers(List<CustomObjectMember> members)
	{
		m_members = members;
	}
}
