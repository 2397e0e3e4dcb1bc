/*
 * Turns USA_CityUrbDataItem items read from the binary files into GeoInfoRecord objects for the
 * data-access layer. Each call to the type getters returns a new item or metadata object.
 * makeDataRecord uncompresses the item's compressed custom string, when present, and passes it to
 * setAreaName4 on the new record.
 */
package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.InvalidCustomDataTypeException;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;

import java.util.NoSuchElementException;

public class CityUrbDataAccessHelper implements IDataAccessHelper
{
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getDataItemType()
     */
    public IDataFileDataItem getDataItemType()
    {
        // Each call returns a new item with its own custom-data handler, so records can be read
        // one after another without sharing item state.
        return new USA_CityUrbDataItem( new USA_CustomDataHandler() );
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#getMetadataType()
     */
    public MMJDataFileMetadata getMetadataType()
    {
        return new MMJDataFileMetadata();
    }
    
    /* (non-Javadoc)
     * @see com.zalberio.mapmarker.common.dp.binary.IDataAccessHelper#makeDataRecord(com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem, com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata)
     */
    public Object makeDataRecord( 
            IDataFileDataItem dataItem, 
            MMJDataFileMetadata metadata 
            ) throws LocalizationException 
    {
        GeoInfoRecord result = new GeoInfoRecord();
        // Any other item type fails here with ClassCastException, which is not turned into a
        // LocalizationException.
        USA_CityUrbDataItem urbanizationDataItem = (USA_CityUrbDataItem) dataItem;
        // The three failures from reading the custom data are all rethrown as
        // LocalizationException, which the data-access classes map to an invalid-request error.
        try
        {
            // The custom-data slot at (byte) 0, 0 is optional; without it the record is returned
            // with no area name set.
            if ( urbanizationDataItem.hasCustomData( (byte) 0, 0 ) )
            {
                result.setAreaName4( 
                        USA_StringCompressor.uncompress( 
                                (USA_CompressedString) urbanizationDataItem.getCustomData( (byte) 0, 0 )
                        ) 
                );
            }
        }
        catch( InvalidCustomDataTypeException e )
        {
            throw new LocalizationException( e );
        }
        catch( MMJETypeArraySizeExceededException e )
        {
            throw new LocalizationException( e );
        }
        catch( NoSuchElementException e )
        {
            throw new LocalizationException( e );
        }
        return result;
    }
    
}
