package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.common.dp.binary.DataFileMasks;
import com.zalberio.mapmarker.common.dp.binary.DataFileStatistics;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.ICustomDataHandler;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJEDataCorruptedException;
import com.zalberio.mapmarker.common.dp.binary.TypeMask;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Data item class for LastLine data.  It subclasses GenericDataItem
 * and reads and writes the type mask index of the last line data type
 * (type code 72) in front of the item.
 *
 */
public class LastLineDataItem extends GenericDataItem implements IDataFileDataItem
{
    
    /**
     * The handler is passed unchanged to GenericDataItem.
     */
    public LastLineDataItem(ICustomDataHandler dataHandler)
    {
        super(dataHandler);
    }
    
    /** Write a LastLineDataItem to an output stream for an output data file 
     * with the specified instance metadata.
     * @param receptor a <code>DataOutput</code>
     * @param instanceMetadata a <code>MMJDataFileMetadata</code>
     * @throws IOException
     * @throws MMJEDataCorruptedException
     */
    public void write(DataOutput receptor, 
                      MMJDataFileMetadata instanceMetadata)
             throws IOException, MMJEDataCorruptedException
    {
        DataFileMasks masks = instanceMetadata.getDataFileMasks();
 
        // get the type mask (if there is one) for this item
        TypeMask typeMask = getMask();
        // get its index to write along with it (0 means no type mask)
        short typeMaskIndex = 0;
     
              
        // Without masks in the metadata, every item is written with index 0, meaning no type mask.
        if ( masks != null )
        {
            // Type code 72 must match the code used in read(), or the index would resolve to a
            // different mask.
            typeMaskIndex = masks.getTypeMaskIndex((byte) 72, typeMask);
        }
            // The index goes out as one byte ahead of the item, and read() takes it back with
            // readUnsignedByte, so indices must stay within 0 to 255.
            receptor.writeByte(typeMaskIndex);

            // record the mask usage in the data file statistics
            DataFileStatistics stats = DataFileStatistics.getStatisticsInstance();
            stats.logMask((byte) 72, typeMask, typeMaskIndex);

            
            // The flag is true only when index 0 was written; read() then hands the parent a null
            // mask, so both sides agree on the unmasked case.
            super.write(receptor, 
                        typeMask, 
                        typeMaskIndex == 0);
    }
    
   
    @Override
    public void read(DataInput source, 
                     MMJDataFileMetadata instanceMetadata)
             throws IOException, MMJEDataCorruptedException
    {
        DataFileMasks masks = instanceMetadata.getDataFileMasks();
             
        // get the type mask index (0, if there isn't one)
        short typeMaskIndex = (short) source.readUnsignedByte();
        // Stays null for index 0 or when the file has no masks.
        TypeMask typeMask = null;

        // get the type mask itself
        if ( masks != null && 
             typeMaskIndex != 0)
        {
            typeMask = 
              masks.getIndexedTypeMask((byte) 72,
                                       typeMaskIndex);
        }
        
        super.read(source, typeMask);     
          
    }
    
}
