/*
 * Builds autosuggest constraints from a raw options map. The parent converter produces the base
 * constraints first, and then this subclass reads extra keys. Each extra key is applied only when
 * its value is non-empty, so an absent key leaves the parent's setting in place. A numeric value
 * that fails to parse becomes a TypeAheadException whose message names the option. A locale or
 * distance-unit word that is not recognised is ignored.
 */
package com.pb.spectrum.autosuggest.api;

import com.zalberio.mapmarker.autosuggest.api.BoundingBox;
import com.zalberio.mapmarker.autosuggest.api.IAutoSuggestConstraints;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.pb.spectrum.gav.data.Options;
import com.pb.spectrum.gav.data.TypeAheadException;

import java.util.Locale;
import java.util.Map;

/**
 * 
 * AutoSuggest parameter converter class
 * 
 */
public class TypeAheadConverter extends DefaultTypeAheadConverter {
	
	/**
	 * Keys looked up in the options map; note that the unit key is "SearchRadiusUnit", not
	 * "SearchDistanceUnit".
	 */
	private static final String AUTOSUGGEST_SEARCH_LEVEL = "SearchLevel"; 
	private static final String SEARCH_DISTANCE = "SearchDistance"; 
	private static final String SEARCH_DISTANCE_UNIT = "SearchRadiusUnit";
	private static final String LOCALE = "Locale";
	private static final String BBOX_WEST = "BBoxWest";
	private static final String BBOX_SOUTH = "BBoxSouth";
	private static final String BBOX_NORTH = "BBoxNorth";
	private static final String BBOX_EAST = "BBoxEast";

	/**
	 * Only ENGLISH changes anything below; NATIVE or any other value keeps the locale set by the
	 * parent converter.
	 */
	public enum Locales{
		ENGLISH,NATIVE;
	}
	
	/**
	 * 
	 * Description : Converts the options map into autosuggest constraints and validates the values.
	 *
	 * @param options
	 * @return the converted constraints
	 * @throws TypeAheadException if a numeric option cannot be parsed
	 */
	@Override
	public IAutoSuggestConstraints convertOptions(Map options) throws TypeAheadException {
		// Every option read afterwards is cast to String, so a non-String value under one of these
		// keys throws ClassCastException.
		IAutoSuggestConstraints constraints = super.convertOptions(options);
		
		// handle additional options
		
		constraints.setMatchOnAddressNumber(parseBoolean(options.get(Options.MATCH_ON_ADDRESS_NUMBER.getValue())));
		
        //Max_Candidates
        if(!StringUtilities.isEmpty((String)options.get("MaxCandidates"))) {
            try {
                // For example, "25" sets 25, while "25.0" or " 25" throws NumberFormatException,
                // which is reported as a TypeAheadException.
                constraints.setMaxCandidates(Integer.valueOf(((String)options.get("MaxCandidates"))));
            } catch(NumberFormatException ex) {
                throw new TypeAheadException("Invalid Max Candidate Value");
            }
        }
		
        //Search_Distance
		if(!StringUtilities.isEmpty((String)options.get(SEARCH_DISTANCE))) {
            try {
                // Double.valueOf trims surrounding whitespace and accepts forms such as "2.5" or
                // "1e3"; the unit comes separately from SearchRadiusUnit.
                double searchDistance = Double.valueOf((String) options.get(SEARCH_DISTANCE));
                constraints.setSearchDistance(searchDistance);
            } catch(NumberFormatException ex) {
                throw new TypeAheadException("Invalid Search Distance Value");
            }
		}
		
		// If the value is set to ENGLISH set Locale to English
		if(!StringUtilities.isEmpty((String)options.get(LOCALE))) {
			String locale = (String)options.get(LOCALE);
			// The comparison ignores case, so "english" or "English" both set Locale("en").
			if(Locales.ENGLISH.name().equalsIgnoreCase(locale))
				constraints.setLocale(new Locale("en"));
		}
		
		if(!StringUtilities.isEmpty((String)options.get(SEARCH_DISTANCE_UNIT))) {
			
			String distanceUnit = (String)options.get(SEARCH_DISTANCE_UNIT);
			// Matches enum names ignoring case; a value such as "yards" matches no branch and
			// leaves the units unchanged.
			if(IAutoSuggestConstraints.DistanceUnits.KILOMETERS.name().equalsIgnoreCase(distanceUnit))
				constraints.setUnits(IAutoSuggestConstraints.DistanceUnits.KILOMETERS);
			else if(IAutoSuggestConstraints.DistanceUnits.METERS.name().equalsIgnoreCase(distanceUnit))
				constraints.setUnits(IAutoSuggestConstraints.DistanceUnits.METERS);
			else if(IAutoSuggestConstraints.DistanceUnits.FEET.name().equalsIgnoreCase(distanceUnit))
				constraints.setUnits(IAutoSuggestConstraints.DistanceUnits.FEET);
			else if(IAutoSuggestConstraints.DistanceUnits.MILES.name().equalsIgnoreCase(distanceUnit))
				constraints.setUnits(IAutoSuggestConstraints.DistanceUnits.MILES);
        }      
        
		if(!StringUtilities.isEmpty((String)options.get("FuzzyMatch"))) {
			// Upper-cased so that lower-case input matches the enum constant name; a word with no
			// matching constant makes valueOf throw IllegalArgumentException, which is not
			// converted like the numeric errors.
			String fuzzyMatchModeString = ((String)options.get("FuzzyMatch")).toUpperCase();
			constraints.setFuzzyMatchMode(IAutoSuggestConstraints.FuzzyMatchMode.valueOf(fuzzyMatchModeString));
        }
        
		// Each edge defaults to 0.0, so an omitted side counts as zero in the box.
		double easternLimit	 = 0.0;
		double northernLimit = 0.0;
		double westernLimit	 = 0.0;
		double southernLimit = 0.0;
		try{
			//BBOX
			
			if(!StringUtilities.isEmpty((String)options.get(BBOX_NORTH)))
				northernLimit 	= Double.valueOf((String)options.get(BBOX_NORTH));
			
			if(!StringUtilities.isEmpty((String)options.get(BBOX_EAST)))
				easternLimit 	= Double.valueOf((String)options.get(BBOX_EAST));
			
			if(!StringUtilities.isEmpty((String)options.get(BBOX_SOUTH)))
				southernLimit 	= Double.valueOf((String)options.get(BBOX_SOUTH));
	
			if(!StringUtilities.isEmpty((String)options.get(BBOX_WEST)))
				westernLimit 	= Double.valueOf((String)options.get(BBOX_WEST));
	
			// The box is set unless all four edges are zero, so sending no BBox keys or all "0"
			// leaves no box. Example: only BBoxNorth="10" gives BoundingBox(0, 0, 0, 10), with
			// arguments in west, south, east, north order.
			if(!(easternLimit == westernLimit 
					&& easternLimit == northernLimit 
					&& easternLimit == southernLimit 
					&& easternLimit == 0))
				constraints.setBoundingBox(new BoundingBox(westernLimit, southernLimit, easternLimit, northernLimit));
				
		}catch(NumberFormatException ex){
			// One unparsable edge aborts the whole conversion, even when other edges were valid.
			throw new TypeAheadException("Invalid Bounding Box Value");
		}	
		
		return constraints;
	}

	/**
	 * Only the exact string "Y" is true; "y", "yes" and null all give false.
	 */
	private static boolean parseBoolean(Object value) {
		return "Y".equals(value);
	}
}
