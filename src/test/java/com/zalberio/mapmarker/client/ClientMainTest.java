/*
 * Runs the command-line mains of MMJEngine and MMJGeocoderInstance with the country XZZ. Both must
 * print error code 301 with its message, and the engine must also print its core version.
 */
package com.zalberio.mapmarker.client;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import org.junit.Test;

public class ClientMainTest {

    /**
     * Swaps System.out for an in-memory stream while main runs and restores it in finally, so a
     * throwing main can't leave output redirected. Returns the captured text in the platform
     * charset.
     */
    private static String run(Runnable main) {
        PrintStream out = System.out;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        System.setOut(new PrintStream(printed, true));
        try {
            main.run();
        } finally {
            System.setOut(out);
        }
        return printed.toString();
    }

    @Test
    public void mainsReportTheErrorOfACountryWithNoGeocoder() {
        final String[] args = {"XZZ", "1 Main St", "Nowhere"};
        String engine = run(new Runnable() {
            public void run() {
                MMJEngine.main(args);
            }
        });
        // The captured output is the assertion message, so a failure shows what was printed.
        assertTrue(engine, engine.contains("Core Version: "));
        assertTrue(engine, engine.contains("code 301"));
        assertTrue(engine, engine.contains("msg No geocoder is available for country XZZ."));

        String instance = run(new Runnable() {
            public void run() {
                MMJGeocoderInstance.main(args);
            }
        });
        assertTrue(instance, instance.contains("code 301"));
        assertTrue(instance, instance.contains("msg No geocoder is available for country XZZ."));
    }
}
