package com.zalberio.mapmarker.cgge.address;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The input address split into the words of its fields, for the country and language of the
 * data set it is matched against; the post address fields (post code, area names) are either
 * given as fields of their own or parsed from a single line. The street field keeps the words
 * of the probable house numbers, whose positions the numbers hold.
 */
public class ParsedAddress {

	private final Map<FieldType, AddressWord[]> m_fields = new HashMap<FieldType, AddressWord[]>();
	private boolean m_seperatePostAddressFields;
	private String m_country;
	private String m_language;
	private List<AddressNumber> m_probableAddressNumbers;
	private boolean m_parseAlwaysDeterminesHnr;
	private boolean m_intersectionCase;
	private InputAddress m_inputAddress;
	private List<PostCode> m_probablePostcodes;

	public ParsedAddress(boolean seperatePostAddressFields) {
		m_seperatePostAddressFields = seperatePostAddressFields;
	}

	public ParsedAddress(String country, String language) {
		this(true);
		m_country = country;
		m_language = language;
	}

	/** Takes the fields, numbers, flags and input of another parse. */
	public void copy(ParsedAddress other) {
		m_fields.putAll(other.m_fields);
		m_seperatePostAddressFields = other.m_seperatePostAddressFields;
		m_probableAddressNumbers = other.m_probableAddressNumbers;
		m_parseAlwaysDeterminesHnr = other.m_parseAlwaysDeterminesHnr;
		m_intersectionCase = other.m_intersectionCase;
		m_inputAddress = other.m_inputAddress;
		m_probablePostcodes = other.m_probablePostcodes;
	}

	/** The input the address was parsed from. */
	public InputAddress getInputAddress() {
		return m_inputAddress;
	}

	public void setInputAddress(InputAddress inputAddress) {
		m_inputAddress = inputAddress;
	}

	public AddressWord[] getField(FieldType type) {
		return m_fields.get(type);
	}

	/** True when the field has no words. */
	public boolean isEmpty(FieldType type) {
		AddressWord[] words = m_fields.get(type);
		return words == null || words.length == 0;
	}

	public void setField(FieldType type, AddressWord[] words) {
		m_fields.put(type, words);
	}

	public Map<FieldType, AddressWord[]> getFields() {
		return m_fields;
	}

	public boolean isSeperatePostAddressFields() {
		return m_seperatePostAddressFields;
	}

	public boolean isSeparateAreaFields() {
		return m_seperatePostAddressFields;
	}

	public String getCountry() {
		return m_country;
	}

	public String getLanguage() {
		return m_language;
	}

	public List<AddressNumber> getProbableAddressNumbers() {
		return m_probableAddressNumbers;
	}

	public void setProbableAddressNumbers(List<AddressNumber> numbers) {
		m_probableAddressNumbers = numbers;
	}

	/** The first probable house number, or null. */
	public AddressNumber getAddressNumber() {
		return m_probableAddressNumbers == null || m_probableAddressNumbers.isEmpty() ? null : m_probableAddressNumbers.get(0);
	}

	/** The post codes the street field may hold when the input gives none of its own, or null. */
	public List<PostCode> getProbablePostcodes() {
		return m_probablePostcodes;
	}

	public void setProbablePostcodes(List<PostCode> postcodes) {
		m_probablePostcodes = postcodes;
	}

	/** Makes the number the only probable house number. */
	public void setAddressNumber(AddressNumber number) {
		m_probableAddressNumbers = number == null ? null : new ArrayList<AddressNumber>(Collections.singletonList(number));
	}

	public boolean isParseAlwaysDeterminesHnr() {
		return m_parseAlwaysDeterminesHnr;
	}

	public void setParseAlwaysDeterminesHnr(boolean always) {
		m_parseAlwaysDeterminesHnr = always;
	}

	public boolean isIntersectionCase() {
		return m_intersectionCase;
	}

	public void setIntersectionCase(boolean intersection) {
		m_intersectionCase = intersection;
	}
}
