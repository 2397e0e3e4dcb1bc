/*
 * Counts matches in memory and mirrors the count into lacs_matches.txt in the MAP_MARKER_HOME
 * directory taken from the USA settings. The constructor appends a new block after the file's
 * existing content and remembers where the block's counter field starts. Each increment raises the
 * count and rewrites only that field in place. Nothing is synchronized, so calls are expected to
 * come from one thread.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.DataManagerSettingsProvider;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.Date;
import java.util.Properties;

public class SingleThreadedLACSMatchCounter implements ILACSMatchCounter {

    private static final int RECORD_LENGTH = 10;
    private static final String FILE_NAME = "lacs_matches.txt";

    private int m_count = 0;
    private RandomAccessFile m_file;
    private long m_currentCountOffset;


    /**
     * Appends a timestamp line, the counter and a blank line. If the settings are missing or
     * opening or writing fails, m_file is null and counting stays in memory only.
     */
    public SingleThreadedLACSMatchCounter() {
        try {
            Properties settings =
                DataManagerSettingsProvider.getInstance().getSettingsForCountry("USA");
            if (settings != null) {
                String home = settings.getProperty("MAP_MARKER_HOME");
                String fileName = StringUtilities.appendToPath(home, FILE_NAME);
                m_file = new RandomAccessFile(fileName, "rw");
                m_file.seek(m_file.length());
                USPSUtilities.writeASCIIString(m_file, new Date().toString());
                String lineSep = System.getProperty("line.separator");
                USPSUtilities.writeASCIIString(m_file, lineSep);
                // This is where the counter text begins, so updateFile can overwrite it later
                // without touching the date line written before it.
                m_currentCountOffset = m_file.getFilePointer();
                USPSUtilities.writeASCIIString(m_file, USPSUtilities.makeCounterString(m_count, RECORD_LENGTH));
                USPSUtilities.writeASCIIString(m_file, lineSep);
                USPSUtilities.writeASCIIString(m_file, lineSep);
            }
        } catch (IOException e) {
            if (m_file != null) {
                try {
                    m_file.close();
                } catch (IOException ignore) {
                }
                m_file = null;
            }
        }
    }   
    

    public void increment() {
        m_count++;
        updateFile();
    }

    
    private void updateFile() {
        // A null file means setup failed or found no settings, and the count still advances in
        // memory.
        if (m_file == null) {
            return;
        }
        try {
            // Both writes pass the same RECORD_LENGTH to makeCounterString when rewriting the
            // field at this offset. A failed write is ignored, and the file then keeps the last
            // value written.
            m_file.seek(m_currentCountOffset);
            USPSUtilities.writeASCIIString(m_file, USPSUtilities.makeCounterString(m_count, RECORD_LENGTH));
        } catch (IOException e) {
        }
    }
}
