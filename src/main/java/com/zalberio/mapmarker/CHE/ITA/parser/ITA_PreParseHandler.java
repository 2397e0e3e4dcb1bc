package com.zalberio.mapmarker.CHE.ITA.parser;

import com.zalberio.mapmarker.EMEA.parser.EMEA_PreParseHandler;
import com.zalberio.mapmarker.IHandler;
import com.zalberio.mapmarker.common.Address;

/** The preparse handler overloads the emea pre-pase handler to 
 *  pre-prase the address components of Italy before the corresponding 
 *  parsing rules. 
 * 
 */
public class ITA_PreParseHandler extends EMEA_PreParseHandler {

    /** This method performs only necessary logic for removing unwanted chars from 
     * original address and post address of given uraAddress.
     * @param pa parsed address
     * @param ura User raw address
     */
    public void setPostCode1(Address pa, Address ura) {

        // This override doesn't call super, so only the postcode character removal happens here.
        removeCharsFromPostcode(pa, ura);
    }

	/**
     * Pre-parse rule implementation for italy. This method extends the
     * emea_preparse process.
     * 
     * @param ura
     *            - User raw address which holds all address fields of given
     *            native address.
     * @param handler
     *            - IHandler object
     * @return the pre-parsed address.
     * 
     */
	public Address preParse(Address ura, IHandler handler) {

		// The EMEA pre-parse runs first, and the Italian adjustments below work on its result.
		Address pa = super.preParse(ura, handler);

		// if areaname2 is not entered, however areaname1 is entered. Move the
		// areaname 1 value to areaname2
		if ((pa.getAreaName2() == null || pa.getAreaName2().length() == 0)
				&& pa.getAreaName1() != null && pa.getAreaName1().length() > 0) {
			// A value given only in AreaName1 is moved into AreaName2 and AreaName1 is cleared. A
			// value in both is left as it is.
			pa.setAreaName2(pa.getAreaName1());
			pa.setAreaName1(null);
		}

		// remove postThoroughfareType
		if (pa.getPostThoroughfareType() != null) {
			// The post thoroughfare type is always dropped for Italian addresses.
			pa.setPostThoroughfareType(null);
		}

		return pa;
	}
   
}
