package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.SeekableDataInput;

import java.io.IOException;

/**
 * This checks if an eleven digit record returned from the LACS Link test is 
 * explicitly marked as a false positive in the LACS header file.
 */
public class LACSFalsePositiveTester extends AbstractLACSFetcher 
{
    private final static String EXCEPTION_NO_LACS_HEADER_FILE = "exception.no.data.lacsheader";
    private final static String EXCEPTION_LACS_HEADER_ACCESS = "exception.access.data.lacsheader";
    /* Header file containing the false positive field */
    private final static String LACS_HEADER_FILE = "llkhdr01.dat";
    private final static int HEADER_RECORD_LENGTH = 81;
    /* The false positive is read from a fixed position on the eighth record 
     * of the header file rather than parsing the whole file. */
    private final static int RECORDS_TO_SKIP = 7;
    /* Field start (1-based) within the record and length in bytes */
    private final static int FALSE_POSITIVE_FIELD_START = 19;
    private final static int FALSE_POSITIVE_FIELD_LENGTH = 11;
    /**
     * Zero-based byte offset of the field: 7 * 81 + 19 - 1 = 585.
     */
    private final static int FALSE_POSITIVE_OFFSET = RECORDS_TO_SKIP * HEADER_RECORD_LENGTH + FALSE_POSITIVE_FIELD_START - 1;
    
    private long m_falsePositiveElevenDigit;

    public LACSFalsePositiveTester(String filePath) throws DataDictionaryIntializationException
    {
        super(filePath, LACS_HEADER_FILE, EXCEPTION_NO_LACS_HEADER_FILE, EXCEPTION_LACS_HEADER_ACCESS);
        
        SeekableDataInput lacsStream = null;
        
        try
        {
            // Any read failure below leaves m_falsePositiveElevenDigit at zero. isFalsePositive
            // then matches only a code of zero.
            lacsStream = getLACSStream();
            
            lacsStream.seek(FALSE_POSITIVE_OFFSET);
           
            byte[] falsePositiveBytes = new byte[FALSE_POSITIVE_FIELD_LENGTH];
            lacsStream.readFully(falsePositiveBytes);
            String falsePositive = String.valueOf(USPSUtilities.Convert(falsePositiveBytes));
            
            try
            {
                // The field is fixed width, so surrounding whitespace is trimmed before parsing.
                m_falsePositiveElevenDigit = Long.parseLong(falsePositive.trim());                   
            }
            catch (NumberFormatException e)
            {
                /* An unparsable field leaves the false positive as zero. */
            }
        }
        catch (IOException e)
        {
        }
        finally
        {
            try
            {
                // Release runs on every path, and a failure to release is ignored.
                releaseLACSStream(lacsStream);
            }
            catch (IOException e)
            {
            }
        }              
    }

    /**
     * Test if a return value from LACS Link is in the false positive list.
     * @param result the return object from the LACS Link run
     * @return true if the record should be treated as if it is a false positive, false otherwise.
     */
    public final boolean isFalsePositive(LACSDeliveryPointCodeResult result)
    {
        // Only one false-positive code is held, and it is compared with the whole eleven-digit
        // code.
        return m_falsePositiveElevenDigit == result.getDeliveryPointCode();
    }

}
