/*
 * Writes small sac2fn files of MMJSac2FnRecord entries into a temporary folder, runs
 * MMJSac2FnCombiner in a child JVM with that folder as its working directory and reads the merged
 * sac2fn.mmj back. Records must come out in argument order, then file order, and a missing input
 * must give a non-zero exit status.
 */
package com.zalberio.mapmarker.common.dp.binary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MMJSac2FnCombinerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * sacs and files are parallel arrays; entry i becomes one record, so both must have the same
     * length.
     */
    private File writeSac2Fn(String name, int[] sacs, String[] files) throws IOException {
        File f = new File(folder.getRoot(), name);
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < sacs.length; i++) {
                new MMJSac2FnRecord(sacs[i], new SacFileData(files[i])).write(out);
            }
        }
        return f;
    }

    /** Runs the tool as a program, since it writes sac2fn.mmj in its working folder and exits on errors. */
    private int runCombiner(String... args) throws Exception {
        List<String> command = new ArrayList<>(Arrays.asList(
                new File(System.getProperty("java.home"), "bin/java").getPath(),
                "-cp", System.getProperty("java.class.path"), MMJSac2FnCombiner.class.getName()));
        command.addAll(Arrays.asList(args));
        // The working folder is the temporary folder, so sac2fn.mmj lands there; inheritIO shows
        // the tool's output in the test log.
        Process p = new ProcessBuilder(command).directory(folder.getRoot()).inheritIO().start();
        return p.waitFor();
    }

    @Test
    public void mergesTheRecordsOfAllFilesInOrder() throws Exception {
        File a = writeSac2Fn("a.mmj", new int[] {1, 2}, new String[] {"streets1", "streets2"});
        File b = writeSac2Fn("b.mmj", new int[] {7}, new String[] {"streets7"});

        assertEquals(0, runCombiner(a.getPath(), b.getPath()));

        List<String> merged = new ArrayList<>();
        try (DataInputStream in = new DataInputStream(new FileInputStream(new File(folder.getRoot(), "sac2fn.mmj")))) {
            // No record count is read; the loop stops at the EOFException after the last record.
            while (true) {
                MMJSac2FnRecord r;
                try {
                    r = MMJSac2FnRecord.read(in);
                } catch (EOFException e) {
                    break;
                }
                merged.add(r.getSac() + "=" + r.getData().getStreetFileName());
            }
        }
        // All of a.mmj's records come before b.mmj's, each file's in its own order.
        assertEquals(Arrays.asList("1=streets1", "2=streets2", "7=streets7"), merged);
    }

    @Test
    public void aMissingInputFileIsFatal() throws Exception {
        // Only the exit status is checked, not any output file.
        assertNotEquals(0, runCombiner(new File(folder.getRoot(), "absent.mmj").getPath()));
    }
}
