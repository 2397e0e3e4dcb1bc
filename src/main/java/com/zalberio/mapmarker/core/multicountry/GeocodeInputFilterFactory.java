package com.zalberio.mapmarker.core.multicountry;

/**
 * A factory used to load the correct geocodeInputFilter
 * for the provided country code. If no custom filter is provided, then a DefaultGeocodeInputFilter
 * or potentially a DefaultCGGEGeocodeInputFilter, are contructed.
 *
 */
public class GeocodeInputFilterFactory {

	/**
	 * Loads a custom filter with the given name if present,
	 * or creates and returns a default filter given the arguments.
	 *
	 * @param countryCode Custom filter name (ideally 3-char ISO country code)
	 * @param bCggeCountrySupported flag indicating whether the country is supported by CG or GE Free
	 * @return A geocode input filter, or null if none could be created
	 */
	public static IGeocodeInputFilter createFilterClass(String countryCode, boolean bCggeCountrySupported) {
		/*
		 * first we try to instantiate a country-specific filter,
		 * which will be loaded from a jar on the classpath
		 */
		try {
			// Tries com.zalberio.mapmarker.<cc>.<cc>GeocodeInputFilter first; any Throwable, such
			// as a missing class or failed cast, falls through to the defaults.
			StringBuilder sb = new StringBuilder(50);
			sb.append("com.zalberio.mapmarker.");
			sb.append(countryCode);
			sb.append('.');
			sb.append(countryCode);
			sb.append("GeocodeInputFilter");
			Class result = Class.forName(sb.toString());
			if (result != null) {
				return (IGeocodeInputFilter) result.newInstance();
			}
		} catch (Throwable e) {
			; // don't let anything stop us!!
		}

		/*
		 *	if the country is supported by CGGE, do as best we can with
		 *	thoroughfare type and parser term lists
		 */
		if (bCggeCountrySupported) {
			// This constructor swallows its load failures, so a filter is returned even when no
			// property files exist.
			return new DefaultCGGEGeocodeInputFilter(countryCode);
		}

		/*
		 * and if a countryCode is provided for a country not
		 * supported by CGGE, this may still be OK if moreover
		 * there is a parse rule defined, i.e. first check for DefaultGeocodeInputFilter
		 * to see if the 'countryCode' is valid for a rule set:
		 */
		try {
			return new DefaultGeocodeInputFilter(countryCode);
		}
		catch (InstantiationException e) {
			;
		}
		// Reached only when there is no custom class, the country is not CGGE-supported, and
		// neither parse rule loads.
		return null;
	}
}
