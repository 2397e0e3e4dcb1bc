/*
 * Keeps the comparison inherited from NoNumericInAN3Rule and overrides only the value it compares,
 * so the check falls on area name 4 rather than area name 3.
 */
package com.zalberio.mapmarker.NZL.singleline;

import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.core.singleline.IAddressParsing;
import com.zalberio.mapmarker.core.singleline.SingleLineUtils;
import com.zalberio.mapmarker.core.singleline.parser.NoNumericInAN3Rule;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Prefers the parsing whose parsed suburb (area name 4) holds no digit.
 */
public class NZL_NoNumericInAN4Rule extends NoNumericInAN3Rule
{
    @Override
    protected int value(IAddressParsing parsing)
    {
        Address parsed = SingleLineUtils.getFirstParsedAddress(parsing);
        // A parsing with no first parsed address scores 0, the same as one whose suburb holds a
        // digit.
        return (parsed == null || StringUtilities.hasNumeric(parsed.getAreaName4())) ? 0 : 1;
    }
}
