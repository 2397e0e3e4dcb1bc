package com.pb.addressing;

import java.util.Set;

/**
 * <b><code>CountryLicense</code></b>
 * <p/> <p> This class represents license information for a {@link com.pb.addressing.api.Country}:
 * a {@link #licenseList} and an {@link #overridingLicense}.
 * <p/>
 */
public class CountryLicense {

	private String overridingLicense;

	private Set<String> licenseList;
	
	/**
    * Returns the overridingLicense
    * 
    * @return overridingLicense
    */
	public String getOverridingLicense() {
		// Null until setOverridingLicense is called.
		return this.overridingLicense;
	}
	
	/**
    * Sets the overridingLicense
    * 
    * @param overridingLicense
    *           
    */
	public void setOverridingLicense(String overridingLicense) {
		this.overridingLicense = overridingLicense;
	}

	
	/**
    * Returns the list of licenses
    * 
    * @return licenseList
    */

	public Set<String> getLicenseList() {
		// Returns the stored set itself, not a copy, so changes the caller makes are seen here.
		// Null until setLicenseList is called.
		return this.licenseList;
	}
	
	/**
    * Sets the list of licenses
    * 
    * @param licenseList
    *           
    */

	public void setLicenseList(Set<String> licenseList) {
		this.licenseList = licenseList;
	}
}
