package com.zalberio.mapmarker.cgge.parser;

import com.zalberio.mapmarker.cgge.CGGEDataIntializationException;
import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.CGGERuntimeException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.AddressNumber;
import com.zalberio.mapmarker.cgge.address.AddressWord;
import com.zalberio.mapmarker.cgge.address.CodedWord;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InputAddress;
import com.zalberio.mapmarker.cgge.address.ParsedAddress;
import com.zalberio.mapmarker.cgge.address.PostCode;
import com.zalberio.mapmarker.cgge.dp.DataManager;
import com.zalberio.mapmarker.cgge.scorer.ICGGEScorer;
import com.zalberio.mapmarker.cgge.soundex.CGGEAltSoundex;
import com.zalberio.mapmarker.cgge.soundex.ICGGESoundex;
import com.zalberio.mapmarker.cgge.utils.CGGEResourceBundle;
import com.zalberio.mapmarker.cgge.utils.IntArray;
import com.zalberio.mapmarker.cgge.utils.MMUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * The default parser: cleans each field (upper case, single spaces), splits thoroughfare types
 * written onto a name, splits the fields into words (a delimiter is a word of its own) and
 * finds, in the street field, a building name of the data at its start, a post code at its end
 * when the input gives none, and the house number at its start or end ("12", "12/3").
 * Countries change the steps by overriding them.
 */
public class CGGEParser1 implements ICGGEParser {

	protected String m_country;
	protected String m_language;
	protected ICGGEParserTerms m_parserTerms;
	protected ICGGESoundex m_soundex;
	private ICGGEThoroughfareTypeHandler m_thoroughfareTypeHandler;

	public CGGEParser1() {
	}

	/** A parser with these terms, soundex and type handler, which init then keeps. */
	public CGGEParser1(CGGEParserTerms parserTerms, ICGGESoundex soundex, ICGGEThoroughfareTypeHandler tftHandler) {
		m_parserTerms = parserTerms;
		m_soundex = soundex;
		m_thoroughfareTypeHandler = tftHandler;
	}

	public boolean init(String country, String language) {
		m_country = country;
		m_language = language;
		if (m_soundex == null) {
			m_soundex = createSoundex(getConfiguration(country, null, "_CGGEHandler", language, null));
		}
		CGGEParserTerms terms = new CGGEParserTerms(country, language);
		m_parserTerms = m_parserTerms == null ? terms : m_parserTerms;
		m_thoroughfareTypeHandler = m_thoroughfareTypeHandler == null ? terms : m_thoroughfareTypeHandler;
		return m_soundex.init(country, language);
	}

	/** The soundex the handler configuration names (key soundex), else CGGEAltSoundex. */
	private static ICGGESoundex createSoundex(Properties config) {
		String soundexClass = config == null ? null : config.getProperty("soundex");
		if (soundexClass == null) {
			return new CGGEAltSoundex();
		}
		try {
			return (ICGGESoundex) Class.forName(soundexClass.trim()).getDeclaredConstructor().newInstance();
		}
		catch (ReflectiveOperationException e) {
			throw new CGGERuntimeException("Cannot create " + soundexClass, e);
		}
	}

	public ICGGESoundex getSoundex() {
		return m_soundex;
	}

	/**
	 * The country's configuration file &lt;CC&gt;suffix.properties, its most specific variant for
	 * the data set, language and type; null when there is none.
	 */
	protected Properties getConfiguration(String country, String dataSetName, String suffix, String language, String typeName) {
		try {
			return CGGEResourceBundle.getBundle(CGGEResourceBundle.buildBaseConfigName(country, suffix), dataSetName, language, typeName);
		}
		catch (CGGEInternalException e) {
			return null;
		}
	}

	public ICGGEParserTerms getParserTerms() {
		return m_parserTerms;
	}

	public ICGGEThoroughfareTypeHandler getThoroughfareTypeHandler() {
		return m_thoroughfareTypeHandler;
	}

	public ParsedAddress[] parse(InputAddress inputAddress, ICGGEScorer scorer) {
		InputAddress cleaned = getCleanedInputAddress(inputAddress);
		ParsedAddress parsed = new ParsedAddress(m_country, m_language);
		parsed.setInputAddress(inputAddress);
		for (Map.Entry<FieldType, String> field : cleaned.getFields().entrySet()) {
			String text = field.getValue();
			if (FieldType.STREET_NAME_FIELD_TYPE.equals(field.getKey())) {
				StringBuilder buffer = new StringBuilder(text);
				addTypeSeparators(buffer);
				text = buffer.toString();
			}
			parsed.setField(field.getKey(), splitIntoWeightedWords(text, field.getKey()));
		}
		splitRangePlaceName(parsed);
		AddressWord[] street = parsed.getField(FieldType.STREET_NAME_FIELD_TYPE);
		String number = cleaned.getField(FieldType.ADDRESS_NUMBER_FIELD_TYPE);
		List<AddressNumber> numbers = new ArrayList<AddressNumber>();
		if (parserAddressNumber(number) != null) {
			numbers.add(parserAddressNumber(number));
		}
		else if (street != null) {
			IntArray postCodeWords = new IntArray(1);
			if (parsed.getField(FieldType.POST_CODE_FIELD_TYPE) == null) {
				parsed.setProbablePostcodes(findProbablePostcodes(street, postCodeWords));
			}
			numbers = findProbableAddressNumbers(street, postCodeWords);
			for (AddressWord word : street) {
				parsed.setIntersectionCase(parsed.isIntersectionCase() || "&".equals(word.getWord()));
			}
		}
		parsed.setProbableAddressNumbers(numbers == null || numbers.isEmpty() ? null : numbers);
		return new ParsedAddress[] { parsed };
	}

	/**
	 * Moves the first words of the street field to a field of their own (range place name) when
	 * they are the name of a building that the country's data holds, and more words, its street,
	 * follow them.
	 */
	protected void splitRangePlaceName(ParsedAddress parsed) {
		AddressWord[] street = parsed.getField(FieldType.STREET_NAME_FIELD_TYPE);
		DataManager data;
		try {
			data = street == null || street.length < 2 ? null : DataManager.getInstance(m_country);
		}
		catch (CGGEDataIntializationException e) {
			throw new CGGERuntimeException("No data for " + m_country, e);
		}
		for (int id : data == null ? new ArrayList<Integer>() : data.findRecordIds(street[0].getWord())) {
			AddressFieldValue place = data.getRecord(id).getField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE);
			List<String> placeWords = DataManager.toWords(place == null ? null : place.getFieldValue());
			int n = placeWords.size();
			if (n > 0 && n < street.length && placeWords.equals(DataManager.toWords(reconstructFieldValue(Arrays.copyOf(street, n))))) {
				parsed.setField(FieldType.RANGE_PLACE_NAME_FIELD_TYPE, Arrays.copyOf(street, n));
				parsed.setField(FieldType.STREET_NAME_FIELD_TYPE, Arrays.copyOfRange(street, n, street.length));
				return;
			}
		}
	}

	/**
	 * The numbers of the street words, leaving out the ignored ones: one at the start (with a
	 * second number after "/" or "-", and the numbers following it), else one at the end.
	 */
	protected List<AddressNumber> findProbableAddressNumbers(AddressWord[] words, IntArray ignoreWordNdxs) {
		List<AddressNumber> numbers = new ArrayList<AddressNumber>();
		int i = 0;
		while (i < words.length - 1 && words[i].isNumber() && !ignoreWordNdxs.contains(i)) {
			AddressNumber number;
			if (i + 2 < words.length - 1 && ("/".equals(words[i + 1].getWord()) || "-".equals(words[i + 1].getWord()))
					&& words[i + 2].isNumber()) {
				number = new AddressNumber(toInt(words[i]), toInt(words[i + 2]));
				number.setPositionInInputStreet(new int[] { i, i + 3 });
			}
			else {
				number = new AddressNumber(toInt(words[i]));
				number.setPositionInInputStreet(new int[] { i, i + 1 });
			}
			numbers.add(number);
			i = number.getPositionInInputStreet()[1];
		}
		int last = words.length - 1;
		if (numbers.isEmpty() && last > 0 && words[last].isNumber() && !ignoreWordNdxs.contains(last)) {
			AddressNumber number = new AddressNumber(toInt(words[last]));
			number.setPositionInInputStreet(new int[] { last, last + 1 });
			numbers.add(number);
		}
		return numbers;
	}

	/**
	 * The post codes the street words may end with: a last word of four digits or more, whose
	 * index is added to postCodeWords; null when there is none.
	 */
	protected List<PostCode> findProbablePostcodes(AddressWord[] words, IntArray postCodeWords) {
		int last = words.length - 1;
		if (last < 1 || !words[last].isNumber() || words[last].getWordLength() < 4) {
			return null;
		}
		postCodeWords.add(last);
		List<PostCode> postcodes = new ArrayList<PostCode>();
		postcodes.add(new PostCode(new AddressWord[] { words[last] }, new int[] { last, last + 1 }));
		return postcodes;
	}

	/** The house number a text starts with ("12" of "12A"), or null. */
	protected AddressNumber parserAddressNumber(String text) {
		String digits = MMUtils.getStartingNumberPart(text == null ? null : text.trim());
		if (digits == null || digits.length() > 9) {
			return null;
		}
		AddressNumber number = new AddressNumber(Integer.parseInt(digits));
		String suffix = text.trim().substring(digits.length()).trim();
		number.setHnrSuffix1(suffix.length() == 0 ? null : suffix);
		return number;
	}

	private static int toInt(AddressWord word) {
		return word.getWordLength() > 9 ? 0 : Integer.parseInt(word.getWord());
	}

	/** A copy of the input with each field cleaned. */
	protected InputAddress getCleanedInputAddress(final InputAddress inAddr) {
		InputAddress cleaned = new InputAddress(inAddr);
		for (Map.Entry<FieldType, String> field : inAddr.getFields().entrySet()) {
			cleaned.setField(field.getKey(), cleanString(field.getValue()));
		}
		return cleaned;
	}

	/** Upper case, trimmed, with single spaces; null for null. */
	protected String cleanString(String str) {
		str = getUpperCase(str);
		return str == null ? null : str.trim().replaceAll("\\s+", " ");
	}

	protected String getUpperCase(String str) {
		return str == null ? null : str.toUpperCase();
	}

	/** Puts a space where each word's thoroughfareTypeDelimiterPosition says. */
	protected void addTypeSeparators(StringBuilder buffer) {
		int end = buffer.length();
		while (end > 0) {
			int start = buffer.lastIndexOf(" ", end - 1) + 1;
			int pos = thoroughfareTypeDelimiterPosition(buffer.substring(start, end));
			if (pos > 0) {
				buffer.insert(start + pos, ' ');
			}
			end = start - 1;
		}
	}

	/**
	 * Where a word holding a thoroughfare type written onto the name is split: after a type
	 * that starts the word and ends with a full stop ("RD.KALIT"); -1 for no split.
	 */
	protected int thoroughfareTypeDelimiterPosition(String str) {
		int[] startEnd = str.length() == 0 ? null : m_thoroughfareTypeHandler.findThoroughfareTypeHandlesAttachedPreTypes(str);
		if (startEnd != null && startEnd[0] == 0 && startEnd[1] < str.length() && str.charAt(startEnd[1] - 1) == '.') {
			return startEnd[1];
		}
		return -1;
	}

	/** The word (between spaces) of the buffer that holds the position. */
	protected String findWordAtPosition(StringBuilder buffer, int pos) {
		int start = buffer.lastIndexOf(" ", pos) + 1;
		int end = buffer.indexOf(" ", pos);
		return buffer.substring(start, end < 0 ? buffer.length() : end);
	}

	/**
	 * The words of a field, each of the given field type and with an equal share of the weight
	 * (the shares adding up to 100).
	 */
	public AddressWord[] splitIntoWeightedWords(String str, FieldType type) {
		AddressWord[] words = getAddressWords(str == null ? "" : str);
		for (int i = 0; i < words.length; i++) {
			words[i].m_wordType = type;
			words[i].m_weight = 100 / words.length + (i < 100 % words.length ? 1 : 0);
		}
		return words;
	}

	/** The words of a text: split at spaces, each delimiter a word of its own. */
	protected AddressWord[] getAddressWords(String text) {
		return getAddressWords(text, true, false);
	}

	/**
	 * The words of a text split at spaces and delimiters, with each delimiter a word of its own
	 * when keepDelimiters, and the text cleaned first (upper case, single spaces) when clean; an
	 * empty array for null.
	 */
	protected AddressWord[] getAddressWords(String text, boolean keepDelimiters, boolean clean) {
		text = text == null ? "" : clean ? cleanString(text) : text;
		List<AddressWord> words = new ArrayList<AddressWord>();
		StringBuilder word = new StringBuilder();
		for (int i = 0; i <= text.length(); i++) {
			String ch = i < text.length() ? text.substring(i, i + 1) : " ";
			boolean delimiter = m_parserTerms.isDelimiter(ch);
			if (Character.isWhitespace(ch.charAt(0)) || delimiter) {
				if (word.length() > 0) {
					words.add(convertToAddressWord(word.toString(), m_soundex));
					word.setLength(0);
				}
				if (delimiter && keepDelimiters) {
					words.add(convertToAddressWord(ch, m_soundex));
				}
			}
			else {
				word.append(ch);
			}
		}
		return words.toArray(new AddressWord[words.size()]);
	}

	public AddressWord convertToAddressWord(String word, ICGGESoundex soundex) {
		return new AddressWord(convertToCodedWord(word, soundex));
	}

	/** The word with its soundex and its attributes (number, delimiter, thoroughfare type, common word). */
	protected CodedWord convertToCodedWord(String word, ICGGESoundex soundex) {
		int attributes = getNumericAttributes(word, (short) CodedWord.attributesOf(word));
		if (m_parserTerms.isDelimiter(word)) {
			attributes |= CodedWord.ATTRIB_DELIMITER;
		}
		if (m_parserTerms.isThoroughfareType(word)) {
			attributes |= CodedWord.ATTRIB_THOROUGHFARE_TYPE;
		}
		if (m_parserTerms.isCommonWord(word)) {
			attributes |= CodedWord.ATTRIB_COMMON;
		}
		return new CodedWord(word, soundex == null ? 0 : soundex.getSoundex(word), attributes);
	}

	/** The attributes of the word with those its numbers add; a country adds its own kinds. */
	protected short getNumericAttributes(String word, short wordAttribs) {
		return wordAttribs;
	}

	/**
	 * The words [first, last + 1) that the characters [start, end) of the words' text cover, the
	 * text written as reconstructFieldValue writes it but with no space beside "%"; null when
	 * they cover none.
	 */
	protected int[] findWordNdxs(AddressWord[] words, int[] startEndInx) {
		int[] ndxs = null;
		int pos = 0;
		for (int i = 0; i < words.length; i++) {
			if (i > 0 && !words[i].isDelimiter() && !words[i - 1].isDelimiter() && !"%".equals(words[i].getWord())
					&& !words[i - 1].getWord().endsWith("%")) {
				pos++;
			}
			int end = pos + words[i].getWordLength();
			if (end > startEndInx[0] && pos < startEndInx[1]) {
				ndxs = ndxs == null ? new int[] { i, i + 1 } : new int[] { ndxs[0], i + 1 };
			}
			pos = end;
		}
		return ndxs;
	}

	/** The words separated by spaces, with no space beside a delimiter. */
	public String reconstructFieldValue(AddressWord[] words) {
		StringBuilder text = new StringBuilder();
		boolean previousDelimiter = true;
		for (AddressWord word : words) {
			boolean delimiter = word.isDelimiter();
			if (!previousDelimiter && !delimiter) {
				text.append(' ');
			}
			text.append(word.getWord());
			previousDelimiter = delimiter;
		}
		return text.toString();
	}
}
