/*
 * Builds the street alias files. Each source record yields an alternate street string and a street
 * string. Records where the two differ are keyed by province plus collation keys of the
 * municipality and the alternate street. The records are sorted in a TreeSet, and then each street
 * string is written to the alias data file while its key and data offset go to the temporary alias
 * index. StreetCrossReferenceIndexFileConvertor then turns that index into the final jdx index. A
 * record sharing a key with the previous one is reported on standard error but still written.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CANPost.IStreetCrossReferenceDataSourceRecord;
import com.zalberio.mapmarker.CAN.dp.CANPost.StreetNameBuilder;
import com.zalberio.mapmarker.CAN.dp.CANPost.index.StreetCrossReferenceIndexFileConvertor;
import com.zalberio.mapmarker.CAN.dp.binary.index.StreetCrossReferenceIndexKey;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.index.IndexFileConvertor;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.utils.RandomAccessDataStream;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.Locale;
import java.util.Set;
import java.util.TreeSet;

public class AbstractStreetCrossReferenceProcessor {
    /**
     * Static, so every instance and every key is built through the same generator.
     */
    private static final CollationKeyGenerator m_collationKeyGenerator = new CollationKeyGenerator(new Locale("CA","CAN"));
    private String m_outputPath;
    private IDataSource m_source;
    private StreetNameBuilder m_streetBuilder;
    /**
     * Last record written, used only to spot consecutive duplicate keys; it is not reset, so it
     * carries over if process is called again.
     */
    private Record m_lastRecord = null;

    protected AbstractStreetCrossReferenceProcessor(String outputPath, IDataSource source, StreetNameBuilder streetBuilder) {
        m_outputPath = outputPath;
        m_source = source;
        m_streetBuilder = streetBuilder;
    }

    /**
     * The data stream is opened first and is closed on every failure path before the exception is
     * rethrown. Both streams are closed before conversion begins, so the convertor reads a
     * complete tdx file.
     */
    protected void process()
    throws DataCreationException {
        RandomAccessDataStream dataStream;
        try {
            dataStream = new RandomAccessDataStream(new File(StringUtilities.appendToPath(m_outputPath, "alias", "jdr")));
        } catch (IOException IOEx) {
            throw new DataCreationException(DataCreationException.UNKNOWN, IOEx);
        }
        DataOutputStream indexStream;
        try {
            indexStream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(new File(StringUtilities.appendToPath(m_outputPath, "alias", "tdx")))));
        } catch (IOException IOEx) {
            try { dataStream.close(); } catch (Exception E) {}
            throw new DataCreationException(DataCreationException.UNKNOWN, IOEx);
        }
        // TreeSet orders records by Record.compareTo, key first and then street. The index is
        // therefore written in key order, and a second record with the same key and street is not
        // added.
        Set recordSet = new TreeSet();
        IDataSourceRecordObjects objects;
        int recordCount = 0;
        int unNeededRecords = 0;
        try {
            System.out.println("Pre-processing records.");
            while ((objects = m_source.getNextDataSourceRecordObjects()) != null) {
                recordCount++;
                // The cast requires the source to return street cross-reference records; anything
                // else throws ClassCastException.
                IStreetCrossReferenceDataSourceRecord record = (IStreetCrossReferenceDataSourceRecord)objects;
                Record tempRecord = new Record(record.getProvince(), record.getMunicipality(), makeAltStreet(record), makeStreet(record));
                // Equal alternate and street strings carry no alias, so the record is only counted
                // as unneeded. Keys are built only for kept records.
                if (!tempRecord.getAltStreet().equals(tempRecord.getStreet())) {
                    tempRecord.setKey(makeKey(tempRecord));
                    recordSet.add(tempRecord);
                } else {
                    unNeededRecords++;
                }
            }
            System.out.println("Pre-processed " + recordCount + " records.");
            System.out.println(recordSet.size() + " temp records created.");
            System.out.println(unNeededRecords + " not added since altStreet and street equal.");
        } catch (DataSourceException DSEx) {
            try { dataStream.close(); } catch (Exception E) {}
            try { indexStream.close(); } catch (Exception E) {}
            throw new DataCreationException(DataCreationException.UNKNOWN, DSEx);
        }
        Iterator iterator = recordSet.iterator();
        try {
            while (iterator.hasNext()) {
                Record record = (Record)iterator.next();
                // Each record is dropped from the set once taken, so the set shrinks as the file
                // is written.
                iterator.remove();
                if (m_lastRecord != null) {
                    // Sorting places equal keys next to each other, so comparing with the previous
                    // record finds every repeated key. That is one alternate street mapping to
                    // several streets in a municipality; both entries are still written.
                    if (m_lastRecord.getKey().equals(record.getKey())) {
                        System.err.println("Same key");
                        System.err.println("\tprovince: " + m_lastRecord.getProvince());
                        System.err.println("\tmunicipality: " + m_lastRecord.getMunicipality());
                        System.err.println("\talt street: " + m_lastRecord.getAltStreet());
                        System.err.println("\tlast street: " + m_lastRecord.getStreet());
                        System.err.println("\tstreet: " + record.getStreet());
                        System.err.println();
                        System.err.println();
                    }
                }
                m_lastRecord = record;
                // The offset is read before writeUTF, so the index entry points at the start of
                // the street string it belongs to.
                long offset = dataStream.getFilePointer();
                dataStream.writeUTF(record.getStreet());
                record.getKey().write(indexStream);
                indexStream.writeLong(offset);
            }
            // Flushed inside the try so a buffered-write failure becomes a DataCreationException;
            // the closes in finally swallow their exceptions.
            indexStream.flush();
        } catch (IOException IOEx) {
            throw new DataCreationException(DataCreationException.UNKNOWN, IOEx);
        } finally {
            try {
                dataStream.close();
            } catch (Exception E) {}
            try {
                indexStream.close();
            } catch (Exception E) {}
        }
        IndexFileConvertor convertor = new StreetCrossReferenceIndexFileConvertor(
                StringUtilities.appendToPath(m_outputPath, "alias", "tdx"),
                StringUtilities.appendToPath(m_outputPath, "alias", "jdx")
        );
        convertor.convert();
        System.out.println("Finished processing.");
    }

    /**
     * The street itself is not part of the key. Two records differing only in street therefore
     * share a key, and only their street ordering in Record.compareTo separates them.
     */
    private MapMarkerIndexKey makeKey(Record record)
    throws DataSourceException {
        return new StreetCrossReferenceIndexKey(
                record.getProvince(),
                m_collationKeyGenerator.getCollationKey(record.getMunicipality()),
                m_collationKeyGenerator.getCollationKey(record.getAltStreet())
        );
    }

    private String makeAltStreet(IStreetCrossReferenceDataSourceRecord record)
    throws DataSourceException {
        // The final flag passed to the street builder is true only when the province code is
        // exactly QC; makeStreet passes the same flag.
        return m_streetBuilder.makeStreetString(record.getAlternateStreetName(), record.getAlternateStreetType(), record.getAlternateStreetDir(), "QC".equals(record.getProvince()));
    }

    private String makeStreet(IStreetCrossReferenceDataSourceRecord record)
    throws DataSourceException {
        return m_streetBuilder.makeStreetString(record.getStreetName(), record.getStreetType(), record.getStreetDir(), "QC".equals(record.getProvince()));
    }

    /**
     * Holds one alias pair. Ordering and equality both read m_key, so setKey must be called before
     * the record enters the TreeSet, or compareTo throws NullPointerException.
     */
    private static class Record implements Comparable {
        private String m_province;
        private String m_municipality;
        private String m_altStreet;
        private String m_street;
        private MapMarkerIndexKey m_key;

        private Record(String province, String municipality, String altStreet, String street) {
            m_province = province;
            m_municipality = municipality;
            m_altStreet = altStreet;
            m_street = street;
        }

        private String getProvince() { return m_province; }
        private String getMunicipality() { return m_municipality; }
        private String getAltStreet() { return m_altStreet; }
        private String getStreet() { return m_street; }
        private void setKey(MapMarkerIndexKey key) { m_key = key; }
        private MapMarkerIndexKey getKey() { return m_key; }

        /**
         * Agrees with compareTo: records are equal only when both key and street match.
         */
        public boolean equals(Object that) {
            Record thatRecord = (Record)that;
            return m_key.equals(thatRecord.m_key) && m_street.equals(thatRecord.m_street);
        }

        /**
         * Ties on key fall back to String.compareTo on the street. For example, streets Main and
         * Oak under the same key put Main first.
         */
        public int compareTo(Object that) {
            Record thatRecord = (Record)that;
            int compare = m_key.compareTo(thatRecord.m_key);
            if (compare == 0) {
                return m_street.compareTo(thatRecord.m_street);
            } else {
                return compare;
            }
        }
    }
}
