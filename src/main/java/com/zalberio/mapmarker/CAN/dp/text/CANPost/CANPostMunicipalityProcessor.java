package com.zalberio.mapmarker.CAN.dp.text.CANPost;

import com.zalberio.mapmarker.CAN.dp.CANPost.AccentsLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.MunicipalityLookup;
import com.zalberio.mapmarker.CAN.dp.CANPost.elements.IStandardElements;
import com.zalberio.mapmarker.CAN.dp.binary.AbstractMunicipalityProcessor;
import com.zalberio.mapmarker.CAN.dp.text.CAN_TextDataSource;
import com.zalberio.mapmarker.CAN.dp.text.CANPost.combined.CombinedRecord;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSource;
import com.zalberio.mapmarker.common.dp.IDataSourceRecordObjects;

import java.util.Properties;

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

    /**
     * The processor of the municipalities of the combined file (merge_combinedFile) and of the
     * text lookup file (merge_textLookupFile), writing into street_geoInfo_path.
     */
    public static CANPostMunicipalityProcessor create(Properties properties) throws DataSourceException
    {
        CAN_TextDataSource combined = new CAN_TextDataSource();
        combined.open(new String[] { properties.getProperty("merge_combinedFile") });
        CAN_TextDataSource textLookup = new CAN_TextDataSource();
        textLookup.open(new String[] { properties.getProperty("merge_textLookupFile") });
        return new CANPostMunicipalityProcessor(properties.getProperty("street_geoInfo_path"), combined, textLookup,
                                                new AccentsLookup(), new MunicipalityLookup());
    }

    protected IStandardElements getStandardElements(IDataSourceRecordObjects recordObjects)
    {
        return new CombinedRecord(((CAN_TextDataSource.TextRecordObjects) recordObjects).getText()).getStandardElements();
    }
}
