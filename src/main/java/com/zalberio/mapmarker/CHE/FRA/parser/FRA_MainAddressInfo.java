/*
 * Holds the pieces of one parsed street address line, such as house number, range end, street
 * type, street name and the words around them, each in a FRA_AddressComponent slot of its own. A
 * parser fills the slots through addComponent, or fetches lazily created empty ones with
 * getComponent and adds text to them, and uses isPresent to ask whether a slot holds text. The
 * parse direction fixed at construction selects one of two strategies for toString and
 * toParsedAddress. The forwards one falls back on words after the street name and the backwards
 * one on words before it. toParsedAddress repairs a missing or one-letter street name from
 * neighbouring slots, then copies the result into an Address, with leftover words as named
 * additional fields.
 */
package com.zalberio.mapmarker.CHE.FRA.parser;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.MMJLog;

import java.util.HashMap;

public class FRA_MainAddressInfo {

   /**
    * Each slot below stays null until addComponent stores a component or getComponent creates an
    * empty one for its type.
    */
   FRA_AddressComponent houseNumber;
   FRA_AddressComponent houseNumberRangeEnd;
   FRA_AddressComponent preStreetCommon;
   FRA_AddressComponent streetType;
   FRA_AddressComponent postStreetCommon;
   FRA_AddressComponent preAddress;
   FRA_AddressComponent preCommon;
   FRA_AddressComponent streetName;
   FRA_AddressComponent postCommon;
   FRA_AddressComponent postAddress;
   /**
    * Read only by the backwards output methods, which append it last to the line and report it as
    * expanded_pre_main_common.
    */
   FRA_AddressComponent mayBePostAddress;
   /**
    * Stored by both constructors; the street type helpers used below are called statically on the
    * class rather than through this field.
    */
   FRA_ThoroughfareTypes tft;

   /**
    * While false, as set here, every diagnostic log call in this class is skipped.
    */
   private boolean debug = false;
   /**
    * Set only in the constructors, to DIR_FORWARDS or DIR_BACKWARDS; it picks the toString and
    * toParsedAddress strategy and is passed to each component that getComponent creates.
    */
   private int direction;
   public static int DIR_FORWARDS = 1; // default
   public static int DIR_BACKWARDS = 2;

   public FRA_MainAddressInfo( FRA_ThoroughfareTypes tft ) {

      this.tft = tft;
      direction = DIR_FORWARDS;

   }

   public FRA_MainAddressInfo( FRA_ThoroughfareTypes tft, int parseDirection ) {
      // Any value other than the two constants falls back to forwards, so a caller passing 0 gets
      // DIR_FORWARDS and direction always holds one of the two constants.
      if ( parseDirection != DIR_FORWARDS && 
	   parseDirection != DIR_BACKWARDS ) {
	 parseDirection = DIR_FORWARDS;
      }

      direction = parseDirection;
      this.tft = tft;

   }

   /**
    * Returns the slot for the given type, creating an empty component with this object's direction
    * on first request. Repeated calls hand back the same object, so text a caller adds to it stays
    * in this address. An unknown type returns null, so callers must check before using the result.
    */
   public FRA_AddressComponent getComponent( int type ) {
      switch( type ) {

      case FRA_AddressComponent.AT_HOUSE_NUMBER: // house number
	 if ( houseNumber == null ) {
	    houseNumber = new FRA_AddressComponent( "", FRA_AddressComponent.AT_HOUSE_NUMBER, direction );
	 }
	 return houseNumber;
      case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END: // house number range end
	 if ( houseNumberRangeEnd == null ) {
	    houseNumberRangeEnd = new FRA_AddressComponent( "", FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END, direction );
	 }
	 return houseNumberRangeEnd;
      case FRA_AddressComponent.AT_PRE_STREET_COMMON: // pre street type address component
	 if ( preStreetCommon == null ) {
	    preStreetCommon = new FRA_AddressComponent( "", FRA_AddressComponent.AT_PRE_STREET_COMMON, direction );
	 }
	 return preStreetCommon;

      case FRA_AddressComponent.AT_STREET_TYPE: // street type
	 if ( streetType == null ) {
	    streetType = new FRA_AddressComponent( "", FRA_AddressComponent.AT_STREET_TYPE, direction );
	 }
	 return streetType;
      case FRA_AddressComponent.AT_PRE_COMMON: // pre address address component
	 if ( preCommon == null ) {
	    preCommon = new FRA_AddressComponent( "", FRA_AddressComponent.AT_PRE_COMMON, direction );
	 }
	 return preCommon;
      case FRA_AddressComponent.AT_MAIN_ADDRESS: // main address
	 if ( streetName == null ) {
	    streetName = new FRA_AddressComponent( "", FRA_AddressComponent.AT_MAIN_ADDRESS, direction );
	 }
	 return streetName;
      case FRA_AddressComponent.AT_POST_COMMON: // post address address component
	 if ( postCommon == null ) {
	    postCommon = new FRA_AddressComponent( "", FRA_AddressComponent.AT_POST_COMMON, direction );
	 }
	 return postCommon;
      case FRA_AddressComponent.AT_POST_ADDRESS: // postaddress
	 if ( postAddress == null ) {
	    postAddress = new FRA_AddressComponent( "", FRA_AddressComponent.AT_POST_ADDRESS, direction );
	 }
	 return postAddress;
      case FRA_AddressComponent.AT_POST_STREET_COMMON: // post street type address component
	 if ( postStreetCommon == null ) {
	    postStreetCommon = new FRA_AddressComponent( "", FRA_AddressComponent.AT_POST_STREET_COMMON, direction );
	 }
	 return postStreetCommon;
      case FRA_AddressComponent.AT_PRE_ADDRESS: // address that precedes the street
	if ( preAddress == null ) {
	    preAddress = new FRA_AddressComponent( "", FRA_AddressComponent.AT_PRE_ADDRESS, direction );
	 }
	 return preAddress;
      case FRA_AddressComponent.AT_MAY_BE_POST_ADDRESS: // an address that may be part of a composite address
	if ( mayBePostAddress == null ){
	   mayBePostAddress = new FRA_AddressComponent( "", FRA_AddressComponent.AT_MAY_BE_POST_ADDRESS, direction );
	} 
	return mayBePostAddress;
      default:
	 if ( debug ) MMJLog.getLog().debug( "MainAddressInfo.getComponent called with an unknown type" );
	 return null;
      }
   }

   /**
    * A type counts as present only when its slot exists and its text is neither null nor empty. An
    * empty component made by getComponent therefore reports false until text is added to it. Types
    * without a case here, including unknown ones, report false.
    */
   public boolean isPresent( int type ) {
      switch( type ) {

      case FRA_AddressComponent.AT_HOUSE_NUMBER: // house number
	 if ( houseNumber == null )  
	    return false;
	 String houseNumberString = houseNumber.getAddressComponentString();
	 if ( houseNumberString == null ) {
	    return false;
	 }
	 if ( houseNumberString.equals( "" ) ) {
	    return false;
	 }
	 return true;
      case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END: // second house number
	 if ( houseNumberRangeEnd == null )
	    return false;
	 return houseNumberRangeEnd.getAddressComponentString() != null &&
	    !houseNumberRangeEnd.getAddressComponentString().equals("");
      case FRA_AddressComponent.AT_PRE_STREET_COMMON: // pre street type address component
	 if ( preStreetCommon == null )
	    return false;
	 return preStreetCommon.getAddressComponentString() != null &&
	    !preStreetCommon.getAddressComponentString().equals("");

      case FRA_AddressComponent.AT_STREET_TYPE: // street type
	 if ( streetType == null )
	    return false;
	 return streetType.getAddressComponentString() != null &&
	    !streetType.getAddressComponentString().equals("");
      case FRA_AddressComponent.AT_PRE_COMMON: // pre address address component
	 if ( preCommon == null ) 
	    return false;
	 return preCommon.getAddressComponentString() != null &&
	    !preCommon.getAddressComponentString().equals("");
      case FRA_AddressComponent.AT_MAIN_ADDRESS: // main address
	 if ( streetName == null )
	    return false;
	 return streetName.getAddressComponentString() != null &&
	    !streetName.getAddressComponentString().equals("");
      case FRA_AddressComponent.AT_POST_COMMON: // post addr common component
	 if ( postCommon == null )
	    return false;
	 return postCommon.getAddressComponentString() != null &&
	    !postCommon.getAddressComponentString().equals("");
      case FRA_AddressComponent.AT_POST_ADDRESS: // post address address component
	 if ( postAddress == null )
	    return false;
	 return postAddress.getAddressComponentString() != null &&
	    !postAddress.getAddressComponentString().equals("");

      case FRA_AddressComponent.AT_POST_STREET_COMMON: // post street type address component
	 if ( postStreetCommon == null )
	    return false;
	 return postStreetCommon.getAddressComponentString() != null &&
	    !postStreetCommon.getAddressComponentString().equals("");

      case FRA_AddressComponent.AT_PRE_ADDRESS: // address that preceeds the street
	 if ( preAddress == null )
	    return false;
	 return preAddress.getAddressComponentString() != null &&
	    !preAddress.getAddressComponentString().equals("");	 	    
      default:
	 return false;
      }
   }

   /**
    * Slot rules differ by type. A house number always replaces the stored one. Range end, pre
    * street common, street type and main address keep the first component and drop later ones. Pre
    * common, post address, post street common and pre address merge later text into the first
    * component through addToAddressComponent. Types without a case are dropped.
    */
   public void addComponent( FRA_AddressComponent ac ) {

      switch( ac.getType() ) {

      case FRA_AddressComponent.AT_HOUSE_NUMBER: // house number
	 houseNumber = ac;
	 break;
      case FRA_AddressComponent.AT_HOUSE_NUMBER_RANGE_END: // house number range end
	 if ( houseNumberRangeEnd == null ) {
	    houseNumberRangeEnd = ac;
	 }
	 else
	    if ( debug ) MMJLog.getLog().debug( "Trying to add second house number range end to AddressInfo" );
	 break;
      case FRA_AddressComponent.AT_PRE_STREET_COMMON: // pre street type address component
	 if ( preStreetCommon == null ) {
	    preStreetCommon = ac;
	 }
	 else
	    if ( debug ) MMJLog.getLog().debug( "Trying to add streetCommon AddressInfo and it already exists!" );
	 break;

      case FRA_AddressComponent.AT_STREET_TYPE: // street type
	 if ( streetType == null ) {
	    streetType = ac;
	 }
	 else
	    if ( debug ) MMJLog.getLog().debug( "Trying to add streettype AddressInfo and it already exists!" );
	 break;

      case FRA_AddressComponent.AT_PRE_COMMON: // pre address address component
	 if ( preCommon == null ) {
	    preCommon = ac;
	 }
	 else {
	    preCommon.addToAddressComponent( ac.getAddressComponentString() );
	 }
	 break;
      case FRA_AddressComponent.AT_MAIN_ADDRESS: // main address
	 if ( streetName == null ) {
	    streetName = ac;
	 }
	 else
	    if ( debug ) MMJLog.getLog().debug( "Trying to add main address to AddressInfo" );
	 break;
      case FRA_AddressComponent.AT_POST_COMMON: // postcommon address component
	 // Once a post address exists, later post common words are merged into the post address and
	 // the method returns early, so the postCommon slot is left as it was.
	 if ( postAddress != null ) {
	    if ( debug ) MMJLog.getLog().debug( "Trying to add to postCommon when postAddress has been used! Adding to postAddress instead" );
	    postAddress.addToAddressComponent( ac.getAddressComponentString() );
	    return;
	 }
	 if ( postCommon == null ) {
	    postCommon = ac;
	 }
	 else {
	    postCommon.addToAddressComponent( ac.getAddressComponentString() );
	 }
	 break;
      case FRA_AddressComponent.AT_POST_ADDRESS: //post address
	 if ( postAddress == null ) {
	    postAddress = ac;
	 }
	 else {
	    postAddress.addToAddressComponent( ac.getAddressComponentString() );
	 }
	 break;

      case FRA_AddressComponent.AT_POST_STREET_COMMON: // post street type address component
	 if ( postStreetCommon == null ) {
	    postStreetCommon = ac;
	 }
	 else {
	    postStreetCommon.addToAddressComponent( ac.getAddressComponentString() );
	 }
	 break;
      case FRA_AddressComponent.AT_PRE_ADDRESS: // address which preceeds the street
	 if ( preAddress == null ) {
	    preAddress = ac;
	 }
	 else {
	    preAddress.addToAddressComponent( ac.getAddressComponentString() );
	 }
	 break;
      default:
	 if ( debug ) MMJLog.getLog().debug( "Trying to add an unknown type to preAddress!" );

      }
   }


   /**
    * Builds a display line with the strategy matching direction; the final null return is reached
    * only if direction holds neither constant, which the constructors never store.
    */
   @Override
   public String toString() {
      if ( direction == DIR_FORWARDS )
	 return privateToStringForwards();
      if ( direction == DIR_BACKWARDS )
	 return privateToStringBackwards();
      return null;

   }

   /**
    * Writes the slots into the given Address in place using the direction's strategy; nothing is
    * returned.
    */
   public void toParsedAddress( Address pa ) {
      if ( direction == DIR_FORWARDS )
	 toParsedAddressForwards( pa );
      else
	 if ( direction == DIR_BACKWARDS )
	    toParsedAddressBackwards( pa );
 
   } 
   /**
    * Forwards strategy: the house number is copied as is and the street type is normalised through
    * getPrefferedName. A missing street name is filled by the first non-empty source among post
    * address (unless it is punctuation), pre common and then pre street common. The post address
    * and pre common locals are set to null when they supply it.
    */
   private void toParsedAddressForwards( Address pa ) {

      if ( houseNumber != null )
	 pa.setAddressNumber( houseNumber.getAddressComponentString() );

      String strTypeStr = streetType == null ? null : FRA_ThoroughfareTypes.getPrefferedName( streetType.getAddressComponentString() );
      String postAddrStr = postAddress == null ? null : postAddress.getAddressComponentString();
      String preCommonStr = preCommon == null ? null : preCommon.getAddressComponentString();
      String preStreetCommonStr = preStreetCommon == null ? null : preStreetCommon.getAddressComponentString();
      String mainAddrStr = streetName == null ? null : streetName.getAddressComponentString();

      // For example, with no street name, post address "Verte" and pre common "de la", the main
      // address becomes "Verte" and the post address sent to pa is null.
      if ( mainAddrStr == null || mainAddrStr.equals( "" ) ) {
	 if ( postAddrStr == null || postAddrStr.equals( "" ) || FRA_AddressTerm.isPunctuation( postAddrStr ) ) {
	    if ( preCommonStr == null || preCommonStr.equals( "" ) ) {
	       if ( preStreetCommonStr == null || preStreetCommonStr.equals( "" ) ) {
	       }
	       else {
		  mainAddrStr = preStreetCommonStr;
	       }
	    }
	    else {
	       mainAddrStr = preCommonStr;
	       preCommonStr = null;
	    }
	 }
	 else {
	    mainAddrStr = postAddrStr;
	    postAddrStr = null;
	 }
      }

      // if mainAddressStr is a single letter, and we have a post address component that is not a single letter, use the post address
      if ( mainAddrStr != null && mainAddrStr.length() == 1 ) {
	 // E.g. main "A" with post address "Verte" becomes main "Verte" with no post address, while a
	 // one-letter post address leaves main as "A".
	 if ( postAddrStr != null && ! postAddrStr.equals( "" ) ) {
	    if ( postAddrStr.length() > 1 ) {
	       mainAddrStr = postAddrStr;
	       postAddrStr = null;
	    }
	 }
      }

      // if we have no street type like the street type is in the main address, look at the post address to see if it is the main address
      if ( strTypeStr == null || strTypeStr.length() == 0 ) {
        // If the main text is a street type word T and a post address N that is not punctuation
        // follows, the result is type T and main address N, and the post address is consumed.
        if ( FRA_ThoroughfareTypes.isStreetType( mainAddrStr ) ) {
          if ( postAddrStr == null || FRA_AddressTerm.isPunctuation( postAddrStr ) ) {

          }
          else {
            // swap postAddr and mainAddr, use mainAddr as strTypeStr, use postAddr as mainAddrStr
            strTypeStr = mainAddrStr;
            mainAddrStr = postAddrStr;
            postAddrStr = null;
          }
        }
      }


      // Unlike the backwards strategy, both setters are called even when the value is null or
      // empty; the thoroughfare type is set only when non-empty.
      pa.setMainAddress( mainAddrStr );
      pa.setPostAddress( postAddrStr );

      if ( strTypeStr != null && strTypeStr.length() != 0 )
	 pa.setPreThoroughfareType( strTypeStr );


      // The map is created when any of the three leftover slots exists. Each key is written only
      // when its component text is non-null, and the map is handed to pa only if it was created.
      HashMap addFields = null;
      if ( preStreetCommonStr != null || preCommon != null || postCommon != null ) {
	 addFields = new HashMap( 3 );
      }

      if ( preStreetCommon != null && preStreetCommon.getAddressComponentString() != null )
	 addFields.put( "pre_street_type_common", preStreetCommon.getAddressComponentString() );

      if ( preCommon != null && preCommon.getAddressComponentString() != null )
	 addFields.put( "pre_addr_common", preCommon.getAddressComponentString() );

      if ( postCommon != null && postCommon.getAddressComponentString() != null )
	 addFields.put( "post_addr_common", postCommon.getAddressComponentString() );

      if ( addFields != null ) {
	 pa.setAdditionalFields( addFields );
      }
   }


   /**
    * Backwards strategy, public unlike its forwards counterpart. It joins house number and range
    * end with a hyphen, then repairs a missing street name from pre address, post common or pre
    * street common in that order, and from the street type as a last resort. Only non-empty
    * strings are written to pa.
    */
   public void toParsedAddressBackwards( Address pa ) {

      if ( houseNumber != null ) {// if there is an address number 
	 StringBuffer wholeAddressNumber = new StringBuffer();
	 wholeAddressNumber.append( houseNumber.getAddressComponentString() );

	 // E.g. house number "12" and range end "14" give "12-14", and a range end with null text
	 // gives "12-".
	 if ( houseNumberRangeEnd != null ) {
	    // there is a house number range
	    wholeAddressNumber.append( "-" );
	    wholeAddressNumber.append( houseNumberRangeEnd.getAddressComponentString() == null ? "" : houseNumberRangeEnd.getAddressComponentString() );
	 }
	 // The else branch runs only when the house number text is empty and no range end exists; it
	 // then sets a null number on pa.
	 if ( wholeAddressNumber.length() > 0 ) {
	    // set the address number
	    pa.setAddressNumber( wholeAddressNumber.toString() );
	 }
	 else {
	    String temp = null;
	    pa.setAddressNumber( temp );
	 }
      }

      String preStreetCommonStr = preStreetCommon == null ? null : preStreetCommon.getAddressComponentString();
      String strTypeStr = streetType == null ? null : FRA_ThoroughfareTypes.getPrefferedName( streetType.getAddressComponentString() );
      String preAddressStr = preAddress == null ? null : preAddress.getAddressComponentString();
      
      String preCommonStr = preCommon == null ? null : preCommon.getAddressComponentString();

      String mainAddrStr = streetName == null ? null : streetName.getAddressComponentString();
      String postCommonStr = postCommon == null ? null : postCommon.getAddressComponentString();
      String postAddressStr = postAddress == null ? null : postAddress.getAddressComponentString();

      // used to hold a post street type
      String postStreetTypeStr = null;
      // Becomes true only when pre street common stands in for the street name; the street type is
      // then reported as a post thoroughfare type instead of a pre one.
      boolean usePostStreetType = false;

      if ( mainAddrStr == null || mainAddrStr.equals( "" ) ) {
	 // should only happen if an address has no number or street type, and the main address entry was detected incorrectly
	 if ( preAddressStr != null && !preAddressStr.equals( "") && !FRA_AddressTerm.isPunctuation( preAddressStr )){
	    // The pre address becomes the name and the pre common text moves into postCommonStr; with
	    // preCommonStr cleared, pre_addr_common is left out of the additional fields below.
	    mainAddrStr = preAddressStr;
	    preAddressStr = null;
	    postCommonStr = preCommonStr;
	    preCommonStr = null;
	 }
	 else{
	    if ( postCommonStr != null && ! postCommonStr.equals( "" ) ) {
	       // should only happen if the address has a street type with no street name entered, and
	       // the address was not properly parsed.
	       int lastSpaceIndex = postCommonStr.lastIndexOf( " " );
	       if ( lastSpaceIndex < 0 ) {
		  mainAddrStr = postCommonStr;
		  postCommonStr = null;
	       }
	       else {
		  // E.g. post common "de la Fontaine" splits at its last space into main "Fontaine" and
		  // pre common "de la", while a single word becomes the main address whole. Clearing
		  // postCommonStr keeps post_addr_common out of the additional fields. pre_addr_common
		  // goes in only if a pre common component with text exists.
		  String firstPart = postCommonStr.substring( 0, lastSpaceIndex );
		  String secondPart = postCommonStr.substring( lastSpaceIndex, postCommonStr.length() );

		  mainAddrStr = secondPart.trim();
		  // the last word becomes the main address, the rest becomes the pre common
		  postCommonStr = null;
		  preCommonStr = firstPart.trim();
	       }
	    }
	    else{
	       if ( preStreetCommonStr == null || preStreetCommonStr.equals( "" ) ) {
		  // no street details
	       }
	       else{
		  // E.g. pre street common "Grande" with street type T gives main "Grande" and post
		  // thoroughfare type T; pre_street_type_common is then left out of the additional fields.
		  usePostStreetType = true;
		  // swap the pre and post streetTypes
		  postStreetTypeStr = strTypeStr;
		  strTypeStr = null;
		  mainAddrStr = preStreetCommonStr;
		  preStreetCommonStr = null;
	       }
	    }
	 }
      }

      // if mainAddressStr is a single letter, and we have a pre address component that is not a single letter, use the pre address
      if ( mainAddrStr != null && mainAddrStr.length() == 1 ) {
	 // Same one-letter rule as forwards, but borrowing from the pre address: main "B" with pre
	 // address "Fontaine" becomes main "Fontaine".
	 if ( preAddressStr != null && ! preAddressStr.equals( "" ) ) {
	    if ( preAddressStr.length() > 1 ) {
	       mainAddrStr = preAddressStr;
	       preAddressStr = null;
	    }
	 }
      }

	 // if we have no street type like the street type is in the main address, look at the pre address to see if it is the main address
	 if ( strTypeStr == null || strTypeStr.length() == 0 ) {
	    // The street name can still be missing after the fallbacks above, and this check keeps
	    // isStreetType from being called with null.
	    if ( mainAddrStr != null ){
	       if ( FRA_ThoroughfareTypes.isStreetType( mainAddrStr ) ) {
		  if ( preAddressStr == null || FRA_AddressTerm.isPunctuation( preAddressStr ) ) {
		     
		  }
		  else {
		     // swap preAddr and mainAddr, use mainAddr as strTypeStr, use preAddr as mainAddrStr
		     strTypeStr = mainAddrStr;
		    mainAddrStr = preAddressStr;
		    preAddressStr = null;
		  }
	       }
	    }
	 }


      // makes sure that we always have a main address
      if ( mainAddrStr == null ) {
	 // E.g. an address holding only a street type T ends with main address T and no thoroughfare
	 // type, because strTypeStr is cleared.
	 if ( strTypeStr != null ) {
	    mainAddrStr = strTypeStr;
	    strTypeStr = null;
	 }
      }
 
      // Each setter here is skipped for null or empty text, and this method then leaves that field
      // of pa untouched.
      if ( mainAddrStr != null && ! mainAddrStr.equals( "" ) )
	 pa.setMainAddress( mainAddrStr );
      if ( preAddressStr != null && ! preAddressStr.equals( "" ) )
	 pa.setPreAddress( preAddressStr );
      if ( postAddressStr != null && ! postAddressStr.equals( "" ) )
	 pa.setPostAddress( postAddressStr );
      
      // Only one of the two thoroughfare setters can run, chosen by usePostStreetType.
      if ( usePostStreetType ) {
	 if ( postStreetTypeStr != null && postStreetTypeStr.length() != 0 )
	    pa.setPostThoroughfareType( postStreetTypeStr );
      }
      else{
	 if ( strTypeStr != null && strTypeStr.length() != 0 )
	    pa.setPreThoroughfareType( strTypeStr );
      }
      

      HashMap addFields = null;
      // A key is included only while its local string survived the fallbacks above, but the stored
      // value is the component's own text, which the fallbacks never change.
      if ( preStreetCommonStr != null || preCommon != null || postCommon != null || postStreetCommon != null ) {
	 addFields = new HashMap( 3 );
      }

      if ( preStreetCommonStr != null && preStreetCommon != null && preStreetCommon.getAddressComponentString() != null )
	 addFields.put( "pre_street_type_common", preStreetCommon.getAddressComponentString() );
      if ( preCommonStr != null && preCommon != null && preCommon.getAddressComponentString() != null )
	 addFields.put( "pre_addr_common", preCommon.getAddressComponentString() );
      if ( postCommonStr != null && postCommon != null && postCommon.getAddressComponentString() != null )
	 addFields.put( "post_addr_common", postCommon.getAddressComponentString() );

      if ( postStreetCommon != null && postStreetCommon.getAddressComponentString() != null )
	 addFields.put( "post_st_type_common", postStreetCommon.getAddressComponentString() );

      // The map can still be null here when only this slot has text, so it is created on demand.
      if ( mayBePostAddress != null && mayBePostAddress.getAddressComponentString() != null ){
	 if ( addFields == null )
	    addFields = new HashMap( 3 );
	 addFields.put( "expanded_pre_main_common", mayBePostAddress.getAddressComponentString() );	    
      }

      if ( addFields != null ) {
	 // Reads pa's current additional fields before replacing them, so the highest_scoring_language
	 // value already on pa carries into the new map. pa must already hold an additional-fields map
	 // when this line runs.
	 addFields.put( "highest_scoring_language", pa.getAdditionalFields().get( "highest_scoring_language" ) );
	 pa.setAdditionalFields( addFields );
      }
   }

   /**
    * Joins the slots in reading order: number, range end, pre street common, street type, pre
    * common, street name, post common, post address. After most pieces a space is added unless the
    * line already ends in a hyphen, apostrophe or full stop, so elided forms join the next word.
    * E.g. pre common "l'" and name "Eglise" give "l'Eglise".
    */
   private String privateToStringForwards() {

      StringBuffer wholeLine = new StringBuffer();

      if ( houseNumber != null ) {// if there is an address number 
	 wholeLine.append( houseNumber.getAddressComponentString() );
	 wholeLine.append( " " );
      }
      // The range end prints as "12 - 14 " with spaces, unlike the "12-14" number the backwards
      // strategy sends to Address.
      if ( houseNumberRangeEnd != null ) {
	 wholeLine.append( "- " );
	 wholeLine.append( houseNumberRangeEnd.getAddressComponentString() );
	 wholeLine.append( " " );
      }

      if ( preStreetCommon != null ) {
	 wholeLine.append( preStreetCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
	       wholeLine.append( " " );
	 }
      }

      if ( streetType != null ) {
	 wholeLine.append( streetType.getAddressComponentString() );
	 wholeLine.append( " " );
      }
      if ( preCommon != null ) {
	 wholeLine.append( preCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
	       wholeLine.append( " " );
	 }
      }
      if ( streetName != null ) {
	 wholeLine.append( streetName.getAddressComponentString() );
	 // No space follows the street name when post common starts with a hyphen or full stop, so
	 // "Verte" and "-Ouest" print as "Verte-Ouest".
	 if ( postCommon == null || 
	      postCommon.getAddressComponent().length() <= 0 ||
	      ( postCommon.getAddressComponent().charAt( 0 ) != '-' && 
		postCommon.getAddressComponent().charAt( 0 ) != '.' ) ) {
	    if ( wholeLine.length() > 0 ) {
	       if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
		  wholeLine.append( " " );
	    }
	 }
      }
      if ( postCommon != null ){
	 wholeLine.append( postCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    // Here a trailing full stop does not stop the space, unlike the checks above, so a post
	    // common ending in "." is still followed by a space before the post address.
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' )
	       wholeLine.append( " " );
	 }
      }
      if ( postAddress != null ){
	 wholeLine.append( postAddress.getAddressComponentString() );
      }

      return wholeLine.toString();

   }

   /**
    * Uses the same spacing rules as forwards, but skips slots with null or empty text. Post street
    * common and pre address sit between the street type and pre common. The may-be-post address is
    * appended last with no space before it.
    */
   private String privateToStringBackwards() {

      StringBuffer wholeLine = new StringBuffer();

      if ( houseNumber != null ) {// if there is an address number 
	 wholeLine.append( houseNumber.getAddressComponentString() );
	 wholeLine.append( " " );
      }
      if ( houseNumberRangeEnd != null ) {
	 wholeLine.append( "- " );
	 wholeLine.append( houseNumberRangeEnd.getAddressComponentString() );
	 wholeLine.append( " " );
      }

      if ( preStreetCommon != null && preStreetCommon.getAddressComponentString() != null && ! preStreetCommon.getAddressComponentString().equals( "" ) ) {
	 wholeLine.append( preStreetCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
	       wholeLine.append( " " );
	 }
      }

      if ( streetType != null ) {
	 wholeLine.append( streetType.getAddressComponentString() );
	 wholeLine.append( " " );
      }

      if ( postStreetCommon != null && postStreetCommon.getAddressComponentString() != null && ! postStreetCommon.getAddressComponentString().equals( "" ) ) {
	 wholeLine.append( postStreetCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
	       wholeLine.append( " " );
	 }
      }

      if ( preAddress != null && preAddress.getAddressComponentString() != null && ! preAddress.getAddressComponentString().equals( "" ) ) {
	 wholeLine.append( preAddress.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    // As with post common, a full stop at the end of the pre address does not stop the space.
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' )
	       wholeLine.append( " " );
	 }
      }

      if ( preCommon != null && preCommon.getAddressComponentString() != null && ! preCommon.getAddressComponentString().equals( "" ) ) {
	 wholeLine.append( preCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
	       wholeLine.append( " " );
	 }
      }
      if ( streetName != null ) {
	 wholeLine.append( streetName.getAddressComponentString() );
	 if ( postCommon == null || 
	      postCommon.getAddressComponent().length() <= 0 ||
	      ( postCommon.getAddressComponent().charAt( 0 ) != '-' && 
		postCommon.getAddressComponent().charAt( 0 ) != '.' ) ) {
	    if ( wholeLine.length() > 0 ) {
	       if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' && wholeLine.charAt( wholeLine.length() - 1 ) != '.' )
		  wholeLine.append( " " );
	    }
	 }
      }
      if ( postCommon != null && postCommon.getAddressComponentString() != null && ! postCommon.getAddressComponentString().equals( "" ) ){
	 wholeLine.append( postCommon.getAddressComponentString() );
	 if ( wholeLine.length() > 0 ) {
	    if ( wholeLine.charAt( wholeLine.length() - 1 ) != '-' && wholeLine.charAt( wholeLine.length() - 1 ) != '\'' )
	       wholeLine.append( " " );
	 }
      }

      if ( postAddress != null && postAddress.getAddressComponentString() != null && ! postAddress.getAddressComponentString().equals( "" ) ){
	 wholeLine.append( postAddress.getAddressComponentString() );
      }

      if ( mayBePostAddress != null && 
	   mayBePostAddress.getAddressComponentString() != null && 
	   ! mayBePostAddress.getAddressComponentString().equals( "" ) ){
	 wholeLine.append( mayBePostAddress.getAddressComponentString() );
      }

      return wholeLine.toString();

   }


}
