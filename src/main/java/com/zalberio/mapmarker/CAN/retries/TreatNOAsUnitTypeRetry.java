/*
 * Retries a parse in which NO, in any case, comes just before a numeric last word of the raw main
 * address, by replacing NO with # and parsing again. The new parse is kept on the handler only if
 * its unit value equals that number. Otherwise the original parse is put back and the retry
 * reports no change.
 */
package com.zalberio.mapmarker.CAN.retries;

import com.zalberio.mapmarker.CAN.CAN_ParsedAddress;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.MapMarkerInternalException;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.utils.StringUtilities;
import com.zalberio.mapmarker.utils.StringWithTokens;

public class TreatNOAsUnitTypeRetry extends AbstractRetry{

	public RetryResult apply(IConstraints constraints, CAN_ParsedAddress spa) throws MapMarkerInternalException {
		Address inputAdd = constraints.getHandler().getInputAddress();
		StringWithTokens tokens = new StringWithTokens(inputAdd.getMainAddress());
		int count = tokens.size();
		if(count > 3) {
			String lastToken = tokens.getLastToken();
			// Skips when the first parse already took the number as its unit value. For example,
			// 12 MAIN ST NO 4 with no unit becomes 12 MAIN ST # 4.
			if(StringUtilities.isNumeric(lastToken) && !lastToken.equals(spa.getUnitValue())) {
				String secondToLastToken = tokens.getToken(count - 2);
				if(secondToLastToken.equalsIgnoreCase("NO")) {
					tokens.setToken(count - 2,"#");
					Address updatedInputAdd = new AddressImpl(inputAdd);
					updatedInputAdd.setMainAddress(tokens.toString());
					constraints.getHandler().getParseHandler().getParsedAddresses(updatedInputAdd,constraints);
					CAN_ParsedAddress updatedParsedAddress = (CAN_ParsedAddress)constraints.getHandler().getParsedAddress();
					if(!lastToken.equals(updatedParsedAddress.getUnitValue())) {
						setSearchParsedAddress(constraints.getHandler(),spa);
						setParsedAddress(constraints.getHandler(),spa);
						return RetryResult.makeNonApplyResult();
					}
					else {
						setSearchParsedAddress(constraints.getHandler(),updatedParsedAddress);
						setParsedAddress(constraints.getHandler(),updatedParsedAddress);
						return RetryResult.makeApplyResult(spa, true, true);
					}
				}
			}
		}
		return RetryResult.makeNonApplyResult();
	}

}
