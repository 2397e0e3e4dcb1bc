package com.zalberio.mapmarker.FIN;

import com.zalberio.mapmarker.EMEA.EMEA_StreetSingleAddressGeocoder;
import com.zalberio.mapmarker.FIN.parser.FIN_ParseMainAddressRule;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.core.CoreHandler;
import com.zalberio.mapmarker.core.ICoreParseHandler;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.List;

/**
 * Finnish street geocoder. Each call to generateNewCase runs one retry case and moves
 * m_currentCase forward. A case that has nothing to change falls through into the next case in the
 * same call.
 */
public class FIN_StreetSingleAddressGeocoder extends EMEA_StreetSingleAddressGeocoder
{

    /**
     * Constructor.
     * 
     * @param handler the <code>IHandler</code> object
     *
     */
    public FIN_StreetSingleAddressGeocoder(IHandler handler)
    {
        super(handler);
        // State is kept per instance, so a new geocoder always starts again at case 0.
        m_currentCase = 0;
    }

    /**
     * 
     * generateNewCase - called after each geocode attempt, generates the next
     * parsedAddress to be geocoded using the Specific Rule.
     * 
     * @param constraints the current constraints for the geocoding process
     */
    public boolean generateNewCase(IConstraints constraints)
                           throws MapMarkerInternalException
    {
        boolean tryAgain = false;

        // When no reset is pending, the current parsed address is copied as a snapshot. Otherwise
        // the snapshot is restored, so a change made by the previous case (such as a padded
        // postcode) does not carry into the next one.
        if (!resetParsedAddress)
        {
            savedParsedAddress = new AddressImpl(constraints.getHandler().getParsedAddress());
        } else
        {
            setParsedAddress(new AddressImpl(savedParsedAddress));
            resetParsedAddress = false;
        }

        Address parsedAddress = constraints.getHandler().getParsedAddress();
        Address inputAddress = constraints.getHandler().getInputAddress();

        // Check if we have returned results before...
        CoreHandler handler = (CoreHandler) constraints.getHandler();
        List previousResultList = handler.getIntermediateMatchResults();
        int previousResultSize = (previousResultList == null) ? 0 : previousResultList.size();
        if (previousResultSize > 0)
        {
            //Create java.lang.Long objects based on the streetOffsets inside the candidateAddresses
            // returned.  Add them to the streetsToRemoveHashMap if they haven't already been added.
            HashMap previousStreetOffsets = (HashMap) constraints.getCustomObject("KEY_STREETS_TO_REMOVE");
            if (previousStreetOffsets == null)
            {
                previousStreetOffsets = new HashMap(previousResultSize);
            }
            for (int i = 0; i < previousResultSize; i++)
            {
                InternalCandidateAddress candAddr = (InternalCandidateAddress) previousResultList.get(i);
                Long streetOffset = new Long(candAddr.getStreetOffset());
                if (!previousStreetOffsets.containsKey(streetOffset))
                {
                    previousStreetOffsets.put(streetOffset, streetOffset);
                }
            }
            constraints.setCustomObject("KEY_STREETS_TO_REMOVE", previousStreetOffsets);
        }
        if (m_currentCase ==0)
        {
			String mustMatchMainAddr = constraints.getCustomString("MustMatchMainAddr");
			constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
			if (mustMatchMainAddr != null && mustMatchMainAddr.equalsIgnoreCase("TRUE"))
			{
			}
        }
        // The missing breaks are deliberate. A case breaks only when it has set up a new attempt.
        // Every case increments m_currentCase, including cases that fall through.
        switch (m_currentCase)
        {
        case 0: // 0. Initial attempt parser generated
            m_currentCase++;
            
            setSearchParsedAddress(parsedAddress);
            setParsedAddress(parsedAddress);
            resetParsedAddress = true;
            constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
            String geoAndPostConstraint = constraints.getCustomString("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
            // Case 0 returns true only when this constraint is "TRUE". It is then removed, so the
            // retry runs without it. Otherwise the call goes straight on to case 1.
            if (geoAndPostConstraint != null && geoAndPostConstraint.equalsIgnoreCase("TRUE"))
            {
                constraints.removeCustomObject("KEY_SAC_MUSTMATCH_GEO_AND_POSTAL");
                tryAgain = true;
                break;
            }

        case 1: // 1. Pad a short postcode with a leading zero
            m_currentCase++;
            
            // Place a leading 0 on the the pcode and attempt the search again.
            String pcode = parsedAddress.getPostCode1();
            // Exactly one zero is added, so "1234" becomes "01234", but "123" only becomes "0123".
            // A null postcode, or one of 5 or more characters, skips to case 2.
            if (pcode != null && pcode.length() < 5)
            {
                pcode = '0' + pcode;
                parsedAddress.setPostCode1(pcode);
                // A reset is flagged so that the next call restores the unpadded snapshot.
                resetParsedAddress = true;
                tryAgain = true;
                setSearchParsedAddress(parsedAddress);
                break;
            }
        case 2: // 2. try only using the areaname4.
            m_currentCase++;
            
            // Case 2 always requests a retry: area name 4 is set and the area name 3 flag is
            // cleared.
            constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
            constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
            constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
            tryAgain = true;
            break;
            
        case 3: // 3. If only the string geobase was used, retry using areaname3
            m_currentCase++;           
            // Boolean(String) is true only for "true" in any case. A missing key gives false, and
            // the call falls through to case 4.
            boolean bStringKey = new Boolean(constraints.getCustomString("KEY_GEOBASE_STRING_ONLY")).booleanValue(); 
            if (bStringKey)
            {
                constraints.removeCustomObject("KEY_GEOBASE_STRING_ONLY");
                constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
                constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                tryAgain = true;
                break;
            }
        case 4: // 4. Reparse the input without the last word of the main address,
                // using that word as the house number when it is numeric
            m_currentCase++;
            
            // This case reads the snapshot, not the possibly modified parsed address.
            String mainAddress = savedParsedAddress.getMainAddress();
            if (mainAddress != null && mainAddress.trim().length() != 0)
            {
                String preType = savedParsedAddress.getPreThoroughfareType();
                String postType = savedParsedAddress.getPostThoroughfareType();
                // The split is tried only when no pre or post thoroughfare type was parsed.
                if ((preType == null || preType.trim().length() == 0) && (postType == null || postType.trim().length() == 0))
                {
                    // Contains neither pre or post Thoroughfare elements.
                    int offset = mainAddress.lastIndexOf(" ");

                    // A single-word main address has no space and falls through to case 5.
                    if (offset > 0)
                    {
                        // This code split's the relevant word from the Main Address.
                        String lastWord = mainAddress.substring(offset + 1);

                        inputAddress = constraints.getHandler().getInputAddress();
                        String originalMainAddress = inputAddress.getMainAddress();

                        // This code split's the relevant word from the original Main Address User Input.
                        int originalOffset = originalMainAddress.lastIndexOf(lastWord);

                        if (originalOffset > 0)
                        {
                            // This drops the word and the one separator character before it.
                            // Example: saved main address "KOTIKATU 12", input "Kotikatu 12 B".
                            // lastWord is "12" at offset 9, which gives "Kotikatu".
                            String newMainAddress = originalMainAddress.substring(0, originalOffset - 1);

                            // The parsed main address is removed only where it appears literally.
                            // Hyphens and spaces are then removed, so "Iso Roba" becomes
                            // "IsoRoba".
                            newMainAddress = newMainAddress.replace(mainAddress, "");
                            newMainAddress = newMainAddress.replaceAll("-", "");
                            newMainAddress = newMainAddress.replaceAll(" ", "");

                            // Any tail after the word is added back, skipping one separator. In
                            // the example, 13 > 9 + 2, so the result is "Kotikatu B".
                            if (originalMainAddress.length() > originalOffset + lastWord.length())
                            {
                                newMainAddress = newMainAddress + " " + originalMainAddress.substring(originalOffset + (lastWord.length() + 1));
                            }

                            Address newInput = new AddressImpl(inputAddress);
                            String possibleHNR = null;
                            // Only a numeric last word becomes the house number; a non-numeric one
                            // is simply left out.
                            if (StringUtilities.isNumeric(lastWord))
                            {
                                possibleHNR = lastWord;
                                newInput.setAddressNumber(possibleHNR);
                            }
                            newInput.setMainAddress(newMainAddress);

                            boolean parsed = true;
                            try
                            {
                                // The first parse result becomes both the new snapshot and the
                                // handler's parsed address.
                                savedParsedAddress = ((ICoreParseHandler) constraints.getHandler()).getParser().parse(newInput, constraints)[0];
                                constraints.getHandler().setParsedAddress(savedParsedAddress);
                                setSearchParsedAddress(savedParsedAddress);
                            } catch (ParserException PEx)
                            {
                                // The exception is rethrown carrying only the error code.
                                throw new ParserException(PEx.getErrorCode());
                            }

                            if (parsed)
                            {
                                tryAgain = true;
                                resetParsedAddress = true;
                                constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
                            }
                            // The call breaks only after a reparse. Every guard that fails above
                            // falls through to case 5.
                            break;
                        }
                    }
                }
            }
        // Same as case 2, now run against the reparsed address.
        case 5: // 5. try only using the areaname4.
            m_currentCase++;           
            constraints.setCustomString("KEY_GEOBASE_FOR_AREA4", "true");
            constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
            constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA3");
            tryAgain = true;
            break;
        case 6:
            m_currentCase++;
            constraints.setCustomObject("KEY_FIN_ALTERNATE_SOUNDEX_CODES",new Integer(8));
            constraints.setCustomString("KEY_IGNORE_NO_SAC_ERROR", "true");
            tryAgain = true;
            break;
            
        case 7:
            m_currentCase++;
            constraints.setCustomString("KEY_GEOBASE_FOR_AREA3", "true");
            constraints.removeCustomObject("KEY_GEOBASE_FOR_AREA4");
            // For a village, geographic fallback is switched on and the sequence stops with false.
            // Otherwise the call retries with area name 3.
            boolean isVillage = FIN_ParseMainAddressRule.doVillageCheck(parsedAddress);
            if (isVillage)
            {
            	constraints.setFallbackToGeographic(true);
            	setSearchParsedAddress(parsedAddress);
            	setParsedAddress(parsedAddress);
            	resetParsedAddress = false;
                tryAgain = false;
                break;            	
            }
            tryAgain = true;
            break;
        case 8:
        // From case 8 onward the call always returns false, because m_currentCase is no longer
        // incremented.
        default:
            tryAgain = false;
            break;
        } // end switch
        return tryAgain;
    } // end generateNewCase()

    /**
     * Replace each occurrence of a character in a String with the given string, and returns the
     * String in uppercase.
     * @param original The string to convert.
     * @param chFrom the character to find, to be replaced.
     * @param strTo the String to replace the character.
     * @return The converted String, or null if original or strTo is null or blank.
     */
     protected String replace(String original, char chFrom, String strTo) {
          if (original == null || original.trim().length() == 0) {
               return null;
          }
          if (strTo == null || strTo.trim().length() == 0) {
               return null;
          }
          // The input is upper-cased before the search, so a letter in chFrom only matches when
          // given in upper case. Example: replace("a-b", '-', " ") returns "A B".
          original = original.toUpperCase();
          int loc = original.indexOf(chFrom);
          if (loc == -1) {
               return original;
          } else
          {
               StringBuffer newString = new StringBuffer();
               for(int i = 0; i < original.length(); i++)
               {
                    if (original.charAt(i) != chFrom)
                    {
                         newString.append(original.charAt(i));
                    } else
                    {
                         newString.append(strTo);
                    }
               }
               return (newString == null) ? null : newString.toString();
          }
     }

    // Index of the next rule case to try
    private int m_currentCase;

    /**
     * Snapshot of the parsed address. The next call restores it when resetParsedAddress is set.
     */
    private Address savedParsedAddress;

    /**
     * When true, the next generateNewCase call starts from the snapshot instead of taking a new
     * one.
     */
    private boolean resetParsedAddress;
}
