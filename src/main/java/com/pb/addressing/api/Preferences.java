package com.pb.addressing.api;

import com.zalberio.geocode.api.MatchMode;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * The Preferences class provides the mechanism for the client to customize request processing for a particular client on
 * a case by case basis.
 *
 */
public interface Preferences {
    /**
     * Each constant's value is spelled the same as its name. These are compile-time constants in
     * an interface, so Java copies their values into every class that uses them. Changing a string
     * therefore takes effect only after those classes are recompiled, and anything that already
     * stored or sent the old text stops matching.
     */
    public static final String KEY_CUSTOM_DICTIONARY_USAGE = "KEY_CUSTOM_DICTIONARY_USAGE";
    /**
     * This is the first of four value strings declared after the key above. They are plain
     * Strings, not an enum, so the compiler cannot limit a value to these four. Compare them with
     * equals() rather than ==, because a String built at run time is not the same object as the
     * constant.
     */
    public static final String PREFER_CUSTOM_DICTIONARIES = "PREFER_CUSTOM_DICTIONARIES";
    /**
     * The text matches the name exactly. Altering either one alone makes lookups by name and by
     * value disagree.
     */
    public static final String PREFER_STANDARD_DICTIONARIES = "PREFER_STANDARD_DICTIONARIES";
    /**
     * The same rule applies as for the other value strings: no declared method here takes or
     * returns this type-checked, so it is checked only where a caller compares against it.
     */
    public static final String USE_CUSTOM_DICTIONARIES_ONLY = "USE_CUSTOM_DICTIONARIES_ONLY";
    /**
     * This is the last of the four values. Adding a fifth changes nothing in this interface,
     * because no declared method lists the allowed values.
     */
    public static final String USE_STANDARD_DICTIONARIES_ONLY = "USE_STANDARD_DICTIONARIES_ONLY";

    /**
     * Get the max number of units to be returned.  Units are part of a range.  If a range has no units then it is
     * returned as a whole.
     *
     * @return max returned
     */
    int getMaxReturnedRangeUnits();
    
    /**
     * Set the max number of units to be returned.
     *
     * @param units
     */
    void setMaxReturnedRangeUnits(int units);

    /**
     * Set the preferred ordering of dictionaries from the client.
     *
     * @param dictionaryOrder : A List of unique dictionary codes.
     */
    void setPreferredDictionaryOrder(List<String> dictionaryOrder);

    /**
     * Get an ordered List of preferred dictionaries specified by the client.  This List is a prioritized ordering
     * of unique dictionary codes (strings).
     *
     * @return a List of dictionary codes
     */
    List<String> getPreferredDictionaryOrder();

    /**
     * Return all custom preferences
     * 
     * @return
     */
    Map<String, String> getCustomPreferences();

    /**
     * Retrieve the Locale for the Client application.  LOCALE is needed on the client side for resolving things like
     * SP, SPSD, and country mapping for output.
     *
     * @return client application Locale
     */
    Locale getClientLocale();

    /**
     * Get the Locale for the client as a string duplicating the Locale settings  in the Locale attribute.
     * 
     * eg. "en_US_CheckPoint"
     * 
     * @return
     */
    String getClientLocaleString();
    
    /**
     * Set the Locale for the Client application.
     * 
     * @param locale
     */
    void setClientLocale(Locale locale);

    /**
     * Returns the maximum number of returned ranges that can be returned.
     * 
     * @return maximum number of returned ranges that can be returned.
     */
    int getMaxReturnedRanges();

    /**
     * Sets the maximum number of returned ranges that can be returned.
     * 
     * @param maxReturnedRanges
     */
    void setMaxReturnedRanges(int maxReturnedRanges);

    /**
     * Has value indicating whether or not a match should be re-attempted using geographic hierarchy fields.
     * 
     * @return boolean indicating if fallback is turned on or not.
     */
    boolean isFallbackToGeographic();

    /**
     * Sets has value indicating whether or not a match should be re-attempted using geographic hierarchy fields.
     * 
     * @param fallbackToGeographic
     */
    void setFallbackToGeographic(boolean fallbackToGeographic);

    /**
     * Has value indicating whether or not a match should be re-attempted using the postal code.
     * 
     * @return boolean indicating if fallback is turned on or not.
     */
    boolean isFallbackToPostal();

    /**
     * Sets a value indicating whether or not a match should be re-attempted using the postal code.
     * 
     * @param fallbackToPostal
     */
    void setFallbackToPostal(boolean fallbackToPostal);

    /**
     * Sets a value indicating a match should be re-attempted via a backup "world" code.
     * 
     * @param fallBackToWorld
     */
    void  setFallBackToWorld(boolean fallBackToWorld);

    /**
     * Has a value indicating whether or not a match should be re-attempted using a backup "world" code value.
     * 
     * @return boolean indicating if fall back is turned on or not.
     */
    boolean isFallBackToWorld();

    /**
     * Returns the maximum of number of record level candidates that can be produced by a dictionary for an input
     * address.
     * 
     * @return the maximum of number of record level candidates that can be produced by a dictionary for an input
     *         address.
     */
    int getMaxReturnedCandidates();

    /**
     * Sets the maximum of number of record level candidates that can be produced by a dictionary for an input
     * address.
     * 
     * @param maxReturnedCandidates the max number of returned candidates
     */
    void setMaxReturnedCandidates(int maxReturnedCandidates);

    /**
     * Returns the client's preferred list of fields that "must" match in a record level candidate.
     * 
     * @return the client's preferred list of fields that "must" match in a record level candidate.
     */
    MatchFields getMustMatchFields();

    /**
     * Sets the client's preferred list of fields that "must" match in a record level candidate.
     * 
     * @param matchFields field matching criteria
     */
    void setMustMatchFields(MatchFields matchFields);

    /**
     * Returns the match mode (relaxed or strict) used for the transaction.
     * 
     * @return the match mode (relaxed or strict) used for the transaction.
     */
    MatchMode getMatchMode();

    /**
     * Sets the match mode (relaxed or strict) used for the transaction.
     * 
     * @param matchMode a match mode selection
     */
    void setMatchMode(MatchMode matchMode);

    /**
     * Gets a flag indicating if the response should include the address that was parsed on the input address.
     * 
     * @return status
     */
    boolean isReturnParsedInputAddress();

    /**
     * Sets fag indicating if the response should include the address that was parsed on the input address.
     * 
     * @param returnParseInputAddress
     */
    void setReturnPasedInputAddress(boolean returnParseInputAddress);

    /**
     * Returns the casing preference for the transaction.
     * 
     * @return the casing preference for the transaction.
     */
    ICandidateCase getCandidateCasing();

    /**
     * Sets the casing preference for the transaction.
     * 
     * @param casing the address fields to be casing
     */
    void setCasing(ICandidateCase casing);

    /**
     * Returns a flag indicating street or PO Box addresses are prefered.
     * 
     * @return True indicates PO Box is preferred over street delivery. False = street delivery is preferred.
     */
    boolean isPreferPOBoxOverStreet();

    /**
     * Sets a flag indicating street or PO Box addresses are prefered.
     * 
     * @param flag indicating is POBox should be preferred over street address.
     */
    void setPreferPOBoxOverStreet(boolean flag);

    /**
     * Returns flag indicating if to get country specific fields.
     * 
     * @return status
     */
    boolean isReturnCountrySpecificFields();

    /**
     * Sets flag indicating if to get country specific fields.
     * 
     * @param returnCountrySpecificFields - this controls returning of the country specific fields.
     */
    void setReturnCountrySpecificFields(boolean returnCountrySpecificFields);

    /**
     * Returns a flag indicating if a postal code should be preferred by the dictionary over a city/state.
     *
     * @return True - post code preferred over city/state. False - city/state preferred over post code.
     */
    boolean isPreferPostCodeOverCity();

    /**
     * Sets a flag indicating if a postal code should be preferred by the dictionary over a city/state.
     *
     * @param preferPostCodeOverCity = True - post code preferred over city/state. False - city/state preferred over post code.
     *
     */
    void setPreferPostCodeOverCity(boolean preferPostCodeOverCity);

    /**
     * Get CASS Processing flag
     * @return
     */
    String getCASS_FLAG();
    
    /**
     * Set CASS Processing flag
     * @param CASS_FLAG
     */
    void setCASS_FLAG(String CASS_FLAG);
    
    /**
     * Get CASS Assign Abbr City flag
     * @return
     */
    String getAssign_Abbr_City();
    
    /**
     * Set CASS Assign Abbr City flag
     * @param Assign_Abbr_City
     */
    void setAssign_Abbr_City(String Assign_Abbr_City);
    
    /**
     * Get CASS Remove_Noise_Chars flag
     * @return
     */
    String getRemove_Noise_Chars();
    /**
     * Set CASS Remove_Noise_Chars flag
     * @param Remove_Noise_Chars
     */
    void setRemove_Noise_Chars(String Remove_Noise_Chars);
    
    /**
     * Get CASS Return_Input_Firm flag
     * @return
     */
    String getReturn_Input_Firm();
    /**
     * Set CASS Return_Input_Firm flag
     * @param Return_Input_Firm
     */
    void setReturn_Input_Firm(String Return_Input_Firm);
    
    /**
     * Get CASS All_Street_Matching flag
     * @return
     */
    String getAll_Street_Matching();
    /**
     * Set CASS All_Street_Matching flag
     * @param All_Street_Matching
     */
    void setAll_Street_Matching(String All_Street_Matching);
    
    /**
     * Get CASS R777_Deliverable flag
     * @return
     */
    String getR777_Deliverable();
    /**
     * Set CASS R777_Deliverable flag
     * @param R777_Deliverable
     */
    void setR777_Deliverable(String R777_Deliverable);
    
    /**
     * Get CASS Convert_Sec_To_PMB flag
     * @return
     */
    String getConvert_Sec_To_PMB();
    /**
     * Set CASS Convert_Sec_To_PMB flag
     * @param Convert_Sec_To_PMB
     */
    void setConvert_Sec_To_PMB(String Convert_Sec_To_PMB);

    /**
     * Get CASS StandAloneUnit flag
     * @return
     */
    String getStandAloneUnit();

    /**
     * Set CASS StandAloneUnit flag
     * @param StandAloneUnit
     */
    void setStandAloneUnit(String StandAloneUnit);

    /**
     * Get CASS StandAlonePMB flag
     * @return
     */
    String getStandAlonePMB();

    /**
     * Set CASS StandAlonePMB flag
     * @param StandAlonePMB
     */
    void setStandAlonePMB(String StandAlonePMB);

    /**
     * Get CASS Return_Alias_Street flag
     * @return
     */
    String getReturn_Alias_Street();

    /**
     * Set CASS Return_Alias_Street flag
     * @param Return_Alias_Street
     */
    void setReturn_Alias_Street(String Return_Alias_Street);

    /**
     * Get CASS Dual_Address flag
     * @return
     */
    String getDual_Address();

    /**
     * Set CASS Dual_Address flag
     * @param Dual_Address
     */
    void setDual_Address(String Dual_Address);
    /**
     * Get CASS Assign_LOT flag
     * @return
     */
    String getAssign_LOT();
    /**
     * Set CASS Assign_LOT flag
     * @param Assign_LOT
     */
    void setAssign_LOT(String Assign_LOT);
    
     /**
     * Get CASS Early_Warning_System flag
     * @return
     */
    String getEarly_Warning_System();
    /**
     * Set CASS Early_Warning_System flag
     * @param Early_Warning_System
     */
    void setEarly_Warning_System(String Early_Warning_System);
        
    /**
     * Get CASS Residential_Delivery_Indicator flag
     * @return
     */
    String getResidential_Delivery_Indicator();
    /**
     * Set CASS Residential_Delivery_Indicator flag
     * @param Residential_Delivery_Indicator
     */
    void setResidential_Delivery_Indicator(String Residential_Delivery_Indicator);
    
    /**
     * Get CASS SuiteLink_Indicator flag
     * @return
     */
    String getSuiteLink_Indicator();
    /**
     * Set CASS SuiteLink_Indicator flag
     * @param SuiteLink_Indicator
     */
    void setSuiteLink_Indicator(String SuiteLink_Indicator);
    
    /**
     * Get CASS Return_SLK_Secondary flag
     * @return
     */
    String getReturn_SLK_Secondary();
    /**
     * Set CASS Return_SLK_Secondary flag
     * @param Return_SLK_Secondary
     */
    void setReturn_SLK_Secondary(String Return_SLK_Secondary);
    
    /**
     * Get CASS LACSLink_Indicator flag
     * @return
     */
    String getLACSLink_Indicator();
    /**
     * Set CASS LACSLink_Indicator flag
     * @param LACSLink_Indicator
     */
    void setLACSLink_Indicator(String LACSLink_Indicator);
    
    /**
     * Get CASS DPV_Indicator flag
     * @return
     */
    String getDPV_Indicator();
    /**
     * Set CASS DPV_Indicator flag
     * @param DPV_Indicator
     */
    void setDPV_Indicator(String DPV_Indicator);
    
    /**
     * Get CASS DPV_CMRA flag
     * @return
     */
    String getDPV_CMRA();
    /**
     * Set CASS DPV_CMRA flag
     * @param DPV_CMRA
     */
    void setDPV_CMRA(String DPV_CMRA);
    
    /**
     * Get CASS DPV_PBSA flag
     * @return
     */
    String getDPV_PBSA();
    /**
     * Set CASS DPV_PBSA flag
     * @param DPV_PBSA
     */
    void setDPV_PBSA(String DPV_PBSA);
    
    /**
     * Get CASS DPV_No_Stat flag
     * @return
     */
    String getDPV_No_Stat();
    /**
     * Set CASS DPV_No_Stat flag
     * @param DPV_No_Stat
     */
    void setDPV_No_Stat(String DPV_No_Stat);
    
    /**
     * Get CASS DPV_Tie_Break flag
     * @return
     */
    String getDPV_Tie_Break();
    /**
     * Set CASS DPV_Tie_Break flag
     * @param DPV_Tie_Break
     */
    void setDPV_Tie_Break(String DPV_Tie_Break);
    /**
     * Get CASS DPV_Vacant flag
     * @return
     */
    String getDPV_Vacant();
    /**
     * Set CASS DPV_Vacant flag
     * @param DPV_Vacant
     */
    void setDPV_Vacant(String DPV_Vacant);
    /**
     * Get CASS DPV_DNA flag
     * @return
     */
    String getDPV_DNA();
    /**
     * Set CASS DPV_DNA flag
     * @param DPV_DNA
     */
    void setDPV_DNA(String DPV_DNA);
    /**
     * Get CASS DPV_Throwback flag
     * @return
     */
    String getDPV_Throwback();
    /**
     * Set CASS DPV_Throwback flag
     * @param DPV_Throwback
     */
    void setDPV_Throwback(String DPV_Throwback);
    
    /**
     * Get CASS DPV flag
     * @return
     */
    String getDPV();
    /**
     * Set CASS DPV flag
     * @param DPV
     */
    void setDPV(String DPV);
    
    /**
     * Get CASS DPV_NDD flag
     * @return
     */
    String getDPV_NDD();
    /**
     * Set CASS DPV_NDD flag
     * @param DPV_NDD
     */
    void setDPV_NDD(String DPV_NDD);
    /**
     * Get CASS DPV_NSL flag
     * @return
     */
    String getDPV_NSL();
    /**
     * Set CASS DPV_NSL flag
     * @param DPV_NSL
     */
    void setDPV_NSL(String DPV_NSL);
    
    /**
     * Get CASS MailerName flag
     * @return
     */
    String getMailerName();
    /**
     * Set CASS MailerName flag
     * @param MailerName
     */
    void setMailerName(String MailerName);
    /**
     * Get CASS MailerAddress flag
     * @return
     */
    String getMailerAddress();
    /**
     * Set CASS MailerAddress flag
     * @param MailerAddress
     */
    void setMailerAddress(String MailerAddress);
    /**
     * Get CASS MailerAddress2 flag
     * @return
     */
    String getMailerAddress2();
    /**
     * Set CASS MailerAddress2 flag
     * @param MailerAddress2
     */
    void setMailerAddress2(String MailerAddress2);
    /**
     * Get CASS MailerAddress3 flag
     * @return
     */
    String getMailerAddress3();
    /**
     * Set CASS MailerAddress3 flag
     * @param MailerAddress3
     */
    void setMailerAddress3(String MailerAddress3);
    /**
     * Get CASS MailerAddress4 flag
     * @return
     */
    String getMailerAddress4();
    /**
     * Set CASS MailerAddress4 flag
     * @param MailerAddress4
     */
    void setMailerAddress4(String MailerAddress4);
    /**
     * Get CASS MailerCityLine flag
     * @return
     */
    String getMailerCityLine();
    /**
     * Set CASS MailerCityLine flag
     * @param MailerCityLine
     */
    void setMailerCityLine(String MailerCityLine);
    
    /**
     * Get CASS Log_Level flag
     * @return
     */
    String getLog_Level();
    /**
     * Set CASS Log_Level flag
     * @param Log_Level
     */
    void setLog_Level(String Log_Level);
    
    /**
     * Get CASS Processing flag
     * @return
     */
    String getProcessing();
    /**
     * Set CASS Processing flag
     * @param Processing
     */
    void setProcessing(String Processing);
     
    /**
     * Get CASS dataBlocks flag
     * @return
     */
    String getdataBlocks();
    /**
     * Set CASS dataBlocks flag
     * @param dataBlocks
     */
    void setdataBlocks(String dataBlocks);

    /**
     * Get CASS returnAlternate flag
     * @return
     */
    String getreturnAlternate();
    /**
     * Set CASS returnAlternate flag
     * @param returnAlternate
     */
    void setreturnAlternate(String returnAlternate);

    /**
     * Get CASS returnSetupInfo flag
     * @return
     */
    String getreturnSetupInfo();
    /**
     * Set CASS returnSetupInfo flag
     * @param returnSetupInfo
     */
    void setreturnSetupInfo(String returnSetupInfo);

    /**
     * Get CASS returnAdsInfo flag
     * @return
     */
    String getreturnAdsInfo();
    /**
     * Set CASS returnAdsInfo flag
     * @param returnAdsInfo
     */
    void setreturnAdsInfo(String returnAdsInfo);
    
    /**
     * Get CASS return3553Data flag
     * @return
     */
    String getreturn3553Data();
    /**
     * Set CASS return3553Data flag
     * @param return3553Data
     */
    void setreturn3553Data(String return3553Data);

    /**
     * Get CASS returnRunStatistics flag
     * @return
     */
    String getreturnRunStatistics();
    /**
     * Set CASS returnRunStatistics flag
     * @param returnRunStatistics
     */
    void setreturnRunStatistics(String returnRunStatistics);    
    
    /**
     * Get CASS VM_Datablock flag
     * @return
     */
    String getVM_Datablock();
    /**
     * Set CASS VM_Datablock flag
     * @param VM_Datablock
     */
    void setVM_Datablock(String VM_Datablock);
  
    
    /**
     * Get CASS ReturnLine1 flag
     * @return
     */
    String getReturnLine1();
    /**
     * Set CASS ReturnLine1 flag
     * @param ReturnLine1
     */
    void setReturnLine1(String ReturnLine1);
 
    /**
     * Get CASS ReturnLine2 flag
     * @return
     */
    String getReturnLine2();
    /**
     * Set CASS ReturnLine2 flag
     * @param ReturnLine2
     */
    void setReturnLine2(String ReturnLine2);
    
    /**
     * Get CASS SpecialOption flag
     * @return
     */
    String getSpecialOption();
    /**
     * Set CASS SpecialOption flag
     * @param SpecialOption
     */
    void setSpecialOption(String SpecialOption);
 

    /**
     * Get CASS PreventPound flag
     * @return
     */
    String getPreventPound();
    /**
     * Set CASS PreventPound flag
     * @param PreventPound
     */
    void setPreventPound(String PreventPound);
     
    /**
     * Get CASS PreventPeriod flag
     * @return
     */
    String getPreventPeriod();
    /**
     * Set CASS PreventPeriod flag
     * @param PreventPeriod
     */
    void setPreventPeriod(String PreventPeriod);
    
    /**
     * Get CASS PreventDangling flag
     * @return
     */
    String getPreventDangling();
    /**
     * Set CASS PreventDangling flag
     * @param PreventDangling
     */
    void setPreventDangling(String PreventDangling);
    
    /**
     * Get CASS SkipMerge flag
     * @return
     */
    String getSkipMerge();
    /**
     * Set CASS SkipMerge flag
     * @param SkipMerge
     */
    void setSkipMerge(String SkipMerge);
    
    /**
     * Get CASS SkipFirm flag
     * @return
     */
    String getSkipFirm();
    /**
     * Set CASS SkipFirm flag
     * @param SkipFirm
     */
    void setSkipFirm(String SkipFirm);
    
    /**
     * Get CASS SkipURB flag
     * @return
     */
    String getSkipURB();
    /**
     * Set CASS SkipURB flag
     * @param SkipURB
     */
    void setSkipURB(String SkipURB);
    
    /**
     * Get CASS SkipCityState flag
     * @return
     */
    String getSkipCityState();
    /**
     * Set CASS SkipCityState flag
     * @param SkipCityState
     */
    void setSkipCityState(String SkipCityState);
       
    /**
     * Get CASS returnLineOrder flag
     * @return
     */
    String getReturnLineOrder();
    /**
     * Set CASS returnLineOrder flag
     * @param returnLineOrder
     */
    void setReturnLineOrder(String returnLineOrder);
     
  
    /**
     * Returns a flag indicating whether the input address should be returned.
     * 
     * @return status
     */
    boolean isReturnInputAddress();

    /**
     * Sets a flag indicating whether the input address should be returned.
     * 
     * @param returnInputAddress a flag indicating whether the input address is to be returned.
     */
    void setReturnInputAddress(boolean returnInputAddress);

    /**
     * Returns a flag indicating whether a unit information string should be returned for each candidate.
     * 
     * @return status
     */
    boolean isReturnUnitInfo();

    /**
     * Sets flag indicating whether a unit information string should be returned for each candidate.
     * 
     * @param returnUnitInfo a flag indicating whether a unit information string is to be returned for each candidate.
     */
    void setReturnUnitInfo(boolean returnUnitInfo);

    /**
     * Returns a flag indicating whether a precision code should be returned for each candidate.
     * 
     * @return status
     */
    boolean isReturnPrecisionCode();

    /**
     * Sets flag indicating whether a precision code should be returned for each candidate.
     * 
     * @param returnPrecisionCode a flag indicating whether a precision code is to be returned for each candidate.
     */
    void setReturnPrecisionCode(boolean returnPrecisionCode);

    /**
     * Returns a flag indicating whether a matchscore string should be returned for each candidate.
     * 
     * @return status
     */
    boolean isReturnMatchscore();

    /**
     * Sets a flag indicating whether a matchscore string should be returned for each candidate.
     * 
     * @param returnMatchscore a flag indicating whether a matchscore string is to be returned for each candidate.
     */
    void setReturnMatchscore(boolean returnMatchscore);
}
