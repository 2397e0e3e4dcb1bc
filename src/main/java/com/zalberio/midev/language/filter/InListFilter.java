/*
 * Holds an attribute name and a fixed list of values to match it against. FilterLanguage maps it
 * to an InListFilterCapability and adds the attribute name to the required attributes.
 */
package com.zalberio.midev.language.filter;

import com.zalberio.midev.feature.IAttributeValue;
import com.zalberio.midev.util.PrivateAPI;
import com.zalberio.midev.util.PublicAPI;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

@PublicAPI
public final class InListFilter
				implements IFilter
{

  
  // ========================= private data members ============================
  
  private final String m_attributeName;
  private final List<IAttributeValue> m_arguments;
  
  
  // ============================= constructors ==============================

  @PrivateAPI
	public InListFilter(String attributeName, IAttributeValue... arguments)
	{
		// Arrays.asList wraps the varargs array without copying it. A call with no values gives an
		// empty list.
		this(attributeName, Arrays.asList(arguments));
	}


  @PrivateAPI
  public InListFilter(String attributeName, List<IAttributeValue> arguments)
  {
    m_attributeName = attributeName;
    // This is a read-only view, not a copy, so later changes to the caller's list still show here.
    // A null list throws NullPointerException.
    m_arguments = Collections.unmodifiableList(arguments);  // Immutable
  }


  // ============================= public methods ===============================
  
	public String getAttributeName()
	{
		return m_attributeName;
	}


	public List<IAttributeValue> getArgumentList()
	{
		return m_arguments;
	}



	public boolean isSpatial()
	{
		return false;
	}

}
