package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.USA_ParsedAddress;
import com.zalberio.mapmarker.USA.dp.USPS.AbstractUSPSIndex;
import com.zalberio.mapmarker.USA.dp.USPS.USPSUtilities;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Finds the LACS street name record matching an address, exactly or inexactly.
 * 
 * Title: LACSConvertedStreetFinder
 */

public class LACSConvertedStreetFinder extends AbstractUSPSIndex {

    private static final String DATA_FILE_NAME = "llk_strname.txt";
    private static final String EXCEPTION_NO_DATA = "exception.no.data.converted";
    private static final String EXCEPTION_DATA_ACCESS = "exception.access.data.converted";

    /** the record length in bytes */
    private static final int RECORD_LENGTH = 42;
    /** minimum street name score for an inexact match */
    private static final double SCORE_FLOOR = 0.92;

    public LACSConvertedStreetFinder(String dataPath)
    throws DataDictionaryIntializationException {
        super(dataPath, DATA_FILE_NAME, EXCEPTION_NO_DATA, EXCEPTION_DATA_ACCESS);
    }

    /**
     * From a juridicial address, try to find any exact or inexact matching of a LACS record.
     * @param address
     * @return LACSConvertedRecord if exact of inexact detection succeeds else null
     */
    public LACSConvertedRecord getLACSConvertedRecord(USA_ParsedAddress address)
    throws DataAccessException
    {
        // Every record sharing the zip is loaded. A null zip, or a zip with no records, yields
        // null.
        List possibleMatches = getPossibleStreetNameRecords(address.getPostCode1());
        if (possibleMatches == null) {
            return null;
        }

        LACSConvertedRecord identical = null;
        LACSConvertedRecord convertedAddress = new LACSConvertedRecord(address);
        for (Iterator iter = possibleMatches.iterator(); iter.hasNext();)
        {
            LACSConvertedRecord cand = (LACSConvertedRecord) iter.next();
            // There is no break, so when several candidates are equal the last one is returned.
            if (convertedAddress.equals(cand))
            {
                identical = cand;
            }
        }

        // if we have no identical match, try an inexact match except for RR, HC and PO BOX
        if (identical == null)
        {
            // Box addresses accept only exact matches.
            if (address.isRR() || address.isHC() || address.isPOBox())
            {
                identical = null;
            }
            else
            {
                identical = findCloseMatch(convertedAddress, possibleMatches);
            }
        }

        return identical;
    }

    /**
     * Find the closest of a set of records to a given address.
     * @param converted
     * @param possibleMatches
     * @return LACSConvertedRecord if a close enough match could be found
     */
    private LACSConvertedRecord findCloseMatch(LACSConvertedRecord converted, List possibleMatches)
    {
        LACSConvertedRecord bestCand = null;
        double bestScore = 0;
        for (Iterator iter = possibleMatches.iterator(); iter.hasNext();)
        {
            LACSConvertedRecord fuzzyCand = (LACSConvertedRecord) iter.next();
            double score = converted.scoreAgainst(fuzzyCand);
            // The score must strictly exceed 0.92, and on a tie the earlier candidate is kept.
            if (score > bestScore && score > SCORE_FLOOR)
            {
                bestScore = score;
                bestCand = fuzzyCand;
            }
        }
        return bestCand;
    }

    /**
     * Get a list of possible street name records for the data file.
     * @param zipcode
     * @return List of LACSConvertedRecords that match the zipcode
     * @throws DataAccessException
     */
    private List getPossibleStreetNameRecords(String zipcode) throws DataAccessException
    {
        if (zipcode == null)
        {
            return null;
        }
        // The zip text itself is the search key, matching the zip that begins each record.
        byte [] key = zipcode.getBytes();
        long pos = findKey(key, RECORD_LENGTH, true);
        if (pos < 0)
        {
            return null;
        }
        ArrayList list = new ArrayList();
        while (pos >= 0)
        {
            byte [] value = readIndexValue(pos, 0, RECORD_LENGTH-1);
            LACSConvertedRecord cand
                = new LACSConvertedRecord(String.valueOf(USPSUtilities.Convert(value)));
            list.add(cand);
            pos = findNextKey(key, pos, RECORD_LENGTH);  // key needed for equality test
        }
        return list;
    }
}
