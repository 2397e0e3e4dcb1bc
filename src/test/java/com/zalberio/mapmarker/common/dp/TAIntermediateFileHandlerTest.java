/*
 * Builds a dBase III file by hand in memory, writes it to a temporary folder and checks that
 * TAIntermediateFileHandler returns only the live records of a requested ID, in table order.
 */
package com.zalberio.mapmarker.common.dp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Reads the house numbers of segments from an intermediate house number table written here as a
 * dBase file, as a TAB street build hands it to its street handler.
 */
public class TAIntermediateFileHandlerTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    /**
     * Field names and widths; each test row lists its values in this order after the deletion
     * flag.
     */
    private static final String[] NAMES = {"ID", "F_ADD", "ADD", "SEQNR", "SOL"};
    private static final int[] LENGTHS = {10, 6, 4, 4, 1};

    /**
     * Pads the value with spaces to the field width; a value longer than the width makes arraycopy
     * throw.
     */
    private static void field(ByteArrayOutputStream out, String value, int length) {
        byte[] padded = new byte[length];
        Arrays.fill(padded, (byte) ' ');
        byte[] text = value.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(text, 0, padded, 0, text.length);
        out.write(padded, 0, length);
    }

    private static byte[] dbf(String[][] rows) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // One deletion-flag byte plus the field widths: 1 + 10 + 6 + 4 + 4 + 1 = 26.
        int recordLength = 1 + 10 + 6 + 4 + 4 + 1;
        // A 32-byte header, one 32-byte descriptor per field and a 0x0D terminator: 32 + 160 + 1 =
        // 193.
        int headerLength = 32 + 32 * NAMES.length + 1;
        byte[] header = new byte[32];
        // Version byte 3. The record count, header length and record length each go into one low
        // byte, so there must be fewer than 256 rows; 193 and 26 fit.
        header[0] = 3;
        header[4] = (byte) rows.length;
        header[8] = (byte) headerLength;
        header[10] = (byte) recordLength;
        out.write(header, 0, 32);
        for (int f = 0; f < NAMES.length; f++) {
            byte[] descriptor = new byte[32];
            byte[] name = NAMES[f].getBytes(StandardCharsets.US_ASCII);
            System.arraycopy(name, 0, descriptor, 0, name.length);
            // ID and F_ADD are character fields (C), the rest numeric (N); offset 16 holds the
            // field width.
            descriptor[11] = (byte) (f == 0 || f == 1 ? 'C' : 'N');
            descriptor[16] = (byte) LENGTHS[f];
            out.write(descriptor, 0, 32);
        }
        out.write(0x0D);
        for (String[] row : rows) {
            // The first entry of a row is its deletion flag: a space marks a live record, an
            // asterisk a deleted one.
            out.write(row[0].charAt(0));
            for (int f = 0; f < NAMES.length; f++) {
                field(out, row[f + 1], LENGTHS[f]);
            }
        }
        return out.toByteArray();
    }

    @Test
    public void readsTheHouseNumbersOfASegmentInTableOrder() throws Exception {
        File file = m_folder.newFile("houses.dbf");
        // The asterisk row of 4711 is deleted and must be skipped, and 815 belongs to another
        // segment.
        Files.write(file.toPath(), dbf(new String[][] {
            {" ", "4711", "3a", "3", "1", "1"},
            {"*", "4711", "99", "99", "2", "1"},
            {" ", "4711", "4", "4", "2", "2"},
            {" ", "815", "1", "1", "1", "1"}}));
        TAIntermediateFileHandler handler = new TAIntermediateFileHandler(file.getPath());
        handler.open();

        List houses = handler.getIntermediateRecords("4711");
        assertEquals(2, houses.size());
        TAIntermediateRecord first = (TAIntermediateRecord) houses.get(0);
        // F_ADD of the first live row, with its SEQNR of 1.
        assertEquals("3a", first.getHnr());
        assertEquals(1, first.getSeqNum());
        // SOL 1 reads as left and SOL 2, in the second live row, as not left.
        assertTrue(first.isLeft());
        assertFalse(((TAIntermediateRecord) houses.get(1)).isLeft());
        // An unknown ID yields an empty list rather than null.
        assertTrue(handler.getIntermediateRecords("12").isEmpty());
        handler.close();
    }
}
