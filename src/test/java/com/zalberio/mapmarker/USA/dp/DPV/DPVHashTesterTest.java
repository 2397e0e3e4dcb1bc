/*
 * Hash files are written into a temporary folder, and DPVHashTester and LACSLinkTester are checked
 * against them for one 20-byte key. A file with every bit set finds the key and an all-zero file
 * misses it. A single cleared bit is enough for the LACSLink tester to miss. Building a tester
 * over a folder without dph.hsa must throw.
 */
package com.zalberio.mapmarker.USA.dp.DPV;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.zalberio.mapmarker.USA.dp.LACSLink.LACSLinkTester;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The USPS hash testers (DPV dph.hsa, LACSLink llk.hsl) probe nine bits of a hash file for a key.
 */
public class DPVHashTesterTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    private static final byte[] KEY = "12345678901234567890".getBytes();

    /**
     * Replaces any earlier file of the same name, so one test can write dph.hsa twice.
     */
    private void writeHashFile(String name, byte[] content) throws Exception {
        FileOutputStream out = new FileOutputStream(new File(m_folder.getRoot(), name));
        out.write(content);
        out.close();
    }

    @Test
    public void aKeyIsInTheTableOnlyWhenAllItsBitsAreSet() throws Exception {
        String dir = m_folder.getRoot().getPath();
        byte[] all = new byte[1024];
        Arrays.fill(all, (byte) 0xFF);
        writeHashFile("dph.hsa", all);
        // Each call gets its own copy of KEY, so a change a tester makes to its array can't reach
        // the next call.
        assertTrue(new DPVHashTester(dir).test(KEY.clone()));

        writeHashFile("dph.hsa", new byte[1024]);
        assertFalse(new DPVHashTester(dir).test(KEY.clone()));

        // one probe's bit cleared is enough to miss: probe 0 reads key bytes 0..3, "1234"
        int offset = (('1' & 0x1F) << 24 | '2' << 16 | '3' << 8 | '4') & 1023;
        // For "1234" the offset is 0x3334 & 1023 = 820, since '2' shifted by 16 lies above the
        // mask. '1' is 0x31, so the shift is 1 and the bit is 64, which leaves 0xBF in byte 820.
        int bit = 128 >> ((('1') >> 5) & 7);
        all[offset] = (byte) (0xFF & ~bit);
        // The dph.hsa written earlier keeps every bit set; only llk.hsl gets the changed array.
        writeHashFile("llk.hsl", all);
        assertFalse(new LACSLinkTester(dir).test(KEY.clone()));
    }

    @Test
    public void aMissingHashFileIsReported() {
        try {
            new DPVHashTester(m_folder.getRoot().getPath());
            fail();
        } catch (DataDictionaryIntializationException e) {
            // expected: no dph.hsa
        }
    }
}
