package com.zalberio.mapmarker.cgge.convertor;

import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.InternalFieldValue;

/**
 * Formats the fields of a candidate for output: the words of the value (or of the alternate
 * that matched, when altIndex is 0 or more) separated by spaces.
 */
public class CGGEFormatter {

	public String formatField(FieldType type, InternalFieldValue value, int altIndex) {
		if (value == null) {
			return null;
		}
		if (altIndex >= 0 && value.getAlternateValues() != null && altIndex < value.getAlternateValues().length) {
			return new InternalFieldValue(value.getAlternateValues()[altIndex]).toString();
		}
		return value.toString();
	}
}
