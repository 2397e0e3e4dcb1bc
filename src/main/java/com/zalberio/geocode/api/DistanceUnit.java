package com.zalberio.geocode.api;

import com.zalberio.midev.unit.LinearUnit;

import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Enumeration representing linear distance units. 
 */
public enum DistanceUnit
{
	FEET("Feet"), METERS("Meters"), MILES("Miles"), KILOMETERS("Kilometers");

	private final String value;

	/**
	 * Keys are lower case and lookups lower-case the input first, so "KM" and "Km" both give
	 * KILOMETERS. Every constant's own value, lower-cased, is also a key.
	 */
	private static final Map<String, DistanceUnit> lookupMap;
	static {
		HashMap<String, DistanceUnit> tmpMap = new HashMap<String, DistanceUnit>();
		tmpMap.put("foot",FEET);
		tmpMap.put("feet",FEET);
		tmpMap.put("ft",FEET);
		tmpMap.put("mile", MILES);
		tmpMap.put("miles", MILES);
		tmpMap.put("mi", MILES);
		tmpMap.put("meter", METERS);
		tmpMap.put("meters", METERS);
		tmpMap.put("m", METERS);
		tmpMap.put("kilometer", KILOMETERS);
		tmpMap.put("kilometers", KILOMETERS);
		tmpMap.put("km", KILOMETERS);
		lookupMap = Collections.unmodifiableMap(tmpMap);
	}

	private DistanceUnit(String v)
	{
		value = v;
	}

	public String value()
	{
		return value;
	}

	public static DistanceUnit fromValue(String v)
	{
		if (v != null) {
			DistanceUnit unit = lookupMap.get(v.toLowerCase());
			if (unit != null) {
				return unit;
			}
		}
		// A null or unrecognised string throws, with the input itself as the message. Use
		// fromValueWithDefault to get METERS instead.
		throw new IllegalArgumentException(v);
	}
	
	/**
	 * Retrieve the appropriate DistanceUnit for the given string. If nothing matches,
	 * returns {@link #METERS}.
	 * 
	 * @param v			commonly used string designation for various distance units. 
	 * @return			an appropriate DistanceUnit for the given string argument, or {@link #METERS} if 
	 * 					no suitable DistanceUnit is found. 
	 */
	public static DistanceUnit fromValueWithDefault(String v)
	{
		if (v != null) {
			DistanceUnit unit = lookupMap.get(v.toLowerCase());
			if (unit != null) {
				return unit;
			}
		}
		return DistanceUnit.METERS;
	}

	/**
	 * Get the spatial API's LinearUnit equivalent to this object.
	 * @return the corresponding Spatial API LinearUnit for this object. Will be one of:
	 * <pre>
	 * LinearUnit.FOOT;
	 * LinearUnit.METER;
	 * LinearUnit.MILE;
	 * LinearUnit.KILOMETER;
	 * </pre> 
	 * ... or, {@link LinearUnit#METER} as default.
	 */
	public LinearUnit getLinearUnit()
	{
		// The lookup of this constant's own lowercased value always finds itself, for example
		// "Feet" gives FEET. Adding a constant therefore also needs a matching map key.
		switch (lookupMap.get(value.toLowerCase())) {
		case FEET:
			return LinearUnit.FOOT;
		case METERS:
			return LinearUnit.METER;
		case MILES:
			return LinearUnit.MILE;
		case KILOMETERS:
			return LinearUnit.KILOMETER;
		default:
			return LinearUnit.METER;
		}
	}
}
