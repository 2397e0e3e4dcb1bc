package com.zalberio.mapmarker.CHE.FRA;

import com.zalberio.mapmarker.CHE.parser.CHE_ThoroughFareTypes;
import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.CoreHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * This class contains logic for geocoding (and then matching) a single record
 */

public class FRA_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder
{
  /**
   * Index of the next case to try. It persists across calls, so each case normally runs once per
   * instance.
   */
  private int m_currentCase = 0;
  
  private Address savedParsedAddress;
  protected boolean resetParsedAddress;

  public FRA_StreetSingleAddressGeocoder(IHandler handler) 
  {
    super(handler);
    m_currentCase = 0;
  }

  public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException
  {
    boolean tryAgain = false;

    // Cases 5 to 7 rewrite the parsed address and set resetParsedAddress. The next call then
    // restores the copy taken before that rewrite instead of taking a new one.
    if (!resetParsedAddress) {
      savedParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
    }
    else {
      setParsedAddress(new AddressImpl(savedParsedAddress));  
      resetParsedAddress = false;
    }
 
    Address pa = constraints.getHandler().getParsedAddress();
  
    // Cheap way of getting the number of records & the records returned by the last case processed.
    CoreHandler handler = (CoreHandler)constraints.getHandler();
    List previousResultList = handler.getIntermediateMatchResults();    
    // A null result list counts as zero results.
    int previousResultSize = previousResultList == null ? 0 : previousResultList.size();

    // Streets returned by earlier cases are removed from the search for subsequent cases.
    if ((m_currentCase > 0) && (previousResultSize > 0)) {
      // The stored list must be an ArrayList or absent here, even though the filter also accepts a
      // Map.
      ArrayList previousStreetOffsets = (ArrayList)constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
      
      if (previousStreetOffsets == null) {
        previousStreetOffsets = new ArrayList(previousResultSize);
      }

      for (int i = 0; i < previousResultSize; ++i) {
        InternalCandidateAddress candAddr = (InternalCandidateAddress)previousResultList.get(i);
        Long streetOffset = new Long(candAddr.getStreetOffset());
        // Offsets stay unique across cases.
        if (!previousStreetOffsets.contains(streetOffset)) {
           previousStreetOffsets.add(streetOffset);
        }
      }
	      
      constraints.setCustomObject("KEY_STREETS_TO_REMOVE", previousStreetOffsets);
    }

    //
    // Set up the case processing
    //
    switch (m_currentCase) {
      
      //
      // CASE Zero: If the post code or all of the area names are missing, drop the
      //    requirement to match both geography and post code.
      //
      case 0:
        m_currentCase++;
        // Boolean of a String is true only for "true", ignoring case; a missing key gives false.
        boolean sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
        // When this does not fire, control falls into case 1 in the same call, which drops the
        // flag anyway if it is set.
        if (sacMustMatchGeoAndPostal && (pa.getPostCode1() == null || pa.getPostCode1().equals("") 
        		|| ((pa.getAreaName3() == null || pa.getAreaName3().equals(""))
        				&& (pa.getAreaName4() == null || pa.getAreaName4().equals(""))
        				&& (pa.getAreaName2() == null  || pa.getAreaName2().equals(""))))) {
          constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
          return true;
        }
        
      //
      // CASE One: Drop the requirement to match both geography and post code.
      //
      case 1:
        m_currentCase++;
        sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
        if (sacMustMatchGeoAndPostal) {
          constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
          return true;
        }
        
      //
      // CASE Two: Search for ADM4
      //
      case 2:
        m_currentCase++;
        
        // Only null is tested here, so an empty post code or area name still restores the
        // geography and post code requirement.
        if ((pa.getPostCode1() != null)
            && ((pa.getAreaName3() != null) || (pa.getAreaName1() != null) || (pa.getAreaName2() != null))) {
          constraints.setCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
        }
        
        // This case and case 3 both test the AREA2 flag. After this case clears it, the next call
        // runs case 3 as well.
        boolean bSearchAreaName4 = new Boolean(constraints.getCustomString("KEY_GEOBASE_FOR_AREA2")).booleanValue();
        if (!bSearchAreaName4) {
          constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA2");
          return true;
        }

      //
      // CASE Three: Search for the AREA_NAME2
      //
      case 3:
        m_currentCase++;

        boolean bSearchAreaName1 = new Boolean(constraints.getCustomString("KEY_GEOBASE_FOR_AREA2")).booleanValue();
        if (!bSearchAreaName1) {
          constraints.setCustomString("KEY_GEOBASE_FOR_AREA2", "true");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
          return true;
        }

      //
      // CASE Four: For string-only keys, search for the AREA_NAME3 and go back to case two.
      //
      case 4:
        m_currentCase++;

        boolean bStringKey = new Boolean(constraints.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
        if (bStringKey) {
          constraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA2");
          constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
          constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
          // The next call resumes at case 2 with the string-only flag cleared, so this loop back
          // happens at most once.
          m_currentCase = 2;
          return true;
        }

      //
      // CASE Five: Swap the Pre and Main Addresses and try that.
      //
      case 5:
        m_currentCase++;
        constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");

        String origPreAddress = pa.getPreAddress();
        String origMainAddress = pa.getMainAddress();
        // Swapped only when both parts exist; otherwise control falls through to case 6 in the
        // same call.
        if (origMainAddress != null && origPreAddress != null) {
          pa.setMainAddress(origPreAddress);
          pa.setPreAddress(origMainAddress);
          pa.setPostAddress(null);
          setSearchParsedAddress(pa);
          setParsedAddress(pa);
  
          tryAgain = true;
          resetParsedAddress = true;
          break;
        }

      //
      // CASE Six: The address has a pre-address, so use it as the main address and move the main address
      //    into the post address. Also add the additional fields relating to the main address and use this.
      //
      case 6:
    	  // These geobase settings apply even when there is no pre-address and control falls
    	  // through to case 7.
    	  constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
    	  constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA2");
    	  constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
    	  
    	  // require geography and post code to match again when both are known.
    	  sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
    	  if (!sacMustMatchGeoAndPostal) {
    		  if ((pa.getPostCode1() != null)
    	          && ((pa.getAreaName3() != null) || (pa.getAreaName1() != null) || (pa.getAreaName2() != null))) {
    			  constraints.setCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
    		  }
    	  }
          m_currentCase++;
          if ((pa.getPreAddress() != null) && (pa.getPreAddress().trim().length() > 0)) {
            String temp = pa.getMainAddress();
            if (pa.hasAdditionalFields()) {
              if (pa.getAdditionalFields().get("pre_addr_common") != null) {
                // Example: pre-address "A", main address "B" and pre_addr_common "de" give post
                // address "de B" and main address "A". The pre-address becomes the
                // post_addr_common field.
                temp = pa.getAdditionalFields().get("pre_addr_common") + " " + temp;
              }
            }
            pa.setPostAddress(temp);
            pa.setMainAddress(pa.getPreAddress());
            pa.setPreAddress((String)pa.getAdditionalFields().get("post_addr_common"));
            setSearchParsedAddress(pa);
            setParsedAddress(pa);
    
            tryAgain = true;
            resetParsedAddress = true;
            break;
          }

      //
      // CASE Seven: The Street Type could be before the Street Name, so reverse the 2...
      //
      case 7:
        m_currentCase++;
        
        String origPreThouroughfare = pa.getPreThoroughfareType();
        origMainAddress = pa.getMainAddress();
        // Swap only when the pre thoroughfare type is non-empty and the main address is itself a
        // French thoroughfare type.
        if ((origPreThouroughfare != null) && (origPreThouroughfare.length() > 0)
            && CHE_ThoroughFareTypes.isFrenchThoroughFareType(origMainAddress)) {
          pa.setMainAddress(origPreThouroughfare);
          pa.setPreThoroughfareType(origMainAddress);
          setSearchParsedAddress(pa);
          setParsedAddress(pa);
  
          tryAgain = true;
          resetParsedAddress = true;
        }
        // After case 7, every later call reaches default and returns false, which ends case
        // generation.
        break;

      default:
        break;
    }
    
    return tryAgain;
  }
 

}
