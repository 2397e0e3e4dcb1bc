package com.zalberio.mapmarker.CAN.dp.binary.index;

import com.zalberio.mapmarker.CAN.CAN_GeoSoundexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileItem;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexMultiValue;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexValue;
import com.zalberio.mapmarker.common.dp.binary.index.MultiValueIndexFileConvertor;

import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;

/**
 * Converts the temporary geoinfo soundex index (.tsx) of the CAN build, whose keys are
 * CAN_GeoSoundexKeys (province, municipality soundex), into the final multi value index (.sdx).
 */
public class CAN_GeoInfoMiSoundexIndexFileConvertor extends MultiValueIndexFileConvertor
{
    public CAN_GeoInfoMiSoundexIndexFileConvertor(String originalIndex, String newIndex)
    {
        super(originalIndex, newIndex);
    }

    protected MapMarkerIndexKey getIndexKeyType()
    {
        return new GeoSoundexIndexKey();
    }

    protected MapMarkerBinaryIndexFile getIndexFileType()
    {
        return new MapMarkerBinaryIndexFile()
        {
            protected MapMarkerIndexFileItem getIndexItem()
            {
                return new MapMarkerIndexFileItem(new GeoSoundexIndexKey(), new MapMarkerIndexMultiValue());
            }

            protected MapMarkerIndexFileItem getIndexItem(MapMarkerIndexKey key, MapMarkerIndexValue value)
            {
                return new MapMarkerIndexFileItem(key, value);
            }

            protected MapMarkerIndexFileMetadata getIndexMetadataType()
            {
                return new MapMarkerIndexFileMetadata();
            }
        };
    }

    /**
     * Index key holding a CAN_GeoSoundexKey.
     */
    static class GeoSoundexIndexKey implements MapMarkerIndexKey
    {
        private CAN_GeoSoundexKey m_key = new CAN_GeoSoundexKey();

        public void read(DataInput in) throws IOException
        {
            m_key.read(in);
        }

        public void write(DataOutput out) throws IOException
        {
            m_key.write(out);
        }

        public int compareTo(Object o)
        {
            return m_key.compareTo(((GeoSoundexIndexKey) o).m_key);
        }

        public boolean equals(Object o)
        {
            return o instanceof GeoSoundexIndexKey && m_key.equals(((GeoSoundexIndexKey) o).m_key);
        }

        public int hashCode()
        {
            return m_key.hashCode();
        }
    }
}
