package com.zalberio.mapmarker.KOR.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Korean address parser
 */
public class KOR_Parser extends CGGEParser1
{
	
	static  Pattern postcodePattern = null;
	static  Pattern subStreetPattern = null;
	private static final String HYPHEN = "-"; 
	private static final String LANDLOT_CODE = "LANDLOT_CODE";
	
	static{
		// Whole-word 4 to 6 digits, or 3 digits, hyphen, 3 digits.
		postcodePattern = Pattern.compile("\\b(\\d{4,6}|\\d{3}-\\d{3})\\b");
		// The unescaped '.' matches any character. Group 1 is the number before "ro"/"gil", e.g.
		// "6.6ro" gives "6.6" and "6-6gil" gives "6-6".
		subStreetPattern = Pattern.compile("(\\d{1,4}(.\\d{1,2})?)-?(ro|gil)", Pattern.CASE_INSENSITIVE);
	}
	
	/**
	 * Finds any postcode in the input, runs the default parser and cleanses the
	 * probable postcodes and address numbers of the first parsed address.
	 * The first remaining probable address number is mapped to Generic field 4 as the Land Lot.
	 */
	@Override
	public ParsedAddress[] parse( InputAddress inputAddress, ICGGEScorer scorer )
	{
		// Must run before the base parse, because it rewrites the input fields with the
		// hyphen-free postcode.
		String probablePostCode = findProbablePostcode(inputAddress);
		
		//construct parsedAddress, only the first element is cleansed
		ParsedAddress[] parsedAddresses= super.parse(inputAddress, scorer);
		
		// Only the first parsed address is cleansed, so the base parse must return at least one.
		cleanseProbablePostCodeNumbers(parsedAddresses[0], probablePostCode);
		 
		// Postcode cleansing comes first so the found postcode can then be removed from the
		// address numbers.
		cleanseProbableAddressNumbers(parsedAddresses[0], probablePostCode);
		
		List<AddressNumber> probableAddressNumbers = parsedAddresses[0].getProbableAddressNumbers();
    	// The first surviving probable number becomes generic field 4, the untyped landlot that
    	// the matcher compares against range landlots.
    	if(null != probableAddressNumbers && probableAddressNumbers.size() > 0){
    		parsedAddresses[0].setField(FieldType.GENERIC_FIELD_4_FIELD_TYPE, getAddressWordForLandLot(probableAddressNumbers.get(0).toString()));
    	}    	
		return parsedAddresses;
		
	}
	
	
	/**
	 * Overriding CGGEParser1 splitIntoWeightedWords API
	 * Only the Land Lot field types are given that special handling and put through the special function getAddressWordForLandLot().
	 * Other fields continue to be handled by default parser routine.  
	 */
	@Override
	public AddressWord[] splitIntoWeightedWords( String addrLine, FieldType fieldType )
	{
		// Only a non-empty line for a field named LANDLOT_CODE becomes a single word. Everything
		// else goes through the default split.
		if((fieldType != null && LANDLOT_CODE.equalsIgnoreCase(fieldType.getName())) && !StringUtilities.isEmpty(addrLine)) {
			return getAddressWordForLandLot(addrLine, fieldType);
		}
		return super.splitIntoWeightedWords(addrLine, fieldType);
	}
	
	/**
	 * Local method
	 * Returns the Land Lot number as a single address word, typed and weighted 100 when a field type is given
	 */
	private AddressWord[] getAddressWordForLandLot(String landLot, FieldType fieldType){
		List<AddressWord> retWords = new ArrayList<AddressWord>(1);
		CodedWord landLotCodedWord = convertToCodedWord(landLot, getSoundex());
    	AddressWord landLotAddressWord = new AddressWord(landLotCodedWord);
    	if(fieldType != null) {
    		landLotAddressWord.m_wordType = fieldType;
    		// The weight and type are set only in the typed form. The untyped form used for
    		// generic field 4 keeps the defaults.
    		landLotAddressWord.m_weight = 100;
    	}
    	retWords.add(landLotAddressWord);
    	
    	return retWords.toArray(new AddressWord[retWords.size()]);
	}
	
	/**
	 * Local method
	 * Returns the Land Lot number as a single address word without field type
	 */
	private AddressWord[] getAddressWordForLandLot(String landLot){
		return getAddressWordForLandLot(landLot, null);
	}	
	
	
	/**
	 * Find and extract any postcodes in the input
	 * @param inputAddress
	 * @return if postCode is found return postcode Else return null
	 */
	private  String findProbablePostcode(InputAddress inputAddress)
	{

		boolean isSingleline = false;
		String probablePostCode=null;
		//Postcode in singleline
		String postcodeStr = null;
        
        //PostCode is separate field so only remove hyphens
        if(null != inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE)){
        	
        	// A separate postcode field only loses its hyphens. Returning null makes the probable
        	// postcodes get cleared later.
        	inputAddress.setField(FieldType.POST_CODE_FIELD_TYPE, inputAddress.getField(FieldType.POST_CODE_FIELD_TYPE).replace("-", ""));
        	return null;
        }
        
        if (null != inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE)) {
        	postcodeStr = inputAddress.getField(FieldType.POST_ADDRESS_FIELD_TYPE);
	    	
        }else if(null != inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE)){
        	// The street name field is searched only when there is no post address field, and then
        	// it is treated as single-line input.
        	postcodeStr = inputAddress.getField(FieldType.STREET_NAME_FIELD_TYPE);
	    	isSingleline = true; 
        }

        	        	        
        if (postcodeStr != null && postcodeStr.trim().length() > 0) {
        	String[] postcodeStrTokens = postcodeStr.split("[\\s;]+");
        	int arrayLength = postcodeStrTokens.length;
			// Only the back half of the tokens is searched, from the end. For example, 5 tokens
			// give midPos 3 and check indexes 4..2, and 4 tokens check indexes 3..1.
			int midPos = (arrayLength %2 == 0) ? arrayLength/2 : arrayLength/2 + 1;
			for(int j = arrayLength - 1; j >= midPos - 1; j--){
				Matcher postcodeStrMatcher = postcodePattern.matcher(postcodeStrTokens[j]);
				if(postcodeStrMatcher.find()){
					
					probablePostCode = postcodeStrTokens[j].replace("-", "");
					// String.replace substitutes every occurrence of the token text, not just this
					// token.
					postcodeStr = postcodeStr.replace(postcodeStrTokens[j], probablePostCode);
					// Put back into postcodestring, postCode without any hyphens
					
					if (isSingleline) {
			        	inputAddress.setField(FieldType.STREET_NAME_FIELD_TYPE, postcodeStr);
			        	return probablePostCode;
			        }else{
			        	inputAddress.setField(FieldType.POST_ADDRESS_FIELD_TYPE, postcodeStr);
			        	return probablePostCode;
			        }
				}
			}	        
	    }
        
        return probablePostCode;
	}
	
	
	/**
	 * Local method 
	 * Keeps only the probable postcodes that match the given postCode; clears them when no postCode was found. 
	 * @param parsedAddress
	 * @param probablePostCode
	 */
	private void cleanseProbablePostCodeNumbers(ParsedAddress parsedAddress, String probablePostCode) {
		
		// check if there is post code number in the parsed addr
	    List<PostCode> probablePostCodeNumbers = parsedAddress.getProbablePostcodes();
	   
	    //If there are no probablePostCodeNumbers then there is no need to continue 
	    if (probablePostCodeNumbers == null || probablePostCodeNumbers.size() == 0) {
	    	return;
	    }
	    List<PostCode> tempProbablePostCodeNumbers = new ArrayList<PostCode>();

	    if (!StringUtilities.isEmpty(probablePostCode)) {
	    	for (PostCode probablePostCodeNumber : probablePostCodeNumbers ) {
	    			// Spaces are ignored in the comparison. If nothing matches, the original list
	    			// is left unchanged.
	    			if(probablePostCodeNumber.toString().replaceAll(" ", "").equals(probablePostCode))
	    				tempProbablePostCodeNumbers.add(probablePostCodeNumber);
	    	}
	    	
	    	if(tempProbablePostCodeNumbers.size() > 0) {
	    		parsedAddress.setProbablePostcodes(tempProbablePostCodeNumbers);
	    	}  	
	    }else{
	    	// When no postcode was found in the input, all probable postcodes are cleared.
	    	parsedAddress.setProbablePostcodes(null);
	    }
  }
	
	/**
	 * Local method to remove false probable address numbers:
	 * 1- Post code
	 * 2- Numeric street number
	 * 3- If there is a hyphenated number like in "25-400", keep only hyphenated numbers,
	 *    otherwise keep the non blank numbers only when there are fewer than two.
	 * @param parsedAddress
	 * @param probablePostCode
	 */
	private void cleanseProbableAddressNumbers(ParsedAddress parsedAddress, String probablePostCode) {
		
		List<AddressNumber> probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
		
		if(probableAddressNumbers == null || probableAddressNumbers.size() == 0){
			return;
		}
		
		// Each step replaces the list on the parsed address, so the list is re-read after each
		// one.
		removePostCodeFromProbableAddressNumber(parsedAddress, probablePostCode, probableAddressNumbers);		
		
		probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
		
		removeNumericStreetFromProbableAddressNumber(parsedAddress, probableAddressNumbers);
		
		probableAddressNumbers = parsedAddress.getProbableAddressNumbers();
		
		if(probableAddressNumbers.size() == 0)
			return;
		
		keepHyphenatedAndNonBlankNumbersOnly(parsedAddress , probableAddressNumbers);		
	}
	
	
	/**
	 * Local method
	 * If there are 3 probable address numbers like 456, 258-45 AND 246, then keep only 258-45.
	 * Numbers starting with a hyphen are dropped.
	 * If there are no hyphenated numbers, keep the non blank numbers when there are fewer than two,
	 * otherwise don't keep any number (null out the numbers)
	 * @param parsedAddress
	 * @param probableAddressNumbers
	 */
	private void keepHyphenatedAndNonBlankNumbersOnly(ParsedAddress parsedAddress , List<AddressNumber> probableAddressNumbers) {
		List<AddressNumber> hyphenatedProbableAddressNumbers = new ArrayList<AddressNumber>();
		List<AddressNumber> nonBlankProbableAddressNumbers = new ArrayList<AddressNumber>();
		boolean hyphenatedNumberFound = false;
		for (AddressNumber addressNumber : probableAddressNumbers) {
			// A number starting with a hyphen, e.g. "-5", is kept in neither list.
			if(addressNumber.toString().contains(HYPHEN)){
				if(!addressNumber.toString().startsWith(HYPHEN)){
					hyphenatedNumberFound = true;
					hyphenatedProbableAddressNumbers.add(addressNumber);
				}
			}else{
				if(!StringUtilities.isEmpty(addressNumber.toString())){
					nonBlankProbableAddressNumbers.add(addressNumber);
				}
			}
		}
		if(hyphenatedNumberFound){
			parsedAddress.setProbableAddressNumbers(hyphenatedProbableAddressNumbers);
		}else if(nonBlankProbableAddressNumbers.size() < 2){
			parsedAddress.setProbableAddressNumbers(nonBlankProbableAddressNumbers);	
		}else{
			parsedAddress.setProbableAddressNumbers(null);
		}
	}
	
	/**
	 * Local method to remove the numeric street number from the probable numbers
	 * Comparison is done to cover both cases: 6.6 and 7
	 * @param parsedAddress
	 * @param probableAddressNumbers
	 */
	private void removeNumericStreetFromProbableAddressNumber(ParsedAddress parsedAddress, List<AddressNumber> probableAddressNumbers) {
		List<AddressNumber> streetNumProbableAddressNumbers = new ArrayList<AddressNumber>();
		String street = parsedAddress.getInputAddress().getField(FieldType.STREET_NAME_FIELD_TYPE); 
		if(street == null)
			return;
		Matcher subStreetMatcher = subStreetPattern.matcher(street);
		if(subStreetMatcher.find()){
			String found = subStreetMatcher.group(1);
			String[] founds = null;
			boolean floatingNoInStreet = false;
			// For a dotted number like "6.6", a probable number equal to either part is removed.
			if(found.contains(".")){
				founds = found.split("\\.");
				floatingNoInStreet = true;
			}
			
			for (AddressNumber addressNumber : probableAddressNumbers) {
				
				if(!floatingNoInStreet){
					if(!addressNumber.toString().equals(found)){
						streetNumProbableAddressNumbers.add(addressNumber);
					}	
				}else{
					boolean toAdd = true;
					if(addressNumber.toString().equals(founds[0])
						|| addressNumber.toString().equals(founds[1])){
						toAdd = false;
					}
					if (toAdd){
						streetNumProbableAddressNumbers.add(addressNumber);
					}
				}
								
			}
			parsedAddress.setProbableAddressNumbers(streetNumProbableAddressNumbers);				
		}
	}
	
	/**
	 * Local method to remove postcode from just the address number field
	 * 
	 * @param parsedAddress
	 * @param probablePostCode
	 * @param probableAddressNumbers
	 */
	private void removePostCodeFromProbableAddressNumber(
			ParsedAddress parsedAddress, String probablePostCode,
			List<AddressNumber> probableAddressNumbers) {
		
		List<AddressNumber> nonProbablePostCodeNumber = new ArrayList<AddressNumber>();
		// With no postcode, the probable numbers are left untouched.
		if( null != probablePostCode){
			for (AddressNumber addressNumber : probableAddressNumbers) {
				if(!addressNumber.toString().replaceAll(" ", "").equals(probablePostCode)){
					nonProbablePostCodeNumber.add(addressNumber);
				}
			}
			parsedAddress.setProbableAddressNumbers(nonProbablePostCodeNumber);
		}
	}
}
