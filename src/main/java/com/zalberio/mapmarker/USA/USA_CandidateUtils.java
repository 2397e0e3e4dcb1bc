/*
 * Formats USA addresses into street and location lines and derives a delivery point and check
 * digit from post codes and address or unit numbers. getFormattedStreetAddress picks a layout from
 * the match kind character and the military flag, falling back to general street formatting.
 * computeDeliveryPoint chooses highrise rules for 'H' and primary rules otherwise, returning -1
 * when either post code part is missing. computeCheckDigit expects that result: it returns null
 * for -1 and otherwise folds the delivery point's two digits into a post code digit sum, so it
 * must be called after computeDeliveryPoint.
 */
package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.USA.parser.USA_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ParsedNumber;

public class USA_CandidateUtils 
{
    /**
     * Indexed by a letter's offset from 'A' (0 to 25), giving the number that the highrise rules
     * combine with a digit; for example 'B' gives 2 and 'K' gives 21.
     */
    private static final int[] DP_ALPHANUM_TABLE= {1,2,3,4,5,6,7,8,9,0,21,22,23,24,25,26,27,28,29,30,41,42,43,44,45,46};

    /**
     * Each appended part is followed by a space, and the last trailing space is removed at the
     * end. Street text comes from the street parts, then the explicit street name, then the
     * address fields. Unit text comes from the unit parts or from the address's unit type and
     * value.
     */
    public static String getFormattedStreetAddress(Address a, char mk, 
        String pStreetName, 
        boolean bUseStreetParts,
        String pStreetPart1, 
        boolean bUseUnitParts,
        String pUnitPart1, 
        String pUnitPart2,
        boolean bIsMilitaryAddress,
        ParsedNumber pPN, 
        boolean bIgnoreGenericFields) 
    {
        // Set to 1 when generic fields 3 and 4 are printed before the unit type, so the fallback
        // at the end does not print them a second time.
        int nNumGenPrinted = 0;
        // For kind 'R' with no pre-thoroughfare type, the military and PO box checks are skipped
        // and the general format below is used.
        if(isRRorHC(mk)) {
            String preThoroughfareType = a.getPreThoroughfareType();
            if (preThoroughfareType != null) {
                return formatRR_HC(a, preThoroughfareType);
            }
        }
        else if (bIsMilitaryAddress) {
            return formatMilitary(a, pPN);
        }
        else if (isPOBox(mk)) {
            return formatPOBox(a);
        }
        StringBuffer sa = new StringBuffer();
        String an = null;
        // A ranged internal candidate with a ranged parsed number shows that number's combined
        // form instead of the plain address number.
        if (a instanceof USA_InternalCandidateAddress) {
            if (((USA_InternalCandidateAddress)a).getIsRangedAddressCase() && 
               ((USA_InternalCandidateAddress)a).getRangedAddressPN() != null)
                an = ((USA_InternalCandidateAddress)a).getRangedAddressPN().getCombinedAddressNumber();
            else
                an = a.getAddressNumber();        
        } 
        else
            an = a.getAddressNumber();        
        if (an != null) {
            sa.append(an);
            sa.append(' ');
        }
        String streetName = pStreetName;
        if (bUseStreetParts) {
            sa.append(pStreetPart1);
            sa.append(' ');
        }
        else if (streetName != null) {
            sa.append(streetName);
            sa.append(' ');
        }
        else {
            appendStandardStreetFormatting(a, sa);            
        }
        if (bUseUnitParts) {
            if (pUnitPart1 != null) {
                sa.append(pUnitPart1);
                sa.append(' ');
            }
            if (pUnitPart2 != null) {
                sa.append(pUnitPart2);
                sa.append(' ');
            }                
        }
        else {
            String ut = a.getUnitType();
            if (ut != null) {
                
                // Since && binds tighter than ||, this reads as (internal candidate not in cass
                // mode, or USA candidate not in cass mode) and generic field 3 present. An address
                // of neither type never prints the generic fields here.
                if ( ((a instanceof USA_InternalCandidateAddress ) && ((USA_InternalCandidateAddress)a).isCassMode() == false ||
                       (a instanceof USA_CandidateAddress && ((USA_CandidateAddress)a).isCassMode() == false)) && a.getGenericField3() != null) {
                    // A field 3 of "#" is left for the fallback below, so it prints after the unit
                    // type and value rather than before them.
                    if (!a.getGenericField3().equals("#") && !bIgnoreGenericFields) {
                        sa.append(a.getGenericField3());
                        sa.append(' ');
                        sa.append(a.getGenericField4());
                        sa.append(' ');
                        nNumGenPrinted = 1;
                    }
                }
                // If the address contains a unit type, it is formatted here.
                sa.append(ut);
                sa.append(' ');
            }
            String uv = a.getUnitValue();
            if (uv != null && uv.length() != 0) {
                sa.append(uv);
                sa.append(' ');
            }                
        }
        // Fallback for generic fields not printed earlier. This covers the unit-parts path, cass
        // mode and a field 3 of "#". For example, unit type "APT", value "4" and fields "#","5"
        // give "APT 4 # 5".
        if (a.getGenericField3() != null && !bIgnoreGenericFields && nNumGenPrinted == 0) {
            sa.append(a.getGenericField3());
            sa.append(' ');
            sa.append(a.getGenericField4());
            sa.append(' ');
        }
        // Only a non-empty buffer can end in a trailing space, so an empty result stays "".
        int nLen = sa.length();
        if (nLen != 0)
            sa.deleteCharAt(nLen - 1);
        return sa.toString();
    }
    
    public static boolean isPOBox(char mk)
    {
        return mk == 'P';
    }
    
    public static boolean isRRorHC(char mk) {
        return mk == 'R';
    }
    
    /**
     * Writes the type, then the main address, then " BOX n" unless the number is null, "0" or
     * blank. For example "RR", main "2" and number "15" give "RR 2 BOX 15".
     */
    private static String formatRR_HC(Address a, String t)
    {
        StringBuffer sa = new StringBuffer(t);
        sa.append(' ');
        sa.append(a.getMainAddress());
        String an = a.getAddressNumber();
        if (an != null && !an.equals("0") && an.trim().length() != 0) {
            sa.append(" BOX ");
            sa.append(an);
        }
        return sa.toString();
    }

    /**
     * The box number comes from the address number when it is usable. Otherwise it comes from the
     * parsed number's combined form, and only if that parsed numeric part is nonzero.
     */
    private static String formatMilitary(Address a, ParsedNumber pn)
    {
        StringBuffer sa = new StringBuffer();
        String pt = a.getPreThoroughfareType();
        if (pt != null) {
            sa.append(pt);
            sa.append(' ');
        }
        sa.append(a.getMainAddress());
        String an = a.getAddressNumber();
        if (an != null && !an.equals("0") && an.trim().length() != 0) {
            sa.append(" BOX ");
            sa.append(an);
        }
        else if (pn != null && pn.getAddressNumber() != 0) {
            sa.append(" BOX ");
            sa.append(pn.getCombinedAddressNumber());
        }            
        return sa.toString();
    }
    
    /**
     * Gives "PO BOX 123", or just "PO BOX" when the number is null or empty.
     */
    private static String formatPOBox(Address a)
    {
        StringBuffer sa = new StringBuffer();
        sa.append("PO BOX");
        String an = a.getAddressNumber();
        if (an != null && an.length() != 0) {
            sa.append(' ');
            sa.append(an);
        }
        return sa.toString();
    }
    
    /**
     * Appends the fields in the order pre-directional, pre-type, main, post-type,
     * post-directional. "HWY" is spelled out. Other pre-types are written only if found by
     * preferred name or type name, so unknown ones are dropped. Post-types are looked up only by
     * preferred name and are written unchanged when not found.
     */
    private static void appendStandardStreetFormatting(Address a, StringBuffer sa)
    {
        String pd = a.getPreDirectional();
        if (pd != null) {
            sa.append(pd);
            sa.append(' ');
        }
        String pt = a.getPreThoroughfareType();
        if ("HWY".equals(pt)) {
            sa.append("HIGHWAY");
            sa.append(' ');
        }
        else if (pt != null) {
            USA_ThoroughfareTypes.KeyInfo ki = USA_ThoroughfareTypes.lookupByPreferredName(pt);
            if (ki == null) {
                ki = USA_ThoroughfareTypes.lookupByTypeName(pt);
            }
            if (ki != null) {
                String t = ki.getProperTypeName();
                sa.append(t);
                sa.append(' ');
            }
        }

        String m = a.getMainAddress();
        if (m != null) {
            sa.append(m);
            sa.append(' ');
        }
        String pt2 = a.getPostThoroughfareType();
        if (pt2 != null) {
            USA_ThoroughfareTypes.KeyInfo ki2 = USA_ThoroughfareTypes.lookupByPreferredName(pt2);
            if (ki2 != null) {
                String t2 = ki2.getProperTypeName();
                sa.append(t2);
            }
            else {
                sa.append(pt2);
            }
            sa.append(' ');
        }
        String pd2 = a.getPostDirectional();
        if (pd2 != null) {
            sa.append(pd2);
            sa.append(' ');
        }        
    }
    
    /**
     * Get the formatted form of the Location part of the address.
     */ 
    public static String getFormattedLocationAddress(Address a)
    {
        // Area 3 gets a trailing comma and later parts a leading space or dash. For example
        // "SPRINGFIELD", "IL", "62701" and "1234" give "SPRINGFIELD, IL 62701-1234". The final
        // trim removes the leading space when area 3 is absent.
        StringBuffer sa = new StringBuffer();
        String al3 = a.getAreaName3();
        if (al3 != null) {
            sa.append(al3);
            sa.append(',');
        }
        String al1 = a.getAreaName1();
        if (al1 != null) {
            sa.append(' ');
            sa.append(al1);
        }
        String zc1 = a.getPostCode1();
        if (zc1 != null) {
            sa.append(' ');
            sa.append(zc1);
        }
        String zc2 = a.getPostCode2();
        if (zc2 != null) {
            sa.append('-');
            sa.append(zc2);            
        }
        return sa.toString().trim();
    }
    
    /**
     * Compute the delivery point, or -1 if either post code part is missing.
     */ 
    public static int computeDeliveryPoint(Address a, char mk, boolean bForceDefaultDeliveryPoint)
    {       
        String zc2 = a.getPostCode2();
        String zc1 = a.getPostCode1();
        if (zc2 == null || zc1 == null) {
            return -1;
        }
        // Highrise matches ('H') derive the value from the unit value; every other kind uses the
        // address number.
        switch (mk) {
            case 'H':
                return computeHighriseDeliveryPoint(a);
            default:
                return computePrimaryDeliveryPoint(a, bForceDefaultDeliveryPoint);
        }
    }
    
    /**
     * Starts at 99 and keeps it when the unit value is null, empty, or fits none of the cases
     * below.
     */
    private static int computeHighriseDeliveryPoint(Address a)
    {
        String uv = a.getUnitValue();
        long unitValue = 99;
        int nTmp1 = -1;
        int nTmp2 = -1;
        if (uv != null) {
            int nLen = uv.length();
            if (nLen != 0) {
                ParsedNumber pn = new ParsedNumber(uv);
                StringBuffer sb = null;
                long iLong = 0;
                double dValue = 0.0;
                int i=0;
                double dTmp = 0.0;
                char c;
                // Uppercasing lets the letter offsets from 'A' below work. The ParsedNumber was
                // built before this from the original text.
                uv = uv.toUpperCase();
                // Builds a single number only from a multi-field value that has an address number,
                // no prefix or suffix, and a trailer that is empty or contains "/". The suffix
                // number is appended with its leading zeros kept. For example, number 12 with
                // suffix 5 and one leading zero gives "05", so 12*100+5 = 1205.
                if (!pn.isPureNumeric()) {
                    if (pn.getAddressPrefix().length() == 0 &&
                            pn.getAddressSuffix().length() == 0 && pn.getNumFields() > 1 &&
                            pn.getAddressNumberExists()) {
                        String at = pn.getAddressTrailer();
                        if (at.length() == 0 || at.indexOf("/") >= 0) {
                            if (pn.getSuffixNumberExists()) {
                                sb = new StringBuffer();
                                if (pn.suffixNumberLeadingZeros() > 0) {
                                    for (i=0; i<pn.suffixNumberLeadingZeros(); i++) {
                                        sb.append('0');
                                    }
                                }
                                sb.append(pn.getSuffixNumber());
                                dTmp = (double)sb.length();
                                dValue = pn.getAddressNumber() * Math.pow(10.0, dTmp);
                                iLong = (long)dValue + pn.getSuffixNumber();
                            }
                            else {
                                iLong = pn.getAddressNumber();
                            }
                        }
                    }
                }
                else {
                    iLong = pn.getAddressNumber();
                }
                // Values under 100, or with 00 in the hundreds pair, keep their last two digits:
                // 42 stays 42 and 10007 gives 7. Otherwise the hundreds pair mod 4 times 25, plus
                // the last two digits mod 25, are used. For example 1430 gives 2*25+5 = 55 and
                // 1205 gives 5.
                if (iLong > 0 && (iLong < 100 || iLong/100%100 == 0)) {
                    unitValue = iLong % 100;
                }
                else if (iLong > 0) {
                    unitValue = ((iLong / 100) % 100) % 4 * 25;
                    unitValue += iLong % 100 % 25;
                }
                else if (pn.getNumFields() == 1 && pn.getAddressTrailer().length() != 0) {
                    unitValue = 0;                
                }
                else if (!pn.getAddressNumberExists() && 
                         (pn.getAddressPrefix().length() != 0 || pn.getAddressSuffix().length() != 0)) {
                    c = 0;
                    String ap = pn.getAddressPrefix();
                    String as = pn.getAddressSuffix();
                    if (as != null) {
                        int pl = as.length();
                        if (pl != 0) {
                            c = as.charAt(pl - 1);
                        }    
                    }   
                    if (c == 0 && ap != null) {
                        int pl = ap.length();
                        if (pl != 0) {
                            c = ap.charAt(pl - 1);
                        }    
                    }   
                    if (c != 0) {
                        unitValue = (c - 'A') + 'I'; 
                    }
                }
                else if (pn.getNumFields() > 1 && pn.getAddressNumberExists()) {
                    c = uv.charAt(nLen - 1);
                    if (Character.isLetter(c)) {
                        int nInd = c - 'A';
                        for (i=nLen - 2; i>=0; i--) {
                            c = uv.charAt(i);
                            if (Character.isDigit(c)) {
                                nTmp1 = c - '0';
                                break;
                            }    
                        }
                        // The 0..25 bound keeps the table index valid. A letter outside A–Z, which
                        // Character.isLetter can still accept, leaves the value at 99.
                        if ((nTmp1 >= 0) && (nInd >= 0) && (nInd <= 25)) {
                            unitValue = (nTmp1 * 10 + DP_ALPHANUM_TABLE[nInd]) % 100;
                        }
                    }
                    else if (Character.isDigit(c)) {
                        String at = pn.getAddressTrailer();
                        if (at != null) {
                            int nInd = -1;
                            nInd = at.indexOf('/');
                            if (nInd >= 0) {
                                sb = new StringBuffer(uv);
                                // Cutting the trailer off the end lets the loop find the last
                                // digit before a trailer that contains '/'.
                                sb.delete(nLen - at.length(), nLen);
                                for (i=sb.length()-1; i>=0; i--) {
                                    c = sb.charAt(i);
                                    if (Character.isDigit(c)) {
                                        nTmp1 = c - '0';
                                        break;
                                    }
                                }                        
                            }
                            else {
                                nTmp1 = c - '0';
                            }                            
                        }
                        else {
                            nTmp1 = c - '0';
                        }                            
                        nTmp2 = -1;
                        if (nTmp1 >= 0) {
                            for (i=0; i < nLen; i++) {
                                c = uv.charAt(i);
                                if (Character.isLetter(c)) {
                                    nTmp2 = c - 'A';
                                    break;
                                }
                            }
                        }
                        if ((nTmp1 >= 0) && (nTmp2 >= 0) && (nTmp2 <= 25)) {
                            unitValue = (DP_ALPHANUM_TABLE[nTmp2] * 10 + nTmp1) % 100;
                        }
                    }
                }
            }
        }
        return (int) unitValue;        
    }
    
    /**
     * Rules are tried in order and the first match wins. A missing number or a forced default
     * gives 99; most other cases take the last two digits of the address number or the suffix
     * number. For example, pure numeric 1234 gives 34. Math.abs keeps the result in 0..99.
     */
    private static int computePrimaryDeliveryPoint(Address a, boolean bForceDefaultDeliveryPoint)
    {
        long lDeliveryPointValue = 99;
        ParsedNumber pn = null;
        if (a.getAddressNumber( ) != null) {
            pn = a.getParsedAddressNumber();
        }
        if (pn == null) {
            lDeliveryPointValue = 99;
        }
        else if (bForceDefaultDeliveryPoint == true) {
            lDeliveryPointValue = 99;
        }
        else if (pn.isPureNumeric()) {
            lDeliveryPointValue = pn.getAddressNumber() % 100;
        }
        else if (pn.getNumFields() == 0) {
            lDeliveryPointValue = 99;
        }
        else if (pn.getNumFields() == 1 && pn.getAddressPrefix().length() != 0) {
            lDeliveryPointValue = 99;
        }
        else if (pn.getNumFields() == 1 && pn.getAddressTrailer().length() != 0) {
            lDeliveryPointValue = 99;
        }
        else if (pn.getSuffixNumberExists() && pn.getAddressTrailer().length() == 0) {
            lDeliveryPointValue = pn.getSuffixNumber() % 100;
        }
        else if (pn.getAddressNumberExists() && pn.getAddressSuffix().length() == 0 &&
                 pn.getAddressTrailer().length() == 0 && !pn.getSuffixNumberExists()) {
            lDeliveryPointValue = pn.getAddressNumber() % 100;
        }
        else if (pn.getAddressNumberExists() && pn.getAddressTrailer().lastIndexOf("/") > 0) {
            lDeliveryPointValue = pn.getAddressNumber() % 100;
        }
        else if (pn.getAddressNumberExists() && pn.getNumberSeparator().length() != 0 &&
                 pn.getNumberSeparator().equals("-") && !pn.getSuffixNumberExists() &&
                 pn.getAddressSuffix().length() != 0) {
            lDeliveryPointValue = 99;
        }
        else if (pn.getAddressNumberExists() && pn.getAddressSuffix().length() != 0 &&
                 pn.getAddressTrailer().length() == 0 && !pn.getSuffixNumberExists()) {
            lDeliveryPointValue = pn.getAddressNumber() % 100;
        }
        else if (pn.getAddressNumberExists() && pn.getAddressSuffix().length() != 0 &&
                 pn.getSuffixNumberExists() && pn.getAddressTrailer().length() != 0) {
            ParsedNumber pn2 = new ParsedNumber(pn.getAddressTrailer());
            if (pn2.getAddressNumberExists() && pn2.getAddressSuffix().length() == 0) {
                lDeliveryPointValue = pn2.getAddressNumber() % 100;
            }
            else {
                lDeliveryPointValue = pn.getSuffixNumber() % 100;
            }
        }
        else if (pn.getAddressNumberExists() && pn.getNumberSeparator().length() != 0 &&
                 pn.getSuffixNumberExists() && pn.getAddressTrailer().length() != 0) {
            lDeliveryPointValue = pn.getSuffixNumber() % 100;
        }
        else {
            lDeliveryPointValue = 99;
        }
        return Math.abs((int) lDeliveryPointValue);
    }

    /**
     * Returns null when the delivery point is -1 or a post code part is missing. It reads the
     * first 5 characters of post code 1 and the first 4 of post code 2, so shorter strings throw
     * StringIndexOutOfBoundsException. Non-digits add nothing to the sum.
     */
    public static String computeCheckDigit(Address a, int nDeliveryPoint)
    {
        int nSum = 0;
        StringBuffer sb = new StringBuffer();
        if (nDeliveryPoint == -1) {
            return null;
        }
        String zc2 = a.getPostCode2();
        String zc1 = a.getPostCode1();
        if (zc2 == null || zc1 == null) {
            return null;
        }
        
        for(int i=0;i<5;i++) 
        {
            if(Character.isDigit(zc1.charAt(i))) 
            {
                nSum += Integer.parseInt(zc1.substring(i, i+1));
            }
        }
        // now parse through the last 4 digits of the zip adding each 
        // one to the sum of digits if it is a digit
        for(int i=0;i<4;i++) 
        {
            if( Character.isDigit(zc2.charAt(i)) ) 
            {
                nSum += Integer.parseInt(zc2.substring(i, i+1));
            }
        }          
        // Treats the delivery point as two digits (0 to 99). For example, "12345" (sum 15), "6789"
        // (sum 30) and 34 (sum 7) total 52. 52 % 10 is 2, so the check digit is 10-2 = "8".
        nSum += (nDeliveryPoint / 10) + (nDeliveryPoint % 10); 
        nSum = nSum % 10;
        if (nSum == 0) {        
            sb.append(0);
        }
        else {
            sb.append(10 - nSum);
        }
        return sb.toString();
    
    }

}
