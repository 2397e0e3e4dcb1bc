package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.binary.AbstractMunicipalityProcessor;
import com.zalberio.mapmarker.CAN.dp.text.CAN_TextDataSource;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.CombinedRecord;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.elements.StandardElements;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

/**
 * Writes municip.jdr and municip.jdx from the municipalities of the postal vendor's text files
 * (the combined address file and the text lookup file), read by CAN_TextDataSources.
 */
public class CANPostMunicipalityProcessor extends AbstractMunicipalityProcessor
{
    public CANPostMunicipalityProcessor(String outputPath, IDataSource addressLookupSource, IDataSource textLookupSource,
                                        AccentsLookup accentsLookup, MunicipalityLookup municipalityLookup)
    {
        super(outputPath, addressLookupSource, textLookupSource, accentsLookup, municipalityLookup);
    }

    protected IStandardElements getStandardElements(IDataSourceRecordObjects recordObjects)
    {
        return new StandardElements(new CombinedRecord(((CAN_TextDataSource.TextRecordObjects) recordObjects).getText()));
    }
}
