/*
 * Parses Indian addresses on top of the CGGE base parser. parse wraps the input in an
 * IND_InputAddress. For single-line input it copies block, sector, pocket and phase text into
 * generic field 2, and it strips house-number, care-of, village/post and area markers from the
 * street before delegating to super.parse. It then rebuilds the first result as an
 * IND_ParsedAddress that carries street-type, POI and street-presence flags and the generic fields
 * 2 and 4 (NH/SH highway text). splitIntoWeightedWords lowers the weights of numerals, state words
 * and sub-locality identifiers and moves the freed weight onto other words.
 * findProbableAddressNumbers depends on the handler created in init, so init must run before it
 * can return candidates.
 */
package com.zalberio.mapmarker.IND.parser;

import com.zalberio.mapmarker.IND.address.IND_AddressNumber;
import com.zalberio.mapmarker.IND.address.IND_InputAddress;
import com.zalberio.mapmarker.IND.address.IND_ParsedAddress;
import com.zalberio.mapmarker.IND.dp.binary.DataSetUtils;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.parser.CGGEParserTerms;
import com.zalberio.mapmarker.cgge.parser.ICGGEThoroughfareTypeHandler;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.mapmarker.cgge.utils.RomanNumeral;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/*
 * India specific CGGE parser
 */
public class IND_Parser1 extends CGGEParser1
{

    /**
     * Matches a keyword, then separators that may include the letters N and O (so "BLOCK NO. 5"
     * matches), then a number, single letter or Roman numeral, and an optional second value after
     * "TO". For example, "SECTOR 4-A" matches whole, and so does "SECTOR 12 TO 14".
     */
    private static final Pattern FORWARD_SUB_LOC_PATTERN1 =
      Pattern.compile("\\b(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH)([NO]|\\s|\\p{Punct})+(\\d+|[A-Z]|[IXV]+)((\\s|\\p{Punct})+(TO(\\s|\\p{Punct}))?(\\d+|[A-Za-z]|[IXV]+))?\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * Matches a single letter placed before the keyword, e.g. "C BLOCK". The match can include the
     * whitespace or hyphen in front of the letter, which is why callers trim it.
     */
    private static final Pattern BACKWARD_SUB_LOC_PATTERN1 =
      Pattern.compile("(?:(?:^|\\s)-?)[A-Z](\\s|\\p{Punct})+((BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH))\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * Matches a keyword followed by a value of one to three letters or digits and an optional "TO"
     * second value. It requires a separator after the first value, e.g. "POCKET 4A " but not
     * "POCKET 4A" at the end of the text.
     */
    private static final Pattern FORWARD_SUB_LOC_PATTERN2 = Pattern.compile("\\b(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT|PHASE|PH)(\\s|\\p{Punct})+(\\p{Alnum}{1,3})(\\s|\\p{Punct})+(TO\\s)?(\\p{Alnum}{1,3})?\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * Matches a highway reference of one to three digits with an optional one- or two-letter
     * suffix, e.g. "NH 48" or "SH-17A".
     */
    private static final Pattern NH_SH = Pattern.compile("\\b(NH|SH)(\\s|\\p{Punct})*(\\d{1,3})(\\s|\\p{Punct})*([A-Z]{1,2})?\\b", Pattern.CASE_INSENSITIVE);
   

    /**
     * Matches a value of one to three letters or digits placed before the keyword, e.g. "12
     * BLOCK". PHASE and PH are not accepted in this backward form.
     */
    private static final Pattern BACKWARD_SUB_LOC_PATTERN2 =
      Pattern.compile("(?:(?:^|\\s)-?)((\\p{Alnum}{1,3})(\\s|\\p{Punct})+(BLOCK|BLK|SECTORS|SECTOR|SEC|POCKET|PKT){1})\\b", Pattern.CASE_INSENSITIVE);

    /**
     * Matches a token of one or two word characters followed by a number. Group 2 is the short
     * token, so "C 12" gives "C".
     */
    private static final Pattern FORWARD_PROBABLE_SUB_LOC_PATTERN1 =
      Pattern.compile("\\b((\\w{1,2})(\\s|\\p{Punct})+(\\d+))\\b", Pattern.CASE_INSENSITIVE);

    // Sorted in the static initializer so it can be searched with a binary search
    private static final String[] m_stateCommonWords =
     new String[] {"ANDHRA", "ASSAM", "BIHAR", "CHANDIGARH", "CHHATTISGARH",
                   "DELHI", "GOA", "GUJARAT", "HARYANA", "HIMACHAL", "JAMMU",
                   "KASHMIR", "JHARKHAND", "KARNATAKA", "KERALA", "MADHYA",
                   "MAHARASHTRA", "MANIPUR", "MEGHALAYA", "ORISSA",
                   "PUDUCHERRY", "PUNJAB", "RAJASTHAN", "SIKKIM", "STATE",
                   "TAMIL", "NADU", "UTTAR", "UTTARAKHAND", "BENGAL",
                   "MUMBAI", "KOLKATTA", "CHENNAI", "BANGALORE",
                   "BOMBAY", "MADRAS"
                  };

    // To be used for parsing details out of single line inputs.
    private static final List<Pattern> m_sublocalityPatterns = new ArrayList<Pattern>();
    /**
     * The list order is the order in which patterns are tried, both in parseSubLocalityInforamtion
     * and in findProbableAddressNumbers. Sorting the state words is required because
     * isStateCommonWord uses a binary search and the literal above is not in order.
     */
    static
    {
        m_sublocalityPatterns.add(FORWARD_SUB_LOC_PATTERN1);
        m_sublocalityPatterns.add(BACKWARD_SUB_LOC_PATTERN1);
        m_sublocalityPatterns.add(FORWARD_SUB_LOC_PATTERN2);
        m_sublocalityPatterns.add(BACKWARD_SUB_LOC_PATTERN2);
        Arrays.sort(m_stateCommonWords);
    }

    /**
     * Sub-locality identifiers are matched exactly and case-sensitively against a word's
     * characters. Unlike the patterns, this list does not include SECTORS or PH.
     */
    private static final String[] m_subLocalityIdentifiers =
     new String[] {"BLOCK", "BLK", "POCKET", "PKT", "PHASE", "SECTOR", "SEC"};
    /**
     * Arrays.binarySearch needs ascending order, and the literal is not in that order ("BLK" sorts
     * before "BLOCK").
     */
    static
    {
        Arrays.sort(m_subLocalityIdentifiers);
    }
    
    
    /**
     * A standalone six-digit number is treated as a PIN code.
     */
    private static final Pattern POST_CODE_PATTERN =
            Pattern.compile("\\b(\\d{6})\\b", Pattern.CASE_INSENSITIVE);
    
    /**
     * Matches a house-number marker such as "HOUSE NO" or "FLAT N O". This pattern has no
     * CASE_INSENSITIVE flag, so only upper-case text matches.
     */
    private static final Pattern HNR_PATTERN = Pattern
	    .compile("\\b((HOUSE|FLAT|DOOR|ROOM|HOME)(\\s|\\p{Punct})+(NO|N|N O))\\b");
    
    /**
     * Matches a relation marker such as "C/O" or "S/O". It needs at least one punctuation
     * character between the letters and is case-sensitive.
     */
    private static final Pattern CARE_OF_PATTERN = Pattern
  	    .compile("\\b(C|W|S|D)(\\s*)(\\p{Punct}+)(\\s*)(O)(\\s*)\\b");
    
    /**
     * Matches a village/post prefix such as "VILL. PO. " when a word follows. Both separator
     * groups need at least one character each, so a single space between VILL and PO does not
     * match.
     */
    private static final Pattern VILLPO = Pattern
  	    .compile("\\b(VILLAGE|VILL)(\\s|\\p{Punct})+(AND)*(\\s|\\p{Punct})+(POST|PO)(\\s|\\p{Punct})+\\b");
	   
    /**
     * Matches a short area marker such as "DIST", "PIN" or "PS", together with any punctuation and
     * spaces after it. parse deletes these matches.
     */
    private static final Pattern AREA_SPECIFIER_PATTERN = Pattern
   	    .compile("\\b(DIST|DISTT|VILL|VIL|PIN|PO|PS)(\\s*)(\\p{Punct}*)(\\s*)\\b");

    /**
     * Stays null until init runs; while it is null, findProbableAddressNumbers returns null.
     */
    private IHNRPattern hnrPatternHandler;
    
    /**
     * Constructor for India1 Parser
     */
    public IND_Parser1()
    {
        super();
    }

    /**
     * Constructor for India1 Parser
     */
    public IND_Parser1(CGGEParserTerms parserTerms, ICGGESoundex soundex,
                       ICGGEThoroughfareTypeHandler tftHandler)
    {
        super(parserTerms, soundex, tftHandler);
    }

    /**
     * Creates the house-number handler after base initialisation. Returns true whatever the base
     * init returned.
     */
    @Override
	public boolean init(String country, String language)
	{
    	 super.init(country, language);
         hnrPatternHandler = new IND_HNRPattern1();
    	 return true;
	}

    /**
     * Parse method. 
     */
    @Override
    public ParsedAddress[] parse(InputAddress inputAddress,
                                 ICGGEScorer scorer)
    {
        // All edits from here on go into this wrapper. The thoroughfare-type lookup and the street
        // copy below still read the original inputAddress.
        IND_InputAddress indInputAddress = new IND_InputAddress(inputAddress);
        // Stays true when both the place name and the street are empty.
        boolean probablePOIs = true;
        boolean isMultiLineInput = isMultiLineInput(indInputAddress);
        // Sub-locality text is taken out only for single-line input, as decided by
        // isMultiLineInput.
        if (!isMultiLineInput) {
        	parseSubLocalityInforamtion(indInputAddress);
        }
        
    	// To check input has thoroughare type or not.
        int[] index = getThoroughfareTypeHandler()
        	            .findThoroughfareType(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
        
        
        // Commas become spaces so the token splits below, which split on single spaces, see
        // separate words.
        String inputAddrss = null;
       
        if (!StringUtilities.isEmpty(inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE))) {
        	// Replacing , with space
        	inputAddrss = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)
        			                  .replaceAll(",", " ");
        }
        
        // To check Place name has POI or not
        if (!StringUtilities.isEmpty(inputAddress.getField(FieldType.PLACE_NAME_FIELD_TYPE))) {
       	    // A non-empty place name alone marks the address as possibly holding a POI; the street
       	    // is not checked in that case.
       	    probablePOIs = true;
       	} else if (!StringUtilities.isEmpty(inputAddrss)) {
       		 probablePOIs = doesInputhasPOI(inputAddrss);
       	}
         
       // Removing house number, care-of, village/post and area specifier markers from input
       // to avoid false POI identification
       if (!StringUtilities.isEmpty(inputAddrss)) {
    	   // The markers are removed in a fixed order and the cleaned street is written back
    	   // before super.parse. This keeps words such as "HOUSE" or "VILL" out of both POI
    	   // detection and the base parse.
    	   inputAddrss = HNR_PATTERN.matcher(inputAddrss).replaceAll("");
    	   inputAddrss = CARE_OF_PATTERN.matcher(inputAddrss).replaceAll("");
    	   inputAddrss = VILLPO.matcher(inputAddrss).replaceAll("");
    	   inputAddrss = AREA_SPECIFIER_PATTERN.matcher(inputAddrss).replaceAll("");
    	   indInputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, inputAddrss);
       }
       
    
        // Only element 0 of the base result is replaced below. An empty array would fail on the
        // next line.
        ParsedAddress[] parsedAddressArray = super.parse(indInputAddress, scorer);
        IND_ParsedAddress indParsedAddress = new IND_ParsedAddress(
                parsedAddressArray[0].getCountry(), parsedAddressArray[0].getLanguage());
        
        // To check Input has street type or not.If it doesn't have street type, then 
        // Appying NH,SH pattern to extract street type 
        if (index == null) {
        	// When the original street has no thoroughfare type: single-line input with a street
        	// tries an NH/SH match and clears the street-type flag if none is found. An empty
        	// street clears the flag directly. Multi-line input with a street leaves the flag
        	// untouched.
        	if (!StringUtilities.isEmpty(inputAddrss)) {
                if (!isMultiLineInput) {
                	// This reads the already cleaned street from indInputAddress, not the
                	// original.
                	parseNHSHInforamtion(indInputAddress, NH_SH);
        			if (indInputAddress.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE) == null) {
        				indParsedAddress.setStreetTypePresent(false);
        			}
                }
        	} else {
        		indParsedAddress.setStreetTypePresent(false);
        	}
        }
        
        String stThroughFare = null;
        Map<FieldType, String> fieldMap = indInputAddress.getFields();
        // The POI flag decided from the place name or the original street is set here, before the
        // base result is copied in.
        indParsedAddress.setPOITypePresent(probablePOIs);
        // To identify POI, street after POI type.
        parseInputPOI(inputAddrss, fieldMap, stThroughFare,indParsedAddress);
        
        indParsedAddress.copy(parsedAddressArray[0]);
        
        indParsedAddress.setProbableParsedPOIs(indInputAddress.getProbablePOIContainer(), this);

        // Generic fields 2 and 4 are stored as address words. They hold the sub-locality and
        // highway text extracted earlier, or whatever the input already had.
        indParsedAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE, 
                                  getAddressWords(indInputAddress.getField(FieldType.GENERIC_FIELD_2_FIELD_TYPE)));
        indParsedAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, 
                                  getAddressWords(indInputAddress.getField(FieldType.GENERIC_FIELD_4_FIELD_TYPE)));
        parsedAddressArray[0] = indParsedAddress;
        return parsedAddressArray;
    }

    // Joins a number and a following single letter, e.g. 4-A becomes 4A
    private String formatSublocalityString(String inputString)
    {
        // Joins a number and a following single letter. For example, "SECTOR 4-A" becomes "SECTOR
        // 4A" and "SECTOR 12 B" becomes "SECTOR 12B".
        return inputString.replaceAll("\\b(\\d+)(\\s+|\\p{Punct}+)([A-Za-z]{1})\\b", "$1$3");
      
    }
    
    //To check whether is input has POI or not
    public boolean doesInputhasPOI(String inputAddress) {
       	 boolean doesInputHasPOI = false;
       
       	 // The regex splits on the literal two-character sequence ",;" or on a single space, so
       	 // repeated spaces produce empty tokens, which the isEmpty check skips.
       	 String [] arr = inputAddress.split(",;| ");
         for (String string : arr) {
       	   // Stops at the first token the parser terms recognise as a building identifier.
       	   if (!StringUtilities.isEmpty(string) && getParserTerms().isBuildingIdentifier(string)) {
       		   doesInputHasPOI = true;
       		   break;
       	   }
         }
         return doesInputHasPOI;
     }
       

    // Marks the street as present when a thoroughfare type follows a POI identifier
    public void parseInputPOI(String inputAddress, Map<FieldType, String> fieldMap, String streetTh,IND_ParsedAddress indParsedAddress) {
    	if (inputAddress == null)
    		return;
    		
    	// Uses the same split as doesInputhasPOI; the two loops below drop the empty tokens so
    	// that i+1 refers to the next real word.
    	String [] arr = inputAddress.split(",;| ");
    	int k = 0;
    	int startIndex = 0;
    	for (int i=0;i < arr.length ; i++) {
    		if ( arr[i] != null && !arr[i].equals("") && !arr[i].equals(" ")) {
    			k = k +1;
    		}
    	}
    	
    	String [] arr1 = new String[k];
    	int j = 0;
    	for (int i=0;i < arr.length ; i++) {
    		if ( arr[i] != null && !arr[i].equals("") && !arr[i].equals(" ")) {
    			arr1[j] = arr[i];
    			j++;
    		}
    	}
    	
    	int i = 0;
        for (String string : arr1) {
      	   if (!StringUtilities.isEmpty(string) && getParserTerms().isBuildingIdentifier(string) 
      			 && ( i >= startIndex)) {
      		 // Each building identifier in the token list is checked, not just the first.
      		 streetThrfareAfterPOIIdentifier(arr1, i,indParsedAddress);
      	   }
      	   i++;
        }
     }

      
    // To check Street Present or not after POI word
    private void streetThrfareAfterPOIIdentifier(String[] inputAddress, int i,IND_ParsedAddress indParsedAddress) {
    	 // An identifier that is the last token cannot be followed by a thoroughfare type, so
    	 // nothing is set.
    	 if (inputAddress.length > i+1) {
     		  if (getThoroughfareTypeHandler().isThoroughfareType(inputAddress[i+1])) {
     			  // Only ever sets the flag to true; a miss leaves any earlier value in place.
     			  indParsedAddress.setStreetPresent(true);
     		 }
     	  }  
    }
    
    
    //To get the list of POI
    public List<String> returnInputPOIList(String inputAddress) {
    	// Collects every building-identifier token in input order, keeping duplicates. The split
    	// is the same as in doesInputhasPOI, so a null argument would throw.
    	List<String> inputPOIList = new ArrayList<String>();
    	String [] arr = inputAddress.split(",;| ");
        for (String string : arr) {
      	   if (!StringUtilities.isEmpty(string) && getParserTerms().isBuildingIdentifier(string)) {
      		   inputPOIList.add(string);
      	   }
        }
        
        return inputPOIList;
    }
    
   
    // To check the input is sigle line or multi line 
    private boolean isMultiLineInput(IND_InputAddress inputAddress) {
    	// Any one of post code, area name 3 or post address being non-empty makes the input count
    	// as multi-line.
    	boolean isMultilineInput = true;
    	String postCode = inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE);
    	String areaName3 = inputAddress.getField(FieldType.AREA_NAME_3_FIELD_TYPE);
    	String postaddress = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
    	if (StringUtilities.isEmpty(postCode) && StringUtilities.isEmpty(areaName3) &&
    			StringUtilities.isEmpty(postaddress)) {
    		isMultilineInput = false;
    	}
    	return isMultilineInput;
    }

    /**
     * Determines whether a word is a number, a number word, or other
     * numeric sequences.
     *
     * @param  word        String containing the word to check
     * @param  wordAttribs short containing existing attribute bit settings
     *
     * @return short containing updated attribute bit settings
     */
    @Override
    protected short getNumericAttributes(String word, short wordAttribs)
    {
        // The checks are exclusive and tried in order, so a word recognised as a number is not
        // also marked as a number word or Roman numeral. Bits that were already set are kept by
        // the OR.
        if (MMUtils.isNumber(word))
        {
            wordAttribs |= 4;  // set as number
        }
        else if (getParserTerms().isNumericWord(word))
        {
            wordAttribs |= 8;  // set as a number word
        }
        else if (RomanNumeral.isValidRomanNumeral(word))
        {
            wordAttribs |= 0x20;  // set as a Roman number
        }
        
        
        return wordAttribs;
    }
    
    // Parses the information(Block / Sector / Pocket / Phase) from the street and writes it to generic field 2.
    private void parseSubLocalityInforamtion(IND_InputAddress inputAddress)
    {
        // Reads the wrapper's street field. The field itself is never shortened here; only a
        // cleaned, upper-cased copy is searched.
        String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        
        if(!StringUtilities.isEmpty(inputStreet)) {
            inputStreet = cleanInputString(inputStreet);
            StringBuilder singleLineInput = new StringBuilder(inputStreet);

             
            StringBuilder sublocalityBuilder = new StringBuilder();
            // Every pattern searches the same buffer, so text removed by an earlier pattern cannot
            // match a later one. Example: "H 12, SECTOR 4-A, NOIDA" gives the first pattern
            // "SECTOR 4-A", which is stored as "SECTOR 4A".
            for (Pattern pattern : m_sublocalityPatterns) {
                Matcher match = pattern.matcher(singleLineInput);
                while (match.find())
                {
                    String matchedString = match.group();
                    if(!StringUtilities.isEmpty(matchedString)) {
                        matchedString = matchedString.trim();
                        // The upper-case keyword tests rely on cleanInputString having upper-cased
                        // the text. Any match containing "SEC" also covers SECTOR and SECTORS, and
                        // only those are reformatted.
                        if(matchedString.contains("SECTOR") || matchedString.contains("SEC") || matchedString.contains("SECTORS")) {
                            sublocalityBuilder.append(" "+formatSublocalityString(matchedString));
                        }else if(matchedString.contains("BLOCK") || matchedString.contains("BLK")) {
                            sublocalityBuilder.append(" " + matchedString);
                        }else if(matchedString.contains("POCKET") || matchedString.contains("PKT")){
                            sublocalityBuilder.append(" " + matchedString);
                        }else if(matchedString.contains("PHASE") || matchedString.contains("PH")) {
                            sublocalityBuilder.append(" " + matchedString);
                        }
                        // After a deletion the old positions no longer fit the buffer, so the
                        // matcher is reset and the search restarts from the beginning of the
                        // shortened text.
                        singleLineInput.delete(match.start(), match.end());
                        match.reset();
                    }
               } 
            }
            // Multiple matches are joined with single spaces. The field is written only when at
            // least one match was found.
            if (!StringUtilities.isEmpty(sublocalityBuilder.toString()))
                inputAddress.setField(FieldType.GENERIC_FIELD_2_FIELD_TYPE,
                		sublocalityBuilder.toString().trim());
        }
    }
    
	//To parse National Highway and State Highway information from input
    private void parseNHSHInforamtion(IND_InputAddress inputAddress,
			Pattern pattern) {
    	// Only the first highway match is kept, e.g. "NH 48" from "PLOT 5 NH 48 ROAD". Generic
    	// field 4 is left untouched when nothing matches.
    	String inputStreet = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
        
        if(!StringUtilities.isEmpty(inputStreet)) {
            inputStreet = cleanInputString(inputStreet);
            StringBuilder singleLineInput = new StringBuilder(inputStreet);
            StringBuilder NH_SHBuilder = new StringBuilder();
            Matcher match = pattern.matcher(singleLineInput);
            if (match.find())
            {
                String matchedString = match.group();
                if(!StringUtilities.isEmpty(matchedString)) {
                    
                    NH_SHBuilder.append(matchedString.trim());
                    singleLineInput.delete(match.start(), match.end());
                }
                if (!StringUtilities.isEmpty(NH_SHBuilder.toString()))
                    inputAddress.setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE,
                    		NH_SHBuilder.toString().trim());
             }
		}
    }

    //To remove unwanted characters from Input
    private String cleanInputString(String inputString)
    {
    	// Upper-casing here is what lets the case-sensitive keyword checks in
    	// parseSubLocalityInforamtion work on mixed-case input.
    	inputString = inputString.replace("(", "");
        inputString = inputString.replace("\"", "");
        inputString = inputString.replace(")", "");
        inputString = inputString.replace(",", " ");
        return inputString.toUpperCase();
    }

    
    
    /**
     * Return an array of weight-scored AddressWord parsed from the <code>str</code> string,
     * which is presumed to contain only one <code>FieldType</code>.
     *
     * @param str  the address line to be parsed into words
     * @param type  the field type to which the input string belongs
     * @return  the array of the parsed address words found within <code>str</code>
     */
    @Override
    public AddressWord[] splitIntoWeightedWords(String str, FieldType type)
    {
        // Only place-name fields and sub-locality fields are reweighted; other field types keep
        // the base parser's weights.
        AddressWord[] addrWords = super.splitIntoWeightedWords(str, type);

        if (addrWords != null && addrWords.length > 0)
        {
            if (type == FieldType.PLACE_NAME_FIELD_TYPE)
            {
                adjustPlaceNameWeights(addrWords);
            }

            else if (DataSetUtils.isSubLocalityField(type))
            {
                adjustSubLocalityWeights(addrWords);
            }
        }
        return addrWords;
    }

    /**
     * Each identifier word above the article weight drops to the article weight, and the freed
     * weight goes to other words above the common word weight. If the total is still below 100,
     * the same amount is spread again with the lower article threshold. Any remaining shortfall
     * goes back onto the identifier. A single-word field is left unchanged.
     */
    private void adjustSubLocalityWeights(AddressWord[] addrWords)
    {
        int n = addrWords.length;
        if (n > 1)
        {
            int cww = getParserTerms().getCommonWordWeight();
            int aww = getParserTerms().getArticleWeight();
            for (int i = 0; i < n; ++i)
            {
                AddressWord word = addrWords[i];
                int currentWeight = word.m_weight;
                if (currentWeight > aww && isSubLocalityIdentifier(word))
                {
                    word.m_weight = (byte)aww;
                    int currentTotal = redistributeWeights(addrWords, currentWeight - aww, cww, i);
                    if (currentTotal < 100)
                    {
                        currentTotal = redistributeWeights(addrWords, currentWeight - aww, getParserTerms().getArticleWeight(), i);
                    }
                    if (currentTotal < 100)
                    {
                        word.m_weight += 100 - currentTotal;
                    }
                }
            }
        }
    }

    /**
     * Uses an exact, case-sensitive binary search over the sorted identifier list.
     */
    private boolean isSubLocalityIdentifier(AddressWord word)
    {
        String str = new String(word.getWordChars());
        return Arrays.binarySearch(m_subLocalityIdentifiers, str) > -1;
    }

    /**
     * Uses an exact, case-sensitive binary search over the sorted state-word list.
     */
    private boolean isStateCommonWord(AddressWord word)
    {
        String str = new String(word.getWordChars());
        return Arrays.binarySearch(m_stateCommonWords, str) > -1;
    }

    // This method is currently unused.
    @SuppressWarnings("unused")
	private void adjustStreetNameWeights(AddressWord[] addrWords)
    {
        AddressWord typeWord = null;
        int nWords = addrWords.length;
        int tpw = getParserTerms().getThoroughfareTypeWeight();
        if (nWords > 1)
        {
            AddressWord lastWord = addrWords[nWords-1];
            if (CodedWord.isThoroughfareTypeWord(lastWord.getAttributes()) &&
                    lastWord.m_weight == tpw &&
                    containsNonNumericWords(addrWords, 1, nWords-1))
            {
                typeWord = lastWord;
                lastWord.m_weight = 0;
            }
        }
        adjustNumericWordWeight(addrWords);
        if (typeWord != null)
        {
            typeWord.m_weight = (byte)tpw;
        }
    }

    /**
     * Runs in this order: numerals, then state words, then the last word. A trailing common word
     * above the common word weight passes its excess to the others, but only when some other word
     * is already above that weight.
     */
    private void adjustPlaceNameWeights(AddressWord[] addrWords)
    {
        adjustNumericWordWeight(addrWords);
        adjustStateCommonWordWeight(addrWords);
        int nWords = addrWords.length;
        if (nWords > 1)
        {
            AddressWord lastWord = addrWords[nWords-1];
            if (CodedWord.isCommonWord(lastWord.getAttributes()))
            {
                int cww = getParserTerms().getCommonWordWeight();
                if (lastWord.m_weight > cww && containsWords(addrWords, cww, nWords - 1))
                {
                    redistributeWeights(addrWords, lastWord.m_weight - cww, cww, nWords - 1);
                    lastWord.m_weight = (byte)cww;
                }
            }
        }
    }

    /**
     * Each state word above the common word weight drops to it, and its excess goes to the other
     * heavier words. If the total then falls below 100, the same excess is spread over every word
     * above the article weight, with no word excluded, and the loop stops, so later state words
     * are not lowered.
     */
    private void adjustStateCommonWordWeight(AddressWord[] addrWords)
    {
        int nWords = addrWords.length;
        if (nWords > 1)
        {
            int cww = getParserTerms().getCommonWordWeight();
            int aww = getParserTerms().getArticleWeight();
            for (int ndx = 0; ndx < nWords; ++ndx)
            {
                AddressWord word = addrWords[ndx];
                int wordWeight = word.m_weight;
                if (wordWeight > cww && isStateCommonWord(word))
                {
                    word.m_weight = (byte)cww;
                    if (redistributeWeights(addrWords, wordWeight - cww, cww, ndx) < 100)
                    {
                        redistributeWeights(addrWords, wordWeight - cww, aww, -1);
                        break;
                    }
                }
            }
        }
    }

    /**
     * A numeral is set to 0 after giving away its excess, so the later numerals' redistributions
     * in the loop cannot add weight back to it. Only after the loop are all such numerals raised
     * to the common word weight.
     */
    private void adjustNumericWordWeight(AddressWord[] addrWords)
    {
        int nWords = addrWords.length;
        if (nWords > 1)
        {
            int aww = getParserTerms().getArticleWeight();
            int cww = getParserTerms().getCommonWordWeight();
            IntArray intWords = new IntArray(nWords);
            for (int i = 0; i < nWords; ++i)
            {
                AddressWord word = addrWords[i];
                if (word.m_weight > cww && word.isNumeral())
                {
                    // A numeral keeps its weight when no other word is above the article weight,
                    // because then there is nowhere to move it.
                    if (containsWords(addrWords, aww, i))
                    {
                        redistributeWeights(addrWords, word.m_weight - cww, aww, i);
                        word.m_weight = 0;
                        intWords.add(i);
                    }
                }
            }
            if (!intWords.isEmpty())
            {
                int n = intWords.size();
                for (int i = 0; i < n; ++i)
                {
                    addrWords[intWords.get(i)].m_weight = (byte)cww;
                }
            }
        }
    }

    /**
     * Returns the sum of all word weights after adjustment, or 0 when no word qualifies. The word
     * at ignoreWord and words at or below minAdjustableWeight only add to that sum.
     */
    private int redistributeWeights(AddressWord[] addrWords, int adjustAmount, int minAdjustableWeight, int ignoreWord)
    {
        //  Actually, we ignore this word and only increase the weight of the others
        int n = addrWords.length;
        IntArray adjustWords = new IntArray(addrWords.length);
        int totalWeights = 0;
        for (int i = 0; i < n; ++i)
        {
            AddressWord word = addrWords[i];
            if (i != ignoreWord && word.m_weight > minAdjustableWeight)
            {
                adjustWords.add(i);
            }
            else
            {
                totalWeights += word.m_weight;
            }
        }
        int c = adjustWords.size();
        if (c > 0)
        {
            // The first eligible word also gets the remainder. With an amount of 10 over 3 words
            // the additions are 4, 3 and 3. With 2 over 3 words the first gets 2 and the loop
            // stops.
            int adjustBy = adjustAmount / c + adjustAmount % c;

            for (int i = 0; i < c; ++i)
            {
                AddressWord word = addrWords[adjustWords.get(i)];
                // m_weight is a byte, so this compound addition narrows the int sum without an
                // error.
                word.m_weight += adjustBy;
                totalWeights += word.m_weight;
                adjustBy = adjustAmount / c;
                if (adjustBy == 0)
                {
                    // Once the share is zero, the remaining words' unchanged weights are still
                    // added so the returned total stays complete.
                    for (int k = i + 1; k < c; ++k)
                    {
                        totalWeights += addrWords[adjustWords.get(k)].m_weight;
                    }
                    break;
                }
            }
            return totalWeights;
        }
        else
        {
            return 0;
        }
    }

    /**
     * True when any word other than ignoreWord has a weight strictly greater than minWeight. An
     * ignoreWord of -1 checks every word.
     */
    private boolean containsWords(AddressWord[] addrWords, int minWeight, int ignoreWord)
    {
        int n = addrWords.length;
        for (int i = 0; i < n; ++i)
        {
            if (i != ignoreWord)
            {
                AddressWord word = addrWords[i];
                if (word.m_weight > minWeight)
                {
                    return true;
                }
            }
        }
        return false;
    }

    private boolean containsNonNumericWords(AddressWord[] addrWords, int minWeight, int ignoreWord)
    {
        int n = addrWords.length;
        for (int i = 0; i < n; ++i)
        {
            if (i != ignoreWord)
            {
                AddressWord word = addrWords[i];
                if (!word.isNumeral() && word.m_weight > minWeight)
                {
                    return true;
                }
            }
        }
        return false;
    }

    
   
	// Returns the first probable block sub-locality found in the input.
    public String getListOfProbableSubLocalities(String inputString)
    {
        // Returns "Block " plus the short token of the first match, e.g. "C 12" gives "Block C",
        // or an empty string when nothing matches.
        Matcher match = FORWARD_PROBABLE_SUB_LOC_PATTERN1.matcher(inputString);
        StringBuilder builder = new StringBuilder();
        while (match.find())
        {
            String foundString = match.group(2);
            if (!StringUtilities.isEmpty(foundString)) {
                builder.append("Block "+foundString);
                break;
            }
        }
        return builder.toString();
    }

	@Override
	public List<AddressNumber> findProbableAddressNumbers(AddressWord[] words, IntArray ignoreWordNdxs) {
		
		// Stays null when there are no words or init has not created the handler.
		List<AddressNumber> probableList = null;
		if (words != null && words.length > 0) {
			StringBuilder mainStr = new StringBuilder();
			int wordSize = words.length;
			boolean prevWordIsDelimiter = false;
			for (int wordNdx = 0; wordNdx < wordSize; ++wordNdx) {
				char[] chars = words[wordNdx].getWordChars();
				boolean wordIsDelimiter = CodedWord
						.isDelimiter(words[wordNdx].getAttributes());
				// A space goes between two words only when neither is a delimiter and no '%' is
				// involved. For example, "FLAT","12" becomes "FLAT 12" and "12","/","B" becomes
				// "12/B".
				if (mainStr.length() > 0 && !wordIsDelimiter
						&& !prevWordIsDelimiter
						&& (chars.length != 1 || '%' != chars[0])
						&& '%' != mainStr.charAt(mainStr.length() - 1)) {
					mainStr.append(' ');
				}
				prevWordIsDelimiter = wordIsDelimiter;
				mainStr.append(chars);
			}

			if (null != hnrPatternHandler) {
				
				// Only the first match of each sub-locality pattern and the first six-digit PIN
				// are blanked out, so their digits are not offered as house numbers and the
				// positions of the other characters still point at their words.
				for(Pattern pattern : m_sublocalityPatterns) {
					Matcher m = pattern.matcher(mainStr);
		            if(m.find()) {
		            	mainStr.replace(m.start(), m.end(), " ".repeat(m.end() - m.start()));
		            }
				}
				
				// Runs on text in which the sub-locality matches are already blanked, so digits
				// inside those spans cannot be taken as the PIN.
				Matcher match = POST_CODE_PATTERN.matcher(mainStr.toString());
	            if(match.find()) {
	                String matchedString = match.group();
	                if(!StringUtilities.isEmpty(matchedString)) {
	                    mainStr.replace(match.start(), match.end(), " ".repeat(match.end() - match.start()));
	                    
	                }
	            }

				// The handler returns candidates whose startEndInx offsets point into this rebuilt
				// string.
				probableList = hnrPatternHandler.getpatterns(mainStr.toString());

				if (null != probableList) {
					for (AddressNumber addNum : probableList) {
						// The cast requires the handler to return IND_AddressNumber instances.
						IND_AddressNumber IaddNum = (IND_AddressNumber) addNum;
						int[] wordStartEndNdxs = findWordNdxs(
								words, IaddNum.startEndInx);
						// A candidate whose word range contains any ignored word index keeps no
						// position. It still stays in the returned list.
						if (wordStartEndNdxs != null
								&& wordStartEndNdxs[0] > -1) {
							boolean ignore = false;
							if (ignoreWordNdxs != null) {
								for (int wordStartNdx = wordStartEndNdxs[0];
								wordStartNdx < wordStartEndNdxs[1]; ++wordStartNdx) {
									if (ignoreWordNdxs.contains(wordStartNdx)) {
										ignore = true;
										break;
									}
								}
							}
							if (!ignore) {
								addNum.setPositionInInputStreet(
										wordStartEndNdxs);
							}
						}
					}
				}
			}
		}
		return probableList;

	}
	
	// Returns the address words of the string including word delimiters
		public AddressWord[] getAddressWordsWithDelims(String str)
		{
			return getAddressWords(str, true, false);
		}

}
