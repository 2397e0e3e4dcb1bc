/*
 * Reads the postal range records from a source that a subclass opens, and parses the address of
 * each with the given parser and constraints. It groups the parsed addresses by postal code and
 * writes them to postalRanges.jdr. While writing, it records the byte offset where each postal
 * code's group starts, so getRangeFilePtr gives an answer only after processPostalRanges has run.
 * The subclass supplies just the open source and the record wrapper.
 */
package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;
import com.zalberio.mapmarker.common.dp.INamedFieldDataSourceRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.core.parser.ParserException;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The postal ranges of the CAN build: the street addresses of each postal code (columns named by
 * postalRanges_postCode1, postalRanges_postCode2 and postalRanges_address), parsed with the data
 * construction parser and written, grouped by postal code, to postalRanges.jdr beside the post
 * info file (postal code, street, house number). A post info record points at the first range of
 * its postal code, -1 when it has none.
 */
public abstract class CAN_AbstractPostalRangeDataHandler
{
    private Properties m_properties;
    private IParser m_parser;
    private Constraints m_constraints;
    /**
     * Maps each postal code (FSA plus LDU) to the Integer offset of its first record in
     * postalRanges.jdr.
     */
    private Map m_rangeFilePtrs = new HashMap();

    protected CAN_AbstractPostalRangeDataHandler(Properties properties, IParser parser, Constraints constraints)
    {
        m_properties = properties;
        m_parser = parser;
        m_constraints = constraints;
    }

    /** @return the source of the postal ranges, open */
    protected abstract IDataSource openRangeSource(Properties properties) throws DataSourceException;

    /** @return the record of one postal range */
    protected abstract INamedFieldDataSourceRecord makeRangeRecord(IDataSourceRecordObjects objects);

    public void processPostalRanges() throws DataCreationException
    {
        // Sorted by postal code, so the file holds the codes in ascending order and all the ranges
        // of one code together.
        Map ranges = new java.util.TreeMap();
        IDataSource source = null;
        try
        {
            source = openRangeSource(m_properties);
            IDataSourceRecordObjects objects;
            while ((objects = source.getNextDataSourceRecordObjects()) != null)
            {
                INamedFieldDataSourceRecord record = makeRangeRecord(objects);
                // Both halves are trimmed and joined, e.g. "K1A" and "0B1" give "K1A0B1"; a
                // missing column adds nothing.
                String postalCode = field(record, "postalRanges_postCode1") + field(record, "postalRanges_postCode2");
                Address address = new AddressImpl();
                address.setMainAddress(field(record, "postalRanges_address"));
                Address[] parsed = m_parser.parse(address, m_constraints);
                // A range the parser cannot resolve to a main address is logged and skipped,
                // whereas a ParserException aborts the whole run.
                if (parsed == null || parsed.length == 0 || parsed[0].getMainAddress() == null)
                {
                    DataCreationLogger.getLogger().logError("Unable to parse the postal range " + address.getMainAddress());
                    continue;
                }
                java.util.List list = (java.util.List) ranges.get(postalCode);
                if (list == null)
                    ranges.put(postalCode, list = new java.util.ArrayList());
                list.add(parsed[0]);
            }
            // Clearing the reference after closing keeps the finally block from closing the source
            // a second time.
            source.close();
            source = null;
        }
        catch (DataSourceException e)
        {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to read the postal ranges", e);
        }
        catch (ParserException e)
        {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to parse the postal ranges", e);
        }
        finally
        {
            // Closes the source when reading or parsing fails, and swallows close errors so the
            // first exception is the one reported.
            if (source != null)
            {
                try
                {
                    source.close();
                }
                catch (Exception ignored)
                {
                }
            }
        }
        String path = StringUtilities.appendToPath(m_properties.getProperty("postInfo_outputFilePath"), "postalRanges.jdr");
        try (DataOutputStream out = new DataOutputStream(new FileOutputStream(path)))
        {
            for (java.util.Iterator it = ranges.entrySet().iterator(); it.hasNext(); )
            {
                Map.Entry entry = (Map.Entry) it.next();
                // out.size() is the number of bytes written so far, which makes it this code's
                // starting offset; the first code gets 0.
                m_rangeFilePtrs.put(entry.getKey(), Integer.valueOf(out.size()));
                for (java.util.Iterator r = ((java.util.List) entry.getValue()).iterator(); r.hasNext(); )
                {
                    Address range = (Address) r.next();
                    // Each record is three UTF strings: postal code, street and house number, with
                    // a missing number written as an empty string.
                    out.writeUTF((String) entry.getKey());
                    out.writeUTF(range.getMainAddress());
                    out.writeUTF(range.getAddressNumber() == null ? "" : range.getAddressNumber());
                }
            }
        }
        catch (IOException e)
        {
            throw new DataCreationException(DataCreationException.LOCAL_BASE, "Unable to write " + path, e);
        }
    }

    /**
     * @return the offset of the first range of the postal code in postalRanges.jdr, or -1
     */
    public int getRangeFilePtr(String FSA, String LDU)
    {
        // A null LDU looks up the FSA alone; an unknown code, or any call before
        // processPostalRanges, gives -1.
        Integer ptr = (Integer) m_rangeFilePtrs.get(FSA + (LDU == null ? "" : LDU));
        return ptr == null ? -1 : ptr.intValue();
    }

    private static String field(INamedFieldDataSourceRecord record, String key) throws DataSourceException
    {
        // An absent column or a null value reads as an empty string; any other value is trimmed.
        if (!record.hasField(key))
            return "";
        String value = record.getFieldStringValue(record.getFieldName(key));
        return value == null ? "" : value.trim();
    }
}
