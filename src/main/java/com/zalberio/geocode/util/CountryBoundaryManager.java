package com.zalberio.geocode.util;

import com.zalberio.geocode.ExceptionCode;
import com.zalberio.geocode.GeocodingException;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.DiskRGIndex;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValueEnvelopeDecorator;
import com.zalberio.mapmarker.common.dp.index.spatial.binary.SpatialIndexValuePersistenceDecorator;
import com.zalberio.mapmarker.user.ReverseGeocodeLocation;
import com.zalberio.mapmarker.utils.CoordConvertor;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.midev.coordsys.CoordSys;
import com.zalberio.midev.coordsys.CoordSysConstants;
import com.zalberio.midev.geometry.DirectPosition;
import com.zalberio.midev.geometry.Envelope;
import com.zalberio.midev.geometry.SpatialInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class loads the boundary envelopes for all the configured countries
 * and checks whether a given point falls inside any one of the configured countries.
 * There is RG index file per dictionary, thus account for all dictionaries of a country.
 * Instances of this class are NOT thread safe.
 */
public class CountryBoundaryManager {

	private static final Logger logger = LoggerFactory.getLogger( CountryBoundaryManager.class );

	/** Map of envelopes describing the boundary of each configured country */
	private static Map<String, Envelope> countryBoundsMap;

	private static final SpatialInfo SPATIAL_INFO = new SpatialInfo( CoordSysConstants.longLatWGS84 );

	private static CountryBoundaryManager theInstance;

	/**
	 * Runs only through initialize(), which fills the static countryBoundsMap that
	 * findCountriesContainingPoint reads.
	 */
	private CountryBoundaryManager( Map<String, Properties> countryDataMgrFileMap ) {
		readAllBoundaryDataFiles(countryDataMgrFileMap);
	}
	
	/**
	 * Only the first call has an effect. Later calls with a different map are ignored, so the
	 * boundaries are fixed for the life of the class.
	 */
	public static void initialize( Map<String, Properties> countryDataMgrFileMap ){
		if (theInstance != null){
			return;
		}
		theInstance = new CountryBoundaryManager( countryDataMgrFileMap );
	}

	/**
	 * Finds all configured countries containing the given point.
	 *
	 * @param point The ReverseGeocodeLocation containing the coordinate to test
	 * and its associated coordinate system.
     *
	 * @return A list of 0..n country names as Strings, each of which contain point.
	 * @throws GeocodingException If the country boundaries are not initialized or the coordinate could not be
	 * converted to WGS84 coordinate system.
	 */
	public static List<String> findCountriesContainingPoint( ReverseGeocodeLocation point )
			throws GeocodingException {

		// Calls made before initialize() fail here rather than reading an unset map.
		if (theInstance == null){
			throw new GeocodingException( "Country boundaries not initialized", ExceptionCode.INTERNAL_ERROR );
		}

		// transform point into lon/lat WGS84
		DirectPosition position = new DirectPosition( point.getPositionPoint() );
		CoordSys coordSys = point.getCoordSysObject();
		// A null coordinate system, WGS84 and NAD83 lon/lat are all used as is. Only other systems
		// are converted, so the position matches the lon/lat envelopes.
		if ( coordSys != null && !coordSys.equivalent( CoordSysConstants.longLatWGS84 ) &&
				!coordSys.equivalent( CoordSysConstants.longLatNAD83 ) ) {
			position = CoordConvertor.transformPointToWGS84( coordSys, position );
		}

		ArrayList<String> found = new ArrayList<String>();
		// Envelopes are rectangles and may overlap, so a point near a border can match several
		// countries; every match is returned. An empty map gives an empty list.
		for ( Map.Entry<String, Envelope> entry : countryBoundsMap.entrySet() ) {
			if ( entry.getValue().contains( position ) ) {
				found.add( entry.getKey() );
			}
		}
		return found;
	}
	/**
	 * Reads the RG index files for all configured countries and calculate the MBR from RG index.
	 * There can be a rg index file per dictionary.
	 *
	 * @param countryDataMgrFileMap map of <code>String</code> ISO country code to the data configuration
	 * <code>Properties</code> for the country.
	 */
	private static void readAllBoundaryDataFiles( Map<String, Properties> countryDataMgrFileMap ) {

		// Each call replaces the map, so countries from an earlier load do not remain.
		countryBoundsMap = new HashMap<String, Envelope>();

		// load the MBR from each country index
		for ( Map.Entry<String, Properties> entry : countryDataMgrFileMap.entrySet() ) {
			// A failure for one country is logged and that country is dropped, while the rest
			// still load.
			try {
                Properties property = entry.getValue();
                Envelope mbr = calculateMBR(property);
                // A country whose dictionaries yield no index bounds gets an empty envelope and is
                // left out of the map.
                if (!mbr.isEmpty())
                    countryBoundsMap.put( entry.getKey(), mbr );
			}
			catch ( Exception e ) {
				logger.error( e.getMessage(), e);
			}
		}
	}
    /**
     * Calculate the MBR of the entire country. RG index is per dictionary.
     * @param property the properties from data configuration file.
       @return Envelope with the bounds.
     */
    private static Envelope calculateMBR(Properties property) {
        // A missing or non-numeric DICTIONARY_COUNT stays 0, so no dictionary is read and the
        // result is an empty envelope.
        int dictCount = 0;
        String dictCountValue = (String)property.get("DICTIONARY_COUNT");
        try {
            if (dictCountValue != null){
                dictCount = Integer.valueOf(dictCountValue);
            }
        } catch (NumberFormatException e){
        }

        List<Envelope> boundsList = new ArrayList<Envelope>();
        for(int i = 1;i<=dictCount;i++){
            String dictionaryPath = (String)property.get("DICTIONARY_PATH"+i);
            File dataDir = new File(dictionaryPath);
            // list() returns null when the path is not a readable directory, so that dictionary is
            // skipped.
            String[] streetRGIndexFiles = dataDir.list(new StreetRGIndexFilenameFilter());
            if (streetRGIndexFiles != null && streetRGIndexFiles.length > 0) {
                Envelope finalBounds = null;
                for(String spxFileName : streetRGIndexFiles){
                    File rgIndexFile = new File(StringUtilities.appendToPath(dictionaryPath, spxFileName));
                    // Strips the ".spx" suffix, e.g. "streets.spx" (11 chars) becomes "streets"
                    // (11 - 1 - 3 = 7 chars).
                    String dataFileBaseName = spxFileName.substring(0, spxFileName.length() - 1 - "spx".length());
                    try {
                        Envelope bounds = new DiskRGIndex( rgIndexFile,
                                            new SpatialIndexValuePersistenceDecorator( dataFileBaseName ),
                                            new SpatialIndexValueEnvelopeDecorator() ).getBounds();
                            // The first bounds are copied so that extend() grows the copy and
                            // leaves the index's own envelope unchanged.
                            if (finalBounds == null)
                                finalBounds = new Envelope(bounds);
                            else
                                finalBounds.extend(bounds);
                    }
                    catch ( FileNotFoundException FNFEx ) {
                        // file should exist, but it doesn't. Log an error
                        logger.error( FNFEx.getMessage(), FNFEx);
                    }
                }
                if (finalBounds != null)
                    boundsList.add(finalBounds);
            }
        }
        // With a single dictionary, its bounds are returned without copying.
        if ( boundsList.size() == 1 ) {
            return boundsList.get( 0 );
        }
        else if ( boundsList.isEmpty() ){
            // An empty WGS84 envelope means there is no data; readAllBoundaryDataFiles skips it
            // through isEmpty().
            return new Envelope( SPATIAL_INFO );
        }
        else {
            Envelope combinedDictionaryEnvelope = null;
            for (Envelope dictionaryEnvelope : boundsList ) {
                if ( combinedDictionaryEnvelope == null ) {
                    // The first envelope is copied so that extend() does not change an entry in
                    // boundsList.
                    combinedDictionaryEnvelope = new Envelope(dictionaryEnvelope);       // copy the first envelope
                }
                else {
                    combinedDictionaryEnvelope.extend( dictionaryEnvelope );
                }
            }
            return combinedDictionaryEnvelope;
        }
    }

    /**
     *
     * This private class accepts only the rg index files in the dictionary path
     */
    private static class StreetRGIndexFilenameFilter implements FilenameFilter {

        @Override
        public boolean accept(File dir, String filename) {
            // Only the case-sensitive ".spx" suffix is accepted, so "x.SPX" is not.
            return filename != null && filename.endsWith(".spx");
        }

    }
}
