/*
 * Compares GNAF's street type, type abbreviation and suffix with the parsed Address for the same
 * street, and records each mismatch in a GNAFStreetInfo. The checks run in a fixed order because
 * later ones read flags that earlier ones set. Last, testMainAddress rebuilds the address from the
 * parse plus that info, and keeps the GNAF main address only when the rebuild differs from it.
 */
package com.zalberio.mapmarker.AUS.dp.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.GNAFStreetInfo;
import com.zalberio.mapmarker.AUS.parser.AUS_ThoroughfareTypes;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Class finds out whether there is anything special about a GNAF street that we need
 * to save as an intermediate attribute.
 */
public class GNAFStreetHandler
{
    private GNAFStreetHandler()
    {
    }

    public static GNAFStreetInfo getStreetInfo(String mainAddress,
        String streetType, String streetTypeAbbrev, String streetSuffix,
        Address parsed)
    {
        GNAFStreetInfo info =  new GNAFStreetInfo();

        // A parsed post-directional that has no GNAF suffix behind it is flagged as attached.
        if (StringUtilities.isEmpty(streetSuffix) && !StringUtilities.isEmpty(parsed.getPostDirectional()))
            info.setPostDirectionalAttached();

        if (StringUtilities.isEmpty(streetType) && !StringUtilities.isEmpty(parsed.getPostThoroughfareType()))
        {
            // The parser read GNAF's suffix as a type when its type equals the suffix's preferred
            // name; the raw suffix is kept only if its text differs from the parsed type.
            if (parsed.getPostThoroughfareType().equals(AUS_ThoroughfareTypes.lookupPreferredName(streetSuffix)))
            {
                info.setTypeIsSuffix();
                if (!streetSuffix.equals(parsed.getPostThoroughfareType()))
                    info.setStreetSuffix(streetSuffix);
            }
            else
                info.setStreetTypeAttached();
        }
        else if (!StringUtilities.isEmpty(streetType) && !StringUtilities.isEmpty(parsed.getPostThoroughfareType()))
        {
            if (streetType.equals(parsed.getPostThoroughfareType()))
            {
                // When the texts are equal, the GNAF type is kept only if the parsed type's proper
                // name is a different string.
                if (!StringUtilities.equalStrings(AUS_ThoroughfareTypes.lookupProperName(parsed.getPostThoroughfareType()),parsed.getPostThoroughfareType()))
                    info.setStreetType(streetType);
            }
            else
            {
                String expandedName = AUS_ThoroughfareTypes.lookupProperName(parsed.getPostThoroughfareType());
                // For example, with GNAF type X and parsed type Y, if the proper name of Y is X
                // then nothing is kept; any other proper name keeps X.
                if (!streetType.equals(expandedName))
                    info.setStreetType(streetType);
            }
        }
        else if (!StringUtilities.isEmpty(streetType) && StringUtilities.isEmpty(parsed.getPostThoroughfareType()))
            info.setStreetType(streetType);

        // This is skipped when the parse already accounts for the suffix as a type, a
        // post-directional or the second generic field.
        if (!StringUtilities.isEmpty(streetSuffix) &&
            !info.getTypeIsSuffix() &&
            !streetSuffix.equals(parsed.getPostDirectional()) && !streetSuffix.equals(parsed.getGenericField2()))
            info.setStreetSuffix(streetSuffix);

        if (!StringUtilities.isEmpty(parsed.getGenericField2()) &&
           !parsed.getGenericField2().equals(streetSuffix))
            info.setGenericField2NotSuffix();

        // This must follow the checks above, since it reads the attached and type-is-suffix flags
        // they set.
        if (!StringUtilities.isEmpty(streetTypeAbbrev) && !info.getStreetTypeAttached() &&
            !info.getPostDirectionalAttached() && !info.getTypeIsSuffix() &&
           !StringUtilities.equalStrings(streetTypeAbbrev, parsed.getPostThoroughfareType()))
            info.setStreetTypeAbbreviation(streetTypeAbbrev);

        testMainAddress(mainAddress, parsed, info);

        return info;
    }

    private static void testMainAddress(String mainAddress, Address parsed, GNAFStreetInfo info)
    {
        Address output = AUS_AddressUtils.reconstructAddress(parsed, info);
        // mainAddress must be non-null; it is saved only when rebuilding from the flags does not
        // yield it exactly.
        if (!mainAddress.equals(output.getMainAddress()))
            info.setOriginalMainAddress(mainAddress);
    }
}
