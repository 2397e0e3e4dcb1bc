/*
 * Turns Japanese internal scoring and street addresses into candidate results. Before the base
 * convertor builds a candidate, a trailing numeric AREA4 word gets the chome indicator appended.
 * After the base convertor runs, short postcodes are left-padded to seven characters, and ASCII
 * digits and hyphens in several fields become full-width. For forward geocoding, covertCandidate
 * first demotes close matches that fail must-match constraints when transformAPI is on; for
 * address type 1 it then narrows the ranges, sets precision 17 or 1 with a matching RESULT_CODE,
 * and finally sets the place name. Reverse results with no address number get RESULT_CODE RS5A and
 * precision 1.
 */
package com.zalberio.mapmarker.JPN.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.JPN.dp.JPNDataManagerSettingsProvider;
import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.FieldScore;
import com.zalberio.mapmarker.cgge.GeocodeOptions;
import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.address.InternalScoringRange;
import com.zalberio.mapmarker.cgge.address.InternalStreetAddress;
import com.zalberio.mapmarker.cgge.convertor.CGGECandidateConvertor;
import com.zalberio.mapmarker.cgge.dp.IDataManager;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.IReverseGeocodeConstraints;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.HashMap;
import java.util.Map;

/**
 * <p>
 * This convertor is a JapanCandidateConvertor
 */

public class JPNAbstractCandidateConvertor extends CGGECandidateConvertor {
    /**
     * Paired by index with replaceChars: a character equal to checkChars[j] is replaced by
     * replaceChars[j], so the two arrays must keep the same length and order.
     */
    private static final char checkChars[] = { 
        '1', '2', '3', '4', '5', '6', '7', '8', '9', '0', '-'
    };
    /**
     * Full-width counterparts of checkChars, index for index; e.g. '1' at index 0 maps to U+FF11
     * and '-' at index 10 maps to U+FF0D.
     */
    private static final char replaceChars[] = { 
        '\uFF11', '\uFF12', '\uFF13', '\uFF14', '\uFF15', '\uFF16', '\uFF17', '\uFF18', '\uFF19', '\uFF10', '\uFF0D'
    };
    /**
     * Appended by adjustBeforeCreatingCandidateAddress to an AREA4 word whose last character is a
     * number.
     */
    static final String CHOME_INDICATOR = "\u4E01\u76EE"; // full width: chome
    

    /**
     * Additional-field keys written by adjustOutputCandidateFields when transformAPI is on:
     * CHOOAZA comes from generic field 1, CHOMOKU from generic field 2, BANCHI from the main
     * address and GO from the address number.
     */
    public static final String KEY_CHOOAZA = "CHOOAZA"; 
    public static final String KEY_CHOMOKU = "CHOMOKU"; 
    public static final String KEY_BANCHI  = "BANCHI"; 
    public static final String KEY_GO      = "GO"; 

    
    /**
     * Builds the forward candidate in four stages: it adjusts AREA4 words, applies must-match
     * constraints to the close-match flag, narrows type-1 ranges and sets precision, then
     * normalises output fields and the place name. Exceptions from the base conversion pass
     * through.
     */
    @Override
    public CandidateAddress covertCandidate(InternalScoringAddress scoringAddress, IDataManager dataManager, GeocodeOptions options) throws Exception {
        CandidateAddress candAddr = null;

        adjustBeforeCreatingCandidateAddress(scoringAddress);

        // Becomes true only when the address is type 1, has at least one range, and the first
        // range's address-number score is matched; in that case every range is kept and the place
        // name leaves out the address-number word.
        boolean bAddrNoMatch = false;
        
        if ( scoringAddress.getAddressType() == 1 ) {
            int rangeCount = scoringAddress.getRangeCount();
            InternalScoringRange range;
            if(  rangeCount > 0 ) {
                range = scoringAddress.getRangeAt(0);
                FieldScore fieldscore = range.getFieldScore(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
                if( fieldscore != null && fieldscore.m_matched ) {
                    bAddrNoMatch =  true;
                }
            }
        }


        // An enabled constraint clears the close-match flag when its field score is missing or
        // unmatched. Once the flag is cleared, later checks do nothing, because each one also
        // tests isCloseMatch.
        if ( JPNDataManagerSettingsProvider.transformAPI() ) {
            boolean blM1 = options.getGeocodeConstraints().isMustMatchArea1();
            boolean blM3 = options.getGeocodeConstraints().isMustMatchArea3();
            
            // The CHOOAZA and CHOMOKU checks both read isMustMatchArea4, and the BANCHI and GO
            // checks both read isMustMatchArea2, so each of these constraints drives two tests.
            boolean blM4_1 = options.getGeocodeConstraints().isMustMatchArea4();
            boolean blM4_2 = options.getGeocodeConstraints().isMustMatchArea4();
            boolean blM2_1 = options.getGeocodeConstraints().isMustMatchArea2();
            boolean blM2_2 = options.getGeocodeConstraints().isMustMatchArea2();
            // Only address types 1 and 3 are checked; other types keep their close-match flag as
            // it is.
            if ( scoringAddress.getAddressType() == 1
                    || scoringAddress.getAddressType() == 3 ) {

                // AREA1 matched
                if (blM1 && scoringAddress.isCloseMatch() ) {
                    FieldScore fs = scoringAddress
                            .getFieldScore(FieldType.AREA_NAME_1_FIELD_TYPE);
                    if (fs == null || fs.m_matched == false) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                // AREA2 field matched
                if (blM3 && scoringAddress.isCloseMatch() ) {
                    FieldScore fs = scoringAddress
                            .getFieldScore(FieldType.AREA_NAME_2_FIELD_TYPE);
                    if (fs == null || fs.m_matched == false) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                // CHOOAZA matched
                if (blM4_1 && scoringAddress.isCloseMatch() ) {
                    FieldScore fs = scoringAddress
                            .getFieldScore(FieldType.AREA_NAME_3_FIELD_TYPE);
                    if (fs == null || fs.m_matched == false) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                // CHOMOKU Matched
                if (blM4_2 && scoringAddress.isCloseMatch() ) {
                    FieldScore fs = scoringAddress
                            .getFieldScore(FieldType.AREA_NAME_4_FIELD_TYPE);
                    if (fs == null || fs.m_matched == false) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                // BANCHI is matched
                if (blM2_1 && scoringAddress.isCloseMatch() ) {
                    FieldScore fs = scoringAddress
                            .getFieldScore(FieldType.STREET_NAME_FIELD_TYPE);
                    if (fs == null || fs.m_matched == false) {
                        scoringAddress.setCloseMatch(false);
                    }
                }
                
                // GO is matched
                if (blM2_2 && scoringAddress.isCloseMatch() && bAddrNoMatch == false) {
                    scoringAddress.setCloseMatch(false);
                }
            }
        }

        boolean bBlockOnly = false;
        if ( scoringAddress.getAddressType()==1 ) {
            int rangeCount = scoringAddress.getRangeCount();
            InternalScoringRange range;
            if( rangeCount > 0 ) {
                // A single range marks a block-only result. That later selects precision 17
                // instead of 1, and a place name that includes the address-number word.
                bBlockOnly = rangeCount==1?true:false;
                // keep only the block range, the one that has no GO value
                range = scoringAddress.getRangeAt(0);
                InternalScoringRange block = null;
                // Without a matched address number, the ranges are replaced by the first one whose
                // from value is null; e.g. ranges [from=3, from=null] keep only the second. If no
                // range has a null from, the ranges stay as they are.
                if( bAddrNoMatch == false ) {
                    for( int k=0; k < rangeCount; k++ ) {
                        range = scoringAddress.getRangeAt(k);
                        if( range.getFrom() == null ) {
                            block = range;
                            break;
                        }
                    }
                    assert (block != null);
                    if( block != null ) {
                        scoringAddress.setRanges( new InternalScoringRange[]{block} );
                    }
                }
            }


            candAddr = super.covertCandidate(scoringAddress, dataManager, options);
            if( bAddrNoMatch == false ) {
                if ( bBlockOnly ) {
                    candAddr.setLocationPrecision(17);
                } else {
                    candAddr.setLocationPrecision( 1 );
                }
                // The RESULT_CODE from the base conversion is removed, so that setPrecisionCode
                // stores the code for the new precision: S7-PNTSCZA for 17 and S5-PNTSCZA for 1.
                Map addFields = candAddr.getAdditionalFields();
                if ( addFields != null ) {
                    addFields.remove("RESULT_CODE");
                }
                setPrecisionCode( candAddr );
            }
        } else {
            candAddr = super.covertCandidate(scoringAddress, dataManager, options);
        }

        // Runs after the base conversion, so padding and full-width replacement apply to the final
        // field values.
        this.adjustOutputCandidateFields(candAddr);
        // A matched address number gives only the second place-name word; a block-only result
        // gives the first and second words joined; otherwise the place name is cleared.
        if ( bAddrNoMatch  ) {
            candAddr.setPlaceName(getPlaceInfo(scoringAddress, false));
        }
        else if ( bBlockOnly ) {
            candAddr.setPlaceName(getPlaceInfo(scoringAddress, true));
        }
        else {
            candAddr.setPlaceName(null);
        }
        return candAddr;
    }


    /**
     * Wraps the base reverse conversion with the same adjustments before and after. An empty
     * address number then overrides the base precision with 1 and RESULT_CODE RS5A.
     */
    @Override
    public ReverseGeocodeCandidateAddress  convertToReverseGeocodeCandidateAddress(
            InternalStreetAddress streetAddress, 
            IDataManager dataManager, 
            GeocodeOptions options,
            IReverseGeocodeConstraints constraints  ) {
        adjustBeforeCreatingCandidateAddress(streetAddress);

        ReverseGeocodeCandidateAddress result = super.convertToReverseGeocodeCandidateAddress(streetAddress, dataManager, options, constraints );
        
        adjustOutputCandidateFields(result);
        if ( StringUtilities.isEmpty(result.getAddressNumber()) ) {
            result.getAdditionalFields().put("RESULT_CODE","RS5A");
            result.setLocationPrecision(1);
        }
        return result;
    }


    /**
     * Appends the chome indicator to a trailing numeric AREA4 word.
     * @param address it is in fact InternalStreetAddress or InternalScoringAddress
     */
    public void adjustBeforeCreatingCandidateAddress(Address address ) {
        // Only the last AREA4 word is examined, and only its final character counts; e.g. a word
        // ending in '3' or in a Japanese numeral gets the chome indicator appended, while any
        // other word is left unchanged.
        InternalFieldValue AREA4 = address.getField(FieldType.AREA_NAME_4_FIELD_TYPE);
        if ( AREA4 != null ) {
            AddressWord[] aws = AREA4.getFieldValue();
            int wordCount = aws == null ? 0 : aws.length;
            if( wordCount > 0 ) {
                AddressWord aw = aws[wordCount-1];
                char[] chars = aw.getWordChars();
                char ch = chars[aw.getWordLength()-1];
                if( MMUtils.isDigit(ch) || JapaneseNumerals.isNumber(new char[]{ch}) ) {
                    aw.setCodedWord(new CodedWord( aw.getCodedWord() ));
                    aw.setWord( aw.getWord() + CHOME_INDICATOR );
                }
            }
        }
    }


    /**
     * Normalises fields for both forward and reverse candidates; the formatted-address setters are
     * reached through casts to the two concrete types.
     */
    public void adjustOutputCandidateFields(IResponseCandidate candAddr) {
        
        // adjust postcode1 leading zero if needed
        String postcode = candAddr.getPostCode1();
        // Postcodes shorter than seven characters are left-padded with zeros, e.g. "12345" becomes
        // "0012345", and the padded value also becomes the formatted location address. Null
        // postcodes and postcodes of seven or more characters are untouched.
        if( postcode != null && postcode.length() < 7 ) {
            int len = postcode.length();
            int missingZero = 7-len;
            StringBuilder sb = new StringBuilder(8);
            for( int i=0; i < missingZero; i++ ) {
                sb.append('0');
            }
            sb.append(postcode);
            postcode = sb.toString();
            candAddr.setPostCode1( postcode );
            if ( candAddr instanceof ReverseGeocodeCandidateAddress  ) {
                ((ReverseGeocodeCandidateAddress)candAddr).setFormattedLocationAddress(postcode);
            } else if ( candAddr instanceof CandidateAddress ) {
                ((CandidateAddress)candAddr).setFormattedLocationAddress(postcode);
            }
        }
        
        //adjust different numbers in some fields
        candAddr.setAreaName4( replaceToDoubleByteNumber(candAddr.getAreaName4()) );
        // AREA4, AREA2, both formatted addresses and the postcode have their ASCII digits and
        // hyphens turned full-width.
        candAddr.setAreaName2( replaceToDoubleByteNumber(candAddr.getAreaName2()) );
        if ( candAddr instanceof ReverseGeocodeCandidateAddress  ) {
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedLocationAddress(replaceToDoubleByteNumber(candAddr.getFormattedLocationAddress()));
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedStreetAddress(  replaceToDoubleByteNumber(candAddr.getFormattedStreetAddress()));
        } else if ( candAddr instanceof CandidateAddress ) {
            ((CandidateAddress)candAddr).setFormattedLocationAddress(replaceToDoubleByteNumber(candAddr.getFormattedLocationAddress()) );
            ((CandidateAddress)candAddr).setFormattedStreetAddress(replaceToDoubleByteNumber(candAddr.getFormattedStreetAddress()));
        }
        // Runs after the padding, so the added zeros become full-width as well.
        candAddr.setPostCode1(replaceToDoubleByteNumber(candAddr.getPostCode1()));
        

        // Generic fields 1 and 2 are moved into additional fields and then cleared, while the main
        // address and address number are copied and kept. A null value adds no key.
        if ( JPNDataManagerSettingsProvider.transformAPI() ) {
            HashMap adds = candAddr.getAdditionalFields();
            if ( adds == null ) {
                // A new map is used when the candidate has none; setAdditionalFields below
                // attaches it.
                adds = new HashMap(4);
            }

            String chome = replaceToDoubleByteNumber(candAddr.getGenericField2());
            if ( chome != null ) {
                adds.put(KEY_CHOMOKU, chome);
                candAddr.setGenericField2(null);
            }

            String ooaza = replaceToDoubleByteNumber(candAddr.getGenericField1());
            if ( ooaza != null ) {
                adds.put(KEY_CHOOAZA, ooaza);
                candAddr.setGenericField1(null);
            }
            String block = replaceToDoubleByteNumber(candAddr.getMainAddress());
            if ( block != null ) {
                adds.put(KEY_BANCHI, block);
            }
            String lot = replaceToDoubleByteNumber(candAddr.getAddressNumber());
            if ( lot != null ) {
                adds.put(KEY_GO,  lot);
            }

            candAddr.setAdditionalFields(adds);
        }
    }



    /**
     * Joins, with no separator, the first place-name word (only when bIncludeAddressNumber is set)
     * and the second word. Returns null when there is no place-name field or both parts are empty.
     * The place-name value must hold at least two words.
     */
    protected String getPlaceInfo(InternalScoringAddress scoringAddress, boolean bIncludeAddressNumber) {
        InternalFieldValue pi = scoringAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
        if( pi != null ) {
            StringBuilder sb = new StringBuilder(20);
            AddressWord[] AWs = pi.getFieldValue();
            char[] chars;
            if( bIncludeAddressNumber ) {
                chars = (AWs[0]==null?null:AWs[0].getWordChars()); // AddressNumber
                if( chars != null ) {
                    sb.append(chars);
                }
            }
            chars = (AWs[1]==null?null:AWs[1].getWordChars()); // Area2
            if( chars != null ) {
                sb.append(chars);
            }
            if ( sb.length() > 0 ) {
                return(sb.toString());
            }
        }
        return(null);
    }
    

    /**
     * Looks up each character in checkChars; e.g. "2-5" becomes full-width 2, hyphen and 5. Other
     * characters pass through unchanged, and null returns null.
     */
    protected String replaceToDoubleByteNumber (String src) {
        if( src != null ) {
            char[] chars = src.toCharArray();
            int len = chars.length;
            char[] result = new char[len];            
            for( int i=0; i < len; i++ ) {
                char ch = chars[i];
                int j,k;
                for( j=0,k=-1; j < checkChars.length; j++ ) {
                    if( ch == checkChars[j] ) {
                        k = j;
                        break;
                    }
                }
                if( k > -1 ) {
                    result[i] = replaceChars[k];
                }
                else {
                    result[i] = ch;
                }
            }
            return new String(result);
        }
        return null;
    }


    /**
     * Maps location precision to RESULT_CODE: 3, 16, 17 and 1 have fixed codes. Precisions 8 to 11
     * give S1 to S4 codes when transformAPI is on and G1 to G4 otherwise. Any other precision
     * stores an empty string.
     */
    @Override
    public void setPrecisionCode(CandidateAddress cand) {
        StringBuffer tempGeoResult = new StringBuffer();
        if (cand.getLocationPrecision() == 3) {
            tempGeoResult.append("Z1");
        }
        else if (cand.getLocationPrecision() == 16) {
            tempGeoResult.append("S8HPNTSCZA");
        }
        else if (cand.getLocationPrecision() == 17) {
            tempGeoResult.append("S7-PNTSCZA");
        }
        else if (cand.getLocationPrecision() == 1) {
            tempGeoResult.append("S5-PNTSCZA");
        }
        else if ( JPNDataManagerSettingsProvider.transformAPI() ) {
            if (cand.getLocationPrecision() == 11) {
                tempGeoResult.append("S4-PNTSCZA");
            }
            else if (cand.getLocationPrecision() == 10) {
                tempGeoResult.append("S3-----CZA");
            }
            else if (cand.getLocationPrecision() == 9) {
                tempGeoResult.append("S2-----CZA");
            }
            else if (cand.getLocationPrecision() == 8) {
                tempGeoResult.append("S1-----CZA");
            }
        }
        else {
            if (cand.getLocationPrecision() == 11) {
                tempGeoResult.append("G4");
            }
            else if (cand.getLocationPrecision() == 10) {
                tempGeoResult.append("G3");
            }
            else if (cand.getLocationPrecision() == 9) {
                tempGeoResult.append("G2");
            }
            else if (cand.getLocationPrecision() == 8) {
                tempGeoResult.append("G1");
            }
        }
        cand.addKeyValueToAdditionalFields("RESULT_CODE", tempGeoResult.toString());
    }
    
    
    

    /**
     * Both overrides only delegate to the base convertor.
     */
    @Override
    public String getCountry() {
        return super.getCountry();
    }


    @Override
    public String getLanguage() {
        return super.getLanguage();
    }

}
