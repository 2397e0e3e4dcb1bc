/*
 * Reads every line of the hint list file into memory during construction, keyed by its line number
 * counted from 1. Later lookups by unsigned byte value are answered from that map alone.
 * Construction fails with DataDictionaryIntializationException if reading fails, or if closing
 * fails after a clean read.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.IntObjMap;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;

public class LACSHintFetcher extends AbstractLACSFetcher
{
    private final static String HINT_FILE_NAME = "llk_hint.lst";
    private static final String EXCEPTION_NO_DATA = "exception.no.data.hint";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.hint";

    private IntObjMap m_hints;

    public LACSHintFetcher(String dataRoot) throws DataDictionaryIntializationException
    {
        super(dataRoot, HINT_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
        m_hints = new IntObjMap();
        DataDictionaryIntializationException existingException = null;
        BufferedReader reader = null;
        try
        {
            reader = new BufferedReader(new FileReader(getLACSFile()));
            // Numbering starts at 1, so the first line of the file answers hint byte 1 and nothing
            // is stored under 0.
            int index = 1;
            for (String hint = reader.readLine(); null != hint; hint = reader.readLine())
            {
                m_hints.put(index++, hint);
            }
        }
        catch (IOException e)
        {
            // The read error is held rather than thrown so the finally block still closes the
            // reader. It is thrown after cleanup and takes precedence over any close error.
            existingException = new DataDictionaryIntializationException(e);
        }
        finally
        {
            try
            {
                if (null != reader)
                {
                    reader.close();
                }
            }
            catch (IOException e)
            {
                if (null == existingException)
                {
                    throw new DataDictionaryIntializationException(e);
                }
            }
        }

        if (null != existingException)
        {
            throw existingException;
        }
    }

    public String getHint(byte hintByte)
    {
        return (String) m_hints.get(hintByte & 0xff);
    }

}
