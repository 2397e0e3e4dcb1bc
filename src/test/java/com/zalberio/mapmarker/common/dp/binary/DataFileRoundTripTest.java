/*
 * Writes a metadata block and two geo info items into one in-memory stream and reads them back in
 * the same order through one DataInputStream, checking each value and that nothing is left over.
 * Also checks a lookup far into a large frequent-string list, and empty strings in a
 * RandomAccessDataStream.
 */
package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import com.zalberio.mapmarker.utils.RandomAccessDataStream;

/** A data file as the tools write it: the metadata with its masks and frequent strings, then items. */
public class DataFileRoundTripTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void itemsReadBackThroughTheMasksOfTheMetadata() throws Exception {
        MMJComplexDataFileMetadata metadata = new MMJComplexDataFileMetadata();
        metadata.setCountry("CHE");
        // Powers of ten stored as bytes; they read back as factors of 100000 and 1000000.
        metadata.setXPow10((byte) 5);
        metadata.setYPow10((byte) 6);
        TypeMask common = new TypeMask();
        common.setStringHash(TypeMask.convertBinaryStringToHash("11"));
        common.setIntHash(1L);
        DataFileMasks masks = new DataFileMasks();
        // The common mask is registered for the geo info type under index 1.
        masks.setIndexedTypeMask(DataFileMasks.MASK_TYPE_GEOINFO, (short) 1, common);
        metadata.setDataFileMasks(masks);
        // Frequent strings for type 0, with THUN at position 1.
        FrequentDataFileStrings strings = new FrequentDataFileStrings(new int[] {0});
        strings.addTypeStrings(0, new String[] {"BERN", "THUN"});
        metadata.setFrequentStrings(strings);

        GeoInfoDataItem withIndexedMask = new GeoInfoDataItem();
        // The first item sets string slots 0 and 1 and int slot 0, while the second sets string 0
        // and double 2. Bern differs in case from the frequent BERN and must still read back as
        // Bern.
        withIndexedMask.putString(0, "Bern");
        withIndexedMask.putString(1, "BE");
        withIndexedMask.putInt(0, 3000);
        GeoInfoDataItem withOwnMask = new GeoInfoDataItem();
        withOwnMask.putString(0, "Thun");
        withOwnMask.putDouble(2, 7.5);

        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // Items are written after the metadata and with it, and are read back the same way, so
        // writes and reads must keep this order.
        metadata.write(out);
        withIndexedMask.write(out, metadata);
        withOwnMask.write(out, metadata);

        DataInputStream in = new DataInputStream(new ByteArrayInputStream(bytes.toByteArray()));
        MMJComplexDataFileMetadata read = new MMJComplexDataFileMetadata();
        // Items are decoded through this freshly read metadata, so whatever they need has to have
        // been written into it.
        read.read(in);
        assertEquals("CHE", read.getCountry());
        assertEquals(100000L, read.getXFactor());
        assertEquals(1000000L, read.getYFactor());
        assertEquals("THUN", read.getFrequentStrings().getFrequentString(0, 1));

        GeoInfoDataItem first = new GeoInfoDataItem();
        first.read(in, read);
        assertEquals("Bern", first.getString(0));
        assertEquals("BE", first.getString(1));
        assertEquals(3000, first.getInt(0));
        GeoInfoDataItem second = new GeoInfoDataItem();
        second.read(in, read);
        assertEquals("Thun", second.getString(0));
        assertEquals(7.5, second.getDouble(2), 0.0);
        // String slot 1 was never set on the second item, so it must stay absent after the read.
        assertFalse(second.hasString(1));
        // -1 marks the end of the stream, so both items used up exactly the bytes written.
        assertEquals(-1, in.read());
    }

    @Test
    public void aFrequentStringBeyondPosition32767IsFound() {
        // 40000 entries reach past 32767, the largest short value; the last one sits at position
        // 39999.
        String[] names = new String[40000];
        for (int i = 0; i < names.length; i++) {
            names[i] = "STREET " + i;
        }
        FrequentDataFileStrings strings = new FrequentDataFileStrings(new int[] {0});
        strings.addTypeStrings(0, names);
        assertEquals(39999, strings.getStringNumber(0, "STREET 39999"));
    }

    @Test
    public void anEmptyStringInAnIntermediateFileReadsBackEmpty() throws Exception {
        // The file lives in the temporary folder and is written, rewound with seek(0) and read
        // through the same stream.
        RandomAccessDataStream stream = new RandomAccessDataStream(new File(m_folder.getRoot(), "street.tmp"));
        stream.writeUTF("");
        stream.writeUTF("BERN");
        stream.seek(0);
        assertEquals("", stream.readUTF());
        assertEquals("BERN", stream.readUTF());
        stream.close();
    }
}
