package com.zalberio.mapmarker.CHE.ITA;

import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.ITA.parser.ITA_ParseMainAddressRule;
import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.FatalDataAccessException;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.IRetrievedCandidates;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

/**
 * This class controls the core geocoding logic for a single address.
 * It generates the successive fallback search cases.
 */
public class ITA_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder {

    /**
     * Index of the next fallback case to try. It carries over between calls, and case 4 sets it
     * back to 0.
     */
    private int                  m_currentCase         = 0;
    /**
     * Copy of the parsed address taken before a case rewrites it. The call after a rewrite puts
     * this copy back.
     */
    private Address              savedParsedAddress;
    /**
     * Set by cases that rewrite the parsed address. The next call restores savedParsedAddress
     * instead of taking a fresh copy.
     */
    protected boolean            resetParsedAddress;
    /**
     * Street offsets of intermediate candidates, passed as KEY_STREETS_TO_REMOVE. The list grows
     * across calls and never shrinks.
     */
    private ArrayList<Long>      preCandOffsets;

    /**
     * Read once, when the class is loaded.
     */
    private static final int VALID_POSTCODE_LENGTH = ITA_LocaliserProperties.getPostCodeLength();

    public ITA_StreetSingleAddressGeocoder(IHandler handler)
    {
        super(handler);
        m_currentCase = 0;
    }

        /**
         * Called after an attempt. It changes the constraints or the parsed address for the next
         * attempt and returns true when one should run. When a case's condition does not hold it
         * falls through to the next, so one call may pass over several cases.
         */
        @Override
        public boolean generateNewCase(IConstraints constraints) throws MapMarkerInternalException {
        boolean tryAgain = false;

        // A rewrite made by one case lasts for one attempt only, so rewrites never stack.
        if (!resetParsedAddress) {
            // Retain the original parsed address and use it later in case of new search case against replaced postal code or main address
            savedParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
        } else {
            // If the postal code or the main address is replaced, get that and set it to the current parsed address
            setParsedAddress(new AddressImpl(savedParsedAddress));
            resetParsedAddress = false; // reset the flag
        }
        
        Address pa = constraints.getHandler().getParsedAddress();
        ArrayList preCands = null;
        // Collect the current intermediate candidates
        preCands = (ArrayList) constraints.getHandler().getIntermediateMatchResults();
        int candSize = 0;
        if (preCands != null) {
            candSize = preCands.size();
        }
        
        // Offsets are collected only from attempts made after a case has run, and only when there
        // are candidates.
        if ((m_currentCase > 0) && (preCands != null) && (candSize > 0)) {
            // First time, list is null, build it each time from the current cands passed in.
            if (preCandOffsets == null)
                preCandOffsets = new ArrayList<Long>();
    
            for (int i = 0; i < candSize; i++) {
                // Duplicate offsets are skipped, so each street appears once.
                Long streetOffset = new Long(((CHE_InternalCandidateAddress) preCands.get(i)).getStreetOffset());
                if (!preCandOffsets.contains(streetOffset))
                    preCandOffsets.add(streetOffset);
                    
                if (preCandOffsets.size() > 0) {
                    constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                }
            }
    
            // The full list is passed, including offsets from earlier calls.
            constraints.setCustomObject("KEY_STREETS_TO_REMOVE", preCandOffsets);
        }

        // Select the conditions on the basis of different case
        switch (m_currentCase) {
        case 0:
            // Retry without the requirement that the SAC must match geo and postal
            m_currentCase++;
            // A missing key reads as false, because Boolean(String) is true only for "true",
            // ignoring case.
            boolean sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
            if (sacMustMatchGeoAndPostal) {
                constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                return true;
            }

        case 1:
            // try Areaname1 in case the geo level 1 and geo level 2 search level is true
            m_currentCase++;
            boolean bSearchAreaName1 = new Boolean(constraints.getCustomString("KEY_GEOBASE_FOR_AREA1")).booleanValue();
            // Switches to area 1 only when it is not already on and area name 1 or 2 is present.
            if (!bSearchAreaName1 && ((pa.getAreaName1() != null) || (pa.getAreaName2() != null))) {
                constraints.setCustomString("KEY_GEOBASE_FOR_AREA1", "true");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                return true;
            }


        case 2:
            // Search on area 4 when the area 1 search is not set
            m_currentCase++;
            // This reads the AREA1 key, not AREA4, so area 4 is tried only when area 1 is off.
            boolean bSearchAreaName4 = new Boolean(constraints.getCustomString("KEY_GEOBASE_FOR_AREA1")).booleanValue();
            if (!bSearchAreaName4) {
                // next action is only for Search level 4
                constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA1");
                return true;
            }

          case 3:
            // Retry without the requirement that the SAC must match geo and postal
            m_currentCase++;
            // Same check as case 0. Case 0 removes the key, so this succeeds only if the key was
            // set again after that.
            sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
            if (sacMustMatchGeoAndPostal) {
                constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                return true;
            }

        case 4:
            // String-only geobase search: switch to area 3 and restart the cases
            m_currentCase++;
            boolean bStringKey = new Boolean(constraints.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue();
            if (bStringKey) {
                constraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY"); // This is to be removed as we are moving to next case
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA1");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
                constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                // Restarts the sequence using area 3. The string-only key was removed above, so
                // this restart happens once per setting of that key.
                m_currentCase = 0;
                return true;

            }

        // The area 3 settings below are kept even when this case falls through without a rewrite.
        case 5:
            // Search on areaname3 instead of areaname1
            constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
            constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA1");
            constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");

            sacMustMatchGeoAndPostal = new Boolean(constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL")).booleanValue();
            // The geo-and-postal requirement is added only when there is a postcode and at least
            // one of area names 1 to 3.
            if (!sacMustMatchGeoAndPostal) {
                if ((pa.getPostCode1() != null) && ((pa.getAreaName3() != null) || (pa.getAreaName1() != null) || (pa.getAreaName2() != null))) {
                    // Require the SAC to match both geo and postal
                    constraints.setCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL", "true");
                }
            }

            m_currentCase++;
            // if a pre address is present, use it as main address
            // and move the main address to the post address, then try again
            if ((pa.getPreAddress() != null) && (pa.getPreAddress().trim().length() > 0)) {
                String temp = pa.getMainAddress();
                if (pa.hasAdditionalFields() && pa.getAdditionalFields().get("pre_main_address_common") != null)
                    temp = pa.getAdditionalFields().get("pre_main_address_common") + " " + temp;

                pa.setPostAddress(temp);
                pa.setMainAddress(pa.getPreAddress());
                pa.setPreAddress((String)pa.getAdditionalFields().get("post_st_type_common"));

                //setting the search parsed address so that the same can be referenced later
                setSearchParsedAddress(pa);
                setParsedAddress(pa);
                tryAgain = true;
                resetParsedAddress = true;
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                break;
            }

        case 6:
            m_currentCase++;
            //Copy addressnumber to post address in case address number is not range and post address is empty
            String addrNum = pa.getAddressNumber(); // if post address is not present use the address number as post address

            if (pa.getPostAddress() == null && addrNum != null) {
                // In case we have the range in the address number, take out the first no from range
                StringTokenizer st = new StringTokenizer(addrNum, "-");
                if (st.hasMoreTokens()) {
                    addrNum = st.nextToken();
                }
                try {
                    // This extra search is run only to see whether candidates carry numeric post
                    // addresses.
                    IRetrievedCandidates candidates = constraints.getHandler().getDataManager().retrieveCandidates(pa, getScoringHelper().makeScoringAddress(pa, constraints, constraints.getHandler()), constraints);

                    if (candidates != null) {
                        
                        List candList = candidates.getCandidates();
                        
                        if (candList != null) {
                            // Check if numeric address number's exist in the candidate list also
                            Iterator it = candList.iterator();
                            boolean hasNumeric = false;
                            CHE_InternalCandidateAddress cand;
                            
                            while (it.hasNext()) {
                                cand= (CHE_InternalCandidateAddress)it.next();
                                String postAddr = cand.getPostAddress();
                                if ((postAddr != null) && StringUtilities.isNumeric(postAddr)) {
                                    hasNumeric = true;
                                    break;
                                }
                            }

                            // The number moves to the post address only if some candidate's post
                            // address is numeric. Otherwise the case falls through.
                            if (hasNumeric) {
                                pa.setAddressNumber((String) null);
                                pa.setPostAddress(addrNum);
                                
                                /** Use the rest of the unparsed house number string
                                * as the address number.
                                */
                                String upHnr = (String) pa.getAdditionalFields().get("unparsed_hnr");
                                // Example: unparsed "12bis" with number "12" leaves "bis" to be
                                // made into the new address number.
                                if(upHnr != null && upHnr.trim().length() > addrNum.length()){
                                    upHnr = upHnr.substring(addrNum.length());
                                    String newHnr = ITA_ParseMainAddressRule.getProperHouseNumber(upHnr);
                                    if (upHnr != null) {
                                        pa.setAddressNumber(newHnr);
                                    }
                                }
                                
                                setSearchParsedAddress(pa);
                                setParsedAddress(pa);
                                tryAgain = true;
                                resetParsedAddress = true;
                                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                                break;
                            }
                        }
                    }

                } catch (FatalDataAccessException fex) {
                    fex.printStackTrace();
                    // A data-access failure ends the fallback sequence instead of moving on to
                    // case 7.
                    throw new RuntimeException(fex);
                }
            }

            // No break here

        case 7:
            // Try the generic field2 as the main address
            m_currentCase++;
            // The new input carries only generic field 2 plus the area, postcode and country
            // fields, so all other parsed fields are dropped.
            if (pa.getGenericField2() != null && pa.getGenericField2().trim().length() > 0) {
                Address newInput = new AddressImpl();
                newInput.setMainAddress(pa.getGenericField2());
                newInput.setAreaName1(pa.getAreaName1());
                newInput.setAreaName2(pa.getAreaName2());
                newInput.setAreaName3(pa.getAreaName3());
                newInput.setAreaName4(pa.getAreaName4());
                newInput.setPostCode1(pa.getPostCode1());
                newInput.setCountry(pa.getCountry());

                try {
                    // Only the first parse result is used. A parse error counts as no result.
                    pa = ((CoreHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                } catch (ParserException PEx) {
                    pa = null;
                }
                if (pa != null) {
                    // This is ok, we have a good parse. So we need to carry out a new case.
                    setSearchParsedAddress(pa);
                    setParsedAddress(pa);
                    tryAgain = true;
                    resetParsedAddress = true;
                    constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                    break;

                }
                // After a failed parse, pa is reloaded so the following cases do not read null.
                pa = constraints.getHandler().getParsedAddress();
            }

        case 8:
                // Try the generic field3 as the main address
                m_currentCase++;
                // Same as case 7, using generic field 3.
                if (pa.getGenericField3() != null && pa.getGenericField3().trim().length() > 0) {
                    Address newInput = new AddressImpl();
                    newInput.setMainAddress(pa.getGenericField3());
                    newInput.setAreaName1(pa.getAreaName1());
                    newInput.setAreaName2(pa.getAreaName2());
                    newInput.setAreaName3(pa.getAreaName3());
                    newInput.setAreaName4(pa.getAreaName4());
                    newInput.setPostCode1(pa.getPostCode1());
                    newInput.setCountry(pa.getCountry());

                    try {
                        pa = ((CoreHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                    } catch (ParserException PEx) {
                        pa = null;
                    }
                    if (pa != null) {
                        // This is ok, we have a good parse. So we need to carry out a new case.
                        setSearchParsedAddress(pa);
                        setParsedAddress(pa);
                        tryAgain = true;
                        resetParsedAddress = true;
                        constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                        break;

                    }
                    pa = constraints.getHandler().getParsedAddress();
                }


            case 9:

                // Re-parse the unparsed main address with its full stops replaced
                m_currentCase++;
                if (pa.getAdditionalFields() != null) {
                    String newMainAddress = (String)pa.getAdditionalFields().get("unparsed_main_address");
                    Address newInput = new AddressImpl(pa);
                    ITA_ParseMainAddressRule addressRule = new ITA_ParseMainAddressRule();
                    // Without an unparsed main address, the copy is re-parsed with its main
                    // address unchanged.
                    if (newMainAddress != null) {
                        newInput.setMainAddress(addressRule.replaceFullStops(newMainAddress, true));
                    }
                    try {
                        pa = ((CoreHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                    } catch (ParserException PEx) {
                        pa = null;
                    }
                    if (pa != null) {
                        setSearchParsedAddress(pa);
                        tryAgain = true;
                        resetParsedAddress = true;
                        constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                        break;
                    }
                    pa = constraints.getHandler().getParsedAddress();
                }

            case 10:

            // Pad the postcode with leading zeros up to the valid postcode length
            m_currentCase++;
            String postcode1 = pa.getPostCode1();
            if (postcode1 != null) {
                Address newInput = new AddressImpl(pa);
                // Example: with a length of 5, "123" becomes "00123". Longer values are kept as
                // they are.
                if (postcode1.length() < VALID_POSTCODE_LENGTH) {
                    int padding = VALID_POSTCODE_LENGTH - postcode1.length();
                    for (int i = 0; i < padding; i++) {
                        postcode1 = "0" + postcode1;
                    }
                }
                newInput.setPostCode1(postcode1);
                
                try {
                    pa = ((CoreHandler)constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                } catch (ParserException PEx) {
                    pa = null;
                }
                if (pa != null) {
                    setSearchParsedAddress(pa);
                    tryAgain = true;
                    resetParsedAddress = true;
                    constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                } else {
                    pa = constraints.getHandler().getParsedAddress();
                }
            }

        default:
            break;
        }
        // Returns false once case 10 has been passed without a new attempt. m_currentCase then
        // stays above 10, so every later call also returns false.
        return tryAgain;

    }

}
