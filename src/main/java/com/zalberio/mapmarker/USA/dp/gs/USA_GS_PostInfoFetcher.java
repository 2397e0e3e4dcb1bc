package com.zalberio.mapmarker.USA.dp.gs;

import com.centrus.geostan.City;
import com.centrus.geostan.CityIterator;
import com.centrus.geostan.GeoStan;
import com.centrus.geostan.GeoStanException;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoDataRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostInfoRecord;
import com.zalberio.mapmarker.USA.dp.binary.USA_PostalBase;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.MMJPostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.PostInfoIndexKey;
import com.zalberio.mapmarker.utils.MiVersion;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.util.List;
import java.util.Properties;

/**
 * Supplies post info records for single zip codes by querying GeoStan; candidate searches are not
 * supported. Every lookup shares this one GeoStan instance's state, so lookups on one fetcher must
 * not overlap.
 */
public class USA_GS_PostInfoFetcher implements IPostInfoFetcher
{
	// Required attributes.
	private GeoStan GS;
	/**
	 * x_pow_10 and y_pow_10
	 * number of power of 10 of GeoStan's scale factor
	 */
	private byte pow10 = 6;
	/**
	 * Must stay equal to 10 to the power pow10: with pow10 6 this is 1,000,000. The metadata
	 * reports pow10 while the records carry this factor.
	 */
	private long ScaleFactor = 1000000L;
	/**
	 * Construct an instance of USA_GS_PostInfoFetcher.
	 * @param properties  Properties supplied at construction (not used).
	 * @param gs  GeoStan instance used to look up postal information.
	 * @throws DataDictionaryIntializationException
	 * declared for the fetcher contract.
	 */
	public USA_GS_PostInfoFetcher(Properties properties, GeoStan gs)
	throws DataDictionaryIntializationException
	{
		// Set the required attributes.
		this.GS = gs;
	}
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher#getPostInfoRecord(java.lang.String)
	 */
	public MMJPostInfoRecord getPostInfoRecord(String zipCode)
	throws IOException, LocalizationException, MMJEDataCorruptedException
	{
		// Create a MapMarkerIndexKey from the zipCode.
		MapMarkerIndexKey key = makePostInfoKeyForZip(zipCode);
		// Check that the key was made.
		if (key == null)
			// Return null.
			return null;
		
		// Set the GeoStan parameters to find the zip
		setGeoStanOptions(zipCode);
		
		//Get the data record from GeoStan
		USA_PostInfoDataRecord USA_PID = getGeoStanData();
		// No usable point, an empty place name, no state FIPS or a GeoStan error all end here as
		// null, the same result a non-numeric zip gets.
		if (USA_PID == null) {
			return null;
		}

		// Make a USA_PostInfoRecord.
		USA_PostInfoRecord USA_PI = makePostInfoRecord(USA_PID);
		// Pack the USA_PostInfoRecord into a MMJPostInfoRecord.
		return new MMJPostInfoRecord(USA_PI, key);
	}
		
	/**
	 * Reports whether GeoStan accepted the input; a GeoStanException becomes false rather than
	 * propagating.
	 */
	private boolean setGeoStanOptions(String zip) {
		// Read from GeoStan...
		try {
			// Clear first: the shared GeoStan instance keeps input between lookups, and stale
			// values would otherwise reach this find.
			GS.clear();
			GS.setMatchMode((short) 1);
			// Field 31 is the same field read back after find as the postal code.
			GS.setData(zip, 31);
		} catch (GeoStanException e) {
			return false;
		}
		
		return true;
	}
	
	/**
	 * Returns null when find gives 1, the place name is empty, no state FIPS was set, or GeoStan
	 * throws. Otherwise returns a record with zip, names, FIPS and centroid.
	 */
	private USA_PostInfoDataRecord getGeoStanData() {
		// Record to fill from GeoStan.
		USA_PostInfoDataRecord USA_PID = new USA_PostInfoDataRecord();

		try {
			//If we don't have a point, we can't really do much with this record
			if (GS.find() == 1) {
				return null;
			}
			String postalCode = GS.getData(31);
			// Parsing drops leading zeros, so "01234" becomes 1234; makePostInfoRecord pads it
			// back to five digits.
			USA_PID.setZip5(Integer.parseInt(postalCode));
			//get Cities from zip5
			CityIterator cityIter = GS.createCityIterator(null, postalCode);
			City tempCity = null;
			// City names are joined with ";" and no trailing separator, e.g. "A;B;C". No cities
			// gives an empty string.
			StringBuilder cities = new StringBuilder();
			while (cityIter.hasNext()) {
					tempCity = (City) cityIter.next();
					cities.append(tempCity.getData(0));
					if (cityIter.hasNext()) {
						cities.append(";");
					}
			}
			//If placename is not there... return null
			String placeName = GS.getData(5);
			if (placeName.length() == 0) {
				return null;
			}
			USA_PID.setAreaName3(placeName);

			USA_PID.setGenericField1(cities.toString());
			USA_PID.setAreaName1(GS.getData(26));
			
			String fips = GS.getData(64);
			// Five characters split as two state digits, then three county digits: "06037" gives
			// state 6 and county 37. Any other length leaves both unset.
			if (fips.length()==5) {
				int countyFips = Integer.parseInt(fips.substring(2,5));
				int stateFips = Integer.parseInt(fips.substring(0, 2));
				short usaCountyFips = (short) countyFips;
				byte usaStateFips = (byte) stateFips;
				USA_PID.setCountyFIPS(usaCountyFips);
				USA_PID.setStateFIPS(usaStateFips);
			}
			// A state FIPS of -1 is taken to mean none was set.
			if (USA_PID.getStateFIPS()== -1) { //no fips code found... return null
				return null;
			} 
			
			//Centroid info
			
			USA_PID.setLatitude(Long.parseLong(GS.getData(11)));
			// Coordinates arrive as scaled integers: with factor 1,000,000, 40123456 stands for
			// 40.123456.
			USA_PID.setLongitude(Long.parseLong(GS.getData(15)));
			USA_PID.setXFactor(ScaleFactor);
			USA_PID.setYFactor(ScaleFactor);
			USA_PID.setPrecision((byte)3);			
			
		} catch (GeoStanException e) {
			USA_PID = null;
		}
		
		return USA_PID;
	}
	
	/**
	 * Make a PostInfoIndexKey for the given zip code.
	 * @param zip  String zip for which to make the key.
	 * @return PostInfoIndexKey for the given zip code,
	 * or null if the zip is invalid.
	 */
	private MapMarkerIndexKey makePostInfoKeyForZip(String zip)
	{
		// Validate the zip.
		if (zip == null)
			// Done - return null.
			return null;
		
		MapMarkerIndexKey indexKey = null;
		try {
			// A non-numeric zip gives null, not an exception. Leading zeros are lost, so "01234"
			// and "1234" make the same key.
			indexKey = new PostInfoIndexKey(new USA_PostalBase(Integer.parseInt(zip)));
			return indexKey;
		} catch (NumberFormatException e) {
			return null;
		}		
	}
	
	private USA_PostInfoRecord makePostInfoRecord(USA_PostInfoDataRecord pit)
	{
		// Create the USA_PostInfoRecord.
		USA_PostInfoRecord pi = new USA_PostInfoRecord();
		
		// AreaName1
		pi.setAreaName1(pit.getAreaName1());
		
		// AreaName3
		pi.setAreaName3(pit.getAreaName3());
		
		// GenericField1
		pi.setGenericField1(pit.getGenericField1());

		
		// Centroid
		pi.setCentroid(pit.createPointFromOffsets(0L,0L));
		
		// FIPS
		pi.setFIPS(pit.getFIPS());
		
		// Precision
		pi.setPrecision(pit.getPrecision());
		
		// PostalCode1
		pi.setPostalCode1(StringUtilities.intToLeadingZeroString(5, pit.getZip5()));
		
		// Done - return the USA_PostInfoRecord.
		return pi;
	}
	
	/* (non-Javadoc)
	 * @see com.zalberio.mapmarker.common.dp.binary.IPostInfoFetcher#getMetaData()
	 */
	public MMJDataFileMetadata getMetaData()
	{
		// Create the MMJDataFileMetaData.
		MMJDataFileMetadata mddfm = new MMJDataFileMetadata();
		
		// version stuff
		byte apiMajorVersion;
		byte apiMinorVersion;
		byte apiRevisionVersion;

		int ApiVersionValue;

		try {
			// The version is scaled by 100 and split, so 2.5 gives 250: major 2, minor 50.
			ApiVersionValue = (int)(GS.getLibraryVersion()*100.0);
		} catch (GeoStanException e) {
			// If GeoStan cannot report its version, the result is major 0, minor 99.
			ApiVersionValue = 99;
		}
		apiMajorVersion = (byte) (ApiVersionValue / 100);
		apiMinorVersion = (byte) (ApiVersionValue % 100);
		apiRevisionVersion = (byte)0;
		

		
		// Version
		mddfm.setVersion(new MiVersion(apiMajorVersion,apiMinorVersion,apiRevisionVersion));
		
		// x_pow_10 and y_pow_10.
		mddfm.setXPow10(pow10);
		mddfm.setYPow10(pow10);
		
		// Done - return the MMJDataFileMetadata.
		return mddfm;
	}
	
	
	public List getPostInfoCandidates(Address address, IConstraints constraints)
			throws IOException, LocalizationException,
			MMJEDataCorruptedException {
		//Not implemented in GeoStan
		return null;
	}
	
	/**
	 * Close this USA_GS_PostInfoFetcher (release resources).
	 * @throws DataAccessException  If error during shutdown.
	 */
	public void close() throws DataAccessException
	{
	}

}
