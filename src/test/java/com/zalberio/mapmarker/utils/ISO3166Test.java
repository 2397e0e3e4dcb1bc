/*
 * Feeds ISO3166.main an update file in fixed columns and checks what it prints. A country that
 * matches the built-in table prints nothing, an unknown one prints an update line, and a known
 * ISO3 code with a different ISO2 prints a change line.
 */
package com.zalberio.mapmarker.utils;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class ISO3166Test {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /** A country line of the update file: name, ISO2 at 48, ISO3 at 56, number from 64. */
    private static String line(String name, String iso2, String iso3, String number) {
        return String.format("%-48s%-8s%-8s%s", name, iso2, iso3, number);
    }

    @Test
    public void mainReportsChangedAndUnknownCountries() throws Exception {
        File update = folder.newFile("iso3166.txt");
        FileWriter writer = new FileWriter(update);
        writer.write("ISO 3166 update\n");
        // Matches the stored entry, so it must print nothing; that is why exactly two lines are
        // expected.
        writer.write(line("GERMANY", "DE", "DEU", "276") + "\n");
        writer.write(line("NEWLAND", "XN", "XNL", "999") + "\n");
        // CHE is known with ISO2 CH; the message shows the stored code first and the file's code
        // in brackets.
        writer.write(line("SWITZERLAND", "CX", "CHE", "756") + "\n");
        writer.close();

        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            ISO3166.main(new String[] {update.getPath()});
        } finally {
            System.setOut(out);
        }

        // trim drops the final newline, and the pattern splits on both \n and \r\n line ends.
        String[] lines = printed.toString().trim().split("\\r?\\n");
        assertEquals(2, lines.length);
        assertEquals("Updated Country: XNL on Line 3", lines[0]);
        assertEquals("Changed Country: CHE CH[CX] on line 4", lines[1]);
    }
}
