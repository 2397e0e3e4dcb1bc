/*
 * Reads an XML resource located relative to a given class and turns each Street element into a
 * SpecialStreetInfo. Each SpecialStreetInfo holds the element's upper-cased name and the set of
 * its upper-cased postAddrCommon texts. Both public entry points go through getStreets, which
 * either collects every street or stops after the first one.
 */
package com.zalberio.mapmarker.DEU.parser;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.jdom.Document;
import org.jdom.Element;
import org.jdom.input.SAXBuilder;

/**
 * Parser for the file which is .xml format.
 *
 */
public class SpecialStreetInfoParser
{
  private SpecialStreetInfoParser() {}

  public static List parseStreets( String fileName, Class cl )
  {
    return getStreets( fileName, cl, false );
  }

  public static SpecialStreetInfo parseSingleStreet( String fileName, Class cl )
  {
    List streets = getStreets( fileName, cl, true );
    // A file with no Street elements gives null here rather than an exception.
    if ( streets.size() == 0 )
    {
      return null;
    }
    else
    {
      return (SpecialStreetInfo) streets.get( 0 );
    }
  }

  private static List getStreets( String fileName, Class cl, boolean bParseSingleStreet )
  {
    List streets = new ArrayList();
    try
    {
      SAXBuilder builder = new SAXBuilder( false );
      // Do not resolve external entities or DTDs
      builder.setFeature( "http://xml.org/sax/features/external-general-entities", false );
      builder.setFeature( "http://xml.org/sax/features/external-parameter-entities", false );
      builder.setFeature( "http://apache.org/xml/features/nonvalidating/load-external-dtd", false );
      Document doc = builder.build( cl.getResourceAsStream( fileName ) );
      Element root = doc.getRootElement();
      List streetElems = root.getChildren( "Street" );
      for(int index=0; index<streetElems.size(); index++)
      {
        Element streetElem = (Element) streetElems.get( index );
        streets.add( loadSpecialStreetInfo( streetElem ) );
        if ( bParseSingleStreet == true )
        {
          return streets;
        }
      }
      return streets;
    }
    catch ( Exception e )
    {
      // Any failure, including a Street element without a name attribute (whose null value then
      // fails on trim), surfaces as an unchecked exception naming the file.
      throw new RuntimeException( "Unable to load required file " + fileName, e );
    }
  }

  private static SpecialStreetInfo loadSpecialStreetInfo( Element streetElem )
  {
    // Names and values are upper-cased here because SpecialStreetHandlingHelper compares them
    // against upper-cased tokens.
    String name = streetElem.getAttributeValue( "name" ).trim().toUpperCase();
    List list = streetElem.getChildren( "postAddrCommon" );
    // The HashSet collapses duplicate postAddrCommon texts into one entry.
    Set values = new HashSet( list.size() );
    for ( int index = 0; index < list.size(); index++ )
    {
      Element valueElem = (Element) list.get( index );
      String value = valueElem.getTextTrim().toUpperCase();
      values.add( value );
    }
    return new SpecialStreetInfo( name, values );
  }
}
