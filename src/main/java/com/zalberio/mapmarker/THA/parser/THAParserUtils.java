package com.zalberio.mapmarker.THA.parser;

import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class THAParserUtils {

	/**
	 * Plot numbers split off a combined house number are stored in this generic field.
	 */
	public static final FieldType plotNumber = FieldType.GENERIC_FIELD_3_FIELD_TYPE;
	
	//The Unicode blocks treated as Thai script
	public static Set<Character.UnicodeBlock> THAICharset = new HashSet<Character.UnicodeBlock>();
	static {
		THAICharset.add(Character.UnicodeBlock.THAI);
		// The set is read-only from here on, so add or remove calls on it throw
		// UnsupportedOperationException.
		THAICharset = Collections.unmodifiableSet(THAICharset);
	}
	
	//Splits a leading combined house number into a plot number and a house number
	public static void separatePlotAndHouse(InputAddress inAddr, ParsedAddress pa) {
		List<AddressNumber> probHnrs = pa.getProbableAddressNumbers();
		List<AddressNumber> newList = new ArrayList<AddressNumber>(1);
		
		// With no probable house numbers the address is left exactly as it is.
		if (probHnrs != null && probHnrs.size() > 0) {
			boolean skip = false;
			AddressNumber hnr = probHnrs.get(0);
			int posOfWord[] = hnr.getPositionInInputStreet();
			AddressWord streetWords[] = pa.getField(FieldType.STREET_NAME_FIELD_TYPE);
			
			//Cases where we don't bother. (A) Prefix numbers or (B) a comma followed
			//by another number
			if (posOfWord[0] > 0 || (streetWords.length > 3 && streetWords[1].getWord().charAt(0) == ',' && CodedWord.isNumber(streetWords[2].getAttributes()))) {
				skip = true;
			}
			
			if (!skip) {
				//Find the first thoroughfare type and count the numbers and delimiters
				//that come before it
				
				int firstTypePos = -1;
				int idx = 0;
				int cntr = 0;
				// On exit idx equals firstTypePos, or the number of street words when no type is
				// found, and cntr counts the numbers and delimiters before that point.
				for(AddressWord wd : streetWords) {
					if (CodedWord.isThoroughfareTypeWord(wd.getAttributes())) {
						firstTypePos = idx;
						break;
					} 
					if (CodedWord.isNumber(wd.getAttributes()) || CodedWord.isDelimiter(wd.getAttributes())) {
						cntr++;
					}
					idx++;
				}

				//Look for cases like "15th". They look quite like long hair numbers.
				boolean isOrdinal = false;
				String str = streetWords[0].getWord().trim().toUpperCase();
				// Any first word ending in ND, TH or RD counts here, for example "15TH" or "2ND".
				if (str.endsWith("ND") || str.endsWith("TH") || str.endsWith("RD")) {
					isOrdinal = true;
				}
				
				// idx-cntr is the number of other words before the first type. With words "12 34 X
				// Y Z ROAD" that is 3, so the split is tried; with four or more such words it is
				// not.
				if (streetWords.length > 1 && !isOrdinal && posOfWord[0] == 0 && (firstTypePos == -1 || (firstTypePos > -1 && (idx-cntr) < 4))) {
					
					int posArray[] = new int[] {-1,-1};
					boolean hnrSpaceSeparated = false;
					// A number as the second word means the house number was written as a separate
					// word, as in "12 34".
					if (CodedWord.isNumber(streetWords[1].getAttributes())) {
						hnrSpaceSeparated = true;
					}
					
					// A single number with no second part stays the house number, now at word
					// positions 0 to 1.
					if (!hnrSpaceSeparated && hnr.getHnrNumber2() == 0 && hnr.getHnrNumber1() > 0) {
						posArray[0] = 0;
						posArray[1] = 1;
						hnr.setPositionInInputStreet(posArray);
						newList.add(hnr);
					}
					else if (hnr.getHnrNumber1() > 0) {
						// The first number becomes the plot number and the other becomes the house
						// number at positions 1 to 2. With number1 12 and number2 34, the plot
						// field gets "12" and the house number is 34.
						if (hnrSpaceSeparated || hnr.getHnrNumber2() != 0) {
							posArray[0] = 1;
							posArray[1] = 2;
							int hn;
							if (hnrSpaceSeparated) {
								// Expects a second probable house number whenever the second
								// street word is a number.
								hn = probHnrs.get(1).getHnrNumber1();
							} else {
								hn = hnr.getHnrNumber2();
							}
							AddressNumber num = new AddressNumber(hn);
							num.setPositionInInputStreet(posArray);
							newList.add(num);

							pa.setField(plotNumber, new AddressWord[]{new AddressWord(String.valueOf(hnr.getHnrNumber1()))});
						}
					}
					
				}
			}

			//Store the result back as the probable address numbers
			if (newList.isEmpty()) {
				// Every case that produced no number, including the skipped ones, clears the
				// probable numbers to null rather than keeping the old list.
				pa.setProbableAddressNumbers(null);
			}
			else {
				pa.setProbableAddressNumbers(newList);
			}
			
		}
	}	
	
	public static boolean isThaiLetterOrDigit(char ch) {
		// Also true for letters and digits of any other script, and for every character in the
		// Thai block, whether or not it is a letter.
		if ((THAICharset.contains(Character.UnicodeBlock.of(ch)) || Character.isLetterOrDigit(ch))) {
			return true;
		}
		return false;
	}
}
