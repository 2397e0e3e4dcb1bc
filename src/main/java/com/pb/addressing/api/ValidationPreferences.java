/*
 * Holds the settings for one validation run in three places. Locale, match mode, candidate and
 * range limits, fallbacks and dictionary order are delegated to a wrapped GeocoderPreferences.
 * Several boolean flags are kept as "true"/"false" strings in that object's custom-preference map.
 * Unit and country-specific return options live on a ReturnFieldsDescriptor. Casing, must-match
 * fields, three return booleans and the long list of string options are plain fields. Both
 * constructors build the defaults first, and the copy constructor then overwrites them through the
 * public setters. equals, hashCode and toString look only at the wrapped geocoder preferences.
 */
package com.pb.addressing.api;

import com.zalberio.geocode.api.MatchMode;
import com.zalberio.geocode.GeocoderPreferences;
import com.zalberio.geocode.ReturnFields;
import com.zalberio.geocode.api.ReturnFieldsDescriptor;
import com.pb.addressing.CandidateCase;
import com.pb.addressing.adapter.AddressAdapter;

import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Represents preferences that control the operation of the system at the time 
 * of performing the validation.
 */
public class ValidationPreferences implements Preferences {

	/**
	 * Backing store for every delegated getter and setter. It is created in
	 * createDefaultPreferences, which each constructor calls before anything else, so it is never
	 * null by the time a setter runs.
	 */
	private GeocoderPreferences geocoderPreference;

	/**
	 * Each string option starts as an empty string and is only ever replaced by its setter. It is
	 * not kept in geocoderPreference, so it plays no part in equals, hashCode or toString.
	 */
	private String Assign_Abbr_City = "";
	private String Assign_LOT = "";
	private String CASS_FLAG = "";
	private String Convert_Sec_To_PMB = "";
	private String DPV = "";
	private String DPV_CMRA = "";
	private String DPV_DNA = "";
	private String DPV_Indicator = "";
	private String DPV_NDD = "";
	private String DPV_NSL = "";
	private String DPV_No_Stat = "";
	private String DPV_PBSA = "";
	private String DPV_Throwback = "";
	private String DPV_Tie_Break = "";
	private String DPV_Vacant = "";
	private String Dual_Address = "";
	private String Early_Warning_System = "";
	private String LACSLink_Indicator = "";
	private String Log_Level = "";
	private String MailerAddress2 = "";
	private String MailerAddress3 = "";
	private String MailerAddress4 = "";
	private String MailerAddress = "";
	private String MailerCityLine = "";
	private String MailerName = "";
	private String Processing = "";
	private String R777_Deliverable = "";
	private String Remove_Noise_Chars = "";
	private String Residential_Delivery_Indicator = "";
	private String Return_Alias_Street = "";
	private String Return_Input_Firm = "";
	private String Return_SLK_Secondary = "";
	private String StandAlonePMB = "";
	private String StandAloneUnit = "";
	private String SuiteLink_Indicator = "";
	private String VM_Datablock = "";
	private String dataBlocks = "";
	private String return3553Data = "";
	private String returnAdsInfo = "";
	private String returnAlternate = "";
	private String returnRunStatistics = "";
	private String returnSetupInfo = "";

	/**
	 * Same rules as the options above: stored and returned exactly as given, including null. The
	 * empty string stands for a value that was never set.
	 */
	private String ReturnLine1 = "";
	private String ReturnLine2 = "";
	private String SpecialOption = "";
	private String PreventPound = "";
	private String PreventPeriod = "";
	private String PreventDangling = "";
	private String SkipMerge = "";
	private String SkipFirm = "";
	private String SkipURB = "";
	private String SkipCityState = "";
	private String ReturnLineOrder = "";
	private String All_Street_Matching = "";
	
	/**
	 * Plain booleans that default to false. Unlike unit info and country-specific fields, they are
	 * not written into the geocoder preferences, so two instances that differ only here compare
	 * equal.
	 */
	private boolean returnprecisioncode ;
	private boolean returninputaddress ;
	private boolean returnmatchscore;
	//set default candidatecasing to UPPER case
	private ICandidateCase candidatecase = CandidateCase.UPPER;

	/**
	 * Starts as a ValidationMatchFields, and setMustMatchFields ignores null, so this field is
	 * never null after construction.
	 */
	private MatchFields mustmatchfields;
	/**
	 * setReturnUnitInfo and setReturnCountrySpecificFields change this descriptor directly rather
	 * than going through geocoderPreference.
	 */
	private ReturnFieldsDescriptor returnfieldsDescriptor;
	
	/**
	 * Custom-map key that holds the postal-code-over-city flag, written and read by
	 * setPreferPostCodeOverCity and isPreferPostCodeOverCity.
	 */
	public static final String AUS_KEY_POSTAL_CODE_OVERRIDE="KEY_POSTAL_CODE_OVERRIDE";

	/**
	 * Defaults are built first, so a null argument gives the same object as the no-arg
	 * constructor. Only values exposed through Preferences are copied. The parsed-input flag, the
	 * postal-code override and all string options keep their defaults.
	 */
	public ValidationPreferences(Preferences vprfs){
		createDefaultPreferences();
		if(vprfs == null)
			return;
		// Overwrites the FALLBACK_TO_WORLD entry of true that createDefaultPreferences wrote, so
		// the source's value wins.
		this.setFallBackToWorld(vprfs.isFallBackToWorld());
		// setCasing has no null check, so a source returning null casing leaves candidatecase null
		// here.
		this.setCasing(vprfs.getCandidateCasing());
		this.setClientLocale(vprfs.getClientLocale());
		this.setFallbackToGeographic(vprfs.isFallbackToGeographic());
		this.setFallbackToPostal(vprfs.isFallbackToPostal());
		this.setMatchMode(vprfs.getMatchMode());
		this.setMaxReturnedCandidates(vprfs.getMaxReturnedCandidates());
		this.setMaxReturnedRanges(vprfs.getMaxReturnedRanges());
		this.setMaxReturnedRangeUnits(vprfs.getMaxReturnedRangeUnits());
		// A null from the source is ignored by setMustMatchFields, leaving the default
		// ValidationMatchFields in place.
		this.setMustMatchFields(vprfs.getMustMatchFields());
		this.setPreferPOBoxOverStreet(vprfs.isPreferPOBoxOverStreet());
		this.setPreferredDictionaryOrder(vprfs.getPreferredDictionaryOrder());
		this.setReturnCountrySpecificFields(vprfs.isReturnCountrySpecificFields());
		this.setReturnInputAddress(vprfs.isReturnInputAddress());
		this.setReturnMatchscore(vprfs.isReturnMatchscore());
		this.setReturnPrecisionCode(vprfs.isReturnPrecisionCode());
		this.setReturnUnitInfo(vprfs.isReturnUnitInfo());
	}
	
	public ValidationPreferences() {
		createDefaultPreferences();
	}

	/**
	 * Defaults are RELAXED matching, one candidate, an empty custom map, and street fields, unit
	 * info and the match descriptor returned but custom fields not. Fallback to world is also on.
	 */
	private void createDefaultPreferences() {
		geocoderPreference = new GeocoderPreferences();
		geocoderPreference.setMatchMode(com.zalberio.geocode.api.StandardMatchMode.RELAXED);
		geocoderPreference.setMaxReturnedCandidates(1);
		// The empty map is installed before setFallBackToWorld adds its entry at the end of this
		// method. Installing it afterwards would replace the map holding that entry.
		geocoderPreference.setCustomPreferences(new HashMap<>());
		returnfieldsDescriptor = new ReturnFields();
		returnfieldsDescriptor.setReturnStreetAddressFields(true);
		returnfieldsDescriptor.setReturnUnitInformation(true);
		returnfieldsDescriptor.setReturnAllCustomFields(false);
		returnfieldsDescriptor.setReturnMatchDescriptor(true);
		//set the default unit information to be returned 
        geocoderPreference.setReturnFieldsDescriptor(returnfieldsDescriptor);
        mustmatchfields = new ValidationMatchFields();
        // This makes isFallBackToWorld read true by default: the map then holds "true" under
        // FALLBACK_TO_WORLD.
        this.setFallBackToWorld(true);
		}

	/**
	 * Each boolean flag stored through this helper is first turned into "true" or "false" by
	 * Boolean.toString, so the readers below only see those two strings or a missing key.
	 */
	private void addCustomPreference(String key, String value) {
		geocoderPreference.addCustomPreference(key, value);
	}

	/**
	 * @see java.lang.Object#equals(java.lang.Object)
	 */
	public boolean equals(Object obj) {
		// Equality rests only on geocoderPreference. Two instances that differ in casing,
		// must-match fields, the plain return booleans or any string option are still equal.
		return this == obj || (obj instanceof ValidationPreferences
				&& geocoderPreference.equals(((ValidationPreferences) obj).geocoderPreference));
	}

	public Locale getClientLocale() {
		return geocoderPreference.getClientLocale();
	}

	public String getClientLocaleString() {
		return geocoderPreference.getClientLocaleString();
	}

	/**
	 * Source map for every custom-flag reader in this class: isReturnParsedInputAddress,
	 * isPreferPOBoxOverStreet, isFallBackToWorld and isPreferPostCodeOverCity.
	 */
	public Map<String, String> getCustomPreferences() {
		return geocoderPreference.getCustomPreferences();
	}

	public MatchMode getMatchMode() {
		// The geocoder stores its own match-mode type. AddressAdapter turns it back into the API
		// MatchMode here, and setMatchMode converts the other way.
		return AddressAdapter.convertFromGeoMatchMode(geocoderPreference.getMatchMode());
	}

	public int getMaxReturnedCandidates() {
		return geocoderPreference.getMaxReturnedCandidates();
	}

	public int getMaxReturnedRangeUnits() {
		return geocoderPreference.getMaxReturnedRangeUnits();
	}

	public int getMaxReturnedRanges() {
		return geocoderPreference.getMaxReturnedRanges();
	}

	public MatchFields getMustMatchFields() {
		return mustmatchfields;
	}

	public List<String> getPreferredDictionaryOrder() {
		return geocoderPreference.getPreferredDictionaryOrder();
	}

	/**
	 * Consistent with equals: both use only geocoderPreference, so equal instances give equal hash
	 * codes.
	 */
	public int hashCode() {
		return geocoderPreference.hashCode();
	}

	public boolean isFallbackToGeographic() {
		return geocoderPreference.isFallbackToGeographic();
	}

	public boolean isFallbackToPostal() {
		return geocoderPreference.isFallbackToPostal();
	}

	public void setFallbackToGeographic(boolean bFallback) {
		geocoderPreference.setFallbackToGeographic(bFallback);

	}

	public void setFallbackToPostal(boolean bFallback) {
		geocoderPreference.setFallbackToPostal(bFallback);
	}

	public void setMaxReturnedCandidates(int max) {
		geocoderPreference.setMaxReturnedCandidates(max);
	}

	public void setMaxReturnedRangeUnits(int count) {
		geocoderPreference.setMaxReturnedRangeUnits(count);
	}

	public void setMaxReturnedRanges(int count) {
		geocoderPreference.setMaxReturnedRanges(count);
		
	}

	public void setPreferredDictionaryOrder(List<String> orderedList) {
		geocoderPreference.setPreferredDictionaryOrder(orderedList);
	}

	public String toString() {
		return geocoderPreference.toString();
	}

	/* (non-Javadoc)
	 * @see com.pb.addressing.api.Preferences#setClientLocale(java.util.Locale)
	 */
	public void setClientLocale(Locale locale) {
		geocoderPreference.setClientLocale(locale);
	}

	public void setMustMatchFields(MatchFields mustMatchFields) {
		// A null argument is ignored and the current value is kept, so this field cannot be
		// cleared to null.
		if(mustMatchFields != null)
			mustmatchfields = mustMatchFields;
	}

	public void setMatchMode(MatchMode mode) {
		geocoderPreference.setMatchMode(AddressAdapter.convertToGeoMatchMode(mode));
	}
	
	public void setReturnPasedInputAddress(boolean bReturn){
		
		// Stored under RETURN_PARSED_INPUT. For example, passing true puts "true" in the map,
		// which isReturnParsedInputAddress reads back as true.
		addCustomPreference("RETURN_PARSED_INPUT",Boolean.toString(bReturn));
	}
	
	public boolean isReturnParsedInputAddress(){
		// Boolean.valueOf(String) gives false for a missing key (null) and for any text other than
		// "true" in any case. An unset flag therefore reads false. The other custom-flag readers
		// below behave the same way.
		return Boolean.valueOf(getCustomPreferences().get("RETURN_PARSED_INPUT"));
	}

	public ICandidateCase getCandidateCasing() {
		return candidatecase;
	}
	
	public boolean isPreferPOBoxOverStreet(){
		// Reads false until setPreferPOBoxOverStreet(true) has written "true" under
		// PREFER_POBOX_OVER_STREET.
		return Boolean.valueOf(getCustomPreferences().get("PREFER_POBOX_OVER_STREET"));
	}
	
	public void setReturnPrecisionCode(boolean bReturn){
		this.returnprecisioncode = bReturn;
	}
	
	public boolean isReturnUnitInfo(){
		// True by default, because createDefaultPreferences turns unit information on in the
		// descriptor.
		return returnfieldsDescriptor.isReturnUnitInformation();
	}
	
	public void setReturnUnitInfo(boolean bReturn){
		returnfieldsDescriptor.setReturnUnitInformation(bReturn);
	}
	
	public boolean isReturnCountrySpecificFields(){
		// Country-specific fields map to the descriptor's all-custom-fields switch, which defaults
		// to false.
		return returnfieldsDescriptor.isReturnAllCustomFields();
	}
	
	public void setReturnCountrySpecificFields(boolean bReturn){
		returnfieldsDescriptor.setReturnAllCustomFields(bReturn);
	}
	
	public boolean isReturnMatchscore(){
		return returnmatchscore;
	}
	
	public void setReturnMatchscore(boolean bReturn){
		this.returnmatchscore = bReturn;
	}
	
	public boolean isReturnPrecisionCode(){
		return this.returnprecisioncode;
	}
	
	public void setReturnInputAddress(boolean bReturn){
		this.returninputaddress = bReturn;
	}
	
	public boolean isReturnInputAddress(){
		return returninputaddress;
	}


	public void setFallBackToWorld(boolean bfallback){
		// Writes under the same FALLBACK_TO_WORLD key that createDefaultPreferences sets. Passing
		// false replaces the default "true" with "false".
		addCustomPreference("FALLBACK_TO_WORLD",Boolean.toString(bfallback));
	}
	/**
	 * The default is true
	 */
	public boolean isFallBackToWorld(){
		return Boolean.valueOf(getCustomPreferences().get("FALLBACK_TO_WORLD"));
	}
	
	public void setPreferPOBoxOverStreet(boolean preferPOBoxOverStreet){
		addCustomPreference("PREFER_POBOX_OVER_STREET",
				Boolean.toString(preferPOBoxOverStreet));
	}
	/**
	 * Sets the candidate casing
	 */
	public void setCasing(ICandidateCase candidatecase) {
		// Unlike setMustMatchFields, this setter does not reject null; a null argument replaces
		// the default UPPER casing.
		this.candidatecase = candidatecase;		
	}

	public void setPreferPostCodeOverCity(boolean bool){
		// Uses the shared key constant so the writer and isPreferPostCodeOverCity always agree on
		// the map entry.
		addCustomPreference(AUS_KEY_POSTAL_CODE_OVERRIDE, Boolean.toString(bool));
	}

	public boolean isPreferPostCodeOverCity(){
		return Boolean.valueOf(getCustomPreferences().get(AUS_KEY_POSTAL_CODE_OVERRIDE));
	}

	public void setCASS_FLAG(String s) {
		// This and the string setters below assign the argument with no checks. Null or any text
		// is kept and returned unchanged by the matching getter.
		CASS_FLAG = s;
	}

	public void setAssign_Abbr_City(String s) {
		Assign_Abbr_City = s;
	}

	public void setRemove_Noise_Chars(String s) {
		Remove_Noise_Chars = s;
	}

	public void setReturn_Input_Firm(String s) {
		Return_Input_Firm = s;
	}

	public void setAll_Street_Matching(String s) {
		All_Street_Matching = s;
	}

	public void setR777_Deliverable(String s) {
		R777_Deliverable = s;
	}

	public void setConvert_Sec_To_PMB(String s) {
		Convert_Sec_To_PMB = s;
	}

	public void setStandAloneUnit(String s) {
		StandAloneUnit = s;
	}

	public void setStandAlonePMB(String s) {
		StandAlonePMB = s;
	}

	public void setReturn_Alias_Street(String s) {
		Return_Alias_Street = s;
	}

	public void setDual_Address(String s) {
		Dual_Address = s;
	}

	public void setAssign_LOT(String s) {
		Assign_LOT = s;
	}

	public void setEarly_Warning_System(String s) {
		Early_Warning_System = s;
	}

	public void setResidential_Delivery_Indicator(String s) {
		Residential_Delivery_Indicator = s;
	}

	public void setSuiteLink_Indicator(String s) {
		SuiteLink_Indicator = s;
	}

	public void setReturn_SLK_Secondary(String s) {
		Return_SLK_Secondary = s;
	}

	public void setLACSLink_Indicator(String s) {
		LACSLink_Indicator = s;
	}

	public void setDPV_Indicator(String s) {
		DPV_Indicator = s;
	}

	public void setDPV_CMRA(String s) {
		DPV_CMRA = s;
	}

	public void setDPV_PBSA(String s) {
		DPV_PBSA = s;
	}

	public void setDPV_No_Stat(String s) {
		DPV_No_Stat = s;
	}

	public void setDPV_Tie_Break(String s) {
		DPV_Tie_Break = s;
	}

	public void setDPV_Vacant(String s) {
		DPV_Vacant = s;
	}

	public void setDPV_DNA(String s) {
		DPV_DNA = s;
	}

	public void setDPV_Throwback(String s) {
		DPV_Throwback = s;
	}

	public void setDPV(String s) {
		DPV = s;
	}

	public void setDPV_NDD(String s) {
		DPV_NDD = s;
	}

	public void setDPV_NSL(String s) {
		DPV_NSL = s;
	}

	public void setMailerName(String s) {
		MailerName = s;
	}

	public void setMailerAddress(String s) {
		MailerAddress = s;
	}

	public void setMailerAddress2(String s) {
		MailerAddress2 = s;
	}

	public void setMailerAddress3(String s) {
		MailerAddress3 = s;
	}

	public void setMailerAddress4(String s) {
		MailerAddress4 = s;
	}

	public void setMailerCityLine(String s) {
		MailerCityLine = s;
	}

	public void setLog_Level(String s) {
		Log_Level = s;
	}

	public void setProcessing(String s) {
		Processing = s;
	}

	public void setdataBlocks(String s) {
		dataBlocks = s;
	}

	public void setreturnAlternate(String s) {
		returnAlternate = s;
	}

	public void setreturnSetupInfo(String s) {
		returnSetupInfo = s;
	}

	public void setreturnAdsInfo(String s) {
		returnAdsInfo = s;
	}

	public void setreturn3553Data(String s) {
		return3553Data = s;
	}

	public void setreturnRunStatistics(String s) {
		returnRunStatistics = s;
	}

	public void setVM_Datablock(String s) {
		VM_Datablock = s;
	}

	/**
	 * ReturnLine1, ReturnLine2 and ReturnLineOrder are independent fields. Setting one does not
	 * change or validate the others.
	 */
	public void setReturnLine1(String s) {
		ReturnLine1 = s;
	}

	public void setReturnLine2(String s) {
		ReturnLine2 = s;
	}

	public void setSpecialOption(String s) {
		SpecialOption = s;
	}

	public void setPreventPound(String s) {
		PreventPound = s;
	}

	public void setPreventPeriod(String s) {
		PreventPeriod = s;
	}

	public void setPreventDangling(String s) {
		PreventDangling = s;
	}

	public void setSkipMerge(String s) {
		SkipMerge = s;
	}

	public void setSkipFirm(String s) {
		SkipFirm = s;
	}

	public void setSkipURB(String s) {
		SkipURB = s;
	}

	public void setSkipCityState(String s) {
		SkipCityState = s;
	}

	public void setReturnLineOrder(String s) {
		// Last of the plain string setters. Like the rest, it does not touch geocoderPreference,
		// so it never changes equality or the custom map.
		ReturnLineOrder = s;
	}

	// Getters
	
	public String getCASS_FLAG() {
		// Each getter returns its field as stored: the empty string unless a setter was called,
		// otherwise whatever was passed, null included.
		return CASS_FLAG;	
	}

	public String getAssign_Abbr_City() {
		return Assign_Abbr_City;
	}

	public String getRemove_Noise_Chars() {
		return Remove_Noise_Chars;
	}

	public String getReturn_Input_Firm() {
		return Return_Input_Firm;
	}

	public String getAll_Street_Matching() {
		return All_Street_Matching;
	}

	public String getR777_Deliverable() {
		return R777_Deliverable;
	}

	public String getConvert_Sec_To_PMB() {
		return Convert_Sec_To_PMB;
	}

	public String getStandAloneUnit() {
		return StandAloneUnit;
	}

	public String getStandAlonePMB() {
		return StandAlonePMB;
	}

	public String getReturn_Alias_Street() {
		return Return_Alias_Street;
	}

	public String getDual_Address() {
		return Dual_Address;
	}

	public String getAssign_LOT() {
		return Assign_LOT;
	}

	public String getEarly_Warning_System() {
		return Early_Warning_System;
	}

	public String getResidential_Delivery_Indicator() {
		return Residential_Delivery_Indicator;
	}

	public String getSuiteLink_Indicator() {
		return SuiteLink_Indicator;
	}

	public String getReturn_SLK_Secondary() {
		return Return_SLK_Secondary;
	}

	public String getLACSLink_Indicator() {
		return LACSLink_Indicator;
	}

	public String getDPV_Indicator() {
		return DPV_Indicator;
	}

	public String getDPV_CMRA() {
		return DPV_CMRA;
	}

	public String getDPV_PBSA() {
		return DPV_PBSA;
	}

	public String getDPV_No_Stat() {
		return DPV_No_Stat;
	}

	public String getDPV_Tie_Break() {
		return DPV_Tie_Break;
	}

	public String getDPV_Vacant() {
		return DPV_Vacant;
	}

	public String getDPV_DNA() {
		return DPV_DNA;
	}

	public String getDPV_Throwback() {
		return DPV_Throwback;
	}

	public String getDPV() {
		return DPV;
	}

	public String getDPV_NDD() {
		return DPV_NDD;
	}

	public String getDPV_NSL() {
		return DPV_NSL;
	}

	public String getMailerName() {
		return MailerName;
	}

	public String getMailerAddress() {
		return MailerAddress;
	}

	public String getMailerAddress2() {
		return MailerAddress2;
	}

	public String getMailerAddress3() {
		return MailerAddress3;
	}

	public String getMailerAddress4() {
		return MailerAddress4;
	}

	public String getMailerCityLine() {
		return MailerCityLine;
	}

	public String getLog_Level() {
		return Log_Level;
	}

	public String getProcessing() {
		return Processing;
	}

	public String getdataBlocks() {
		return dataBlocks;
	}

	public String getreturnAlternate() {
		return returnAlternate;
	}

	public String getreturnSetupInfo() {
		return returnSetupInfo;
	}

	public String getreturnAdsInfo() {
		return returnAdsInfo;
	}

	public String getreturn3553Data() {
		return return3553Data;
	}

	public String getreturnRunStatistics() {
		return returnRunStatistics;
	}

	public String getVM_Datablock() {
		return VM_Datablock;
	}

	public String getReturnLine1() {
		return ReturnLine1;
	}

	public String getReturnLine2() {
		return ReturnLine2;
	}

	public String getSpecialOption() {
		return SpecialOption;
	}

	public String getPreventPound() {
		return PreventPound;
	}

	public String getPreventPeriod() {
		return PreventPeriod;
	}

	public String getPreventDangling() {
		return PreventDangling;
	}

	public String getSkipMerge() {
		return SkipMerge;
	}

	public String getSkipFirm() {
		return SkipFirm;
	}

	public String getSkipURB() {
		return SkipURB;
	}

	public String getSkipCityState() {
		return SkipCityState;
	}

	public String getReturnLineOrder() {
		// Returns the empty string from the field initializer when setReturnLineOrder has never
		// been called.
		return ReturnLineOrder;
	}
}
