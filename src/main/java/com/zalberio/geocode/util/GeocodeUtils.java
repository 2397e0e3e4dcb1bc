package com.zalberio.geocode.util;

import com.zalberio.geocode.CountryNames;
import com.zalberio.mapmarker.utils.ISO3166;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.coordsys.factory.CoordSysFactory;
import com.zalberio.midev.coordsys.util.CoordSysUtilities;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.IPoint;
import com.zalberio.midev.geometry.SpatialInfo;
import com.zalberio.midev.geometry.impl.Point;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class GeocodeUtils {
	private static final Logger logger = LoggerFactory.getLogger( GeocodeUtils.class );
	/**
	 * The line separator for the system
	 */
	private final static String newline = System.getProperty( "line.separator" );
    /**
     * The array order is the dictionary priority: index 0 (POINT) comes first and AREA_NAME_1
     * comes last.
     */
    private static String[] dataTypes = new String[] { "POINT", "STREET", "AREA_NAME_4", "AREA_NAME_3", "POST_CODE_1", "POST_CODE_2", "AREA_NAME_2", "AREA_NAME_1" };

	// creation of this class is not allowed
	private GeocodeUtils() {
	}


	
	/**
	 * Append the input name to the StringBuilder as long as the value is non-null and has
	 * a length greater than 0.  
	 * This method is typically called in the toString method.
	 * @param stringBuilder The output StringBuilder to append the values to
	 * @param name The name of the value being output
	 * @param value The non-null and length > 0 value to add to the StringBuilder
     *
	 */
	public static void appendNonNullValues( StringBuilder stringBuilder, String name, String value ) {
		// A null or empty value writes nothing, and a null name is appended as "null".
		if ( stringBuilder == null || value == null || value.length() == 0) {
			return;
		}
		stringBuilder.append( name );
		stringBuilder.append( " : " );
		stringBuilder.append( value );
		stringBuilder.append( newline );
	}
	/**
	 * Append the newline to the input StringBuilder
	 * 
	 * @param stringBuilder The StringBuilder to append the newline String to 
	 */
	public static void appendNewline( StringBuilder stringBuilder ) {
		if ( stringBuilder == null ) {
			return;
		}
		stringBuilder.append( newline );
	}

	/**
	 * Determine if an input String can be parsed into an integer
     *
	 * @param integer The input String value to parse
     *
	 * @return <code>true</code> if the format of the input String supports an integer, <code>false</code> otherwise.
	 */
	public static boolean canParseInt( String integer ) {
		try {
			Integer.parseInt( integer );
			return true;
		}
		catch ( NumberFormatException nfe ) {
			return false;
		}
	}
	/**
	 * Determine if an input String can be parsed into a double
     *
	 * @param doubleVal The input String value to parse
     *
	 * @return <code>true</code> if the format of the input String supports an double, <code>false</code> otherwise.
	 */
	public static boolean canParseDouble( String doubleVal ) {
		try {
			Double.parseDouble( doubleVal );
			return true;
		}
		catch ( NumberFormatException nfe ) {
			return false;
		}
	}
	/**
	 * Determine if an input String can be parsed into a long
     *
	 * @param longVal The input String value to parse
     *
	 * @return <code>true</code> if the format of the input String supports an long, <code>false</code> otherwise.
	 */
	public static boolean canParseLong( String longVal ) {
		try {
			Long.parseLong( longVal );
			return true;
		}
		catch ( NumberFormatException nfe ) {
			return false;
		}
	}

	/**
	 * Cast the hash map into a new hash map with key of class K and value of class V.
	 * Assumes every value in the hash map is of class V and every key is of class K
     *
	 * @param map HashMap The input hash map to cast
	 * @param kClass Class The class type of the key in the resulting hash map
	 * @param vClass Class The class type of the value in the resulting hash map
     *
	 * @return HashMap The resulting hash map cast from the input hash map
	 */
	@SuppressWarnings( "unchecked" )
	public static <K, V> HashMap<K, V> castHashMap( HashMap<?, ?> map, Class<K> kClass, Class<V> vClass ) {
		// Every entry is checked, so the first wrong type throws a ClassCastException. The same
		// map instance is returned, not a copy.
		for ( Map.Entry<?, ?> entry : map.entrySet() ) {
			kClass.cast( entry.getKey() );
			vClass.cast( entry.getValue() );
		}
		return (HashMap<K, V>) map;
	}

    /**
     * Dictionaries are ordered by dataType based on the following list:
     * POINT, STREET, AREA_NAME_4, AREA_NAME_3, POST_CODE_1, POST_CODE_2, AREA_NAME_2, AREA_NAME_1
     *
     * @param country the country code
     * @param properties the data configuration properties whose dictionary paths are reordered
     */
    public static void orderByDictionaryType(String country, Properties properties) {
        // Saving to changes to properties directly
        if(country == null || properties == null || "XWG".equalsIgnoreCase(country) || "USA".equalsIgnoreCase(country))
            return;

        String dictionaryCount = properties.getProperty("DICTIONARY_COUNT", "0");
        try {
            List<PriorityPath> priorityList = new ArrayList<>();
            // A non-numeric count throws before any path is rewritten, so the properties stay
            // unchanged.
            int tempCount = Integer.valueOf(dictionaryCount);
            for (int i = 1 ; i <= tempCount; i++){
                String path = properties.getProperty("DICTIONARY_PATH" + i, "");
                File dataDir = new File(path);
                int priority = getDictionaryOrderPriority(dataDir);
                priorityList.add(new PriorityPath(priority, path));
            }

            // The sort is stable, so dictionaries of equal priority keep their configured order.
            // For example, PATH1=AREA_NAME_1 data and PATH2=STREET data swap places.
            Collections.sort(priorityList);
            for (int i = 0 ; i <= priorityList.size() - 1; i++){
                // Keys are rewritten as 1-based DICTIONARY_PATHn to match how they are read.
                properties.setProperty("DICTIONARY_PATH" + (i + 1), priorityList.get(i).path);
            }

        } catch (Exception e){
            e.printStackTrace();
        }

    }

    private static int getDataTypeIndex(String value) {
        for (int i = 0; i <= dataTypes.length - 1; i++)
            if (value != null && value.trim().equalsIgnoreCase(dataTypes[i])) return i;
        return -1;
    }

    private static class PriorityPath implements Comparable<PriorityPath> {
        int priority;
        String path;

        public PriorityPath(int priority, String path){
            this.priority = priority;
            this.path = path;
        }

        @Override
        public int compareTo(PriorityPath priorityPath) {
            if (priority > priorityPath.priority) {
                return 1;
            } else if (priority < priorityPath.priority) {
                return -1;
            }
            return 0;
        }
    }

    private static int getDictionaryOrderPriority(File dataDir) {
        // The default is the last index, so a missing descriptor, an unknown dataType or an
        // unreadable file ties with AREA_NAME_1.
        int priority = dataTypes.length - 1;
        File file = Paths.get(dataDir.getAbsolutePath() + "/" + "dictionarydesc.properties").toFile();
        Properties properties = new Properties();
        if (file.exists()) {
            try (InputStream inputStream = new FileInputStream(file)) {
                properties.load(inputStream);
                String dataType = properties.getProperty("dataType");
                int index = getDataTypeIndex(dataType);
                priority = index > -1 ? index : dataTypes.length - 1;
            } catch (IOException e) {
                logger.debug(String.format("Invalid dataset dir: %s", dataDir), e);
            }
        }
        return priority;
    }


    /**
     * Convert a two-digit or three-digit name into the three-digit form
     * @param country The input two digit or three digit country
     * @return ISO03166 Country 3 character ISO code if the method can get the country name; the original parameter otherwise
     */
    public static String getISO3Country(String country) {
        // A null or empty input is returned unchanged.
        if(StringUtils.isEmpty(country))
            return country;
    	// Lookup order is ISO3, then display name, then ISO2 for two-letter input. Anything
    	// unresolved, or everything when ISO3166 is absent, falls through to the database lookup.
    	if ( isClass( "com.zalberio.mapmarker.utils.ISO3166" ) ) {
            ISO3166 iso;
            //check the name is ISO3
            iso = ISO3166.findCountryByISO3(country);
            if(iso!= null)
                return iso.getISO3Country();

            //check the name is ISO Name
            iso = ISO3166.findCountryByName(country);
            if(iso!= null)
                return iso.getISO3Country();

            if(country.length() == 2) {
                //check the name is ISO2
                iso = ISO3166.findCountryByISO2(country);
                if(iso!= null)
                    return iso.getISO3Country();
            }
    	}
        country = ConfigurationManager.getISO3CountryFromDatabase(country);

        return country;
    }
   
    /**
     * Function to find out the country display name  
     * @param country
     * @return country display name
     */
    public static String getCountryName(String country){
    	//If ISO3166 class is not available in JAR then country name will be returned as same country code
    	country = GeocodeUtils.getISO3Country(country);
		// The ISO3166 display name takes precedence, then the configured display name, then an
		// alternate name. Otherwise the ISO3 code is returned.
		if ( isClass( "com.zalberio.mapmarker.utils.ISO3166" ) ) {

	    		ISO3166 iso = ISO3166.findCountryByISO3(country);
	    		if(iso!= null){
                    return iso.getDisplayCountry();
	    		}
		}

        CountryNames countryNames = ConfigurationManager.getCountryNames(country);
        if (countryNames != null && StringUtils.isNotEmpty(countryNames.getDisplayName()))
            return countryNames.getDisplayName();

        if (countryNames != null) {
            Set<String> alternateNames = countryNames.getAltNames();
            if (alternateNames != null) {
                // Takes whichever alternate name the set iterates first.
                for(String name : alternateNames){
                    country = name;
                    break;
                }
            }
        }

    	return country;
    }
    
    /**
     * Function to find out the srs name
     * @param coordSys
     * @return srs name
     */
    public static String getSRSName(CoordSys coordSys){
    	return coordSys == null ? null : CoordSysUtilities.getSRSName(coordSys);
    }
    
    /**
     * Function to get IPoint from x,y values
     * @param x
     * @param y
     * @param coordsys
     * @return point
     */
    public static IPoint getPointFromXY(double x, double y, String coordsys){
    	//Default coordinate system
    	SpatialInfo spatialInfo = new SpatialInfo(CoordSysConstants.longLatWGS84);
    	// A null or empty name, or "epsg:4326" in any case, gives WGS84 lon/lat.
    	if(!StringUtils.isEmpty(coordsys) && !DEFAULT_CSYS_NAME.equalsIgnoreCase(coordsys))
    		spatialInfo = new SpatialInfo(
    			CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordsys));
    	
    	return new Point(spatialInfo, new DirectPosition(x, y));
    }
    
    /**
     * Function to get IPoint from DirectPosition
     * @param directPosition
     * @param coordsys
     * @return point
     */
    public static IPoint getPointFromDirectPosition(DirectPosition directPosition, String coordsys){
    	//Default coordinate system
    	SpatialInfo spatialInfo = new SpatialInfo(CoordSysConstants.longLatWGS84);
    	if(!StringUtils.isEmpty(coordsys) && !DEFAULT_CSYS_NAME.equalsIgnoreCase(coordsys))
    		spatialInfo = new SpatialInfo(
    			CoordSysFactory.getDefaultCoordSysFactory().getCoordSys(coordsys));
    	
    	return new Point(spatialInfo, directPosition);
    }

	/**
	 * Determines whether a class is available in the JAR file
	 * @param className A class whose availability needs to be checked
	 * @return <code>true</code> if the specified class is available, <code>false</code> otherwise
	 */
	public static boolean isClass( final String className ) {
		try {
			// initialize=false checks that the class exists without running its static
			// initializers.
			Class.forName( className, false, GeocodeUtils.class.getClassLoader() );
			return true;
		}
		catch ( ClassNotFoundException e ) {
			return false;
		}
		catch( NoClassDefFoundError e ) {
            return false;
        }
		catch ( Exception e ) {
			return false;

		}
    }

    public static final String DEFAULT_CSYS_NAME           = "epsg:4326";
}
