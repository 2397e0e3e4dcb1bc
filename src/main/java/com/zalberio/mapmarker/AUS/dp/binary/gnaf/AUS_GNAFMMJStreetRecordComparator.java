/*
 * Orders GNAF street records first by the street text rebuilt from each record's address and GNAF
 * street info, then by the hash code of that info, then by postal info. Both records must be
 * AUS_GNAFMMJStreetRecord instances, or the casts throw ClassCastException.
 */
package com.zalberio.mapmarker.AUS.dp.binary.gnaf;

import com.zalberio.mapmarker.AUS.dp.binary.AUS_MMJStreetRecordComparator;
import com.zalberio.mapmarker.AUS.utils.AUS_AddressUtils;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecordComparator;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.utils.StringUtilities;

/**
 * Implements the AUS_MMJStreetRecordComparator for GNAF.
 */
public class AUS_GNAFMMJStreetRecordComparator extends AUS_MMJStreetRecordComparator{

    public AUS_GNAFMMJStreetRecordComparator(MMJRangeRecordComparator rangeComparator) {
        super(rangeComparator);
    }

    /**
     * Example: "MAIN ST" sorts before "MAIN ST N" under String.compareTo. If the two texts match,
     * differing street info is ordered by hash code, so the result depends on
     * GNAFStreetInfo.hashCode.
     */
    protected int compareStreetInfo(MMJStreetRecord record1,MMJStreetRecord record2){
        String addressString1 = buildStreetString((AUS_GNAFMMJStreetRecord)record1);
        String addressString2 = buildStreetString((AUS_GNAFMMJStreetRecord)record2);
        if (addressString1.equals(addressString2)){
            int hashCodeDiff = Integer.compare(((AUS_GNAFMMJStreetRecord)record1).getGNAFStreetInfo().hashCode(), ((AUS_GNAFMMJStreetRecord)record2).getGNAFStreetInfo().hashCode());
            if (hashCodeDiff != 0){
                return hashCodeDiff;
            }
            return comparePostalInfo(record1,record2);
        }else{
            return addressString1.compareTo(addressString2);
        }
    }

    /**
     * Builds the main address, then the post-thoroughfare type and generic field 2 when they are
     * non-empty, each preceded by one space.
     */
    protected String buildStreetString(AUS_GNAFMMJStreetRecord street){
        Address formatted = AUS_AddressUtils.reconstructAddress(street.getAddress(),street.getGNAFStreetInfo());
        StringBuilder builder = new StringBuilder();
        builder.append(formatted.getMainAddress());
        if (!StringUtilities.isEmpty(formatted.getPostThoroughfareType())){
            builder.append(' ');
            builder.append(formatted.getPostThoroughfareType());
        }
        if (!StringUtilities.isEmpty(formatted.getGenericField2())){
            builder.append(' ');
            builder.append(formatted.getGenericField2());
        }
        return builder.toString();
    }

}
