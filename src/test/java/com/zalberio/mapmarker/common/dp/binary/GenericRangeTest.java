/*
 * Writes one GenericRange twice, first with one unit into a discarded stream and then with 300
 * units. Reading the second output must yield all 300 units.
 */
package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import org.junit.Test;

/**
 * A range of a street data file is read back with the units it was last written with.
 */
public class GenericRangeTest {

    @Test
    public void aRangeWrittenAgainAfterGrowingPast255UnitsReadsBackAllOfThem() throws Exception {
        // Street file statistics are set up before any range is written.
        StreetDataFileStatistics.createStreetFileStatistics(true);
        MMJDataFileMetadata metadata = new MMJDataFileMetadata();
        GenericRange range = new GenericRange();
        range.addRangeUnit(new GenericUnit());
        range.write(new DataOutputStream(new ByteArrayOutputStream()), metadata);
        // 1 + 299 = 300 units, more than the 255 one byte can count.
        for (int i = 0; i < 299; i++) {
            range.addRangeUnit(new GenericUnit());
        }
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        range.write(new DataOutputStream(bytes), metadata);

        GenericRange read = new GenericRange();
        read.read(new DataInputStream(new ByteArrayInputStream(bytes.toByteArray())), metadata);
        assertEquals(300, read.getRangeUnitCount());
    }
}
