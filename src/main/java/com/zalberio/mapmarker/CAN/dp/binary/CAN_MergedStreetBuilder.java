/*
 * Adds one step to the generic CAN street builder's range population, run after the inherited
 * fields are filled. For a merged range record, the province and municipality are joined into a
 * key and looked up in the municipality index passed to setMunicipalityIndex. A hit stores the
 * found offset as an int on the range item. A miss stores nothing, and a failed lookup is logged
 * and raised as a DataCreationException.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.dp.CAN_MergedRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

/**
 * Street builder of the merged CAN data: a range that names its province and municipality also
 * gets the offset of that municipality's record in municip.jdr, found through municip.jdx
 * (key: province followed by the municipality name), which CAN_AddressFetcher reads back.
 */
public class CAN_MergedStreetBuilder extends CAN_GenericStreetBuilder
{
    /**
     * Stays null until setMunicipalityIndex is called; while it is null, populateLocalRangeInfo
     * adds nothing to the inherited fields.
     */
    private MiStringIndexFile m_municipalityIndex;

    public void setMunicipalityIndex(MiStringIndexFile municipalityIndex)
    {
        m_municipalityIndex = municipalityIndex;
    }

    protected void populateLocalRangeInfo(MMJRangeRecord record,
                                          IDataFileDataItem rangeItem,
                                          MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        super.populateLocalRangeInfo(record, rangeItem, metadata);
        // Records of any other type, and builders without an index, keep only what the superclass
        // filled in.
        if (!(record instanceof CAN_MergedRangeRecord) || m_municipalityIndex == null)
            return;
        CAN_MergedRangeRecord merged = (CAN_MergedRangeRecord) record;
        // The key needs both parts, so a range missing either one gets no municipality offset.
        if (merged.getProvince() == null || merged.getMunicipality() == null)
            return;
        try
        {
            // The key is a plain concatenation with no separator, e.g. "ON" and "OTTAWA" give
            // "ONOTTAWA", so it matches only if municip.jdx was keyed the same way.
            MapMarkerIndexSingleValue value = (MapMarkerIndexSingleValue) m_municipalityIndex.search(
                new MiStringIndexKey(merged.getProvince() + merged.getMunicipality()));
            // A null result means the key is absent, and the range is then left without the offset
            // entry.
            if (value != null)
                ((GenericRange) rangeItem).putInt(CAN_InternalCandidateConstants.RANGE_INT_MUNICIP_OFFSET, (int) value.getOffset());
        }
        catch (Exception e)
        {
            // Any exception from the search or from the cast of its result is logged with the
            // municipality name, then rethrown as a GEOINFO_RECORD creation error that keeps the
            // cause.
            DataCreationLogger.getLogger().logInternalError("Unable to look up the municipality " + merged.getMunicipality());
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD, e);
        }
    }
}
