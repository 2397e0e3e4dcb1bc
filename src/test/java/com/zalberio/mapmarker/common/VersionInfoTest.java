/*
 * Captures what VersionInfo.main prints, restoring System.out afterwards, and checks that the
 * output, trimmed of surrounding whitespace, is exactly MapMarker Core v followed by
 * getFullVersion.
 */
package com.zalberio.mapmarker.common;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class VersionInfoTest {

    @Test
    public void mainPrintsTheCoreVersion() {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            VersionInfo.main(new String[0]);
        } finally {
            System.setOut(out);
        }
        assertEquals("MapMarker Core v" + VersionInfo.getFullVersion(), printed.toString().trim());
    }
}
