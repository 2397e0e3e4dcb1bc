package com.zalberio.mapmarker.USA.filters;

import com.zalberio.mapmarker.USA.USA_Abbreviations;
import com.zalberio.mapmarker.USA.USA_InternalCandidateAddress;
import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.filters.ICloseMatchFilterRule;
import com.zalberio.mapmarker.utils.StringWithTokens;

/**
 * Demotes c2 in favour of c1 on alias grounds. Both candidates must be
 * USA_InternalCandidateAddress. addresses[0] must be a USA_ParsedAddress once the second branch is
 * reached.
 */
public class AliasCloseMatchFilterRule implements ICloseMatchFilterRule {
  public boolean demoteOther(Address[] addresses, ICandidate candidate1, ICandidate candidate2) {
    USA_InternalCandidateAddress c1 = (USA_InternalCandidateAddress) candidate1;
    USA_InternalCandidateAddress c2 = (USA_InternalCandidateAddress) candidate2;
    // An S4 candidate on either side turns this rule off before any street-name test runs.
    if (c1.isS4() || c2.isS4())
        return false;
    // The chain below always overwrites this value. It ends false only when every branch fails.
    boolean original_sign=true;
    // decide whether the original street names of both candidates allow the alias preference
    if (((c1.getStreetOriginalName() != null) && (c2.getStreetOriginalName() != null) && (c1.getStreetOriginalName().equals(c2.getStreetOriginalName()))) ||
        ((c1.getStreetOriginalName() == null) && (c2.getStreetOriginalName() == null)))
        original_sign=true;
    else if ((c1.getStreetOriginalName() == null) && !c1.isAlias())
        original_sign=true;
    else if ((c2.getStreetOriginalName() == null) && !c2.isAlias())
        original_sign=true;
    else if ((c2.isAlias()) && (c2.getStreetOriginalName() != null))
        original_sign=true;
    else
        original_sign=false;

    // The second alternative ignores scores: an alias c2 with no original name loses to an alias
    // c1 that has one.
    if (((c1.getMainAddressScore() == c2.getMainAddressScore()) &&
          (c1.getAdditionalParserFieldsScore() == c2.getAdditionalParserFieldsScore()) &&
          (!c1.isAlias()) && c2.isAlias() && (original_sign)) ||
         (c2.isAlias()) && (c2.getStreetOriginalName()==null) && (c1.isAlias()) && (c1.getStreetOriginalName()!=null))
       return true;
    else if ((!c1.isAlias()) && (!c2.isAlias()) &&
             (c1.getStreetOriginalName() != null) && (c2.getStreetOriginalName() == null) &&
             (c1.getMainAddress().equals(c2.getMainAddress())) ) {
       // need to check if the inputted main address is equal to normalized main address or not
       // if not, the inputted has an abbreviation in it
       // Example: main_address is "2KM SANTOS DUMONT" but street name is "2KILOMETRO SANTOS DUMONT"

       String normalized_main = c1.getStreetOriginalName();
       // Ordinal numbered streets are compared in expanded form, so the input uses the same
       // spelling as the original street name.
       String input_main = ((USA_ParsedAddress)addresses[0]).isNumberedStreetWithOrdinal()?
                                    USA_Abbreviations.getExpandedName(addresses[0].getMainAddress()):
                                    addresses[0].getMainAddress();
       if (input_main != null) {
          StringWithTokens temp=new StringWithTokens(normalized_main);
          boolean b_flag=false;
          // Every token, the last one included, is compared with the input main address.
          for (int k = 0; (k < temp.size()) && (!b_flag); k++) {
             if (temp.getToken(k).equals(input_main))
                b_flag=true;
          }
          if (b_flag==true) return true;
       }
       return false;
    }
    else
        return false;
  }
}
