/*
 * Reads address records through the PostgreSQL reader and, after each left or right address is
 * fetched, splits its post code into outward and inward parts. The outward part stays in the post
 * code field and the inward part goes to the post code ex field. When an existing post code ex
 * holds several values joined by "/", those values become sorted alternates and the inward part of
 * the current post code becomes the main value.
 */
package com.zalberio.mapmarker.GBR.dp.builder.reader;

import com.zalberio.mapmarker.cgge.CGGEInternalException;
import com.zalberio.mapmarker.cgge.address.AddressFieldValue;
import com.zalberio.mapmarker.cgge.address.FieldType;
import com.zalberio.mapmarker.cgge.address.RawAddress;
import com.zalberio.mapmarker.cgge.dp.builder.reader.jdbc.postgresql.PostgreSQL_Reader;
import com.zalberio.mapmarker.cgge.utils.MMUtils;
import com.zalberio.midev.geometry.DirectPosition;

import java.util.Arrays;
import java.util.Properties;

public class TomTom_Data_Reader extends PostgreSQL_Reader {

    public TomTom_Data_Reader() throws CGGEInternalException {
        super();
    }

    @Override
    public boolean loadData(Properties prop) throws Exception {
        return super.loadData(prop);
    }

    @Override
    public RawAddress getNextLeftAddress(DirectPosition[] coordinates) {
        RawAddress addr = super.getNextLeftAddress(coordinates);
        populateExPC(addr);
        return addr;
    }

    @Override
    public RawAddress getNextRightAddress(DirectPosition[] coordinates) {
        RawAddress addr =  super.getNextRightAddress(coordinates);
        populateExPC(addr);
        return addr;
    }


    /**
     * Example: post code "AB1 2CD" with no ex field gives post code "AB1" and ex "2CD"; with ex
     * "2CE/2CA" it gives alternates [2CA, 2CE] and value "2CD".
     */
    protected void populateExPC(RawAddress addr) {
        String currentPU = splitCurrentPCAndGetPU(addr);
        AddressFieldValue exPCFv = addr.getField(FieldType.POST_CODE_EX_FIELD_TYPE);

        // With no ex field and no inward part, no ex field is added.
        if (exPCFv == null) {
            if (currentPU != null) {
                exPCFv = new AddressFieldValue(currentPU);
                addr.setField(FieldType.POST_CODE_EX_FIELD_TYPE, exPCFv);
            }
            return;
        }

        //use alternative pu when multi pu in the exPC,
        // the current pu becomes the field value
        String pcEx = exPCFv.getFieldValue();

        if (pcEx != null) {
            String[] pcExs = pcEx.split("/");
            // A single ex value with no "/" is left as it is, even if it differs from the inward
            // part.
            if (pcExs.length > 1) {
                Arrays.sort(pcExs);
                exPCFv.setAlternateValues(pcExs);
                exPCFv.setFieldValue(currentPU);
            }

        } else {
            // An ex field without a value takes the inward part, which may be null.
            exPCFv.setFieldValue(currentPU);
        }
    }


    /**
     * set outcode as the post code and return incode
     * @param addr
     * @return String - incode, or null if there is none
     */
    protected String splitCurrentPCAndGetPU(RawAddress addr) {
        AddressFieldValue adv = addr.getField(FieldType.POST_CODE_FIELD_TYPE);

        if (adv != null) {
            String pc = adv.getFieldValue();

            if (!MMUtils.isEmpty(pc)) {
                // The outward part is written back even when there is no inward part; "AB1" alone
                // returns null.
                String[] pcParts = pc.split(" ");
                adv.setFieldValue(pcParts[0]);
                if (pcParts.length > 1)
                    return pcParts[1];
            }
        }

        return null;
    }


}
