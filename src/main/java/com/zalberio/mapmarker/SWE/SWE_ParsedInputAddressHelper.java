/*
 * Post-processes a parsed input address after the core adjustment. It clears generic field 1 and
 * the additional fields and upper-cases the post thoroughfare type, replacing it with the proper
 * name from SWE_ThoroughfareTypes when one is found. It then rebuilds the formatted input street
 * from the adjusted fields.
 */
package com.zalberio.mapmarker.SWE;

import com.zalberio.mapmarker.SWE.parser.SWE_ThoroughfareTypes;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.CoreParsedInputAddressHelper;
import com.zalberio.mapmarker.common.ParsedInputAddress;
import com.zalberio.mapmarker.common.ParsedInputAddressUtils;
import com.zalberio.mapmarker.utils.StringUtilities;

public class SWE_ParsedInputAddressHelper extends CoreParsedInputAddressHelper {

  public SWE_ParsedInputAddressHelper() {
  }

  public Address AdjustParsedInputAddress(final Address parsedAddr) {
    Address newAddr = super.AdjustParsedInputAddress(parsedAddr);

    // Drop generic field 1 and the additional fields from the parsed address
    newAddr.setGenericField1(null);
    newAddr.getAdditionalFields().clear();

    // The type is upper-cased before the lookup and upper-cased again afterwards. This must happen
    // before the formatted street is rebuilt so that the street text carries the normalised type.
    if (!StringUtilities.isEmpty(newAddr.getPostThoroughfareType())) {
      newAddr.setPostThoroughfareType(newAddr.getPostThoroughfareType().toUpperCase());
      String ptype = SWE_ThoroughfareTypes.lookupProperName(newAddr.getPostThoroughfareType());

      if (ptype != null) {
        newAddr.setPostThoroughfareType(ptype.toUpperCase());
      }
    }

    ((ParsedInputAddress)newAddr).setFormattedInputStreet(
        ParsedInputAddressUtils.makeFormattedInputStreet(newAddr, false, true));

    return newAddr;
  }
}
