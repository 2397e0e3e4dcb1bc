/*
 * Normalises a free-text street string and offers its tokens to a list of special street handlers.
 * The list is filled once, when the class loads, from DEU_GenericSpecialStreetHandling.
 * handleSpecialStreet moves a leading number to the end, turns commas into blanks and splits on
 * single spaces. It then asks each handler in list order, and the first one that accepts the
 * tokens ends the search.
 */
package com.zalberio.mapmarker.CHE.DEU.parser;

import com.zalberio.mapmarker.CHE.FRA.parser.ISpecialStreetHandling;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;

public final class DEU_SpecialStreetHandling {
	  private static final List SPECIAL_HANLDINGS = new ArrayList(7);

	  static {
		List handlers = DEU_GenericSpecialStreetHandling.getGenericSpecialStreetHandlers();
		SPECIAL_HANLDINGS.addAll(handlers);
	  }

	  private DEU_SpecialStreetHandling() {
	     // nothing here, utility class only
	  }

	  public static boolean handleSpecialStreet(Address pa, String streetAddress) {
	    if (streetAddress == null) {
	      return false;
	    }

	    streetAddress = getModifiedStreetAddress(streetAddress);
	    
	    streetAddress = replaceUnwantedChars(streetAddress.trim());      
	    
	    String[] tokens = streetAddress.split(" ");
	    if (tokens.length < 1) {
	      return false;
	    }

	    for (int i = 0; i < SPECIAL_HANLDINGS.size(); i++) {
	      ISpecialStreetHandling sh = (ISpecialStreetHandling) SPECIAL_HANLDINGS.get(i);
	      if (sh.handle(pa, tokens)) {
	    	  return true;
	      }
	    }

	    return false;
	  }

	  public static String replaceUnwantedChars(String streetAddress) {  
	    // Commas become blanks rather than being removed, so "Weg,5" still splits into two tokens.
	    return streetAddress.replaceAll(",", " ");
	  }
	  
	  //move a leading house number to the end of the street	 
	  public static String getModifiedStreetAddress(String streetAddress) {
		  String temp =null;	
		  String[] strtemp = streetAddress.split(" ");
		  StringBuffer sb = new StringBuffer();
		  if(StringUtilities.isNumeric(strtemp[0])){			 
			  // Example: "12 Hauptstrasse" gives " Hauptstrasse 12"; the leading blank left by
			  // substring is removed later by the trim in handleSpecialStreet.
			  sb.append(streetAddress.substring(strtemp[0].length()));
			  sb.append(" "+strtemp[0]);
			  temp=sb.toString();
			  return temp;
		  }
		  else{
			  return streetAddress;
		  }
		  
	  }
}
