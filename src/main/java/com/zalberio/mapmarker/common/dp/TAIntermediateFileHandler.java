package com.zalberio.mapmarker.common.dp;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The intermediate house number table of a street build as a dBase (.dbf) file: for each segment
 * id (column ID) its house numbers (F_ADD, with any letter part), their sequence (SEQNR) and side
 * (SOL, 1 for left), the columns the JDBC intermediate handler reads from a database table. The
 * file is read whole when the handler is opened.
 */
public class TAIntermediateFileHandler implements IIntermediateDataHandler
{
    private static final int SOL_LEFT = 1;

    private final File m_file;

    private Map m_recordsById;

    /**
     * @throws FileNotFoundException when there is no file at the path
     */
    public TAIntermediateFileHandler(String dbfFilePath) throws FileNotFoundException
    {
        m_file = new File(String.valueOf(dbfFilePath));
        if (!m_file.isFile())
        {
            throw new FileNotFoundException(m_file.getPath());
        }
    }

    public void open(String[] args) throws DataSourceException
    {
        open();
    }

    public void open() throws DataSourceException
    {
        m_recordsById = new HashMap();
        try (DataInputStream in = new DataInputStream(new FileInputStream(m_file)))
        {
            byte[] header = new byte[32];
            in.readFully(header);
            int recordCount = littleEndian(header, 4, 4);
            int headerLength = littleEndian(header, 8, 2);
            int recordLength = littleEndian(header, 10, 2);

            // field descriptors of 32 bytes each, ended by 0x0D
            List names = new ArrayList();
            List lengths = new ArrayList();
            byte[] descriptor = new byte[32];
            for (int read = 32; read + 32 < headerLength; read += 32)
            {
                in.readFully(descriptor);
                int nameLength = 0;
                while (nameLength < 11 && descriptor[nameLength] != 0)
                {
                    nameLength++;
                }
                names.add(new String(descriptor, 0, nameLength, StandardCharsets.US_ASCII).trim().toUpperCase());
                lengths.add(Integer.valueOf(descriptor[16] & 0xFF));
            }
            in.skipBytes(headerLength - 32 - 32 * names.size());

            byte[] record = new byte[recordLength];
            for (int r = 0; r < recordCount; r++)
            {
                in.readFully(record);
                // '*' marks a deleted record
                if (record[0] == '*')
                {
                    continue;
                }
                Map values = new HashMap();
                int offset = 1;
                for (int f = 0; f < names.size(); f++)
                {
                    int length = ((Integer) lengths.get(f)).intValue();
                    values.put(names.get(f), new String(record, offset, length, StandardCharsets.ISO_8859_1).trim());
                    offset += length;
                }
                TAIntermediateRecord house = new TAIntermediateRecord();
                house.setHnr((String) values.get("F_ADD"));
                house.setSeqNum(Short.parseShort((String) values.get("SEQNR")));
                house.setIsLeft(Integer.parseInt((String) values.get("SOL")) == SOL_LEFT);
                List houses = (List) m_recordsById.get(values.get("ID"));
                if (houses == null)
                {
                    houses = new ArrayList();
                    m_recordsById.put(values.get("ID"), houses);
                }
                houses.add(house);
            }
        }
        catch (IOException | RuntimeException ex)
        {
            throw new DataSourceException(11, ex);
        }
    }

    public void close() throws DataSourceException
    {
        m_recordsById = null;
    }

    /**
     * Needs open() first. An id with no house numbers gives an empty list.
     */
    public List getIntermediateRecords(String addressIdent)
    {
        List houses = (List) m_recordsById.get(addressIdent == null ? null : addressIdent.trim());
        return houses == null ? new ArrayList() : houses;
    }

    private static int littleEndian(byte[] bytes, int offset, int length)
    {
        int value = 0;
        for (int i = length - 1; i >= 0; i--)
        {
            value = (value << 8) | (bytes[offset + i] & 0xFF);
        }
        return value;
    }
}
