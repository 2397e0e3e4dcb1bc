package com.zalberio.mapmarker.cgge;

import com.zalberio.mapmarker.cgge.address.FieldType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Properties;

/**
 * The cut-offs of the matcher: the least score (0 to 1) of a street and of a postal field that
 * counts as matched, and the least combined score of a close match.
 */
public class MatchingOptions {

	private double m_streetFieldCutoff = 0.6;
	private double m_postalFieldCutoff = 0.6;
	private double m_closeMatchCutoff = 0.9;
	private GeocodeOptions m_geocodeOptions;
	private Properties m_config = new Properties();

	public double getStreetFieldCutoff() {
		return m_streetFieldCutoff;
	}

	public void setStreetFieldCutoff(double cutoff) {
		m_streetFieldCutoff = cutoff;
	}

	public double getPostalFieldCutoff() {
		return m_postalFieldCutoff;
	}

	public void setPostalFieldCutoff(double cutoff) {
		m_postalFieldCutoff = cutoff;
	}

	public double getCloseMatchCutoff() {
		return m_closeMatchCutoff;
	}

	public void setCloseMatchCutoff(double cutoff) {
		m_closeMatchCutoff = cutoff;
	}

	/** The country's handler configuration, whose keys compare_fields.&lt;field name&gt; name the fields an input field is compared with. */
	public void setConfiguration(Properties config) {
		m_config = config;
	}

	/**
	 * The candidate fields an input field is compared with: those (standard fields, by name,
	 * comma separated) that the configuration gives for it, else the field itself.
	 */
	public List<FieldType> getCompareFieldsForField(FieldType type) {
		String names = m_config.getProperty("compare_fields." + type.getName());
		if (names == null) {
			return Collections.singletonList(type);
		}
		List<FieldType> types = new ArrayList<FieldType>();
		for (String name : names.split(",")) {
			types.add(FieldType.getFieldType(name.trim()));
		}
		return types;
	}

	/** The candidate fields the words of a single line address are compared with. */
	public List<FieldType> getSingleLineCompareFields() {
		return Arrays.asList(FieldType.STREET_NAME_FIELD_TYPE, FieldType.POST_CODE_FIELD_TYPE, FieldType.AREA_NAME_1_FIELD_TYPE,
				FieldType.AREA_NAME_2_FIELD_TYPE, FieldType.AREA_NAME_3_FIELD_TYPE, FieldType.AREA_NAME_4_FIELD_TYPE);
	}

	/** The candidate fields the words of a post address line are compared with. */
	public List<FieldType> getPostAddressCompareFields() {
		return getSingleLineCompareFields().subList(1, 6);
	}

	/** The options of the request being matched. */
	public GeocodeOptions getGeocodeOptions() {
		return m_geocodeOptions;
	}

	public void setGeocodeOptions(GeocodeOptions options) {
		m_geocodeOptions = options;
	}

	/** The weights of the street, the post address and the house number range in the combined score. */
	public double getStreetAddressWeight() {
		return 0.6;
	}

	public double getPostAddressWeight() {
		return 0.3;
	}

	public double getRangeAddressWeight() {
		return 0.1;
	}

	/**
	 * The weight, in the postal score, of each input field and each input word that a candidate
	 * matches (their shares capped by the matcher).
	 */
	public double getMatchedFieldWeight() {
		return 0.05;
	}

	public double getMatchedWordWeight() {
		return 0.05;
	}

	/** How far from a range's number an input number may lie and still earn a share of its score. */
	public int getMaxAddressNumberOffsetAllowed() {
		return 10;
	}

	/** The weight of a field in the score of its level: the same for each field. */
	public double getFieldWeight(FieldType type) {
		return 1;
	}

	/** Whether a field the candidate has and the input lacks costs nothing: none does. */
	public boolean isOptionalField(FieldType type) {
		return false;
	}
}
