/*
 * Runs several USA classes' main methods and checks what they print. A capture helper swaps
 * standard output and error for in-memory streams and restores them afterwards. It returns both
 * texts with carriage returns removed, so the checks do not depend on the platform's line ending.
 */
package com.zalberio.mapmarker.USA;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.zalberio.mapmarker.USA.dp.LACSLink.StringAddressNumberIterator;
import com.zalberio.mapmarker.USA.dp.fast.DataUtilities;
import com.zalberio.mapmarker.USA.dp.fast.Zip4CentroidDataReader;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/**
 * The USA mains run and print what they compute.
 */
public class USAMainsTest {

    /**
     * This interface is used instead of Runnable because run may throw checked exceptions, which
     * the mains' lambdas need.
     */
    private interface Main {
        void run() throws Exception;
    }

    /** Runs a main and gives back what it printed on standard output, then on standard error. */
    private static String[] capture(Main main) throws Exception {
        // The original streams are saved so the finally block can put them back even when the main
        // throws.
        PrintStream out = System.out;
        PrintStream err = System.err;
        ByteArrayOutputStream outBytes = new ByteArrayOutputStream();
        ByteArrayOutputStream errBytes = new ByteArrayOutputStream();
        // Autoflush makes everything printed reach the byte buffers before they are read.
        System.setOut(new PrintStream(outBytes, true));
        System.setErr(new PrintStream(errBytes, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
            System.setErr(err);
        }
        return new String[] { outBytes.toString().replace("\r", ""), errBytes.toString().replace("\r", "") };
    }

    @Test
    public void versionInfoPrintsTheVersion() throws Exception {
        String[] printed = capture(() -> VersionInfo.main(new String[0]));
        assertEquals("MapMarker USA v" + VersionInfo.getFullVersion() + "\n", printed[0]);
    }

    @Test
    public void verbalNumbersGoToWordsAndBack() throws Exception {
        String[] printed = capture(() -> USAEnglishVerbalNumber.main(new String[0]));
        String[] lines = printed[0].split("\n");
        // 35 numbers to words, then the same 35 words back to numbers
        assertEquals(70, lines.length);
        assertEquals("2111 = TWO THOUSAND ONE HUNDRED ELEVEN", lines[1]);
        assertEquals("20500 = TWENTY THOUSAND FIVE HUNDREDTH", lines[34]);
        // zero has no words, and no words give -1
        assertEquals(" = -1", lines[35]);
        for (int i = 1; i < 35; i++) {
            String number = lines[i].substring(0, lines[i].indexOf(" = "));
            String words = lines[i].substring(lines[i].indexOf(" = ") + 3);
            assertEquals(words + " = " + number, lines[i + 35]);
        }
    }

    @Test
    public void soundexPrintsTheKeyOfEachName() throws Exception {
        String[] printed = capture(() -> USAEnglishSoundex.main(new String[0]));
        // The expected key is computed by the same soundex the main uses, so the test does not
        // hard-code it.
        String key = new USAEnglishSoundex().getSoundex("BERLIN").toString();
        assertTrue(printed[0], printed[0].contains("Test: BERLIN\tValue: " + key + " input first char: B"));
        assertTrue(printed[0].contains("Test: po box 4705"));
    }

    @Test
    public void addressNumberIteratorStepsOneCharacter() throws Exception {
        String[] printed = capture(() -> StringAddressNumberIterator.main(new String[0]));
        // Only the middle character steps (ADA, AEA, AFA), so each range has one varying position.
        assertTrue(printed[0], printed[0].contains("\tADA\n\tAEA\n\tAFA\n"));
        assertTrue(printed[0].startsWith("\tA\n\tB\n"));
        // two characters change: no iterator
        assertEquals("Invalid iterator for: ADDA - AFFA\n", printed[1]);
    }

    @Test
    public void zip4CentroidMainPacksItsSubCodes() throws Exception {
        String[] printed = capture(() -> Zip4CentroidDataReader.main(new String[0]));
        // The first printed line is the packed number in decimal and the second the same number in
        // hex.
        int number = Integer.parseInt(printed[0].split("\n")[0]);
        assertEquals(Integer.toHexString(number), printed[0].split("\n")[1]);
        // the sub-codes come back out last first
        int[] counts = { 6, 8, 3, 4, 8, 8, 4, 5 };
        int[] codes = { 5, 7, 2, 3, 7, 7, 3, 4 };
        // Each pass reads the low sub-code of the given bit count and strips it. For example, the
        // first reads 6 bits and expects 5. Reaching 0 after eight passes shows no other bits were
        // set.
        for (int i = 0; i < counts.length; i++) {
            assertEquals(codes[i], DataUtilities.extractSubCode(number, counts[i]));
            number = DataUtilities.stripSubCode(number, counts[i]);
        }
        assertEquals(0, number);
    }

    @Test
    public void urbanizationMainListsNoneForAnUnknownZip() throws Exception {
        String[] printed = capture(() -> UrbInfoHandler.main(new String[] { "00601" }));
        // For an unknown ZIP the main prints the ZIP and a count of 0.
        assertEquals("zip is 00601\nURBS: 0\n", printed[0]);
    }
}
