/*
 * Adapts the common postal fetcher to encoded Canadian postal codes. The index it supplies is
 * loaded into memory and keyed by EncodedPostInfoIndexKey. A lookup builds one key from the two
 * halves of the parsed postal code. For each hit, the superclass first builds the candidate, and
 * this class then patches it. The patch decodes the packed FSA and LDU, and fills the city and
 * province names only where the superclass left them null.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedLoadablePostInfoIndexFile;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexFileHelper;
import com.zalberio.mapmarker.CAN.dp.binary.index.EncodedPostInfoIndexKey;
import com.zalberio.mapmarker.IConstraints;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IFrequentStringsMetadata;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.index.IMapMarkerIndex;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;

import java.util.Properties;

/**
 * Reads the postal code centroids of a Canadian dictionary through its post info
 * index of encoded postal codes. CAN_GenericStreetBuilder stores the FSA and LDU
 * encoded, the city as a frequent string number and the province as its code;
 * they are decoded back here.
 */
public class CAN_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    /**
     * The superclass does all the setup from the data path and both property sets; this subclass
     * keeps no state of its own.
     */
    public CAN_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties fmdmProperties)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, fmdmProperties);
    }

    /**
     * The superclass opens this index for post info lookups; it is read into memory when opened
     * rather than searched on disk.
     */
    protected IMapMarkerIndex getPostInfoIndexType()
    {
        return new EncodedLoadablePostInfoIndexFile(new EncodedPostInfoIndexFileHelper());
    }

    /**
     * The key of the full postal code, or of the FSA's own record when the input has no LDU.
     */
    protected MapMarkerIndexKey[] makePostInfoKeys(Address parsedAddress, IConstraints constraints)
    {
        // Without an FSA there is no key, and null is returned. A missing LDU still gives a key,
        // because encodeLDU turns null into -1, which is the key of the FSA's own record.
        if (parsedAddress.getPostCode1() == null)
            return null;
        // Only one key is built, so a lookup matches at most one record.
        return new MapMarkerIndexKey[] {new EncodedPostInfoIndexKey(parsedAddress.getPostCode1(), parsedAddress.getPostCode2())};
    }

    protected ICandidate makePostalCandidate(GenericDataItem dataItem) throws LocalizationException
    {
        // The cast requires the superclass to return an InternalPostalCandidate.
        InternalPostalCandidate candidate = (InternalPostalCandidate) super.makePostalCandidate(dataItem);
        try
        {
            // Each field is decoded only if the record has it. Otherwise the superclass value
            // stays. Example: "K1A" was packed as (10*10+1)*26+0 = 2626, and 2626/260 = 10 gives
            // 'K', 2626/26%10 = 1 gives '1', 2626%26 = 0 gives 'A'.
            if (dataItem.hasShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_FSA))
                candidate.setPostCode1(DataEncoder.decodeFSA(dataItem.getShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_FSA)));
            // "0B1" was packed as (0*26+1)*10+1 = 11, and 11/260 = 0, 11/10%26 = 1 and 11%10 = 1
            // decode back to '0', 'B', '1'.
            if (dataItem.hasShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_LDU))
                candidate.setPostCode2(DataEncoder.decodeLDU(dataItem.getShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_LDU)));
            // The city is filled only when it is still null, the record has the byte, and the
            // metadata supplies frequent strings.
            if (candidate.getAreaName3() == null && dataItem.hasByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CITY_NAME)
                && getMetaData() instanceof IFrequentStringsMetadata)
            {
                // The stored byte is converted to an index into frequent string list 0, where the
                // city names are looked up.
                int index = com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings.convertByteToIndex(
                    dataItem.getByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CITY_NAME));
                candidate.setAreaName3(((IFrequentStringsMetadata) getMetaData()).getFrequentStrings().getFrequentString(0, index));
            }
            // The province is filled only when it is still null; its one-byte code is mapped to a
            // name by AddressUtils.
            if (candidate.getAreaName1() == null && dataItem.hasByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_PROVINCE_CODE))
                candidate.setAreaName1(AddressUtils.getProvinceForCode(dataItem.getByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_PROVINCE_CODE)));
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            // An array-size error raised inside the block is wrapped as LocalizationException, the
            // only checked exception this method declares.
            throw new LocalizationException(e);
        }
        return candidate;
    }
}
