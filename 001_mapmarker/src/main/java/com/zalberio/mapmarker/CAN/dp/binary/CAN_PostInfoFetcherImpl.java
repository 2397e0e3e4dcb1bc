package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.common.ICandidate;
import com.zalberio.mapmarker.common.InternalPostalCandidate;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.IFrequentStringsMetadata;
import com.zalberio.mapmarker.common.dp.binary.LocalizationException;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.PostInfoFetcherImpl;

import java.util.Properties;

/**
 * Reads the postal code centroids of a Canadian dictionary. CAN_GenericStreetBuilder
 * stores the FSA and LDU encoded, the city as a frequent string number and the
 * province as its code; they are decoded back here.
 */
public class CAN_PostInfoFetcherImpl extends PostInfoFetcherImpl
{
    public CAN_PostInfoFetcherImpl(String dataPath, Properties localSettings, Properties fmdmProperties)
        throws DataDictionaryIntializationException
    {
        super(dataPath, localSettings, fmdmProperties);
    }

    protected ICandidate makePostalCandidate(GenericDataItem dataItem) throws LocalizationException
    {
        InternalPostalCandidate candidate = (InternalPostalCandidate) super.makePostalCandidate(dataItem);
        try
        {
            if (dataItem.hasShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_FSA))
                candidate.setPostCode1(DataEncoder.decodeFSA(dataItem.getShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_FSA)));
            if (dataItem.hasShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_LDU))
                candidate.setPostCode2(DataEncoder.decodeLDU(dataItem.getShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_LDU)));
            if (candidate.getAreaName3() == null && dataItem.hasByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CITY_NAME)
                && getMetaData() instanceof IFrequentStringsMetadata)
            {
                int index = com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings.convertByteToIndex(
                    dataItem.getByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CITY_NAME));
                candidate.setAreaName3(((IFrequentStringsMetadata) getMetaData()).getFrequentStrings().getFrequentString(0, index));
            }
            if (candidate.getAreaName1() == null && dataItem.hasByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_PROVINCE_CODE))
                candidate.setAreaName1(AddressUtils.getProvinceForCode(dataItem.getByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_PROVINCE_CODE)));
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            throw new LocalizationException(e);
        }
        return candidate;
    }
}
