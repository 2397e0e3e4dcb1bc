/*
 * Collects address records through addAddress and writes them as one binary file in build. build
 * first combines records with equal fields. It then passes every normalised field value to the key
 * generator, so the alternative-word tree is complete before anything is written. The file is then
 * written in sequence: magic string, metadata, the alternative-word table, then the records. A
 * reader must take each value in exactly the order the write methods emit it.
 */
package com.zalberio.mapmarker.autosuggest.dp.builder;

import com.zalberio.mapmarker.autosuggest.dp.AddressDictionary;
import com.zalberio.mapmarker.autosuggest.dp.AddressMetaData;
import com.zalberio.mapmarker.autosuggest.dp.AddressUtil;
import com.zalberio.mapmarker.autosuggest.dp.SimpleRange;
import com.zalberio.mapmarker.autosuggest.dp.SimpleStreetAddress;
import com.zalberio.mapmarker.autosuggest.dp.SimpleUnit;
import com.zalberio.mapmarker.autosuggest.dp.StringDataItem;
import com.zalberio.mapmarker.autosuggest.utils.StringNormalizer;
import com.zalberio.mapmarker.autosuggest.utils.radixtree.RadixTree;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

/**
 * Builds an autosuggest dictionary file (format in {@link AddressDictionary}) from address
 * records. Records with the same fields are combined into one with all their ranges, and every
 * word is standardised with the substitution sets of the data properties, which fills the
 * alternative-word table of the file.
 */
public class AddressDictionaryBuilder {

    private final AlternateKeyGenerator m_keyGenerator = new AlternateKeyGenerator();
    /**
     * Records as added, not combined; build hands combineAddresses a copy of this list, so the
     * list itself still holds duplicates afterwards.
     */
    private final List<SimpleStreetAddress> m_records = new ArrayList<SimpleStreetAddress>();

    /**
     * @param dataProps data properties holding the substitution sets (may hold none)
     */
    public AddressDictionaryBuilder(Properties dataProps) throws IOException {
        m_keyGenerator.loadSubstitutionSetManager(dataProps);
    }

    public void addAddress(SimpleStreetAddress address) {
        m_records.add(address);
    }

    public void build(File file, AddressMetaData metaData) throws IOException {
        List<SimpleStreetAddress> records = AddressUtil.combineAddresses(new ArrayList<SimpleStreetAddress>(m_records));
        for (SimpleStreetAddress rec : records) {
            for (Map.Entry<Integer, List<String>> e : rec.getFields().entrySet()) {
                for (String value : e.getValue()) {
                    // Each value is normalised the same way dictionary keys are, then standardised
                    // together with its field key.
                    m_keyGenerator.standardise(StringNormalizer.normalize(value), e.getKey());
                }
            }
        }
        DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(file)));
        try {
            out.writeUTF(AddressDictionary.MAGIC);
            metaData.write(out);
            RadixTree<StringDataItem> alts = m_keyGenerator.getAltTokenRadixTree();
            // Keys come in the order their branches were inserted into the tree. Only nodes with a
            // value are collected, so find returns a value for each key here.
            List<String> altKeys = alts.getKeys();
            out.writeInt(altKeys.size());
            for (String alt : altKeys) {
                out.writeUTF(alt);
                out.writeUTF(alts.find(alt).getValue());
            }
            out.writeInt(records.size());
            for (SimpleStreetAddress rec : records) {
                writeRecord(out, rec);
            }
        }
        finally {
            // Closing in finally releases the file even when a write throws, leaving a partly
            // written file behind.
            out.close();
        }
    }

    private static void writeRecord(DataOutputStream out, SimpleStreetAddress rec) throws IOException {
        out.writeInt(rec.getRecordType());
        double[] c = rec.getCentroid();
        out.writeDouble(c[0]);
        out.writeDouble(c[1]);
        out.writeInt(rec.getFields().size());
        for (Map.Entry<Integer, List<String>> e : rec.getFields().entrySet()) {
            out.writeInt(e.getKey());
            out.writeInt(e.getValue().size());
            for (String v : e.getValue()) {
                out.writeUTF(v);
            }
        }
        out.writeInt(rec.getRanges().size());
        for (SimpleRange r : rec.getRanges()) {
            // writeUTF cannot take null, so a missing end is written as an empty string, which a
            // reader cannot tell apart from an empty end.
            out.writeUTF(r.getFrom() == null ? "" : r.getFrom());
            out.writeUTF(r.getTo() == null ? "" : r.getTo());
            out.writeInt(r.getOddEven());
            writeFields(out, r.getFields());
            out.writeInt(r.getUnits().size());
            for (SimpleUnit u : r.getUnits()) {
                writeFields(out, u.getFields());
            }
        }
    }

    /**
     * Writes a count, then key and value pairs in the map's iteration order. writeUTF throws on a
     * null value or on a string over 65535 encoded bytes.
     */
    private static void writeFields(DataOutputStream out, Map<Integer, String> fields) throws IOException {
        out.writeInt(fields.size());
        for (Map.Entry<Integer, String> e : fields.entrySet()) {
            out.writeInt(e.getKey());
            out.writeUTF(e.getValue());
        }
    }
}
