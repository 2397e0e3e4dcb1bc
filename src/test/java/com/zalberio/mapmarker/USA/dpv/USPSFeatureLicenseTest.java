/*
 * USPSFeatureLicense is written to dpv.cdx in a temporary folder and read back, and unlock is
 * called with keys it must turn down. USPSEngineTasks is checked to refuse DPV both with no
 * licence and with a struck one. The last test points MAP_MARKER_HOME at the temporary folder
 * through the settings provider, so the engine tasks look for the file there.
 */
package com.zalberio.mapmarker.USA.dpv;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;

import java.io.File;
import java.util.Properties;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * The USPS licence file dpv.cdx is read and written, and the unlock refuses a missing or invalid key.
 */
public class USPSFeatureLicenseTest {

    @Rule
    public TemporaryFolder m_folder = new TemporaryFolder();

    @Test
    public void aStruckLicenceIsReadBackAsWritten() throws Exception {
        String dir = m_folder.getRoot().getPath();
        USPSFeatureLicense lic = new USPSFeatureLicense();
        lic.setDpvStatus(USPSFeatureLicense.DPV_DEAD);
        lic.setLacsLinkStatus(USPSFeatureLicense.LACSLINK_STRIKE);
        lic.setLacsLinkDataUsable(false);
        lic.setDpvExpTime(1000L);
        lic.setDataExpTime(2000L);
        byte[] emdp = "EMDP-RECORD-0000019".getBytes();
        lic.setFpEmdp(emdp);

        // no file yet: nothing is written unless asked to create it
        USPSFeatureLicense.write(dir, lic);
        // The two-argument write left no file behind, so read gives null.
        assertNull(USPSFeatureLicense.read(dir));
        USPSFeatureLicense.write(dir, lic, false);
        // The three-argument write with false does create the file, at a size of 4096 bytes.
        assertEquals(4096, new File(dir, "dpv.cdx").length());

        USPSFeatureLicense read = USPSFeatureLicense.read(dir);
        assertEquals(USPSFeatureLicense.DPV_DEAD, read.getDpvStatus());
        assertEquals(USPSFeatureLicense.LACSLINK_STRIKE, read.getLacsLinkStatus());
        assertEquals(false, read.isLacsLinkDataUsable());
        assertEquals(1000L, read.getDpvExpTime());
        assertEquals(2000L, read.getDataExpTime());
        // Every field set above, the 19-byte EMDP record included, must come back unchanged.
        assertArrayEquals(emdp, read.getFpEmdp());
    }

    @Test
    public void unlockRefusesAMissingOrInvalidKey() {
        String dir = m_folder.getRoot().getPath();
        assertEquals("Authorization Key is null, cannot enable.", USPSFeatureLicense.unlock(null, dir));
        // An empty key gets the same message as null.
        assertEquals("Authorization Key is null, cannot enable.", USPSFeatureLicense.unlock("", dir));
        assertEquals("Invalid Authorization Key, cannot enable.", USPSFeatureLicense.unlock("NOT-A-KEY", dir));
    }

    @Test
    public void dpvIsRefusedWithoutAUsableLicence() throws Exception {
        // the licence file is looked for under MAP_MARKER_HOME
        String dir = m_folder.getRoot().getPath();
        Properties settings = DataManagerSettingsProvider.getSettingsFileProperties("USA");
        settings.setProperty("MAP_MARKER_HOME", dir);
        DataManagerSettingsProvider.getInstance().setSettingsForCountry("USA", settings);

        // getDPVInternalStatus fills this array; only element 0 is checked.
        String[] status = new String[3];
        // No dpv.cdx exists in the folder yet, so DPV is refused with status 100.
        assertFalse(USPSEngineTasks.canUseDpv());
        USPSEngineTasks.getDPVInternalStatus(status);
        assertEquals("100", status[0]);

        // a struck licence, not expired
        USPSFeatureLicense lic = new USPSFeatureLicense();
        lic.setDpvStatus(USPSFeatureLicense.DPV_STRIKE);
        // 86400000 ms is one day, so both expiry times lie ahead. The refusal with 102 is
        // therefore met with a struck licence that has not expired.
        long future = System.currentTimeMillis() + 86400000L;
        lic.setDpvExpTime(future);
        lic.setDataExpTime(future);
        lic.setFpEmdp(new byte[19]);
        USPSFeatureLicense.write(dir, lic, false);
        assertFalse(USPSEngineTasks.canUseDpv());
        USPSEngineTasks.getDPVInternalStatus(status);
        assertEquals("102", status[0]);
    }
}
