package com.zalberio.geocode.api;

import com.zalberio.geocode.CustomObjectMember;

import java.util.List;

/**
 * A named, described object whose members can support geocoding operations. It is reported through
 * CapabilitiesResponse.getCustomObjects.
 */
public interface CustomObject
{
	/**
	 * 
	 * @return Custom object name
	 */
	public String getName();

	/**
	 * 
	 * @return Custom object description
	 */
	public String getDescription();

	/**
	 * 
	 * @return Members of the custom object
	 */
	public List<CustomObjectMember> getMembers();

	/**
	 * 
	 * @param name
	 *          Custom object name
	 */
	public void setName(String name);

	/**
	 * 
	 * @param description
	 *          Custom object description
	 */
	public void setDescription(String description);

	/**
	 * 
	 * @param members
	 *          Members of the custom object
	 */
	public void setMembers(List<CustomObjectMember> members);

}
