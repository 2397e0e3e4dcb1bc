package com.zalberio.midev.language.filter;

import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

@PublicAPI
public final class IsNullFilter
				implements IFilter
{

  // ========================= private data members ============================

	private String m_attributeName;



	// ============================ constructors =================================

  /**
	 * Note: DO NOT DOCUMENT THIS CONSTRUCTOR - it is internal
	 
	 * Constructs an IsNullFilter. This filter compares an attribute value with "NULL".
	 */
  @PrivateAPI
	public IsNullFilter(String attributeName)
	{
		// The name goes through the setter and is not validated; null is accepted.
		setAttributeName(attributeName);
	}


	
	// ============================ public methods ===============================

  /**
	 * @return The attribute name whose value is compared to "NULL".
   */
  public String getAttributeName()
	{
		return m_attributeName;
	}


	

	/**
	 * Note: DO NOT DOCUMENT THIS METHOD - it is internal
	 */
  @PrivateAPI
	public void setAttributeName(String value)
	{
		m_attributeName = value;
	}


	

	/**
	 * Never spatial, so combining it with a geometry filter under one logical operator requires
	 * the mixed-filter capability.
	 */
	public boolean isSpatial()
	{
		return false;
	}
}
