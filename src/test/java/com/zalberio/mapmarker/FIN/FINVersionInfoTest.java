/*
 * Captures standard output while VersionInfo.main runs and checks that the trimmed text equals the
 * full version line. The original stream is put back in the finally block before the assertion, so
 * a failure cannot leave output redirected.
 */
package com.zalberio.mapmarker.FIN;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

/** FIN.VersionInfo.main prints the module's version line. */
public class FINVersionInfoTest {

    @Test
    public void mainPrintsTheFullVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        System.setOut(new PrintStream(buffer, true));
        try {
            VersionInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("MapMarker FIN v4.7.4.15", buffer.toString().trim());
    }
}
