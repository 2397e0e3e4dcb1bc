/*
 * Parses Czech addresses with the generic parser, then wraps the first result in a
 * CZE_ParsedAddress and fills three probable house-number roles: CISDOM, CISOR and PISOR. When the
 * base parser found an address number, the roles come from its two numbers and suffixes. Otherwise
 * they come from a regex scan of the street name field, after its first five-digit postal code is
 * removed. The string helpers share a three-slot array [CISOR, PISOR, CISDOM] and choose slots by
 * token count and by whether tokens are numeric or a single letter. Setting a non-empty role also
 * marks it as present.
 */
package com.zalberio.mapmarker.CZE.parser;

import com.zalberio.mapmarker.CZE.address.CZE_ParsedAddress;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.parser.CGGEParser1;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.List;
import java.util.StringTokenizer;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CZE_Parser extends CGGEParser1
{
	
    /**
     * Matches only a standalone run of exactly five digits, so "11000" matches, while "110 00"
     * (two shorter tokens) does not.
     */
    private static final Pattern POST_CODE_PATTERN=Pattern.compile("\\b(\\d{5})\\b", Pattern.CASE_INSENSITIVE);
    /**
     * Tried as three alternatives. The first is a number, an optional separator and letter, a
     * number and an optional letter, e.g. "1234/5a". The second adds an optional leading letter
     * before the first number. The third is a lone number with optional letters. CASE_INSENSITIVE
     * lets lowercase letters match [A-Z].
     */
    private static final Pattern CIS_PIS_DOM_OR_PATTERN = Pattern.compile("((\\d+)(\\p{Punct}|\\s*)([A-Z]{1}(\\s*|\\p{Punct})*)?(\\d+)((\\s*)([A-Z]))?\\b)|(((\\b[A-Z]{1})(\\s*))?(\\d+)((\\s*)([A-Z]))?(\\p{Punct}|\\s*)(\\d+))|(\\b((([A-Z]{1})(\\s*))?(\\d+)((\\s*)([A-Z]{1}))?)\\b)", Pattern.CASE_INSENSITIVE);
    
    /**
     * Removes the first five-digit postal code from the street name field and finds the probable
     * address numbers among the remaining words.
     * 
     * @param parsedAddress - the parsed address whose street name field is examined.
     * @return the list of probable address numbers.
     */
    public List<AddressNumber> findProbableAddressNumbers(CZE_ParsedAddress parsedAddress)
    {
    		String mainAddress = reconstructFieldValue(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
    		StringBuilder mainStr = new StringBuilder();
            if (!StringUtilities.isEmpty(mainAddress))
            {
            	mainStr.append(mainAddress);
            }
            Matcher match = POST_CODE_PATTERN.matcher(mainStr.toString());
            // Only the first postal code is removed. For "12 11000" the text becomes "12 ", and
            // its spaces are left for word splitting.
            if (match.find()) 
            {
            	String matchedString = match.group();
            	if (!StringUtilities.isEmpty(matchedString)) 
            	{
            		mainStr.delete(match.start(),match.end());
            	}
            }
            AddressWord[] words = getAddressWords(mainStr.toString());		
            return super.findProbableAddressNumbers(words, null);
    }
    

	
	@Override
	public ParsedAddress [] parse( InputAddress inputAddress, ICGGEScorer scorer )
	{
		// Only the first parsed address is converted; any further results keep the base type.
		ParsedAddress[] pAddrArray= super.parse(inputAddress,  scorer);
		if(pAddrArray!=null && pAddrArray.length>0 )
		{		
			CZE_ParsedAddress czeParsedAddress = new CZE_ParsedAddress(pAddrArray[0].getCountry(),
					pAddrArray[0].getLanguage());
			czeParsedAddress.copy(pAddrArray[0]);
			// For separate-area, non-intersection parses, the street name is also stored in
			// GENERIC_FIELD_1.
			if(pAddrArray[0].isSeparateAreaFields() && !pAddrArray[0].isIntersectionCase())
			{
				czeParsedAddress.setField(FieldType.GENERIC_FIELD_1_FIELD_TYPE, pAddrArray[0].getField(FieldType.STREET_NAME_FIELD_TYPE));
			}
			if(czeParsedAddress.getAddressNumber()!=null)
			{
				extractAlternateHouseNumber(czeParsedAddress,pAddrArray[0].getAddressNumber());
				// extractAlternateHouseNumber sets roles only when both numbers are positive, so
				// this fallback covers single numbers.
				if(StringUtilities.isEmpty(czeParsedAddress.getProbableCISDOM()) && StringUtilities.isEmpty(czeParsedAddress.getProbableCISOR()))
				{
					// With number 12 and suffix "b", CISOR becomes "12" and PISOR "b". Without a
					// suffix, or when the first number is not positive, its string form goes to
					// CISDOM.
					if(czeParsedAddress.getAddressNumber().getHnrNumber1()>0 && czeParsedAddress.getAddressNumber().getHnrSuffix1()!=null)
					{
						czeParsedAddress.setProbablePISOR(czeParsedAddress.getAddressNumber().getHnrSuffix1());
						czeParsedAddress.setProbableCISOR(String.valueOf(czeParsedAddress.getAddressNumber().getHnrNumber1()));
					}
					else{
						czeParsedAddress.setProbableCISDOM(String.valueOf(czeParsedAddress.getAddressNumber().getHnrNumber1()));
					}
				}
			}
			else
			{
				// With no address number, the roles are recovered from the street name text
				// instead.
				populateAlternateAddressNumbers(czeParsedAddress);
			}
			pAddrArray[0] = czeParsedAddress;
		}
		return pAddrArray;
	}

	private void extractAlternateHouseNumber(CZE_ParsedAddress parsedAddress,
			AddressNumber addressNumber)
	{
		// The suffix position decides the roles. Numbers 1234 and 5 with second suffix "a" give
		// CISDOM "1234", CISOR "5" and PISOR "a". If only the first number carries a suffix, the
		// numbers swap roles. With no suffixes, the first number is CISDOM and the second is
		// CISOR.
		if(addressNumber.getHnrNumber1()>0&&addressNumber.getHnrNumber2()>0 ){
			if(addressNumber.getHnrSuffix2()!=null)
			{
				parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber1()));
				parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber2()));
				parsedAddress.setProbablePISOR(addressNumber.getHnrSuffix2());
			} else if(addressNumber.getHnrSuffix1()!=null)
			{
				parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber2()));
				parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber1()));
				parsedAddress.setProbablePISOR(addressNumber.getHnrSuffix1());
			}else{
				parsedAddress.setProbableCISDOM(String.valueOf(addressNumber.getHnrNumber1()));
				if (addressNumber.getHnrNumber2() > 0)
				{
					parsedAddress.setProbableCISOR(String.valueOf(addressNumber.getHnrNumber2()));
				}
			}
		}
	}
	/**
	 * Returns the street name text without its first five-digit postal code, for the pattern scan.
	 */
	private String cleanAddressBeforeIdentifingAddressNumber(CZE_ParsedAddress parsedAddress)
	{
		String mainAddress = reconstructFieldValue(parsedAddress.getField(FieldType.STREET_NAME_FIELD_TYPE));
		StringBuilder mainStr = new StringBuilder();
        if (!StringUtilities.isEmpty(mainAddress))
        {
        	mainStr.append(mainAddress);
        }
        Matcher match = POST_CODE_PATTERN.matcher(mainStr.toString());
        if (match.find()) 
        {
        	String matchedString = match.group();
        	if (!StringUtilities.isEmpty(matchedString)) 
        	{
        		mainStr.delete(match.start(),match.end());
        	}
        }
    	return mainStr.toString();
	}
	// Result slots: [0] = CISOR, [1] = PISOR, [2] = CISDOM
	private void populateAlternateAddressNumbers(CZE_ParsedAddress parsedAddress)
	{
		// Slots start as null, so an input with no pattern match clears all three roles.
		String[] valueArray = new String[3];
		String value = cleanAddressBeforeIdentifingAddressNumber(parsedAddress);
		Matcher match = CIS_PIS_DOM_OR_PATTERN.matcher(value);
		if (match.find())
		{
			String matchedString = match.group();
			// Spaces are removed from the delimiter set, so tokens split on the other delimiters
			// only. If "/" is a delimiter, "12/5 a" yields "12" and "5 a".
			StringTokenizer tokenizer = new StringTokenizer(matchedString,getParserTerms().getDelimiters().replaceAll(" ", ""));
			switch(tokenizer.countTokens()){
			// A single digits-only token is CISDOM. Otherwise the match is split on spaces; "12a"
			// gives CISOR "12" and PISOR "a".
			case 1:
				String token_value = tokenizer.nextToken();
				if(StringUtilities.isNumeric(token_value))
				{
					valueArray[2] = token_value;
				}else
				{
					String[] splittedValue = splittedValue(matchedString," ",false);
					valueArray = splittedValue;
				}
				break;
			case 2:
				String firstToken = tokenizer.nextToken();
				String secondToken = tokenizer.nextToken();
				// For "1234/5", CISDOM is "1234" and CISOR is "5".
				if(StringUtilities.isNumeric(firstToken)&&StringUtilities.isNumeric(secondToken))
				{
					valueArray[0] = secondToken;
					valueArray[1] = null;
					valueArray[2] = firstToken;
				}else if(StringUtilities.isNumeric(firstToken))
				{
					// split the second token into its number and letter parts
					String[] splittedValue = splittedValue(secondToken, " ", false);
					if(StringUtilities.isEmpty(splittedValue[0]))
					{
						// 2 A
						if(!StringUtilities.isEmpty(splittedValue[1]))
						{
							valueArray = splittedValue;
							valueArray[0] = firstToken;
						}
					}else{
						// 2 25 A
						valueArray = splittedValue;
						// For "12/5a", the second token splits into "5" and "a", so CISOR is "5",
						// PISOR "a" and CISDOM "12".
						valueArray[2] = firstToken;
					}
					
				}else
				{
					// split the first token into its number and letter parts
					String[] splittedValue = splittedValue(firstToken, " ", false);
					// For "5a/12", the first token splits into "5" and "a", so CISOR is "5", PISOR
					// "a" and CISDOM "12".
					if(StringUtilities.isEmpty(splittedValue[0]))
					{
						// A 2
						if(!StringUtilities.isEmpty(splittedValue[1]))
						{
							// In this branch, the whole first token, not just its number part,
							// goes to CISOR, and CISDOM is left null.
							valueArray[0] = firstToken;
							valueArray[1] = splittedValue[1];
							valueArray[2] = null;
						}
					}else
					{ 
						// A 2 3
						valueArray[0] = splittedValue[0];
						valueArray[1] = splittedValue[1];
						valueArray[2] = secondToken;
					}
				}
				break;
			// Three or more tokens leave every slot null.
			default:
				break;
			}
		}
		// Null slots overwrite earlier values, but setters raise a presence flag only for
		// non-empty values.
		parsedAddress.setProbableCISDOM(valueArray[2]);
		parsedAddress.setProbableCISOR(valueArray[0]);
		parsedAddress.setProbablePISOR(valueArray[1]);
	}
	// Splits a value into number and letter parts, same slot layout as above
	private String[] splittedValue(String value,String delimiters,boolean includedelim)
	{
		// The final flag controls whether the StringTokenizer also returns the delimiters
		// themselves as tokens.
		StringTokenizer tokenizer = new StringTokenizer(value,delimiters,includedelim);
		String[] valueArray = new String[3];
		switch(tokenizer.countTokens())
		{
		case 1:
			String newToken = tokenizer.nextToken();
			// A lone letter fills only the PISOR slot. Otherwise every non-letter character goes
			// to slot 0 and the last letter seen goes to slot 1; "12ab" gives "12" and "b".
			if(newToken.length()==1 && Character.isLetter(newToken.toCharArray()[0])){
				valueArray[1] = newToken;
			}
			else{
				StringBuilder builder = new StringBuilder();
				char[] ch =  value.toCharArray();
				for(int i = 0;i<ch.length;i++){
					if(!Character.isLetter(ch[i])){
						builder.append(String.valueOf((ch[i])));
					}else{
						valueArray[1] = String.valueOf(ch[i]);
					}
				}
				valueArray[0] =  builder.toString();
			}
			break;
		case 2:
			return handleCase2ForSplittedValue(tokenizer, valueArray);
		default:
			// Zero tokens also reach this branch, and the helper then returns an array of nulls.
			return handleCase3ForSplittedValue(value, delimiters, includedelim, valueArray);
		}
		return valueArray;
	}
	// Handles values made of three tokens at a time
	private String[] handleCase3ForSplittedValue(String value,String delimiters,
			boolean includedelim, String[] valueArray)
	{
		StringTokenizer tokenizer = new StringTokenizer(value,delimiters,includedelim);
		// Tokens are consumed three at a time; later triples overwrite earlier ones, and one or
		// two leftover tokens are ignored. "12 5 a" gives CISDOM "12", CISOR "5" and PISOR "a".
		while(tokenizer.countTokens()>=3)
		{
			String firstToken = tokenizer.nextToken();
			String secondToken = tokenizer.nextToken();
			String thirdToken = tokenizer.nextToken();
			if(StringUtilities.isNumeric(firstToken)&&StringUtilities.isNumeric(secondToken))
			{
				valueArray[0] = secondToken;
				valueArray[2] = firstToken;
				valueArray[1] = thirdToken;
			}else
			{
				
				if(firstToken.length()==1)
				{
					if(Character.isLetter(firstToken.toCharArray()[0]))
					{
						valueArray[1] = firstToken;
						valueArray[0] = secondToken;
						valueArray[2] = thirdToken; 
					}else{
						valueArray[0] = firstToken;
						valueArray[1] = secondToken;
						valueArray[2] = thirdToken;
					}
				}
				// This check runs after the first and overrides it. "12 a 5" gives PISOR "a",
				// CISOR "5" and CISDOM "12".
				if(secondToken.length()==1 && Character.isLetter(secondToken.toCharArray()[0]))
				{
					valueArray[1] = secondToken;
					valueArray[0] = thirdToken;
					valueArray[2] = firstToken;
				}
			}
		}
		return valueArray;
	}
	// Handles values made of two tokens
	private String[] handleCase2ForSplittedValue(StringTokenizer tokenizer, String[] valueArray)
	{
		String firstToken = tokenizer.nextToken();
		String secondToken = tokenizer.nextToken();
		// Two numbers fill CISDOM then CISOR. Otherwise "a 5" gives PISOR "a" and CISOR "5", while
		// "5 a" or "12 b" puts the first token in CISOR and the second in PISOR.
		if(StringUtilities.isNumeric(firstToken)&&StringUtilities.isNumeric(secondToken))
		{
			valueArray[0] = secondToken;
			valueArray[2] = firstToken;
		}else
		{
			
			if(firstToken.length()==1)
			{
				if(Character.isLetter(firstToken.toCharArray()[0]))
				{
					valueArray[1] = firstToken;
					valueArray[0] = secondToken;
					
				}else{
					valueArray[0] = firstToken;
					valueArray[1] = secondToken;
				}
			}else{
				valueArray[0] = firstToken;
				valueArray[1] = secondToken;
			}
		}
		return valueArray;
	}	
	
	
}
