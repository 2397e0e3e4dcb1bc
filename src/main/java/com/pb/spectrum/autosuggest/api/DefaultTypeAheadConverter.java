/*
 * Converts between caller-facing string maps and the auto-suggest library's types. convertInput
 * builds an Address from an input field map, falling back to the country set through
 * setCountryCode. The output path flattens an ISuggestedCandidate into a HashMap keyed by the
 * public constants: standard fields first, then a list of range maps, each with its own list of
 * unit maps and formatted one-line addresses. prepareUSFieldOutput flattens a US database record
 * the same way. configureDictionaries must run before createDictionarySearchOrder, which reads the
 * name-to-index map and the search order that call stores.
 */
package com.pb.spectrum.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.api.AutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidate;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedCandidateRange;
import com.zalberio.mapmarker.autosuggest.api.ISuggestedRangeUnit;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.DictionarySearchOrder;
import com.zalberio.mapmarker.common.IDictionarySearchOrder;
import com.pb.addressing.api.PBFnlDatabase;
import com.pb.addressing.util.ValidationUtils;
import com.pb.spectrum.gav.data.DictionaryInfo;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringUtils;

import static org.apache.commons.lang3.StringUtils.isNotBlank;

/**
 * Stateless apart from the country code and the dictionary configuration, so one instance is set
 * up through the two setter-style methods before converting.
 */
public class DefaultTypeAheadConverter implements iTypeAheadConverter {
	
	/**
	 * Keys shared by input and output maps; INPUT_COUNTRY and COUNTRY hold the same text, so a
	 * caller reads and writes the country under one key.
	 */
	public static final String ADDRESS_LINE_1 = "AddressLine1";
	public static final String FORMATTED_ADDRESS     = "FormattedAddress";
	public static final String FIRM_NAME             = "FirmName";
	public static final String LOCALITY              = "Locality";
	public static final String COUNTY                = "County";
	public static final String CITY                  = "City";
	public static final String STATE_PROVINCE        = "StateProvince";
	public static final String INPUT_POSTAL          = "PostCode";
	public static final String POSTAL_CODE           = "PostalCode";
	public static final String LAST_LINE             = "LastLine";
	public static final String INPUT_COUNTRY         = "Country";
	public static final String COUNTRY               = "Country";

	/**
	 * Keys of the nested range structure: RANGES holds a list of range maps, each with RANGE,
	 * UNITS_COUNT and UNITS_INFO, and UNITS_INFO holds a list of unit maps.
	 */
	public static final String RANGES                     = "Ranges";
	public static final String RANGE_COUNT                = "RangeCount";
	public static final String RANGE                      = "Range";
	public static final String UNITS_INFO                 = "UnitsInfo";
	public static final String UNITS_COUNT                = "UnitCount";
	public static final String UNIT_INFO                  = "UnitInfo";
	public static final String FORMATTED_RANGE_ADDRESS    = "FormattedRangeAddress";
	public static final String FORMATTED_UNIT_ADDRESS     = "FormattedUnitAddress";

	
	/**
	 * Put by prepareStandardFieldOutput when the candidate's matched fields include AreaName3, in
	 * addition to the generic AreaName3.Match key.
	 */
	public static final String CITY_NAME_MATCH            = "City.Match";
	public static final String PREFERRED_CITY             = "US.PreferredCity";

	//keys for US fields
	public static final String STREETNAME      = "US.StreetName";
	/**
	 * US output keys filled by prepareUSFieldOutput, each only when the record field is non-empty.
	 */
	public static final String HOUSENUMBERLOW  = "US.RangeNumberLow";
	public static final String HOUSENUMBERHIGH = "US.RangeNumberHigh";

	public static final String preDir     = "US.PreDir";
	public static final String posDir     = "US.PostDir";
	public static final String suffix     = "US.Suffix";
	public static final String carrRte    = "US.CarrierRoute";
	public static final String eob        = "US.EOB";
	public static final String zip4Low    = "US.ZIP4Low";
	public static final String zip4Hi     = "US.ZIP4High";
	public static final String alias      = "US.Alias";
	public static final String alternate  = "US.Alternate";
	public static final String unit       = "US.Unit";

	public static final String GEOCODE_TYPE =     "GeocodeLevel";
	public static final String STREET_OFFSET =    "OffsetFromStreet";
	public static final String CORNER_OFFSET =    "OffsetFromCorner";
	public static final String OFFSET_UNITS =     "OffsetUnits";
	public static final String MAX_CANDIDATES =   "MaxCandidates";	
	public static final String DATABASE_PREFERENCE = "DatabasePreference";	
	public static final String DATABASE_SEARCH_ORDER = "DatabaseSearchOrder";	
	public static final String COORDINATE_SYSTEM = "CoordinateSystem";
	public static final String CLOSE_MATCHES_ONLY = "CloseMatchesOnly";	
	public static final String KEEP_MULTIMATCH = "KeepMultimatch";	
	
	
	public static final String AUTOSUGGEST_STREET_ADDRESS = "GEOCOMPLETEADDRESS";
	public static final String AUTOSUGGEST_POI            = "GEOCOMPLETEPOI";
	public static final String AUTOSUGGEST_ALL            = "GEOCOMPLETEALL";
	public static final String AUTOSUGGEST_CATEGORY       = "GEOCOMPLETECATEGORY";
	public static final String FIND_NEAREST_POI           = "FINDNEARESTPOI";
	
	public static final String ORIGIN_LATITUDE             = "OriginLatitude";
	public static final String ORIGIN_LONGITUDE            = "OriginLongitude";
	public static final String NAME_OF_CANDIDATE           = "Name";
	public static final String FORMATTED_STRING            = "FormattedString";

		
	public static final String TYPE 	                   = "Type";
	public static final String DISTANCE                    = "Distance";
	public static final String SCORE 	                   = "Score";
	public static final String CHARACTERS_MATCHED          = "CharactersMatched";
	public static final String CANDIDATE_DISTANCE_UNIT     = "DistanceUnit";

	/**
	 * Each value is a bitwise OR of single-bit flags; the all-types entry sets bits 0 through 15,
	 * giving 65535, while the POI and nearest-POI entries both equal 3.
	 */
	public static final Map<String, Integer> geocodeLevels = new HashMap<String, Integer>();
	static {
		
		geocodeLevels.put(AUTOSUGGEST_STREET_ADDRESS, 4 | 8 | 16 | 32 | 64) ;
		geocodeLevels.put(AUTOSUGGEST_POI, 1 | 2);
		geocodeLevels.put(AUTOSUGGEST_ALL, 1 | 2 | 4 | 8 | 16 | 32 | 64 | 128 | 256 | 512 | 1024 | 2048 | 4096 | 8192 | 16384 | 32768);
		geocodeLevels.put(AUTOSUGGEST_CATEGORY, 2);
		geocodeLevels.put(FIND_NEAREST_POI, 2| 1);
	}

	public static final String YES = "Y";
	public static final String NO = "N";
 
    private static final String SPACE = " "; 
	private static final String COMMA = ","; 
	private static final String HYPHEN = "-"; 	
	private static final String COUNTRY_USA = "USA";
 
	/**
	 * Characters searched by isValidUnitInfo to decide whether a unit number holds any digit.
	 */
	private static char[] DIGITS_ARRAY = new char[] {'0', '1', '2', '3', '4', '5', '6', '7', '8', '9'};
	
	/** The country code. */
	private String countryCode;

	/** Maps dictionary names to their indexes. */
	private Map<String, Integer> dictionaryNameToIndexMap;

	/** The dictionary search order. */
	private IDictionarySearchOrder dictionarySearchOrder;


	/**
	 * Stored as the fallback country for convertInput when the input map has no country.
	 */
	@Override
	public void setCountryCode(String countryCode) {
		this.countryCode = countryCode;
	}

	/**
	 * Replaces any earlier configuration; a name that appears twice in info keeps the index of its
	 * last occurrence, because each HashMap put overwrites the previous value.
	 */
	@Override
	public void configureDictionaries(DictionaryInfo[] info, IDictionarySearchOrder order) {

		assert (info != null) : "DictionaryInfos cannot be null";
		this.dictionarySearchOrder = order;
		this.dictionaryNameToIndexMap = new HashMap<String, Integer>();
		for ( DictionaryInfo cfg : info ) {
			this.dictionaryNameToIndexMap.put(cfg.getName(), cfg.getIndex());
		}

	}


	/**
	 * With assertions enabled this fails when setCountryCode was never called; otherwise it may
	 * return null.
	 */
	protected String getCountryCode() {
		assert countryCode != null  : "CountryCode cannot be null";
		return countryCode;
	}

	/**
	 * Returns a new default AutoSuggestConstraints whatever the options map holds.
	 */
	@Override
	public IAutoSuggestConstraints convertOptions(Map options) throws TypeAheadException {
		return new AutoSuggestConstraints();
	}
	
	@Override
	public Address convertInput(Map<String, String> input) throws TypeAheadException
	{
		// Each field is copied as given, so a key missing from the map leaves that address field
		// null.
		Address address = new AddressImpl();

		address.setMainAddress(input.get(ADDRESS_LINE_1));

		address.setAreaName3(input.get(CITY));	
		address.setAreaName1(input.get(STATE_PROVINCE));	
		
		address.setPostCode1(input.get(INPUT_POSTAL));
		
		// A null or zero-length country falls back to the configured code, e.g. input "us" becomes
		// "US", while a missing value takes getCountryCode().
		if(!isEmpty(input.get(INPUT_COUNTRY))){
			address.setCountry(input.get(INPUT_COUNTRY).toUpperCase());
		}
		else{
			address.setCountry(getCountryCode());
		}

		return address;
	}
	
	/**
	 * Unlike the isNotBlank used elsewhere, a string of spaces counts as non-empty here.
	 */
	static public boolean isEmpty(String str) {
        return (str == null) || ((str.length() == 0));
	}

	/**
	 * Builds a fresh search order from a comma-separated list of configured dictionary names. For
	 * example, with A→1, B→2 and C→3 configured, the string "C,,A" gives dictionary 3 order 1 and
	 * dictionary 1 order 2, both searchable, while dictionary 2 stays unsearchable. A null or
	 * empty string makes every dictionary searchable with its copied order. Empty names between
	 * commas are skipped.
	 */
	protected IDictionarySearchOrder createDictionarySearchOrder(String searchOrderStr) {

		List<Integer> indices = new ArrayList<Integer>();
		if ( searchOrderStr != null ) {
			List<String> dictionariesNotFound = null;
			// Pattern.quote makes split treat the comma literally rather than as a regular
			// expression.
			String[] dictionaryNames = searchOrderStr.split(Pattern.quote(COMMA));
			for ( String dictionaryName : dictionaryNames) {
				if ( "".equals(dictionaryName) == false ) {
					Integer index = dictionaryNameToIndexMap.get(dictionaryName);
					if ( index == null ) {
						if ( dictionariesNotFound == null ) {
							dictionariesNotFound = new ArrayList<String>();
						}
						dictionariesNotFound.add(dictionaryName);
					}
					indices.add(index);
				}
			}
			// All unknown names are gathered before throwing, so one exception lists every missing
			// name, with "database" pluralised when there are several.
			if ( dictionariesNotFound != null ) {
				throw new IllegalArgumentException("No configuration found for database" + (dictionariesNotFound.size() == 1 ? "" : "s") + ": " + dictionariesNotFound);
			}
		}
		
		// copy every configured dictionary, initially not available for search
		DictionarySearchOrder dictionarySearchOrder = new DictionarySearchOrder(this.dictionarySearchOrder.getDictionaryCount());
		
		// Dictionary indexes are 1-based; each is copied with its description, order and user
		// flag, but marked unavailable until the list below enables it.
		for ( int i = 1; i <= dictionarySearchOrder.getDictionaryCount(); i++ ) {
			dictionarySearchOrder.addDictionary(i, false, this.dictionarySearchOrder.getDictionaryDescription(i), this.dictionarySearchOrder.getSearchOrderForDictionary(i), this.dictionarySearchOrder.isUserDictionary(i));
		}
		
		// The running position starts at 1 and increases in list order, so the first named
		// dictionary gets search order 1.
		int i = 1;
		if ( searchOrderStr != null  && "".equals(searchOrderStr) == false) {
			for ( int index : indices ) {
				dictionarySearchOrder.setSearchOrderForDictionary(index, i++);
				dictionarySearchOrder.setDictionaryAvailableForSearch(index, true);
			}
		} else {
			for ( int index = 1; index <= dictionarySearchOrder.getDictionaryCount(); index++ ) {
				dictionarySearchOrder.setDictionaryAvailableForSearch(index, true);
			}
		}
		
		return dictionarySearchOrder;
	}
	
	/**
	 * The gavType argument is not consulted; every candidate goes through the same conversion.
	 */
	@Override
	public HashMap<String, Object> convertAutoSuggestOutput(ISuggestedCandidate candidateAddress, String gavType) {
		return convertOutputWithoutAddtionalField(candidateAddress); 
	}
	
	/**
	 * Standard fields go in first, then range data, so when ranges exist the range step puts
	 * AddressLine1 again with the same street-address value.
	 */
	public HashMap<String, Object> convertOutputWithoutAddtionalField(ISuggestedCandidate candidateAddress) {
		
		HashMap<String, Object> output = new HashMap<String, Object>();
		prepareStandardFieldOutput(candidateAddress, output);
		setOutputRangesConstraints(candidateAddress, output);

		return output;
	}
	
	private void setOutputRangesConstraints(ISuggestedCandidate candidateAddress, HashMap<String, Object> output) {
		// A candidate without ranges gets no RangeCount or Ranges keys at all, rather than a zero
		// count.
		int numberOfCandidateRanges = candidateAddress.getRangeCount();
		if(numberOfCandidateRanges > 0){
			convertCandidateRanges(candidateAddress, output);
		}
		
	}

	/**
	 * Ranges whose range string is empty are dropped, so RangeCount reports kept ranges only. For
	 * example, 3 ranges with one empty string give "2" and a list of two maps.
	 */
	private void convertCandidateRanges(ISuggestedCandidate candidateAddress, HashMap<String, Object> output) {
		int numberOfCandidateRanges = candidateAddress.getRangeCount();
		List<HashMap> rangeList = new ArrayList<HashMap>(numberOfCandidateRanges);
		
		int actualRangeCounter = 0;
		
		for (int i=0; i<numberOfCandidateRanges; i++) {	
			if (!candidateAddress.getSuggestedRange(i).getRangeString().equals(""))
			{	
				rangeList.add(convertRangeToMap(candidateAddress, candidateAddress.getSuggestedRange(i)));
				actualRangeCounter++;
			}
		} 
		
		output.put(ADDRESS_LINE_1, candidateAddress.getFormattedStreetAddress());
		output.put(RANGE_COUNT, String.valueOf(actualRangeCounter));
		output.put(RANGES, rangeList);
	}

	/**
	 * The RANGE value is "from-to" when both ends are present and differ, e.g. 100 and 198 give
	 * "100-198", just "12" when both are 12, and otherwise the range's own range string. A null
	 * range yields an empty map.
	 */
	private HashMap convertRangeToMap(ISuggestedCandidate candidateAddress, ISuggestedCandidateRange suggestedCandidateRange) {
		HashMap rangeMap = new HashMap();
		String convertedRangeValue;
		
		if(suggestedCandidateRange != null) {
			
			if ((suggestedCandidateRange.getFrom() != null) && (suggestedCandidateRange.getTo() != null)){
				String lowHouse = suggestedCandidateRange.getFrom();
				String highHouse = suggestedCandidateRange.getTo();
				
				if (!lowHouse.equals(highHouse)){
					convertedRangeValue = lowHouse + HYPHEN + highHouse;	
				}
				else {
					convertedRangeValue = lowHouse; 
				}
			}	
			else{
				convertedRangeValue = suggestedCandidateRange.getRangeString();
			}	
			
			rangeMap.put(RANGE, convertedRangeValue);
			
			int numberOfRangeUnitsReturned = suggestedCandidateRange.getUnitCount();
			List<HashMap> candidateRangeUnits = new ArrayList<HashMap>(numberOfRangeUnitsReturned);

			// Every unit receives the already converted range value so its formatted address
			// matches the range shown in RANGE.
			for (int j=0; j<numberOfRangeUnitsReturned; j++) {
				candidateRangeUnits.add(convertCandidateRangeUnit(convertedRangeValue, candidateAddress, suggestedCandidateRange, suggestedCandidateRange.getUnitAt(j)));
			}

			// a range without units gets a formatted range address
			if(candidateAddress.getRangeCount() > 0) {							 
				// A range with no units carries its formatted address at range level; with units,
				// each unit map carries its own formatted address instead.
				if(numberOfRangeUnitsReturned <= 0) {
					String formattedRangeAddress = buildformattedUnitAddress(convertedRangeValue, candidateAddress, suggestedCandidateRange, null);
					rangeMap.put(FORMATTED_RANGE_ADDRESS, formattedRangeAddress);					
				}
			}	
			rangeMap.put(UNITS_COUNT, String.valueOf(numberOfRangeUnitsReturned));
			rangeMap.put(UNITS_INFO, candidateRangeUnits);
		}
		return rangeMap;
	}

	private HashMap convertCandidateRangeUnit(String convertedRangeValue, ISuggestedCandidate candidateAddress, ISuggestedCandidateRange suggestedCandidateRange,
			ISuggestedRangeUnit candidateRangeUnit) {
		HashMap rangeUnitMap = new HashMap();
		
		// A null unit gets no UnitInfo key, but still gets a formatted address when the range has
		// units.
		if(candidateRangeUnit != null) {
			rangeUnitMap.put(UNIT_INFO, candidateRangeUnit.getUnitString());				

		}	

		if (suggestedCandidateRange.getUnitCount() > 0) {
			String formattedUnitAddress = buildformattedUnitAddress(convertedRangeValue, candidateAddress, suggestedCandidateRange, candidateRangeUnit);
			rangeUnitMap.put(FORMATTED_UNIT_ADDRESS, formattedUnitAddress);	
		}
			
		return rangeUnitMap;
	}
	
	/**
	 * Gathers the pieces of a one-line address from the candidate, the range and the optional
	 * unit, then hands them to the string-only overload. Unit number and description come from the
	 * unit's additional fields under "unitnumber" and "unitdescription", and the range place name
	 * under "range_place_name"; with no unit these stay empty.
	 */
	private String buildformattedUnitAddress(String convertedRangeValue, ISuggestedCandidate candidateAddress, ISuggestedCandidateRange suggestedCandidateRange, ISuggestedRangeUnit candidateRangeUnit) {
	   
	    String unitInfo = StringUtils.EMPTY;
	    String unitNum = StringUtils.EMPTY;
	    String unitDesc = StringUtils.EMPTY;
	    
	    if(candidateRangeUnit != null) {
	        unitInfo = candidateRangeUnit.getUnitString(); 
	        unitNum = candidateRangeUnit.getAdditionalFields() != null ? candidateRangeUnit.getAdditionalFields().get("unitnumber") : StringUtils.EMPTY;
	        unitDesc = candidateRangeUnit.getAdditionalFields() != null ? candidateRangeUnit.getAdditionalFields().get("unitdescription") : StringUtils.EMPTY;
	    }
	    String rangePlaceName = suggestedCandidateRange.getAdditionalFields() != null ? suggestedCandidateRange.getAdditionalFields().get("range_place_name") : StringUtils.EMPTY;
	    String addressPlaceName = candidateAddress.getName();
	    String mainAddressLine = StringUtils.trimToEmpty(candidateAddress.getFormattedStreetAddress());
	    String addressLastLine = candidateAddress.getFormattedLocationAddress();
	    // The country is reduced to its ISO3 form because the formatter switches to the US layout
	    // only when that value is "USA".
	    String country = ValidationUtils.getISO3Country(candidateAddress.getCountry());
	    String lowHouse = suggestedCandidateRange.getFrom();
	    String highHouse = suggestedCandidateRange.getTo();
	    String addressNumber = candidateAddress.getAddressNumber();
	    
	    return buildformattedUnitAddress(convertedRangeValue, unitInfo, rangePlaceName, addressPlaceName, mainAddressLine, addressLastLine, country, lowHouse, highHouse, addressNumber, unitNum, unitDesc);
	}

	/**
	 * Appends each non-blank part followed by ", " and strips the final separator at the end. In
	 * the US layout the range place name is skipped when it equals the candidate name ignoring
	 * case, and the house number is the low house rather than the converted range. For example,
	 * place "Tower A", name "Plaza", unit APT 5, low house and address number "100", street "100
	 * MAIN ST" and last line "BOSTON MA 02110" give "Tower A, Plaza, APT 5, 100 MAIN ST, BOSTON MA
	 * 02110".
	 */
	private String buildformattedUnitAddress(String convertedRangeValue, String unitInfo, String rangePlaceName, String addressPlaceName, String mainAddressLine, String addressLastLine, String country, String lowHouse, String highHouse, String addressNumber,
			String unitNum, String unitDesc) {
        StringBuilder formatedUnitAddress = new StringBuilder();

        if(COUNTRY_USA.equalsIgnoreCase(country)) {
            unitDesc = StringUtils.trimToEmpty(unitDesc);
            unitNum = StringUtils.trimToEmpty(unitNum);
            boolean isValid = isValidUnitInfo(unitNum, unitDesc);
            
            if (isNotBlank(rangePlaceName) && !rangePlaceName.equalsIgnoreCase(addressPlaceName)) {
                formatedUnitAddress.append(rangePlaceName).append(COMMA).append(SPACE);
            }
            if (isNotBlank(addressPlaceName)) {
                formatedUnitAddress.append(addressPlaceName).append(COMMA).append(SPACE);
            }


            
            String formatedUnitInfo = buildUnitInfo(unitDesc, unitNum);
            
            // A valid unit text goes before the street line; one rejected by isValidUnitInfo is
            // appended after it instead, e.g. "100 MAIN ST, # 12, ...".
            if(isValid && isNotBlank(formatedUnitInfo)){
                formatedUnitAddress.append(formatedUnitInfo).append(COMMA).append(SPACE);
            }
    
            if(isNotBlank(lowHouse)) {
                // When the low house equals the candidate's address number and the street line
                // already starts with it, the street line is used alone so the number is not
                // printed twice.
                if(lowHouse.equals(addressNumber) && mainAddressLine.startsWith(addressNumber)) {
                    if(isNotBlank(mainAddressLine) ) 
                        formatedUnitAddress.append(mainAddressLine).append(COMMA).append(SPACE);                
                }else { 
                // Otherwise the house number and street share one part separated by a space, e.g.
                // "102" and "MAIN ST" give "102 MAIN ST".
                formatedUnitAddress.append(lowHouse.trim());
                formatedUnitAddress.append(SPACE).append(mainAddressLine).append(COMMA).append(SPACE);
                }
            }else if (isNotBlank(mainAddressLine)) {
                formatedUnitAddress.append(mainAddressLine).append(COMMA).append(SPACE);
            }

            if(!isValid && isNotBlank(formatedUnitInfo)){
                formatedUnitAddress.append(formatedUnitInfo).append(COMMA).append(SPACE);
            }
            
            if (isNotBlank(addressLastLine)) {
                formatedUnitAddress.append(addressLastLine).append(COMMA).append(SPACE);
            }
        }else {
            // Outside the US, the raw unit string leads, and the range value is its own
            // comma-separated part before the street, e.g. "10-20, High Street".
            if (isNotBlank(unitInfo)) {
                formatedUnitAddress.append(unitInfo).append(COMMA).append(SPACE);
            }
            if (isNotBlank(rangePlaceName) && !rangePlaceName.equalsIgnoreCase(addressPlaceName)) {
                formatedUnitAddress.append(rangePlaceName).append(COMMA).append(SPACE);
            }
            if (isNotBlank(addressPlaceName)) {
                formatedUnitAddress.append(addressPlaceName).append(COMMA).append(SPACE);
            }
            if(isNotBlank(convertedRangeValue)){
                if(convertedRangeValue.equals(addressNumber) && mainAddressLine.startsWith(addressNumber)) {
                    if(isNotBlank(mainAddressLine) )  
                        formatedUnitAddress.append(mainAddressLine).append(COMMA).append(SPACE);                
                }
                else {
                formatedUnitAddress.append(convertedRangeValue.trim());
                formatedUnitAddress.append(COMMA).append(SPACE).append(mainAddressLine).append(COMMA).append(SPACE);
                }
            }else if (isNotBlank(mainAddressLine)) {
                formatedUnitAddress.append(mainAddressLine).append(COMMA).append(SPACE);
            }

            if (isNotBlank(addressLastLine)) {
                formatedUnitAddress.append(addressLastLine).append(COMMA).append(SPACE);
            }
        }
        
        // Only a trailing ", " is removed; when nothing was appended the result is an empty
        // string.
        int lastIndx = formatedUnitAddress.lastIndexOf(COMMA+SPACE);
        if(lastIndx != -1 && formatedUnitAddress.toString().endsWith(COMMA+SPACE)) {
            formatedUnitAddress = formatedUnitAddress.replace(lastIndx, formatedUnitAddress.length(), StringUtils.EMPTY);
        }
       
        return formatedUnitAddress.toString().trim();
	}

	/**
	 * Rejects only the combination of a "#" description and a unit number containing at least one
	 * digit, such as "#" with "12"; any other pair, including blank values, is accepted.
	 */
	private static boolean isValidUnitInfo(String unitNum, String unitDesc) {
	    if ("#".equalsIgnoreCase(unitDesc) && StringUtils.containsAny(unitNum, DIGITS_ARRAY))
	        return false;

	    return true;
	}
	
	/**
	 * Joins description and number with one space, e.g. "APT" and "5" give "APT 5" and a blank
	 * description with "5" gives "5". A description alone keeps a trailing space, which callers
	 * still treat as non-blank.
	 */
	private static String buildUnitInfo(String unitDescription, String unitNumber) {
 
	    StringBuilder builder = new StringBuilder();
		boolean descPresent = false;
		if (isNotBlank(unitDescription)) {
			builder.append(unitDescription);
			descPresent = true;
		}

		if (descPresent) {
			builder.append(SPACE);
		}

		if (isNotBlank(unitNumber)) {
		    builder.append(unitNumber);
		}
		
		return builder.toString(); 
	}
		
	
	/**
	 * Every standard key is put even when the candidate value is null, so callers see the key with
	 * a null value; the country is expanded to its full name.
	 */
	private void prepareStandardFieldOutput(ISuggestedCandidate candidateAddress, HashMap<String, Object> output){
        output.put(ADDRESS_LINE_1, candidateAddress.getFormattedStreetAddress());
        output.put(FORMATTED_ADDRESS   , candidateAddress.getFormattedString());
		output.put(FIRM_NAME           , candidateAddress.getName()                     );
		output.put(LAST_LINE           , candidateAddress.getFormattedLocationAddress() );	
		output.put(STATE_PROVINCE      , candidateAddress.getAreaName1()                );	
		output.put(COUNTY              , candidateAddress.getAreaName2()                );	
		output.put(CITY                , candidateAddress.getAreaName3()                );	
		output.put(LOCALITY            , candidateAddress.getAreaName4()                );	
		output.put(COUNTRY             , ValidationUtils.getFullCountryName(candidateAddress.getCountry())             );	
		output.put(POSTAL_CODE         , candidateAddress.getPostCode()                 );	
		output.put(TYPE                , String.valueOf(candidateAddress.getType())     );	

	    Map<String, Integer> matchMap = candidateAddress.getMatchedFields();

        // Each matched field name produces "<name>.Match" = "True"; an AreaName3 key, in any case,
        // also sets the City.Match key.
        for (String key : matchMap.keySet()) {
            if (key.equalsIgnoreCase("AreaName3")) {
                output.put(CITY_NAME_MATCH, "True");
            }
            output.put(key + ".Match", "True");
        }
    }

    /**
     * Reads the record's string fields directly and calls isEmpty on each, so they must be
     * non-null. The country is always "UNITED STATES", and every other key appears only when its
     * field is non-empty.
     */
    @Override
    public HashMap<String, Object> prepareUSFieldOutput(PBFnlDatabase record, int matchportion) {

        HashMap<String, Object> output = new HashMap<String, Object>();

        output.put(COUNTRY, "UNITED STATES");

        if (!record.streetName.isEmpty()) {
			output.put(STREETNAME, record.streetName);
		}

		if (!record.rangeLow.isEmpty()) {
			output.put(HOUSENUMBERLOW, record.rangeLow);
		}

		// The high house number is omitted when it equals the low one, so a single-address range
		// yields only the low key.
		if (!record.rangeHi.isEmpty() && !record.rangeHi.equals(record.rangeLow)) {
			output.put(HOUSENUMBERHIGH, record.rangeHi);
		}

		if (!record.firm.isEmpty()) {
			output.put(FIRM_NAME, record.firm);
		}

		if (!record.stateAbbreviation.isEmpty()) {
			output.put(STATE_PROVINCE, record.stateAbbreviation);
		}
		
		if (!record.countyName.isEmpty()) {
			output.put(COUNTY, record.countyName);
		}

		if (!record.cityName.isEmpty()) {
			output.put(CITY, record.cityName);
		}
		
		if (!record.preferredCity.isEmpty()) {
			output.put(PREFERRED_CITY, record.preferredCity);
		}
		
		if (!record.urbname.isEmpty()) {
			output.put(LOCALITY, record.urbname);
		}
				
		if (!record.zipcode.isEmpty()) {
			// A firm with a ZIP+4 extension gets the combined code, e.g. "02110" and "1234" give
			// "02110-1234"; without a firm the extension is ignored.
			if (!record.firm.isEmpty() && !record.firmzip4.isEmpty()) {
				output.put(POSTAL_CODE, record.zipcode + "-" + record.firmzip4);
			} else {
				output.put(POSTAL_CODE, record.zipcode);
			}
		}

		// Indicator values other than 1 or 2 leave the Type key out.
		if (record.mailingInd == 1) {
			output.put(TYPE, "MAILING");
		} else if (record.mailingInd == 2){
			output.put(TYPE, "NON-MAILING");
		}

		if (!record.preDir.isEmpty()) {
			output.put(preDir, record.preDir);
		}

		if (!record.posDir.isEmpty()) {
			output.put(posDir, record.posDir);
		}

		if (!record.suffix.isEmpty()) {
			output.put(suffix, record.suffix);
		}

		if (!record.carrRte.isEmpty()) {
			output.put(carrRte, record.carrRte);
		}

		if (!record.eob.isEmpty()) {
			output.put(eob, record.eob);
		}

		if (!record.zip4Low.isEmpty()) {
			output.put(zip4Low, record.zip4Low);
		}

		// As with house numbers, the high ZIP+4 is put only when it differs from the low one.
		if (!record.zip4Hi.isEmpty() && !record.zip4Hi.equals(record.zip4Low)) {
			output.put(zip4Hi, record.zip4Hi);
		}

		if (!record.alias.isEmpty()) {
			output.put(alias, record.alias);
		}

		if (!record.alternate.isEmpty()) {
			output.put(alternate, record.alternate);
		}

		if (!record.unit.isEmpty()) {
			output.put(unit, record.unit);
		}

		return output;
	}
}
