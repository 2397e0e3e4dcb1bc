package com.zalberio.mapmarker.common;

import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Is a list of fields that make up a parsed address number.  This class is used to store the parse of an address number,
 * particularly the fractional parts that may surround the main number.  Note that it will handle non-fractional numbers
 * as well, such as 1-2, AA-1961, 42AA, and AA42 - where the non-numeric components are either prefixes or suffixes.
 */
public class ParsedNumber implements Comparable
{

	// this flag is used to set the status of the number segments. if the result of a parse
	// yields only numeric values then this is true
	private boolean pureNumeric;

	// true if the number is empty
	private boolean empty;

	// 1 when the deciding number is odd, 2 when it is even, 0 when there is no number
	private int rangeOddEvenBoth;

	// true when the number separator is a hyphen and both the address number and the
	// suffix number exist
	private boolean hyphenatedNumber;
	
	// this flag is set true if a run of digits is followed by a slash and a digit.  The
	// rest of the string from those digits on is then kept as the trailer rather than
	// being split into further segments
	private boolean fractionalTrailer;
	
	// stores the alphabetic characters before the address number
	private String addressPrefix;

	// stores the separator between the prefix and number
	private String prefixSeparator;
	
	// stores the address number itself
	private long addressNumber;

	// true if the main number segment actually exists
	private boolean addressNumberExists;
	
	// stores the number of leading zeros in the address number
	private int addressLeadingZeroCount;

	// stores the separator between the primary number and any suffix values
	private String numberSeparator;

	// stores the address suffix to a given address number
	private String addressSuffix;

	// stores the separator between the suffix and the suffix number (if any)
	private String suffixSeparator;
	
	// stores the suffix number of the address
	private long suffixNumber;

	// true if the suffix number segment actually exists
	private boolean suffixNumberExists;
	
	// stores the number of leading zeros in the suffix number segment
	private int suffixLeadingZeroCount;

	// when set, equals does not compare the leading zero counts, so "007" equals "7"
	private boolean ignoreLeadingZeros;

	// stores the separator between the suffix number and trailer
	private String trailerSeparator;
	
	// stores the address trailer
	private String addressTrailer;

	// marks how many fields were found
	private int numFields;

	/**
	 * ParsedNumber constructor.
	 */
	public ParsedNumber(String number)
	{
		// a null or blank input yields an empty ParsedNumber
		if (number == null) 
		{
			empty = true;
			return;
		}
		
		// Trimming first means endPrefix excludes outer whitespace, so leading or trailing blanks
		// never become a separator or trailer.
		char[] inputFeatureValue = number.trim().toCharArray();
		
		if (inputFeatureValue.length == 0)
		{
			empty = true;
			return;
		}

		// field markers used to calculate the starting position of the segment in the
		// char array
		int startPrefix = 0;
		// Each scan below starts where the previous one stopped, in the fixed order: prefix
		// letters, prefix separator, zeros and number, number separator, suffix letters, suffix
		// separator, zeros and suffix number, trailer separator, trailer. For example "AA-0042B 7"
		// gives prefix AA, prefix separator "-", two leading zeros, number 42, suffix B, suffix
		// separator " " and suffix number 7, with numFields 6.
		int endPrefix = inputFeatureValue.length;

		int startPrefixSeparator = -1;

		int startNumber = -1;

		int startSeparator = -1;

		int startSuffix = -1;

		int startSuffixSeparator = -1;

		int startSuffixNumber = -1;

		int startTrailerSeparator = -1;

		int startTrailer = -1;

		// field length markers used to map the length of the segment in the char array
		int prefixLength = 0;

		int prefixSeparatorLength = 0;

		int numberLength = 0;

		int separatorLength = 0;

		int suffixLength = 0;

		int suffixSeparatorLength = 0;

		int suffixNumberLength = 0;

		int trailerSeparatorLength = 0;

		int trailerLength = 0;
		
		// start out assuming a pure numeric value; any non-numeric segment found
		// below clears the flag
		pureNumeric = true; 
		
		// pattern matching is performed to identify the character pattern within the
		// input string...we match patterns that are alphabetic, then symbolic, then numeric,
		// followed by a series of alpha characters, then symbolic, then numeric

		int fieldEndPosition = startPrefix;
		// collect the prefix letters, if they exist by moving through the character array
		// until whitespace, symbols or digits are encountered
		while (fieldEndPosition < endPrefix
			&& Character.isLetter(inputFeatureValue[fieldEndPosition]))
		{
			fieldEndPosition ++;
		}
		
		// a leading alphabetic run is the prefix, which means the number is not pure numeric
		if (fieldEndPosition > startPrefix)
		{
			prefixLength = fieldEndPosition - startPrefix;
			// update the pureNumeric flag and the field tally
			pureNumeric = false;
			numFields++;
		}

		// we know that we're looking for symbols so we move the fieldEndPosition to the first 
		// symbol from where ever we found the end of the alpha string..symbols are anything other
		// than letter or numbers..so, punctuation, etc
		startPrefixSeparator = fieldEndPosition;
		while (fieldEndPosition < endPrefix
			&& !Character.isLetterOrDigit(inputFeatureValue[fieldEndPosition]))
		{
			fieldEndPosition ++;
		}
		
		// if we've moved on in the search for symbols, then we've advanced the fieldEndPosition index
		if (fieldEndPosition > startPrefixSeparator)
		{
			prefixSeparatorLength = fieldEndPosition - startPrefixSeparator;
			pureNumeric = false;
		}

		// we know that we have to collect the number part of the input value, so we
		// first check to see if any number has a leading zero...if so, ignore it, but
		// store it for later, otherwise, just take any old number
		while (fieldEndPosition < endPrefix
			&& inputFeatureValue[fieldEndPosition] == '0') {
			// For "007" this counts 2 zeros and the number starts at the 7. The count is what lets
			// getCombinedAddressNumber restore "007".
			fieldEndPosition ++;
			addressLeadingZeroCount++;
		}
		
		// skipped over leading zero placeholders, which are stored in the
		// leading zero count
		startNumber = fieldEndPosition;
		while (fieldEndPosition < endPrefix
			&& Character.isDigit(inputFeatureValue[fieldEndPosition]))
		{
			fieldEndPosition ++;
		}
		
		// digits followed by a slash and another digit mark a fraction
		if (fieldEndPosition > startNumber &&
			(fieldEndPosition < endPrefix - 1) &&
			(inputFeatureValue[fieldEndPosition] == '/') &&
			Character.isDigit(inputFeatureValue[fieldEndPosition + 1]))
		{
			// the whole rest of the string, starting at the digits, is used as the trailer
			startTrailer = startNumber;
			trailerLength = endPrefix - startNumber;
			
			// this flag is set to true when a fractional value is found
			fractionalTrailer = true;
			
			// reset the fieldEndPosition marker so that no other unparsed processing occurs
			fieldEndPosition = endPrefix;
			
			// update the pureNumeric flag and the field tally
			pureNumeric = false;
			numFields++;
		}
		else if (fieldEndPosition > startNumber)
		{
			startNumber = startNumber;
			numberLength = fieldEndPosition - startNumber;
		}
		// there are no digits following the leading zeros so take the last zero as the number
		else if (addressLeadingZeroCount != 0)
		{
			// For "000" the zero loop counts 3. One zero is handed back as the number 0 and the
			// count becomes 2, so the rebuilt string is "000" again.
			addressLeadingZeroCount--;
			startNumber = fieldEndPosition - 1;
			numberLength = 1;
		}

		// so we check for separators that come after the first group of digits
		if (numberLength != 0)
		{
			// update the field tally
			numFields++;
			
			startSeparator = fieldEndPosition;
			while (fieldEndPosition < endPrefix
				&& !Character.isLetterOrDigit(inputFeatureValue[fieldEndPosition]))
			{
				fieldEndPosition ++;
			}
	
			if (fieldEndPosition > startSeparator)
			{
				startSeparator = startSeparator;
				separatorLength = fieldEndPosition - startSeparator;
				pureNumeric = false;
			}
		}

		// check to see if there was an alphabetic string to follow.
		startSuffix = fieldEndPosition;
		while (fieldEndPosition < endPrefix
			&& Character.isLetter(inputFeatureValue[fieldEndPosition]))
		{
			fieldEndPosition ++;
		}

		// we encountered [at least one] alpha value in the suffix string.  a suffix also
		// invalidates the pureNumeric flag
		if (fieldEndPosition > startSuffix)
		{
			startSuffix = startSuffix;
			suffixLength = fieldEndPosition - startSuffix;
			pureNumeric = false;
			numFields++;
			
			// there was a valid suffix, thus, we might have a separator
			startSuffixSeparator = fieldEndPosition;
			while (fieldEndPosition < endPrefix
				&& !Character.isLetterOrDigit(inputFeatureValue[fieldEndPosition]))
			{
				fieldEndPosition ++;
			}
		
			if (fieldEndPosition > startSuffixSeparator)
			{
				startSuffixSeparator = startSuffixSeparator;
				suffixSeparatorLength = fieldEndPosition - startSuffixSeparator;
			}
		}

		// This scan runs even when there are no suffix letters. In "123-45" the 45 after the
		// number separator becomes the suffix number, which is what makes the value hyphenated.
		while (fieldEndPosition < endPrefix
			&& inputFeatureValue[fieldEndPosition] == '0')
		{
			fieldEndPosition ++;
			suffixLeadingZeroCount++;
		}
		
		startSuffixNumber = fieldEndPosition;
		while (fieldEndPosition < endPrefix
			&& Character.isDigit(inputFeatureValue[fieldEndPosition]))
		{
			fieldEndPosition ++;
		}
		
		if (fieldEndPosition > startSuffixNumber &&
			(fieldEndPosition < endPrefix - 1) &&
			(inputFeatureValue[fieldEndPosition] == '/') &&
			Character.isDigit(inputFeatureValue[fieldEndPosition + 1]))
		{
			pureNumeric = false;
			fractionalTrailer = true;

			startTrailer = startSuffixNumber;
			trailerLength = endPrefix - startSuffixNumber;

			fieldEndPosition = endPrefix;
            
			// update the segment tally
			numFields++;
		}
		else if (fieldEndPosition > startSuffixNumber)
		{
			startSuffixNumber = startSuffixNumber;
			suffixNumberLength = fieldEndPosition - startSuffixNumber;
		}
		// there are no digits following the leading zeros so take the last zero as the number
		else if (suffixLeadingZeroCount != 0)
		{
			suffixLeadingZeroCount--;
			startSuffixNumber = fieldEndPosition - 1;
			suffixNumberLength = 1;
		}

		// update the tally
		if (suffixNumberLength != 0)
		{
			// update the segment tally
			numFields++;
			
			startTrailerSeparator = fieldEndPosition;
			while (fieldEndPosition < endPrefix
				&& !Character.isLetterOrDigit(inputFeatureValue[fieldEndPosition]))
			{
				fieldEndPosition ++;
			}
	
			if (fieldEndPosition > startTrailerSeparator)
			{
				startTrailerSeparator = startTrailerSeparator;
				trailerSeparatorLength = fieldEndPosition - startTrailerSeparator;
				pureNumeric = false;
			}
		}
		
		// Anything still unread becomes the trailer as one string; in "12A3B" the trailer is "B".
		// The fraction check below only sets the flag, because the trailer already spans all the
		// leftover characters.
		int trailerStart = fieldEndPosition;
		// check to see if there was anything left over
		if (fieldEndPosition != endPrefix)
		{
			startTrailer = trailerStart;
			trailerLength = endPrefix - trailerStart;
			pureNumeric = false;
			
			// maybe the trailer is actually digits followed by a slash and some more numbers, so
			// let's look to see if that is the way it is
			while (fieldEndPosition < endPrefix
				&& Character.isDigit(inputFeatureValue[fieldEndPosition]))
			{
				fieldEndPosition ++;
			}
			
			if (fieldEndPosition > trailerStart &&
				(fieldEndPosition < endPrefix - 1) &&
				(inputFeatureValue[fieldEndPosition] == '/') &&
				Character.isDigit(inputFeatureValue[fieldEndPosition + 1]))
			{
				fractionalTrailer = true;

				// the field end moves to the end of the value, the fraction stays with the trailer
				fieldEndPosition = inputFeatureValue.length;
			}
			
			// update the tally
			numFields++;
		}
		
		// done parsing the original string...load the ivar values of this instance with the new parsed values
		if (prefixLength != 0)
		{
			addressPrefix = new String(inputFeatureValue, startPrefix, prefixLength);
		}

		// Separators are counted here, when they are stored, while the other segments were counted
		// during the scan. numFields therefore includes separators, and setPureNumeric relies on
		// that.
		if (prefixSeparatorLength != 0)
		{
			// stripWhitespace drops blanks inside the separator, so " - " is stored as "-".
			setPrefixSeparator(stripWhitespace(startPrefixSeparator, prefixSeparatorLength, inputFeatureValue));
			// update the tally
			numFields++;
		}
		
		if (numberLength != 0)
		{
			// Digits accumulate most significant first, multiplying by ten after every digit but
			// the last. For "123" this gives (1 * 10 + 2) * 10 + 3 = 123.
			addressNumber = 0;
			int periods = startNumber+numberLength;
			for (int i = startNumber; i < periods; i++)
			{
				// subtracting 48 from the char value (now an int) results in getting the integer representation of the character value
				int numeric = inputFeatureValue[i] - 48;
				addressNumber = addressNumber + numeric;
				if (i < (periods-1))
				{
					addressNumber = addressNumber*10;
				}
			}
			
			addressNumberExists = true;
		}

		if (separatorLength != 0)
		{
			setNumberSeparator(stripWhitespace(startSeparator, separatorLength, inputFeatureValue));
			// update the tally
			numFields++;
		}
		
		if (suffixLength != 0)
		{
			addressSuffix = new String(inputFeatureValue, startSuffix, suffixLength);
		}

		if (suffixSeparatorLength != 0)
		{
			setSuffixSeparator(stripWhitespace(startSuffixSeparator, suffixSeparatorLength, inputFeatureValue));
			// update the tally
			numFields++;
		}
		
		if (suffixNumberLength != 0)
		{
			suffixNumber = 0;
			int periods = startSuffixNumber+suffixNumberLength;
			for (int i = startSuffixNumber; i < periods; i++)
			{
				// subtracting 48 from the char value (now an int) results in getting the integer representation of the character value
				int numeric = inputFeatureValue[i] - 48;
				suffixNumber = suffixNumber + numeric;
				if (i < (periods-1))
				{
					suffixNumber = suffixNumber*10;
				}
			}

			suffixNumberExists = true;
		}

		if (trailerSeparatorLength != 0)
		{
			setTrailerSeparator(stripWhitespace(startTrailerSeparator, trailerSeparatorLength, inputFeatureValue));
			// update the tally
			numFields++;
		}

		if (trailerLength != 0)
		{
			addressTrailer = new String(inputFeatureValue, startTrailer, trailerLength);
		}

		// set some flags based on the semantics of a parsed field
		if (suffixNumberExists)
		{
			if ((suffixNumber & 1) == 1)
			{
				rangeOddEvenBoth = 1;
			}
			else
			{
				rangeOddEvenBoth = 2;
			}
		}
		else if (addressNumberExists)
		{
			if ((addressNumber & 1) == 1)
			{
				rangeOddEvenBoth = 1;
			}
			else
			{
				rangeOddEvenBoth = 2;
			}
		}
		else
		{
			rangeOddEvenBoth = 0;
		}
		
		// set the hyphenated number flag
		setHyphenatedNumber();
	}
	
	/**
	 * Copies a parse. Text segments, separators and the hyphenated and fractional flags are copied
	 * only when the source is not pure numeric. Number values, leading zero counts, odd/even and
	 * numFields are copied either way. An empty source yields an empty copy with nothing else set.
	 */
	public ParsedNumber (ParsedNumber oldParsedNumber)
	{
		this.empty = oldParsedNumber.isEmpty();
		
		if (!empty)
		{		
			this.pureNumeric = oldParsedNumber.isPureNumeric();	
						
			// the non-numeric segments only matter when the number is not pure numeric
			if (!this.pureNumeric)
			{
				this.addressPrefix = oldParsedNumber.addressPrefix;
				this.prefixSeparator = oldParsedNumber.prefixSeparator;
				this.numberSeparator = oldParsedNumber.numberSeparator;
				this.addressSuffix = oldParsedNumber.addressSuffix;
				this.suffixSeparator = oldParsedNumber.suffixSeparator;
				this.addressTrailer  = oldParsedNumber.addressTrailer;
				this.trailerSeparator = oldParsedNumber.trailerSeparator;
				this.hyphenatedNumber = oldParsedNumber.isHyphenatedNumber();
				this.fractionalTrailer = oldParsedNumber.isFractionalTrailer();
			}
	
			if (oldParsedNumber.getAddressNumberExists())
			{
				this.addressNumber = oldParsedNumber.getAddressNumber();
				this.addressNumberExists = true;
				this.addressLeadingZeroCount = oldParsedNumber.addressNumberLeadingZeros();
			}
			
			if (oldParsedNumber.getSuffixNumberExists())
			{
				this.suffixNumber = oldParsedNumber.getSuffixNumber();
				this.suffixNumberExists = true;
				this.suffixLeadingZeroCount = oldParsedNumber.suffixNumberLeadingZeros();
			}
			
			this.rangeOddEvenBoth = oldParsedNumber.isRangeOddEvenBoth();
			this.numFields = oldParsedNumber.getNumFields();
		}
	}
	
	/**
	 * ParsedNumber constructor.
	 */
	public ParsedNumber(long number)
	{
		// Builds a pure numeric value with one field and no leading zeros, so equals matches it
		// against a parse of the same digits written without zeros.
		this.addressNumber = number;
		this.addressNumberExists = true;
		
		if ((addressNumber & 1) == 1)
		{
			rangeOddEvenBoth = 1;
		}
		else
		{
			rangeOddEvenBoth = 2;
		}
		
		// a ParsedNumber built from a single number has one field and is pure numeric
		numFields = 1;
		pureNumeric = true;
	}
	
	/**
	 * is pure numeric - determines if a number is pure numeric.   means that there's
	 * no prefix, no prefix separator, no number separator, no suffix, etc...just a number
	 */
	public boolean isPureNumeric()
	{
		return pureNumeric;
	}
	
	/**
	 * isEmpty - returns true if the parsed input was null or blank.
	 */
	public boolean isEmpty()
	{
		return empty;
	}

	/**
	 * Returns 1 for odd, 2 for even and 0 when there is no number.
	 */
	public int isRangeOddEvenBoth()
	{
		return rangeOddEvenBoth;
	}
	
	/**
	 * Returns the addressPrefix ivar value.  This is the first
	 * segment of the parsed number. It is to the left of any separators
	 * and of the number.
	 * @return java.lang.String
	 */
	public String getAddressPrefix()
	{
		if (this.addressPrefix == null)
		{
			return "";
		}
		
		return addressPrefix;
	}

	/**
	 * Determines whether a field has an address prefix
	 */
	public boolean hasAddressPrefix()
	{
		if (this.addressPrefix == null)
		{
			return false;
		}

		return (addressPrefix.length() != 0);
	}
	/**
	 * Sets the address prefix of the number; a non-null prefix
	 * also turns the pure numeric flag off.
	 */
	public void setAddressPrefix(String newAddressPrefix)
	{
		if (newAddressPrefix == null)
		{
			this.addressPrefix = null;
		}
		else
		{
			this.addressPrefix = newAddressPrefix;
			// this is set to false because something other than
			// a pure numeric is really in the number
			pureNumeric = false;
		}
	}
	
	/**
	 * Returns the prefixSeparator ivar value.  The prefix separator
	 * is the value that demarcates the numberSegment from
	 * the last alpha-numeric string that precedes it. 
	 * @return java.lang.String
	 */
	public String getPrefixSeparator()
	{
		if (prefixSeparator == null)
		{
			return "";
		}
		
		return prefixSeparator;
	}

	/**
	 * Determines whether this instance of ParsedNumber
	 * has a prefix separator
	 */
	public boolean hasPrefixSeparator()
	{
		if (this.prefixSeparator == null)
		{
			return false;
		}

		return (prefixSeparator.length() != 0);
	}
	
	/**
	 * Sets the prefix separator value; a non-empty separator also
	 * turns the pure numeric flag off.  "--" is stored as "-".
	 */
	public void setPrefixSeparator(String newPrefixSeparator)
	{	
		// an empty string, that is...
		if ((newPrefixSeparator == null) || (newPrefixSeparator.length() == 0))
		{
			this.prefixSeparator = null;
		}
		else
		{
			// this is set to false because something other than
			// a pure numeric is really in the number
			if ("--".equals(newPrefixSeparator))
			{
				this.prefixSeparator = "-";
				pureNumeric = false;
			}
			else
			{
				this.prefixSeparator = newPrefixSeparator;
				pureNumeric = false;
			}
		}
	}
	
	/**
	 * Returns the addressNumber ivar value..this is a 64 bit
	 * integral value, a long, that can represent the largest
	 * house number we might encounter. DOES NOT CHECK THE 
	 * VALUE OF THE addressNumberExists FLAG.
	 * @return long
	 */
	public long getAddressNumber()
	{
		return addressNumber;
	}

	/**
	 * Sets the addressNumber ivar value..this is a 64 bit
	 * integral value, a long.
	 */
	public void setAddressNumber(long newAddressNumber)
	{
		addressNumber = newAddressNumber;
	}

	/**
	 * 
	 * Method getAddressNumberExists
	 */
	public boolean getAddressNumberExists()
	{
		return addressNumberExists;
	}
	
	/**
	 * 
	 * Method setAddressNumberExists
	 */
	public void setAddressNumberExists(boolean exists)
	{
		addressNumberExists = exists;
	}
	
	/**
	 * Returns the separator between the address number and
	 * any suffix string associated with the number being examined.  If
	 * there is no such separator, an empty string is returned.
	 * @return java.lang.String
	 */
	public String getNumberSeparator()
	{
		if (numberSeparator == null)
		{
			return "";
		}
		
		return numberSeparator;
	}

	/**
	 * Returns a boolean indicating whether or not a number-suffix 
	 * separator exists which separates the number and any subsequent
	 * suffix values
	 */
	public boolean hasNumberSeparator()
	{
		if (this.numberSeparator == null)
		{
			return false;
		}

		return (numberSeparator.length() != 0);
	}

	/**
	 * Sets the separator between the address number and any suffix.
	 * A non-empty separator turns the pure numeric flag off; an empty
	 * one clears the hyphenated number flag.  "--" is stored as "-".
	 */
	public void setNumberSeparator(String newNumberSeparator)
	{
		if ((newNumberSeparator == null)
			|| (newNumberSeparator.length() == 0))
		{
			this.numberSeparator = null;
			this.hyphenatedNumber = false;
		}
		else
		{
			// A non-empty separator does not set the hyphenated flag; setHyphenatedNumber has to
			// be called afterwards for that.
			if ("--".equals(newNumberSeparator))
			{
				this.numberSeparator = "-";
				pureNumeric = false;
			}
			else
			{
				this.numberSeparator = newNumberSeparator;
				pureNumeric = false;
			}
		}
	}

	/**
	 * Returns the addressSuffix ivar value..this is the alphabetic
	 * string that follows the address number.
	 * @return java.lang.String
	 */
	public String getAddressSuffix()
	{
		if (addressSuffix == null)
		{
			return "";
		}
		
		return addressSuffix;
	}

	/**
	 * Determines whether the address in question has an address
	 * suffix
	 */
	public boolean hasAddressSuffix()
	{
		if (this.addressSuffix == null)
		{
			return false;
		}

		return (addressSuffix.length() != 0);
	}
	
	/**
	 * Sets the address suffix value; a non-null suffix also turns
	 * the pure numeric flag off.
	 */
	public void setAddressSuffix(String newAddressSuffix)
	{
		if (newAddressSuffix == null)
		{
			this.addressSuffix = null;
		}
		else
		{
			this.addressSuffix = newAddressSuffix;
			// this is set to false because something other than
			// a pure numeric is really in the number
			pureNumeric = false;
		}
	}
	
	/**
	 * Returns the suffixSeparator ivar value..this is the separator
	 * between the address suffix and the suffix number
	 * @return java.lang.String
	 */
	public String getSuffixSeparator()
	{
		if (suffixSeparator == null)
		{
			return "";
		}
		
		return suffixSeparator;
	} 

	/**
	 * Determines whether this address suffix has a separator
	 */
	public boolean hasSuffixSeparator()
	{
		if (this.suffixSeparator == null)
		{
			return false;
		}

		return (suffixSeparator.length() != 0);
	}
	
	/**
	 * Sets the suffix separator value; a non-empty separator also
	 * turns the pure numeric flag off.  "--" is stored as "-".
	 */
	public void setSuffixSeparator(String newSuffixSeparator)
	{
		if ((newSuffixSeparator == null) || (newSuffixSeparator.length() == 0))
		{
			this.suffixSeparator = null;
		}
		else
		{
			// this is set to false because something other than
			// a pure numeric is really in the number
			if ("--".equals(newSuffixSeparator))
			{
				this.suffixSeparator = "-";
				pureNumeric = false;
			}
			else
			{
				this.suffixSeparator = newSuffixSeparator;
				pureNumeric = false;
			}
		}
	}
	
	/**
	 * Returns the suffixNumber ivar value..this is a 64 bit
	 * integral value, a long.
	 * @return long
	 */
	public long getSuffixNumber()
	{
		return suffixNumber;
	}
	/**
	 * Sets the suffixNumber ivar value..this is a 64 bit
	 * integral value, a long.  This also sets the pure
	 * numeric flag to false.
	 */
	public void setSuffixNumber(long newSuffixNumber)
	{
		suffixNumber = newSuffixNumber;
		// this is set to false because something other than
		// a pure numeric is really in the number
		pureNumeric = false;
	}

	/**
	 * 
	 * Method getSuffixNumberExists
	 */
	public boolean getSuffixNumberExists()
	{
		return suffixNumberExists;
	}
	
	/**
	 * 
	 * Method setSuffixNumberExists
	 */
	public void setSuffixNumberExists(boolean exists)
	{
		suffixNumberExists = exists;
	}
	
	/**
	 * Returns the trailerSeparator ivar value..this is the separator
	 * between the suffix number and the trailer
	 * @return java.lang.String
	 */
	public String getTrailerSeparator()
	{
		if (trailerSeparator == null)
		{
			return "";
		}
		
		return trailerSeparator;
	}

	/**
	 * Determines whether a field has a trailer separator or not.
	 */
	public boolean hasTrailerSeparator()
	{
		if (this.trailerSeparator == null)
		{
			return false;
		}

		return (trailerSeparator.length() != 0);
	}
	/**
	 * Sets the trailer separator value; a non-empty separator also
	 * turns the pure numeric flag off.  "--" is stored as "-".
	 */
	public void setTrailerSeparator(String newTrailerSeparator)
	{
		if ((newTrailerSeparator == null) || (newTrailerSeparator.length() == 0))
		{
			this.trailerSeparator = null;
		}
		else
		{
			// this is set to false because something other than
			// a pure numeric is really in the number
			if ("--".equals(newTrailerSeparator))
			{
				this.trailerSeparator = "-";
				pureNumeric = false;
			}
			else
			{
				this.trailerSeparator = newTrailerSeparator;
				pureNumeric = false;
			}
		}
	}
	
	/**
	 * Returns the addressTrailer ivar value..this is the string of 
	 * numeric or other values that follow the parsed segments
	 * @return java.lang.String
	 */
	public String getAddressTrailer()
	{
		if (addressTrailer == null)
		{
			return "";
		}
		
		return addressTrailer;
	}

	/**
	 * Lets a request determine if there is an address
	 * trailer or not
	 */
	public boolean hasAddressTrailer()
	{
		if (this.addressTrailer == null)
		{
			return false;
		}

		return (addressTrailer.length() != 0);
	}
	
	/**
	 * Sets the address trailer value; a non-null trailer also turns
	 * the pure numeric flag off.
	 */
	public void setAddressTrailer(String newAddressTrailer)
	{
		if (newAddressTrailer == null)
		{
			this.addressTrailer = null;
		}
		else
		{
			this.addressTrailer = newAddressTrailer;
			// this is set to false because something other than
			// a pure numeric is really in the number
			pureNumeric = false;
		}
	}

	/**
	 * Returns the number of discrete segments found during
	 * the parse of an original string.
	 */
	public int getNumFields()
	{
		return numFields;
	}
	
	/**
	 * Returns a String representation of this address number object
	 * @return java.lang.String
	 */
	public String toString()
	{
		StringBuffer stringRepresentation = new StringBuffer();
	
		if ((addressPrefix != null) && (addressPrefix.length() != 0))
		{
			stringRepresentation.append( "prefix=" + '\'' + addressPrefix + '\'' + '\n');
		}
		
		if ((prefixSeparator != null) && (prefixSeparator.length() != 0))
		{
			stringRepresentation.append("prefix separator=" + '\'' + prefixSeparator + '\'' + '\n');
		}
		
		if (addressNumberExists)
		{
			stringRepresentation.append("number=" + addressNumber + '\n');
		}
		
		if ((numberSeparator != null) && (numberSeparator.length() != 0))
		{
			stringRepresentation.append("separator=" + '\'' + numberSeparator + '\'' + '\n');
		}
		
		if ((addressSuffix != null) && (addressSuffix.length() != 0))
		{
			stringRepresentation.append("suffix=" + '\'' + addressSuffix + '\'' + '\n');
		}
		
		if ((suffixSeparator != null) && (suffixSeparator.length() != 0))
		{
			stringRepresentation.append("suffix separator=" + '\'' + suffixSeparator + '\'' + '\n');
		}
		
		if (suffixNumberExists)
		{
			stringRepresentation.append("suffix number=" + suffixNumber + '\n');
		}
		
		if ((addressTrailer != null) && (addressTrailer.length() != 0))
		{
			stringRepresentation.append("trailer=" + '\'' + addressTrailer + '\'' + '\n');
		}
		
		stringRepresentation.append("odd/even/both=" + rangeOddEvenBoth + '\n');
		
		return stringRepresentation.toString();
	}
	
	/**
	 * Rebuilds the number string from its segments, restoring leading zeros.
	 * Returns null if nothing was parsed.
	 */
	public String getCombinedAddressNumber()
	{ 
		// faster to handle a pure numeric case, where there shouldn't be any 
		// appended values, such as the prefix, the header, etc
		if (pureNumeric)
		{
			if (addressLeadingZeroCount > 0)
			{
				int desiredSize = (String.valueOf(addressNumber)).length();
				desiredSize += addressLeadingZeroCount;

				String justifiedValue = StringUtilities.intToLeadingZeroString(desiredSize, (int) addressNumber);

				return (justifiedValue);
			}
			else
			{
				return (String.valueOf(addressNumber));
			}
		}
		
		// Segments are appended in parse order, so "AA-0042B 7" comes back as "AA-0042B 7". Only
		// blanks dropped inside a multi-character separator are not restored.
		StringBuffer rebuiltNumber = new StringBuffer();
		
		if ((addressPrefix != null) && (addressPrefix.length() != 0))
		{
			rebuiltNumber.append(addressPrefix);
		}
		
		if ((prefixSeparator != null) && (prefixSeparator.length() != 0))
		{
			rebuiltNumber.append(prefixSeparator);
		}
		
		
		if (getAddressNumberExists())
		{
			if (addressLeadingZeroCount > 0)
			{
				int desiredSize = (String.valueOf(addressNumber)).length();
				desiredSize += addressLeadingZeroCount;

				String justifiedValue = StringUtilities.intToLeadingZeroString(desiredSize,(int)  addressNumber);

				rebuiltNumber.append(justifiedValue);
			}
			else
			{
				rebuiltNumber.append(addressNumber);
			}
		}
		
		if ((numberSeparator != null) && (numberSeparator.length() != 0))
		{
			rebuiltNumber.append(numberSeparator);
		}
		
		if ((addressSuffix != null) && (addressSuffix.length() != 0))
		{
			rebuiltNumber.append(addressSuffix);
		}
		
		if ((suffixSeparator != null) && (suffixSeparator.length() != 0))
		{
			rebuiltNumber.append(suffixSeparator);
		}
		
		if (getSuffixNumberExists())
		{
			if (suffixLeadingZeroCount > 0)
			{
				int desiredSize = (String.valueOf(suffixNumber)).length();
				desiredSize += suffixLeadingZeroCount;

				String justifiedValue = StringUtilities.intToLeadingZeroString(desiredSize, (int) suffixNumber);

				rebuiltNumber.append(justifiedValue);
			}
			else
			{
				rebuiltNumber.append(suffixNumber);
			}
		}
		
		if ((trailerSeparator != null) && (trailerSeparator.length() != 0))
		{
			rebuiltNumber.append(trailerSeparator);
		}
	
		if ((addressTrailer != null) && (addressTrailer.length() != 0))
		{
			rebuiltNumber.append(addressTrailer);
		}
	
		// An empty ParsedNumber is not pure numeric and has no segments, so it ends here and
		// returns null.
		if (rebuiltNumber == null || rebuiltNumber.length() == 0)
		{
			return null;
		}
		else
		{
			return rebuiltNumber.toString();
		}
	}

	/**
	 * Returns 0 when the numbers match, Long.MAX_VALUE when more than one
	 * segment differs, and otherwise the absolute size of the single difference.
	 */
	public long computeDifference(ParsedNumber second, int minHouseNumberIncrement)
	{
		// equals runs first, so identical numbers return 0 without the segment checks.
		if (equals(second))
		{
			return 0;
		}
		
		boolean prefixMatch = true;
		boolean numberMatch = true;
		boolean suffixMatch = true;
		boolean suffixNumberMatch = true;
		boolean trailerMatch = true;

		boolean firstFieldMissing = false;
		boolean openRange = false;
		boolean suffixMissing = false;
		boolean suffixNumberMissing = false;
		boolean trailerMissing = false;

		
		// only segments that the second number has are compared
		if (second.getAddressPrefix().length() != 0)
		{
			
			if (getAddressPrefix() == null || getAddressPrefix().length() == 0)
			{
				firstFieldMissing = true;
			}
			prefixMatch = (getAddressPrefix()).equals(second.getAddressPrefix());
		}
		if (second.getAddressNumberExists())
		{
			if (!getAddressNumberExists())
			{
				openRange = true;
			}
			numberMatch = (getAddressNumber() == second.getAddressNumber());
		}
		if (second.getAddressSuffix().length() != 0)
		{
			if (getAddressSuffix() == null || getAddressSuffix().length() == 0)
			{
				suffixMissing = true;
			}
			suffixMatch = (getAddressSuffix()).equals(second.getAddressSuffix());
		}
		if (second.getSuffixNumberExists())
		{

			if (!getSuffixNumberExists())
			{
				suffixNumberMissing = true;
			}
			suffixNumberMatch = (getSuffixNumber() == second.getSuffixNumber());
		}
		if (second.getAddressTrailer().length() != 0)
		{
			if (getAddressTrailer() == null || getAddressTrailer().length() == 0)
			{
				trailerMissing = true;
			}
			trailerMatch = (getAddressTrailer()).equals(second.getAddressTrailer());
		}

		int mismatchCount = 0;
		
		// a segment that is missing on this number does not count as a mismatch
		if (prefixMatch == false && !firstFieldMissing)
		{
			mismatchCount++;
		}
		if (numberMatch == false && !openRange)
		{
			mismatchCount++;
		}
		if (suffixMatch == false && !suffixMissing)
		{
			mismatchCount++;
		}
		if (suffixNumberMatch == false && !suffixNumberMissing)
		{
			mismatchCount++;
		}
		if (trailerMatch == false && !trailerMissing)
		{
			mismatchCount++;
		}

		long difference = Long.MAX_VALUE;

		if (mismatchCount == 0)
		{
			return 0;
		}
		
		else if (mismatchCount > 1)
		{
			return difference;
		}
		else
		{
			if (prefixMatch == false && !firstFieldMissing)
			{
				// A single text difference is the String.compareTo result, made positive below.
				// For example, prefix "A" against "C" gives 2.
				difference = getAddressPrefix().compareTo(second.getAddressPrefix());
			}
			else if (numberMatch == false && !openRange)
			{
				// A single numeric difference is measured in steps of minHouseNumberIncrement, so
				// 120 against 100 with increment 2 gives 10. The increment must not be 0 when a
				// number or suffix number differs, since long division by zero throws
				// ArithmeticException.
				difference = ((getAddressNumber() - second.getAddressNumber())/minHouseNumberIncrement);
			}
			else if (suffixMatch == false && !suffixMissing)
			{
				difference = getAddressSuffix().compareTo(second.getAddressSuffix());
			}
			else if (suffixNumberMatch == false && !suffixNumberMissing)
			{
				difference = ((getSuffixNumber() - second.getSuffixNumber())/minHouseNumberIncrement);
			}
			else if (trailerMatch == false)
			{
				difference = getAddressTrailer().compareTo(second.getAddressTrailer());
			}
		}
		
		if (difference < 0)
		{
			difference *= -1;
		}
		
		return difference;
	}

	/**
	 * The CompareTo method. Compares prefix, address number, suffix, suffix number
	 * and trailer in turn; a number that has an address or suffix number sorts after
	 * one that lacks it.
	 */
	
	public int compareTo(Object second)
	{
		// The ordering keys are prefix, address number, suffix, suffix number and trailer.
		// Separators, leading zeros and the flags take no part. The text getters return "" for an
		// absent segment, so an absent segment sorts before any present one through
		// String.compareTo.
		long firstLongValue = 0;
		long secondLongValue = 0;
		Object firstObject = null;
		Object secondObject = null;
		ParsedNumber parsedNumber = (ParsedNumber) second;

		firstObject = getAddressPrefix();
		secondObject = parsedNumber.getAddressPrefix();

		if (firstObject != null)
		{
			if (secondObject == null)
			{
				return 1;
			}
			else
			{
				if ((((String) firstObject).equals((String) secondObject)) == false)
				{
					return (((String) firstObject).compareTo((String) secondObject));
				}
			}
		}
		else
		{
			if (secondObject != null)
			{
				return -1;
			}
		}

		if (getAddressNumberExists() == true)
		{
			if (parsedNumber.getAddressNumberExists() == true)
			{
				firstLongValue = getAddressNumber();
				secondLongValue = parsedNumber.getAddressNumber();
			}
			else
			{
				// only this one has an address number, so it sorts after the other
				return 1;
			}
		}

		else if (parsedNumber.getAddressNumberExists() == true)
		{
			return -1;
		}

		if (firstLongValue != secondLongValue)
		{
			if (firstLongValue < secondLongValue)
			{
				return -1;
			}
			return 1;
		}
		// When neither side has an address number both long values stay 0, and equal numbers leave
		// them equal, so reaching here means the numbers tied.
		firstObject = getAddressSuffix();
		secondObject = parsedNumber.getAddressSuffix();

		if (firstObject != null)
		{
			if (secondObject == null)
			{
				return 1;
			}
			else
			{
				if ((((String) firstObject).equals((String) secondObject)) == false)
				{
					return (((String) firstObject).compareTo((String) secondObject));
				}
			}
		}
		else
		{
			if (secondObject != null)
			{
				return -1;
			}
		}

		if (getSuffixNumberExists() == true)
		{
			if (parsedNumber.getSuffixNumberExists() == true)
			{
				firstLongValue = getSuffixNumber();
				secondLongValue = parsedNumber.getSuffixNumber();
			}
			else
			{
				// only this one has a suffix number, so it sorts after the other
				return 1;
			}
		}
		else if (parsedNumber.getSuffixNumberExists() == true)
		{
			return -1;
		}
		
		// If neither side has a suffix number, the long values still hold the tied address
		// numbers, so this check falls through to the trailer.
		if (firstLongValue != secondLongValue)
		{
			if (firstLongValue < secondLongValue)
			{
				return -1;
			}
			return 1;
		}

		firstObject = getAddressTrailer();
		secondObject = parsedNumber.getAddressTrailer();

		if (firstObject != null)
		{
			if (secondObject == null)
			{
				return 1;
			}
			else
			{
				if ((((String) firstObject).equals((String) secondObject)) == false)
				{
					return (((String) firstObject).compareTo((String) secondObject));
				}
			}
		}
		else
		{
			if (secondObject != null)
			{
				return -1;
			}
		}
		
		return 0;
	}
	
	public int hashCode()
	{
		int result = 17;

		result = ((addressPrefix != null) ? addressPrefix.hashCode() : 0);
		result = 29 * result + ((prefixSeparator != null) ? prefixSeparator.hashCode() : 0);
		result = 29 * result + (int) (addressNumber ^ (addressNumber >>> 32));
		result = 29 * result + (addressNumberExists ? 1 : 0);
		
		result = 29 * result + ((numberSeparator != null) ? numberSeparator.hashCode() : 0);
		result = 29 * result + ((addressSuffix != null) ? addressSuffix.hashCode() : 0);
		result = 29 * result + ((suffixSeparator != null) ? suffixSeparator.hashCode() : 0);
		result = 29 * result + (int) (suffixNumber ^ (suffixNumber >>> 32));
		result = 29 * result + (suffixNumberExists ? 1 : 0);
		
		result = 29 * result + ((trailerSeparator != null) ? trailerSeparator.hashCode() : 0);
		result = 29 * result + ((addressTrailer != null) ? addressTrailer.hashCode() : 0);
		result = 29 * result + rangeOddEvenBoth;
		result = 29 * result + this.numFields;
		result = 29 * result + (pureNumeric ? 1 : 0);
		result = 29 * result + (hyphenatedNumber ? 1 : 0);
		result = 29 * result + (fractionalTrailer ? 1 : 0);
		result = 29 * result + (empty ? 1 : 0);
		
		return result;
	}
	
	public boolean equals(Object second)
	{
		ParsedNumber firstNumber = this;
		ParsedNumber secondNumber = (ParsedNumber) second;
		
		if (firstNumber.isPureNumeric() != secondNumber.isPureNumeric())
		{
			return false;
		}
		
		if (firstNumber.getAddressNumberExists() != secondNumber.getAddressNumberExists())
		{
			return false;
		}
		
		if (firstNumber.getAddressNumberExists())
		{
			if (firstNumber.getAddressNumber() != secondNumber.getAddressNumber())
			{
				return false;
			}
		}

		boolean compareZeros = !(firstNumber.ignoreLeadingZeros || secondNumber.ignoreLeadingZeros);

		if (compareZeros && firstNumber.addressNumberLeadingZeros() != secondNumber.addressNumberLeadingZeros())
		{
			return false;
		}

		// Two pure numeric values are equal once the number, its exists flag and the leading zero
		// count match; the text segments are not looked at. So "007" and "7" differ, while "7"
		// equals new ParsedNumber(7).
		if (firstNumber.isPureNumeric())
		{
			return true;
		}

		if (firstNumber.getSuffixNumberExists() != secondNumber.getSuffixNumberExists())
		{
			return false;
		}
		
		if (firstNumber.getSuffixNumberExists())
		{
			if (firstNumber.getSuffixNumber() != secondNumber.getSuffixNumber())
			{
				return false;
			}
		}

		if (compareZeros && firstNumber.suffixNumberLeadingZeros() != secondNumber.suffixNumberLeadingZeros())
		{
			return false;
		}

		// The getters return "" for an absent segment, so an absent segment and an empty one
		// compare equal.
		String firstString = firstNumber.getAddressPrefix();
		String secondString = secondNumber.getAddressPrefix();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}
		
		firstString = firstNumber.getAddressSuffix();
		secondString = secondNumber.getAddressSuffix();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}

		firstString = firstNumber.getAddressTrailer();
		secondString = secondNumber.getAddressTrailer();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}

		firstString = firstNumber.getPrefixSeparator();
		secondString = secondNumber.getPrefixSeparator();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}

		firstString = firstNumber.getSuffixSeparator();
		secondString = secondNumber.getSuffixSeparator();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}

		firstString = firstNumber.getTrailerSeparator();
		secondString = secondNumber.getTrailerSeparator();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}

		firstString = firstNumber.getNumberSeparator();
		secondString = secondNumber.getNumberSeparator();
		
		if (firstString != null)
		{
			if (!(firstString.equals(secondString)))
			{
				return false;
			}
		}
		else if (secondString != null)
		{
			return false;
		}
	
		return true;
	}

	public int addressNumberLeadingZeros()
	{
		return this.addressLeadingZeroCount;
	}
	
	public void setAddressNumberLeadingZeros(int m)
	{
		this.addressLeadingZeroCount = m;
	}

	/**
	 * 
	 * 
	 * Method suffixNumberLeadingZeros
	 */
	public int suffixNumberLeadingZeros()
	{
		return suffixLeadingZeroCount;
	}

	public boolean isHyphenatedNumber()
	{
		return hyphenatedNumber;
	}
	
	public void setHyphenatedNumber()
	{
		// we might get 'abc-1' where the address number doesn't exist
		// and so we check the exists flag
		if ((numberSeparator != null) 
			&& (numberSeparator.equals("-") || numberSeparator.equals("--"))
			&& getSuffixNumberExists()
			&& getAddressNumberExists())
		{
			hyphenatedNumber = true;
		}
		else
		{
			hyphenatedNumber = false;
		}
	}
	
	public void setPureNumeric()
	{
		// there has to be only ONE segment and no number separator
		if ((numFields == 1) 
			&& ((getNumberSeparator() == null) || getNumberSeparator().equals(""))
			&& getAddressNumberExists())
		{
			pureNumeric = true;
		}
		else
		{
			pureNumeric = false;
		}
	}
	
	public void setNumFields(int n)
	{
		numFields = n;
	}
	
	// pass the start position of the field value in the string you want to start with, the length of the field in that string,
	// and the char[] to tweze through; returns " " when the field held only whitespace
	private String stripWhitespace(int startPosition, int fieldValueLength, char[] input)
	{
		if (fieldValueLength == 0)
		{
			return "";
		}
		
		int copyPosition = 0;
		char[] cleanedupSeparator = new char[fieldValueLength];

		for (int whitespacePosition = startPosition; whitespacePosition < (startPosition + fieldValueLength); whitespacePosition++)
		{
			if (!Character.isWhitespace(input[whitespacePosition]))
			{
				cleanedupSeparator[copyPosition] = input[whitespacePosition];
				copyPosition++;
			}
		}

		// Returning " " instead of "" keeps an all-blank separator present, since the setters
		// store null for an empty string.
		if (copyPosition == 0)
		{
			return (" ");
		}
		else if (copyPosition == fieldValueLength)
		{
			return (new String(cleanedupSeparator));
		}
		else
		{
			return (new String(cleanedupSeparator, 0, copyPosition));
		}
		
	}

	
	/**
	 * Rebuilds a single number from a hyphenated one. It shifts the address number left by the
	 * widest suffix width found among this number and the two range values, then adds the suffix
	 * number. For example 12-5 with ranges 10-15 and 12-20 has widths 1, 2 and 2, so the result is
	 * 12 * 100 + 5 = 1205. A number that is not hyphenated comes back as its address number, else
	 * its suffix number, else 0.
	 */
	public static long computeUnhyphenatedNumber(ParsedNumber hyphenatedNumber,
		ParsedNumber firstAddressNumber, ParsedNumber secondAddressNumber)
	{
		long result = hyphenatedNumber.getAddressNumber();
		int suffixRangeFirstNumberLength = 0;
		int suffixRangeSecondNumberLength = 0;
		int suffixNumberLength = 0;
		
		if (!hyphenatedNumber.isHyphenatedNumber())
		{
			if (hyphenatedNumber.getAddressNumberExists())
			{
				return (hyphenatedNumber.getAddressNumber());
			}
			else if (hyphenatedNumber.getSuffixNumberExists())
			{
				return (hyphenatedNumber.getSuffixNumber());
			}
			else
			{
				return (0);
			}
		}
		
		if (secondAddressNumber.getSuffixNumberExists() && 
			secondAddressNumber.isHyphenatedNumber())
		{
			// Widths come from getSuffixNumberAsString, so leading zeros count and 12-05 has width
			// 2. Only a range value that is itself hyphenated with a suffix number contributes a
			// width.
			suffixRangeSecondNumberLength = secondAddressNumber.getSuffixNumberAsString().length();
		}

		if (firstAddressNumber.getSuffixNumberExists() && 
			firstAddressNumber.isHyphenatedNumber())
		{
			suffixRangeFirstNumberLength = firstAddressNumber.getSuffixNumberAsString().length();
		}

		if (hyphenatedNumber.getSuffixNumberExists() && 
			hyphenatedNumber.isHyphenatedNumber())
		{
			suffixNumberLength = hyphenatedNumber.getSuffixNumberAsString().length();
		}
		
		// we want that greatest suffix length among the range values and the number itself
		int maxSuffixLength = Math.max(suffixRangeFirstNumberLength, suffixRangeSecondNumberLength);
		maxSuffixLength = Math.max(maxSuffixLength, suffixNumberLength);
		
		// shift the address number left by that many decimal places
		for (int i = 0; i < maxSuffixLength; i++)
		{
			result *= 10;
		}	
		
		result += hyphenatedNumber.getSuffixNumber();

		return result;
	}

	/**
	 * computeHyphenatedNumber splits a pure numeric number into an address number and
	 * a suffix number, using the lower and upper range values as a guide to where the
	 * split belongs.  The range value with the longer suffix number (or, on a tie, the
	 * longer address number) is chosen; its lengths determine the split position and
	 * its number separator is used.  The result is stored in hyphenatedAddressRange.
	 */
	public static void computeHyphenatedNumber(
		ParsedNumber hyphenatedAddressRange,
		ParsedNumber hyphenatedNumber,
		ParsedNumber lowerAddressRange,
		ParsedNumber upperAddressRange)
	{
		// we can't do this for an alphanumeric
		if (!hyphenatedNumber.isPureNumeric())
		{
			return;
		}
		
		String numberSeparator = null;
		
		// A range value without a suffix number still reports 0 here, and "0" has length 1, so it
		// counts as a one-digit suffix.
		String lowerSuffix = String.valueOf(lowerAddressRange.getSuffixNumber());
		String upperSuffix = String.valueOf(upperAddressRange.getSuffixNumber());
		
		String lowerAddress  = String.valueOf(lowerAddressRange.getAddressNumber());
		String upperAddress  = String.valueOf(upperAddressRange.getAddressNumber());

		String hyphenatedAddressNumber  = String.valueOf(hyphenatedNumber.getAddressNumber());
		
		// we want the range start that has the larger suffix length field
		ParsedNumber rangeStartNoHyphen = null;
		if (lowerSuffix.length() < upperSuffix.length())
		{
			rangeStartNoHyphen = upperAddressRange;
		}
		else if (lowerSuffix.length() > upperSuffix.length())
		{
			rangeStartNoHyphen = lowerAddressRange;
		}
		else // they're the same..so we take the one whose address is longer..
		{
			// On a tie the upper range is taken unless the lower address is strictly longer.
			if (lowerAddress.length() > upperAddress.length())
			{
				rangeStartNoHyphen = lowerAddressRange;
			}
			else
			{
				rangeStartNoHyphen = upperAddressRange;
			}
		}
		
		// get the suffix length value
		int suffixLength = 0;
		if (rangeStartNoHyphen == upperAddressRange)
		{
			suffixLength = upperSuffix.length();
		}
		else
		{
			suffixLength = lowerSuffix.length();
		}
		
		// get the address length value
		int addressLength = 0;
		if (rangeStartNoHyphen == upperAddressRange)
		{
			addressLength = upperAddress.length();
		}
		else
		{
			addressLength = lowerAddress.length();
		}
		
		// grow the address length until address and suffix lengths cover the whole number
		while (hyphenatedAddressNumber.length() > (addressLength + suffixLength))
		{
			addressLength++;
		}

		// the number of trailing digits that go to the suffix number
		int startIndex = hyphenatedAddressNumber.length() - addressLength;
		
		// separatorMarker ends as 10 raised to startIndex. For 1205 with the 12-20 range,
		// startIndex is 4 - 2 = 2 and the marker is 100, so the split is 1205 / 100 = 12 and 1205
		// % 100 = 5. When the number has no more digits than addressLength, startIndex is zero or
		// less, the marker stays 1 and the suffix number becomes 0.
		int separatorMarker = 1;
		
		for (int i = 0; i < startIndex; i++)
		{
			separatorMarker *= 10;
		}
		
		// split the number into its address and suffix parts
		hyphenatedAddressRange.setAddressNumber((hyphenatedNumber.getAddressNumber())/separatorMarker);
		hyphenatedAddressRange.setAddressNumberExists(true);
		// setSuffixNumber and a non-empty setNumberSeparator both clear the pure numeric flag on
		// hyphenatedAddressRange. setHyphenatedNumber has to run last because it reads the
		// separator and both exists flags set here.
		hyphenatedAddressRange.setSuffixNumber((hyphenatedNumber.getAddressNumber())%separatorMarker);
		hyphenatedAddressRange.setSuffixNumberExists(true);
		hyphenatedAddressRange.setNumberSeparator(rangeStartNoHyphen.getNumberSeparator());
		hyphenatedAddressRange.setNumFields(3);
		hyphenatedAddressRange.setHyphenatedNumber();
	}

	
	/**
	 * Method hasSeparator
	 * Returns a boolean indicating whether or not the parsed number 
	 * has a separator of some variety
	 */
	public boolean hasSeparator()
	{
		if (((getPrefixSeparator() != null) && (getPrefixSeparator().length() != 0)) 
			||
			((getSuffixSeparator() != null) && (getSuffixSeparator().length() != 0)) 
			||
			((getNumberSeparator() != null) && (getNumberSeparator().length() != 0)) 
			||
			((getTrailerSeparator() != null) && (getTrailerSeparator().length() != 0)) 
		)
		{
			 return true;
		}
		
		return false;
	}

	/**
	 * getSuffixNumberAsString returns the suffix number as a String, including
	 * its leading zeros.
	 * 
	 */
	public String getSuffixNumberAsString()
	{
		String unfixedNumber = String.valueOf(getSuffixNumber());
		
		if (suffixLeadingZeroCount == 0)
		{
			return (unfixedNumber);
		}
		else
		{
			// Pads the suffix back to its parsed width, so suffix 5 with one leading zero asks for
			// width 2.
			int desiredLength = (unfixedNumber.length() + suffixLeadingZeroCount);
			return (com.zalberio.mapmarker.utils.StringUtilities.intToLeadingZeroString(desiredLength, (int) suffixNumber));
		}
	}

	/**
	 * A flag meant to indicate that digits followed by a slash and one or more further digits were found;
	 * such a value, like 1/2, is kept as a complete string rather than as a divide operation
	 * 
	 * @return boolean
	 */
	public boolean isFractionalTrailer()
	{
		return fractionalTrailer;
	}

	/**
	 * A flag meant to indicate that digits followed by a slash and one or more further digits were found;
	 * such a value, like 1/2, is kept as a complete string rather than as a divide operation
	 * 
	 * @param newFractionalTrailer boolean
	 */
	public void setFractionalTrailer(boolean newFractionalTrailer)
	{
		fractionalTrailer = newFractionalTrailer;
	}

	/**
	 * @param ignore true to have equals treat numbers that differ only in leading zeros as equal
	 */
	public void setIgnoreLeadingZeros(boolean ignore)
	{
		this.ignoreLeadingZeros = ignore;
	}
}
