/*
 * Reinterprets a parse that has no house number, a main address ending in a digit and post type ST
 * as a Saint street whose name spilled into AreaName3. The main address becomes the number, ST
 * plus the first area word becomes the main address, the post type is cleared, and the remaining
 * words stay in AreaName3.
 */
package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

public class moveTypeSTandFirstWordOfCitySLOnlyRetry extends AbstractRetry {

	public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa) {
		String origSL = constraints.getCustomString("ORIGINAL_SINGLE_LINE");
		String main = spa.getMainAddress();
		String city = spa.getAreaName3();
		StringWithTokens toks = null;
		if (city != null){
			toks = new StringWithTokens(city);
		}
		if (origSL!= null &&
				toks != null &&
				toks.size() > 1 &&
				spa.getAddressNumber()== null &&
				!StringUtilities.isEmpty(main) &&
				Character.isDigit(main.charAt(main.length()-1)) &&
				"ST".equals(spa.getPostThoroughfareType()) &&
				origSL.toUpperCase().contains(" ST ") &&
				spa.getAreaName3()!=null &&
				!city.startsWith("ST ")){
			// spa is changed in place, so a copy of the prior parse is taken for the apply result.
			// For example, main 100 with AreaName3 ALBERT WEST gives number 100, main ST ALBERT
			// and AreaName3 WEST.
			CAN_ParsedAddress originalAddress = new CAN_ParsedAddress(spa);
			spa.setAddressNumber(main);
			StringBuilder sb = new StringBuilder("ST ");
			sb.append(toks.getFirstToken());
			toks.removeFirst();
			spa.setMainAddress(sb.toString());
			spa.setPostThoroughfareType(null);
			sb = new StringBuilder(toks.getFirstToken());
			for (int i=1; i<toks.size(); i++){
				sb.append(" ");
				sb.append(toks.getToken(i));
			}
			spa.setAreaName3(sb.toString());
			setSearchParsedAddress(constraints.getHandler(), spa);
			setParsedAddress(constraints.getHandler(), spa);
			return RetryResult.makeApplyResult(originalAddress,true,true);
		}
		return RetryResult.makeNonApplyResult();
	}
}
