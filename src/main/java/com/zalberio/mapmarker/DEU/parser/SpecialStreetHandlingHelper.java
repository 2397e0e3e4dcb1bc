package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.common.Address;

/**
 * The helper class to get the information for each individual special streets information
 * which is in .xml
 *
 */
public final class SpecialStreetHandlingHelper
{
  private SpecialStreetInfo m_info;

  /**
   * @param info The special street info loaded from the xml.
   */
  public SpecialStreetHandlingHelper(SpecialStreetInfo info)
  {
    m_info = info;
  }

  /**
   * Performs a simple check of street name to make sure it matchs the
   * street name from Address object.
   *
   * @param pa The Address object.
   * @param tokens String array of the address.
   * @return true if street name is the same as info loaded from the xml.
   */
  public boolean simpleCheck(Address pa, String[] tokens)
  {
    // A Roman numeral name is compared as its number. Names from the parser are already upper
    // case, which the first-character test relies on. The length and first-character tests reject
    // quickly before the full comparison.
    if ( m_info == null )
      return false;

    if ( tokens.length < 2 )
      return false;

    String mainToken = tokens[0];

    if ( DEU_AddressTerm.isRomanNumber( mainToken ) )
    {
      mainToken = String.valueOf( DEU_AddressTerm.convertRomanToLong( mainToken ) );
    }

    if ( mainToken.toUpperCase().length() != m_info.getName().length() )
    {
      return false;
    }

    if ( Character.toUpperCase( mainToken.charAt( 0 ) ) != m_info.getName().charAt( 0 ) )
    {
      return false;
    }

    if ( !m_info.getName().toUpperCase().equals( mainToken.toUpperCase() ) )
    {
      return false;
    }
    return true;
  }

    /**
     * @param value Common post address token to look for.
     * @return true if the token is one of the street's common post address tokens.
     */
    public boolean contains(String value)
  {
    // Values are stored trimmed and upper case, so callers must pass upper case text. A null value
    // gives false.
    return value == null || m_info == null ? false : m_info.getValues().contains(value);
  }
}
