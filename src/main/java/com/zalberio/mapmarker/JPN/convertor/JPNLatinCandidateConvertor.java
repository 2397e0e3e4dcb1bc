/*
 * Latin-script variant of the Japanese convertor. It drops the chome-indicator and full-width
 * steps, builds its own formatted street address from the candidate's parts, takes RESULT_CODE
 * from InternalCandidateAddress, and joins all place-name words. The constraint and range handling
 * in covertCandidate is inherited.
 */
package com.zalberio.mapmarker.JPN.convertor;

import com.zalberio.mapmarker.CandidateAddress;
import com.zalberio.mapmarker.JPN.utils.JapaneseNumerals;
import com.zalberio.mapmarker.cgge.address.Address;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;
import com.zalberio.mapmarker.cgge.address.InternalScoringAddress;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.user.IResponseCandidate;
import com.zalberio.mapmarker.user.ReverseGeocodeCandidateAddress;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * <p>
 * This convertor is a JapanCandidateConvertor
 */

public class JPNLatinCandidateConvertor extends JPNAbstractCandidateConvertor {
    /**
     * Latin addresses get no chome indicator appended.
     */
    @Override
    public void adjustBeforeCreatingCandidateAddress(Address address) {
    }
        
        
    /**
     * Returning src unchanged keeps digits and hyphens half-width in the inherited padding, the
     * additional-field copies and the formatted addresses.
     */
    @Override
    protected String replaceToDoubleByteNumber (String src) {
        return src;
    }


    @Override
    public void adjustOutputCandidateFields(IResponseCandidate candAddr) { 
        // The formatted street address set by the parent is overwritten below.
        super.adjustOutputCandidateFields(candAddr);

        // Builds the address from the smallest unit to the largest, separated by spaces:
        // chome-banchi-go, then choOaza, city and prefecture. E.g. AREA4 "2", main "5", number
        // "3", AREA3 "Ginza" and AREA1 "Tokyo" give "2-5-3 Ginza Tokyo".
        StringBuilder sb = new StringBuilder();
        boolean bPrevOutput = false;
        boolean b_AlphaAreaName4 = false;
        if( !StringUtilities.isEmpty(candAddr.getMainAddress())  ) { //block or BANCHI
            bPrevOutput = true;
            if( !StringUtilities.isEmpty(candAddr.getAreaName4()) ) { //Chome or Chome and ban-go
                char ch = candAddr.getAreaName4().charAt( candAddr.getAreaName4().length()-1);
                if( MMUtils.isDigit(ch) || JapaneseNumerals.isNumber( new char[]{ch} ) ) {
                    sb.append(candAddr.getAreaName4());
                    sb.append('-');
                }
                else {
                    // A non-numeric AREA4 is placed after the block and lot instead of before
                    // them, e.g. main "5" and AREA4 "Kita" give "5 Kita".
                    b_AlphaAreaName4 = true;
                }
            }
            sb.append(candAddr.getMainAddress());
            if( !StringUtilities.isEmpty(candAddr.getAddressNumber()) ) {// lot or GO
                sb.append('-');
                sb.append(candAddr.getAddressNumber());
            }
            if ( b_AlphaAreaName4 ) {
                sb.append(' ');
                sb.append(candAddr.getAreaName4());
            }
        }
        else if( !StringUtilities.isEmpty(candAddr.getAreaName4()) ) {// chome
            // Without a main address, AREA4 is output alone, whatever its last character.
            bPrevOutput = true;
            sb.append(candAddr.getAreaName4());
        }

        if( !StringUtilities.isEmpty(candAddr.getAreaName3()) ) {// choOaza
            if (bPrevOutput) { sb.append(' '); } else { bPrevOutput = true; }
            sb.append(candAddr.getAreaName3());
        }
        if( !StringUtilities.isEmpty(candAddr.getAreaName2()) ) {// city
            if (bPrevOutput) { sb.append(' '); } else { bPrevOutput = true; }
            sb.append(candAddr.getAreaName2());
        }
        if( !StringUtilities.isEmpty(candAddr.getAreaName1()) ) {// pref
            if (bPrevOutput) { sb.append(' '); }
            sb.append(candAddr.getAreaName1());
        }

        if ( candAddr instanceof CandidateAddress ) {
            ((CandidateAddress)candAddr).setFormattedStreetAddress( sb.toString() );
        }
        else if ( candAddr instanceof ReverseGeocodeCandidateAddress ) {
            ((ReverseGeocodeCandidateAddress)candAddr).setFormattedStreetAddress( sb.toString() );
        }
    }

    
    @Override
    public void setPrecisionCode(CandidateAddress cand) {
        // Uses the shared precision-code builder instead of the parent's table, so it also codes
        // the precisions 17 and 1 set in covertCandidate.
        cand.addKeyValueToAdditionalFields(
                "RESULT_CODE",
                InternalCandidateAddress.buildPrecisionCodeFromCandidate(cand) );
    }




    @Override
    protected String getPlaceInfo(InternalScoringAddress scoringAddress, boolean bIncludeAddressNumber) {
        // Joins every place-name word with single spaces and trims the trailing one. Unlike the
        // parent, it ignores bIncludeAddressNumber. An empty word list returns null.
        InternalFieldValue pi = scoringAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE);
        if( pi != null ) {
            StringBuilder sb = new StringBuilder(20);
            AddressWord[] AWs = pi.getFieldValue();
            for( AddressWord aw : AWs ) {
                sb.append(aw.getWord());
                sb.append(' ');
            }
            if ( sb.length() > 0 ) {
                return(sb.toString().trim());
            }
        }
        return(null);
    }
    
}
