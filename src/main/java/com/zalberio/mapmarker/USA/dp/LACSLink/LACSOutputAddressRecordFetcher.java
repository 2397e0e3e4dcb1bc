/*
 * Builds a complete LACSOutputAddressRecord from packed references using two kinds of lookup. Code
 * values decoded from the first and second eight-byte references index constant tables in
 * ILACSOutputAddressConstants. Reference numbers are resolved through seven file-backed fetchers
 * created once in the constructor. The last-line string comes last because it is looked up from
 * the last-line value fetched just before it, and a DataAccessException from any fetcher
 * propagates without returning a record.
 */
package com.zalberio.mapmarker.USA.dp.LACSLink;

import com.zalberio.mapmarker.USA.LACSOutputAddressRecord;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.binary.DataDictionaryIntializationException;
import com.zalberio.mapmarker.utils.StringUtilities;

public class LACSOutputAddressRecordFetcher
{
    private LACSPrimaryNumberFetcher m_primaryFetcher;

    private LACSSecondaryNumberFetcher m_secondaryFetcher;

    private LACSStreetNameFetcher m_streetNameFetcher;

    private LACSStreetSuffixFetcher m_streetSuffixFetcher;

    private LACSLastLineFetcher m_lastLineFetcher;

    private LACSCarrierRouteFetcher m_carrierRouteFetcher;

    private LACSLastLineStringFetcher m_lastLineStringFetcher;

    /**
     * All seven fetchers read data under the same root, and construction stops at the first one
     * whose constructor throws DataDictionaryIntializationException.
     */
    public LACSOutputAddressRecordFetcher(String dataRoot) throws DataDictionaryIntializationException
    {
        m_primaryFetcher = new LACSPrimaryNumberFetcher(dataRoot);
        m_secondaryFetcher = new LACSSecondaryNumberFetcher(dataRoot);
        m_streetNameFetcher = new LACSStreetNameFetcher(dataRoot);
        m_streetSuffixFetcher = new LACSStreetSuffixFetcher(dataRoot);
        m_lastLineFetcher = new LACSLastLineFetcher(dataRoot);
        m_carrierRouteFetcher = new LACSCarrierRouteFetcher(dataRoot);
        m_lastLineStringFetcher = new LACSLastLineStringFetcher(dataRoot);
    }

    public LACSOutputAddressRecord getOutputAddress(LACSOutputAddressRecordReferences refs) throws DataAccessException
    {
        LACSOutputAddressRecord outputAddress = new LACSOutputAddressRecord();

        outputAddress.setLowZip4(StringUtilities.intToLeadingZeroString(4, refs.getFirstEightByteReferences().getLowZip4()));
        outputAddress.setHighZip4(StringUtilities.intToLeadingZeroString(4, refs.getSecondEightByteReferences().getHighZip4()));

        // Record type and primary odd/even are used as indexes without the >= 0 test that the
        // optional fields below receive.
        outputAddress.setRecordType(
            ILACSOutputAddressConstants.RECORD_TYPES[refs.getFirstEightByteReferences().getRecordType()]);

        int preDir = refs.getFirstEightByteReferences().getPreDir();
        // A negative value means the packed digit was 0, so the field is left unset on the record.
        if (preDir >= 0)
        {
            outputAddress.setPreDir(ILACSOutputAddressConstants.DIRECTIONALS[preDir]);
        }

        int postDir = refs.getSecondEightByteReferences().getPostDir();
        if (postDir >= 0)
        {
            outputAddress.setPostDir(ILACSOutputAddressConstants.DIRECTIONALS[postDir]);
        }

        int primaryOddEven = refs.getFirstEightByteReferences().getPrimaryOddEven();
        outputAddress.setPrimaryOddEven(ILACSOutputAddressConstants.ODD_EVENS[primaryOddEven]);

        int secondaryOddEven = refs.getSecondEightByteReferences().getSecondaryOddEven();
        if (secondaryOddEven >= 0)
        {
            outputAddress.setSecondaryOddEven(ILACSOutputAddressConstants.ODD_EVENS[secondaryOddEven]);
        }

        // Low and high primary numbers come from different packed references but resolve through
        // the same fetcher, so one table serves both ends of the range.
        outputAddress.setPrimaryLow(m_primaryFetcher.getPrimaryNumber(refs.getFirstEightByteReferences().getPrimaryLow()));
        outputAddress.setPrimaryHigh(m_primaryFetcher.getPrimaryNumber(refs.getSecondEightByteReferences().getPrimaryHigh()));

        outputAddress.setSecondaryLow(
            m_secondaryFetcher.getSecondaryNumber(refs.getFirstEightByteReferences().getSecondaryLow()));
        outputAddress.setSecondaryHigh(
            m_secondaryFetcher.getSecondaryNumber(refs.getSecondEightByteReferences().getSecondaryHigh()));

        outputAddress.setName(m_streetNameFetcher.getName(refs.getSixByteReferences().getName()));

        outputAddress.setSuffix(m_streetSuffixFetcher.getSuffix(refs.getSecondEightByteReferences().getSuffix()));

        // getLastLine returns null for reference 0, which makes the last-line string lookup below
        // return null as well.
        outputAddress.setLastLine(m_lastLineFetcher.getLastLine(refs.getSixByteReferences().getLastLine()));

        outputAddress.setCarrierRoute(m_carrierRouteFetcher.getCarrierRoute(refs.getSixByteReferences().getCarrierRoute()));

        // This call must follow setLastLine, because it reads the fetched code back from the
        // record rather than from refs.
        outputAddress.setLastLineString(m_lastLineStringFetcher.getLastLineString(outputAddress.getLastLine()));

        return outputAddress;
    }
}
