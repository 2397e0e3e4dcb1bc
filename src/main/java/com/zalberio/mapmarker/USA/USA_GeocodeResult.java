package com.zalberio.mapmarker.USA;

import com.zalberio.mapmarker.GeocodeResult;

/**  
 * GeocodeResult contains the results of geocoding a single address.
 * For all geocoder types, in case of failure to locate a candidate, 
 * this object should be checked to obtain the codes for the failure.
 * 
 */
public class USA_GeocodeResult extends GeocodeResult
{
	/**
	 * These GeoStan codes sit alongside the base result. Until they are set, the match code is
	 * null and the result code is 0.
	 */
	private String GeoStanMatchCode;
	private int GeoStanResultCode;
	
	/**
	 * Constructor
	 */
	public USA_GeocodeResult() {}

	/**
	 * Gets Geo Stan match code
	 * @return GeoStan Match Code
	 */
	public String getGeoStanMatchCode() {
		return GeoStanMatchCode;
	}

	/**
	 * Sets Geo Stan match code
	 * @param Code GeoStan match code
	 */
	public void setGeoStanMatchCode(String Code) {
		GeoStanMatchCode = Code;
	}

	/**
	 * Gets GeoStan Response Code
	 * @return  GeoStan Response Code
	 */
	public int getGeoStanResultCode() {
		return GeoStanResultCode;
	}

	/**
	 * Sets GeoStan Response Code
	 * @param ResultCode GeoStan Response Code
	 */
	public void setGeoStanResultCode(int ResultCode) {
		GeoStanResultCode = ResultCode;
	}
}
