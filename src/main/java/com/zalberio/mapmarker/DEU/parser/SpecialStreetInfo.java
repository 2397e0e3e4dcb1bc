package com.zalberio.mapmarker.DEU.parser;

import java.util.Set;

/**
 * The class is to store information for each special street if there's only
 * name and common post tokens.
 *
 */
public class SpecialStreetInfo
{
  private String m_name;
/** The Set of String of common post address tokens.*/
  private Set m_values;//Set of String

  /**
   * The set is kept as passed, not copied. The parser supplies the name and values already trimmed
   * and upper case.
   */
  public SpecialStreetInfo( String streetName, Set values )
  {
  	m_name = streetName;
    m_values = values;
  }

  /**
   * get the name of the street.
   *
   * @return The special street name.
   */
  public String getName()
  {
    return m_name;
  }

  /**
   * @return The Set of String of common post address tokens.
   */
  public Set getValues()
  {
    return m_values;
  }
}
