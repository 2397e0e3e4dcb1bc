package com.pb.addressing.confidence;

import com.pb.addressing.util.ValidationUtils;

/**
 * Tells whether a confidence field (Confidence.STATE, POSTAL_CODE ...) is not supported for a
 * country, from the country/field list that ValidationUtils reads from noSupportedField.csv.
 */
public class CountryFieldNoSupported {

	public static boolean isFieldNotSupported(String country, int field) {
		if (ValidationUtils.countrySpecificFieldMultiMap == null)
			ValidationUtils.prepareFieldNotSupportedMap();
		if (country == null)
			return false;
		return ValidationUtils.countrySpecificFieldMultiMap.containsEntry(country.trim().toUpperCase(), field);
	}
}
