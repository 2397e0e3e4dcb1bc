/*
 * Holds last line records, with a last line record comparator passed to the base class. From those
 * records it picks the most frequent state names as frequent data file strings, up to the
 * requested maximum.
 */
package com.zalberio.mapmarker.USA.dp.ud;

import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecord;
import com.zalberio.mapmarker.USA.dp.binary.UDLastLineRecordComparator;
import com.zalberio.mapmarker.common.dp.AbstractUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.StringFrequencyTable;

import java.util.Iterator;

public class USA_UDLastLineDataHandler extends AbstractUDNonStreetDataHandler
{
    public USA_UDLastLineDataHandler() {
        super(new UDLastLineRecordComparator());
    }

    public FrequentDataFileStrings getFrequentDataFileStrings(int maxFrequencyNum) 
            throws DataCreationException
    {
        // There is one string type, numbered 0, which holds states. The strings found below are
        // added under that same type number.
        FrequentDataFileStrings resultStrings =
            new FrequentDataFileStrings(new int[]{0});
        
        StringFrequencyTable stateFreqyencyTable = new StringFrequencyTable();
        // Every record in m_recordSet must be a UDLastLineRecord, or the cast throws. Each record
        // adds its state once, so a state shared by many records gets a higher count.
        Iterator i = m_recordSet.iterator();
        while(i.hasNext()){
            UDLastLineRecord record = (UDLastLineRecord)i.next();
            stateFreqyencyTable.addString(record.getState());
        }
        
        //add the most frequent state strings
        resultStrings.addTypeStrings(0, 
                stateFreqyencyTable.getMostFrequentStrings(maxFrequencyNum));
        return resultStrings;
    }

}
