package com.zalberio.mapmarker.CAN.dp.merge.text;

import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStreetElements;
import com.zalberio.mapmarker.CAN.dp.merge.IMergeSource;
import com.zalberio.mapmarker.CAN.dp.text.CAN_TextDataSource;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.CombinedRecord;
import com.zalberio.mapmarker.CAN.parser.CAN_NewThoroughfareTypes;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

/**
 * The street records of the postal vendor's combined file (CombinedRecords), by province, FSA
 * and street. A street is known by the words of its name, type and direction, in any order and
 * without accents, a type word in its preferred form, so that "RUE SAINTE-ODILE" and "Sainte-Odile"
 * of type "RUE" are one street, and so are "Cedar Avenue" and "CEDAR" of type "AVE".
 */
public class CANPostMergeSource implements IMergeSource
{
    private Map m_records = new HashMap();

    public CANPostMergeSource(IDataSource combinedSource) throws DataSourceException
    {
        IDataSourceRecordObjects objects;
        while ((objects = combinedSource.getNextDataSourceRecordObjects()) != null)
        {
            CombinedRecord record = new CombinedRecord(((CAN_TextDataSource.TextRecordObjects) objects).getText());
            IStandardElements standard = record.getStandardElements();
            IStreetElements street = record.getStreetElements();
            if (street.getStreetName().length() == 0 || standard.getPostalCode().length() < 3)
                continue;
            String key = makeKey(standard.getProvinceCode(), standard.getPostalCode().substring(0, 3),
                street.getStreetName() + ' ' + street.getStreetType() + ' ' + street.getStreetDirection());
            Collection records = (Collection) m_records.get(key);
            if (records == null)
                m_records.put(key, records = new ArrayList());
            records.add(record);
        }
    }

    public Collection getMergeData(String province, String FSA, String streetName)
    {
        return (Collection) m_records.get(makeKey(province, FSA, streetName));
    }

    private static String makeKey(String province, String FSA, String streetName)
    {
        String plain = Normalizer.normalize(streetName, Normalizer.Form.NFD).replaceAll("\\p{M}", "");
        String[] words = plain.toUpperCase(Locale.CANADA).trim().split("\\s+");
        for (int i = 0; i < words.length; i++)
        {
            CAN_NewThoroughfareTypes.KeyInfo type = CAN_NewThoroughfareTypes.lookupByTypeName(words[i]);
            if (type != null)
                words[i] = type.getPreferredTypeName();
        }
        Arrays.sort(words);
        return province + '|' + FSA + '|' + String.join(" ", words);
    }
}
