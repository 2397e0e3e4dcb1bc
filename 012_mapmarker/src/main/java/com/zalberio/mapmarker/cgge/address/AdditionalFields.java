package com.zalberio.mapmarker.cgge.address;

import java.util.LinkedHashMap;

/**
 * The fields of a record that are not address fields, by name, in the order they were read.
 */
public class AdditionalFields extends LinkedHashMap<String, String> {

	private static final long serialVersionUID = 1L;
}
