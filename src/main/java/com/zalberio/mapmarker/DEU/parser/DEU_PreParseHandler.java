/*
 * Adjusts the inherited pre-parse step for German addresses. preParse lets the parent build the
 * parsed address, falls back to the raw main address when the parent left it null, and attaches
 * the raw street and house number as additional fields. formatData turns parentheses into spaces
 * before the parent formats the value, and setPostCode1 hands post code handling to
 * removeCharsFromPostcode.
 */
package com.zalberio.mapmarker.DEU.parser;

import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

import java.util.HashMap;

/**
 * Pre-parse handler for German addresses, based on the EMEA pre-parse handler.
 */
public class DEU_PreParseHandler extends EMEA_PreParseHandler 
{
  public static final String INPUT_HOUSE_NUMBER = "input_house_number";
  public static final String UNPARSED_INPUT_STREET = "unparsed_input_street";
  public static final String INPUT_STREET_COMMONTERM = "input_street_commonterm";

  private static final String punctuations =" ()-/.,\\\'"; 

  @Override
  public void setPostCode1(Address pa, Address ura)
  {
      removeCharsFromPostcode(pa,ura);
  }
  
  /**
   * Process the input address.
   * @param ura UnparsedRawAddress containing the client's original input
   * @param handler pre-parse handler
   * @return Address
   */
  @Override
  public Address preParse( Address ura, IHandler handler )
  {
    
    // The street is taken from the raw input rather than from the parsed result, so the stored
    // value is what the client typed.
    String street = ura.getMainAddress();
    Address pa = super.preParse(ura,handler);
    
    if(pa.getMainAddress() == null)
      pa.setMainAddress( ura.getMainAddress() );
      
    // The raw street and raw house number are kept under the public key constants above, so
    // callers can look them up by these names.
    HashMap addFields = new HashMap();
    addFields.put(UNPARSED_INPUT_STREET,street);
    addFields.put(INPUT_HOUSE_NUMBER, ura.getAddressNumber());
    pa.setAdditionalFields(addFields);
    
    return pa;
  }
   
  @Override
  protected String formatData(String val, int type) 
  {
    
    // Parentheses become spaces before the parent formatting, so "Berg (Pfalz)" reaches it as
    // "Berg  Pfalz ".
    val = val.replace('(', ' ');
    val = val.replace(')', ' ');
   
    val = super.formatData(val, type);
    
    return val;
  }

}
