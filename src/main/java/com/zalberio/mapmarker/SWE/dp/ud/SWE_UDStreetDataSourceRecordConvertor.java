/*
 * Turns street source records into indexed street, segment and range records, building on the
 * shared convertor it extends. Segment conversion uppercases the area names and, for each side,
 * looks up the best-matching geo info record through the fetcher opened in the constructor, then
 * stores it in the geo info handler under two string keys. The geo2sac path maps a side's town to
 * two soundex-based geo bases and the SACs registered for them. convert expands one input street
 * into one record per SAC and alternate name, returns the first, and buffers the rest in
 * m_dataRecords for later convert(null) calls; close releases the fetcher.
 */
package com.zalberio.mapmarker.SWE.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.SWE.SWELanguageSoundex;
import com.zalberio.mapmarker.SWE.SWE_AddressUtils;
import com.zalberio.mapmarker.SWE.SWE_ScoringHelper;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_GeoInfoRecord;
import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.SWE.parser.SWE_AddressTerm;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.Soundex;
import com.zalberio.mapmarker.common.dp.DataAccessException;
import com.zalberio.mapmarker.common.dp.DataSourceException;
import com.zalberio.mapmarker.common.dp.IDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IRangeDataSourceRecord;
import com.zalberio.mapmarker.common.dp.ISegmentDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord;
import com.zalberio.mapmarker.common.dp.IUDNonStreetDataHandler;
import com.zalberio.mapmarker.common.dp.UDGeo2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDPost2SacDataHandler;
import com.zalberio.mapmarker.common.dp.UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoFetcherImpl;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.MiSoundexGeoBase;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

public class SWE_UDStreetDataSourceRecordConvertor extends UDStreetDataSourceRecordConvertor {

    /**
     * Receives the geo info records built in convertSegmentRecord; supplied by the caller and used
     * without a null check.
     */
    private IUDNonStreetDataHandler m_geoInfoHandler;
    /**
     * Opened in the constructor only when the dataSetPath property is present, and released by
     * close. Every geo info lookup goes through it.
     */
    private GeoInfoFetcherImpl m_geoInfoFetcher;

    public SWE_UDStreetDataSourceRecordConvertor(Properties dataProperties,
                                                 UDPost2SacDataHandler post2SacHandler, UDGeo2SacDataHandler geo2SacHandler, Soundex soundex,
                                                 CollationKeyGenerator generator, IParser parser, Constraints parserConstraints,
                                                 IUDNonStreetDataHandler geoInfoHandler) throws DataCreationException {
        super(soundex, dataProperties, generator, parser, parserConstraints,
              post2SacHandler, geo2SacHandler);
        // The handler must be stored before any segment is converted, since
        // addGeoInfoRecordIntoHandler writes into it.
        m_geoInfoHandler = geoInfoHandler;
        // cache geo info from the data set
        String dataSetPath =
                dataProperties.getProperty("dataSetPath");
        if (dataSetPath != null) {
            try {
                // Both extra constructor arguments are null, and only getGeoInfoCandidates is
                // called on the fetcher later, so it serves purely as a read-only source of geo
                // info candidates.
                m_geoInfoFetcher = new SWE_GeoInfoFetcherImpl(dataSetPath, null,
                        null);
                // we just need geo info internally
            } catch (Throwable t) {
                // Any failure while opening the data set, including unchecked errors, surfaces as
                // a DataCreationException, so a half-built convertor is never returned.
                throw new
                        DataCreationException(t);
            }
        }
    }

    // override
    public void close() {
        // A DataAccessException from closing the fetcher is swallowed, so close itself never
        // throws one.
        try {
            if (m_geoInfoFetcher != null) {
                m_geoInfoFetcher.close();
                // Clearing the field after closing makes a second call to close a no-op instead of
                // closing the fetcher twice.
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException e) {
            //it does not matter here;
        }
    }

    /**
     * Reformats the data points from the source data format to the target
     * SegmentRecord format.
     *
     */
    // override
    @Override
    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord
            sourceRecord, int sourceNum,
            boolean hasLeft, boolean hasRight) throws DataSourceException {
        // The base conversion builds the record; only the eight area names on the copy are then
        // rewritten in upper case. The geo info lookups below read the unmodified source record,
        // which is harmless because town and area comparisons ignore case.
        MMJSegmentRecord tempRecord = super.convertSegmentRecord(sourceRecord,
                sourceNum, hasLeft, hasRight);
        tempRecord.setLeftAreaName1(SWE_AddressUtils.uppercase(tempRecord.
                getLeftAreaName1()));
        tempRecord.setLeftAreaName2(SWE_AddressUtils.uppercase(tempRecord.
                getLeftAreaName2()));
        tempRecord.setLeftAreaName3(SWE_AddressUtils.uppercase(tempRecord.
                getLeftAreaName3()));
        tempRecord.setLeftAreaName4(SWE_AddressUtils.uppercase(tempRecord.
                getLeftAreaName4()));
        tempRecord.setRightAreaName1(SWE_AddressUtils.uppercase(tempRecord.
                getRightAreaName1()));
        tempRecord.setRightAreaName2(SWE_AddressUtils.uppercase(tempRecord.
                getRightAreaName2()));
        tempRecord.setRightAreaName3(SWE_AddressUtils.uppercase(tempRecord.
                getRightAreaName3()));
        tempRecord.setRightAreaName4(SWE_AddressUtils.uppercase(tempRecord.
                getRightAreaName4()));
        // now get the geoinfo properties;
        if (hasLeft && hasRight &&
            isLeftRightSameForAddingGeoInfoRecord(sourceRecord)) {
            addGeoInfoRecordIntoHandler(sourceRecord, true);
            return tempRecord;
        }
        // Otherwise each present side is looked up independently; a segment with only a right side
        // adds only the right-side record.
        if (hasLeft) {
            addGeoInfoRecordIntoHandler(sourceRecord, true);
        }
        if (hasRight) {
            addGeoInfoRecordIntoHandler(sourceRecord, false);
        }
        return tempRecord;
    }

    /**
     * Checks area names 1 to 4 and postcode 1 pairwise and returns false at the first difference.
     * A field present on one side only still counts as equal when its value is empty, and two
     * empty values are equal through compareString. Example: left town "Lund", right town "LUND",
     * nothing else set gives true; left postcode "22350" with no right postcode gives false.
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord
            record) throws
            DataSourceException {
        if (record.hasLeftAreaName1()) {
            if (record.hasRightAreaName1()) {
                if (!compareString(record.getLeftAreaName1(),
                                   record.getRightAreaName1())) {
                    return false;
                }
            } else if (!StringUtilities.isEmpty(record.getLeftAreaName1())) {
                return false;
            }
        } else if (record.hasRightAreaName1()) {
            if (!StringUtilities.isEmpty(record.getRightAreaName1())) {
                return false;
            }
        }

        if (record.hasLeftAreaName2()) {
            if (record.hasRightAreaName2()) {
                if (!compareString(record.getLeftAreaName2(),
                                   record.getRightAreaName2())) {
                    return false;
                }
            } else if (!StringUtilities.isEmpty(record.getLeftAreaName2())) {
                return false;
            }
        } else if (record.hasRightAreaName2()) {
            if (!StringUtilities.isEmpty(record.getRightAreaName2())) {
                return false;
            }
        }

        if (record.hasLeftAreaName3()) {
            if (record.hasRightAreaName3()) {
                if (!compareString(record.getLeftAreaName3(),
                                   record.getRightAreaName3())) {
                    return false;
                }
            } else if (!StringUtilities.isEmpty(record.getLeftAreaName3())) {
                return false;
            }
        } else if (record.hasRightAreaName3()) {
            if (!StringUtilities.isEmpty(record.getRightAreaName3())) {
                return false;
            }
        }

        if (record.hasLeftAreaName4()) {
            if (record.hasRightAreaName4()) {
                if (!compareString(record.getLeftAreaName4(),
                                   record.getRightAreaName4())) {
                    return false;
                }
            } else if (!StringUtilities.isEmpty(record.getLeftAreaName4())) {
                return false;
            }
        } else if (record.hasRightAreaName4()) {
            if (!StringUtilities.isEmpty(record.getRightAreaName4())) {
                return false;
            }
        }

        if (record.hasLeftPostCode1()) {
            if (record.hasRightPostCode1()) {
                if (!compareString(record.getLeftPostCode1(),
                                   record.getRightPostCode1())) {
                    return false;
                }
            } else if (!StringUtilities.isEmpty(record.getLeftPostCode1())) {
                return false;
            }
        } else if (record.hasRightPostCode1()) {
            if (!StringUtilities.isEmpty(record.getRightPostCode1())) {
                return false;
            }
        }
        return true;
    }

    /**
     * Returns the best candidate for the address, or null when the address has no town, because
     * the town is the one field every candidate must match.
     */
    private GeoInfoRecord lookupGeoInfoRecord(Address address) throws
            DataSourceException {
        // a town is required for the lookup
        if (address == null) {
            return null;
        }
        if (StringUtilities.isEmpty(address.getAreaName3())) {
            return null;
        }
        List possibles = null;
        // try to get candidates from fetcher
        try {
            // Any error from the fetcher, checked or not, is rethrown as a DataSourceException
            // with a fixed message and without the cause attached.
            possibles = m_geoInfoFetcher.getGeoInfoCandidates(address, null);
        } catch (Throwable t) {
            throw new DataSourceException("error reading geoinfo");
        }
        // if no candidate found, then return null;
        if (possibles == null) {
            return null;
        }
        // Four ranks are kept. Exact means town, region, locality and municipality all match.
        // First level means the municipality differs. Second level means the locality differs.
        // Third level means the region differs. Within a rank a later candidate overwrites an
        // earlier one, so the last one seen wins.
        GeoInfoRecord exactMatchedRecord = null;
        GeoInfoRecord firstLevelMatchedRecord = null;
        GeoInfoRecord secondLevelMatchedRecord = null;
        GeoInfoRecord thridLevelMatchedRecord = null;
        for (int index = 0; index < possibles.size(); index++) {
            InternalGeographicCandidate cand =
                    (InternalGeographicCandidate) possibles.get(index);
            GeoInfoRecord record = cand.getGeoInfoRecord();
            // compare town
            if (!isTownValidAndMatched(record, address)) {
                continue;
            }
            //compare region
            if (!compareProvince(record.getAreaName1(), address.getAreaName1())) {
                thridLevelMatchedRecord = record;
                continue;
            }
            //compar locality area name4
            if (StringUtilities.isEmpty(address.getAreaName4()) ||
                compareString(record.getAreaName4(), address.getAreaName4())) {
                //compare municipality
                if (compareString(record.getAreaName2(), address.getAreaName2())) {
                    exactMatchedRecord = record;
                    // The loop stops at the first exact match, so later candidates cannot replace
                    // it.
                    break; //exact lookup is what we want
                } else {
                    //not matched on municipality
                    firstLevelMatchedRecord = record; //if not exact lookup, then....
                }
            } else {
                secondLevelMatchedRecord = record;
            }
        }
        // Example: for town "Lund" with candidates A (wrong region) and B (right region and
        // locality but different municipality), B is returned as first level ahead of A's third
        // level.
        if (exactMatchedRecord != null) {
            return exactMatchedRecord;
        } else if (firstLevelMatchedRecord != null) {
            return firstLevelMatchedRecord;
        } else if (secondLevelMatchedRecord != null) {
            return secondLevelMatchedRecord;
        } else {
            return thridLevelMatchedRecord;
        }
    }

    /**
     * Uses the same empty-aware, case-insensitive rule as compareString, so two empty regions
     * count as equal.
     */
    private boolean compareProvince(String province1, String province2) {
        if (compareString(province1, province2)) {
            return true;
        }
        return false;
    }

    /**
     * Copies the postcode and area names of the chosen side (true for left, false for right) into
     * a new address. Fields the record reports as absent stay unset, which lookupGeoInfoRecord
     * treats as empty.
     */
    private Address constructGeoInfoSearchingAddress(ISegmentDataSourceRecord
            record, boolean leftright) throws
            DataSourceException {
        Address address = new AddressImpl();
        if (leftright) { //get the left data from the record
            if (record.hasLeftPostCode1()) {
                address.setPostCode1(record.getLeftPostCode1());
            }
            if (record.hasLeftAreaName4()) {
                address.setAreaName4(record.getLeftAreaName4());
            }
            if (record.hasLeftAreaName3()) {
                address.setAreaName3(record.getLeftAreaName3());
            }
            if (record.hasLeftAreaName2()) {
                address.setAreaName2(record.getLeftAreaName2());
            }
            if (record.hasLeftAreaName1()) {
                address.setAreaName1(record.getLeftAreaName1());
            }
        } else { //get the right data from the record
            if (record.hasRightPostCode1()) {
                address.setPostCode1(record.getRightPostCode1());
            }
            if (record.hasRightAreaName4()) {
                address.setAreaName4(record.getRightAreaName4());
            }
            if (record.hasRightAreaName3()) {
                address.setAreaName3(record.getRightAreaName3());
            }
            if (record.hasRightAreaName2()) {
                address.setAreaName2(record.getRightAreaName2());
            }
            if (record.hasRightAreaName1()) {
                address.setAreaName1(record.getRightAreaName1());
            }
        }
        return address;
    }

    private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord record,
                                             boolean leftright) throws
            DataSourceException {
        // The search address and the stored keys both come from the same side, so the keys reflect
        // the source names rather than the names of the matched geo info record.
        Address address = constructGeoInfoSearchingAddress(record, leftright);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(address);
        if (matchedRecord == null) {
            return; // don't add anything
        }
        // Joins locality, town, municipality and region in that order, with diacritics removed and
        // no separator; null parts add nothing.
        StringBuffer buf = new StringBuffer(20);
        buf.append(address.getAreaName4() == null ? "" :
                   SWE_AddressTerm.removeDiacritics(address.getAreaName4()));
        buf.append(address.getAreaName3() == null ? "" :
                   SWE_AddressTerm.removeDiacritics(address.getAreaName3()));
        buf.append(address.getAreaName2() == null ? "" :
                   SWE_AddressTerm.removeDiacritics(address.getAreaName2()));
        buf.append(address.getAreaName1() == null ? "" :
                   SWE_AddressTerm.removeDiacritics(address.getAreaName1()));
        // key over all area names, in upper case
        MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString().toUpperCase().trim()
                                                    , 0);
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);
        // key over the town only
        key = makeExactGeoInfoKey(SWE_AddressTerm.removeDiacritics(address.
                getAreaName3().toUpperCase()), 0);
        mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);
    }

    /**
     * Returns true only when both towns are non-empty and equal ignoring case. Unlike
     * compareString, two empty towns do not match.
     */
    private boolean isTownValidAndMatched(GeoInfoRecord record, Address address) {
        String recordTown = record.getAreaName3();
        if (StringUtilities.isEmpty(recordTown)) {
            return false;
        }
        String addrTown = address.getAreaName3();
        if (StringUtilities.isEmpty(addrTown)) {
            return false;
        }
        return recordTown.equalsIgnoreCase(addrTown);
    }

    private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index) {
        // The int is concatenated as text in front of the string, so index 0 and "ABC" give
        // "0ABC".
        return new MiStringIndexKey(index + strKey);
    }

    // override
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord segment,
                                         boolean isLeft) throws DataSourceException {
        // Only the requested side's postcode is read. A postcode that is missing, or that
        // stringExists rejects, yields a null base.
        String postcode = null;
        if (isLeft && segment.hasLeftPostCode1() &&
            stringExists(segment.getLeftPostCode1())) {
            postcode = segment.getLeftPostCode1().trim();
        }
        if (!isLeft && segment.hasRightPostCode1() &&
            stringExists(segment.getRightPostCode1())) {
            postcode = segment.getRightPostCode1().trim();
        }
        IPostalBase base = null;
        if (!StringUtilities.isEmpty(postcode)) {
            // Bases are built from at most the first three characters of the trimmed postcode.
            // Example: "22350" becomes base "223", while "22" stays "22".
            if (postcode.length() > 3) {
                postcode = postcode.substring(0, 3);
            }
            base = new StandardPostalBase(postcode);
        }
        return base;
    }

    private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord segment,
                                    boolean isLeft) throws DataSourceException {
        // The geo bases of a side depend only on its town; a side without a usable town gives
        // null.
        String areaName3 = getAreaName3(segment, isLeft);
        return makeGeoBases(areaName3);
    }

    // override
    protected IGeoBase[] makeGeoBases(String geoBaseStr) {
        // A null, empty or all-blank name gives null. Otherwise the result always has two entries:
        // slot 0 comes from the static SWELanguageSoundex string key, and slot 1 from the instance
        // soundex. Both are built from the name with common terms removed.
        IGeoBase[] bases = null;
        if (!StringUtilities.isEmpty(geoBaseStr)) {
            geoBaseStr = geoBaseStr.trim();
            if (!StringUtilities.isEmpty(geoBaseStr)) {
                bases = new IGeoBase[
                        2]; // one for miSoundex, one for Mi Soundex from m_soundex
                String shortGeoBaseStr = SWE_AddressTerm.removeCommonTerms(
                        geoBaseStr);
                // new SWE string soundex
                if (shortGeoBaseStr == null) {
                    // When removing common terms returns null, the trimmed full name is used, so
                    // both keys are still built.
                    shortGeoBaseStr = geoBaseStr;
                }
                SWELanguageSoundex m_soundex = (SWELanguageSoundex)
                                               this.m_soundex;
                ISoundexKey sndxKey = SWELanguageSoundex.getStringKey(
                        shortGeoBaseStr);
                // Both casts require the two soundex calls to return MiSoundexKey instances; any
                // other key type fails with a ClassCastException.
                bases[0] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
                sndxKey = this.m_soundex.getSoundex(shortGeoBaseStr);
                bases[1] = new MiSoundexGeoBase((MiSoundexKey) sndxKey);
            }
        }
        return bases;
    }

    /**
     * Returns null for a null or empty array. Otherwise it returns the union of the bases of every
     * name, deduplicated through the set using IGeoBase equality, in no fixed order. If every name
     * is blank, the result is an empty array rather than null.
     */
    protected IGeoBase[] makeGeoBases(String[] geoBaseStrs) {
        if (geoBaseStrs == null || geoBaseStrs.length == 0) {
            return null;
        }
        HashSet<IGeoBase> baseSet = new HashSet<IGeoBase>(2 * geoBaseStrs.length);
        for (String str : geoBaseStrs) {
            IGeoBase[] tmpBases = makeGeoBases(str);
            if (tmpBases != null) {
                for (IGeoBase tmp : tmpBases) {
                    baseSet.add(tmp);
                }
            }
        }
        return baseSet.toArray(new IGeoBase[baseSet.size()]);
    }

    // override
    @Override
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord segment, boolean
                                   isLeft) {
        // never should go here, in SWE, the geoinfo should not be used here
        throw new java.lang.UnsupportedOperationException();
    }

    private String getAreaName3(ISegmentDataSourceRecord segment, boolean isLeft) throws
            DataSourceException {
        // Yields the chosen side's town only if the record has it and stringExists accepts it;
        // otherwise null.
        String areaName3 = null;
        if (isLeft && segment.hasLeftAreaName3() &&
            stringExists(segment.getLeftAreaName3())) {
            areaName3 = segment.getLeftAreaName3();
        } else if (!isLeft && segment.hasRightAreaName3() &&
                   stringExists(segment.getRightAreaName3())) {
            areaName3 = segment.getRightAreaName3();
        }
        return areaName3;
    }

    /**
     * Both empty counts as equal, exactly one empty counts as unequal, and otherwise the strings
     * are compared ignoring case. Example: (null, "") gives true, ("Lund", null) gives false,
     * ("Lund", "LUND") gives true.
     */
    private boolean compareString(String aa, String bb) {
        if (StringUtilities.isEmpty(aa) && StringUtilities.isEmpty(bb)) {
            return true;
        }
        if (!StringUtilities.isEmpty(aa) && !StringUtilities.isEmpty(bb)) {
            return aa.equalsIgnoreCase(bb);
        } else {
            return false;
        }
    }

    /**
     * Returns a single NO_SAC when the side has no town. Otherwise the SACs found for the first
     * geo base are also registered under the second base, so either soundex form leads to the same
     * SACs.
     */
    @Override
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord record,
                                       boolean isLeft) throws
            DataSourceException {
        ISegmentDataSourceRecord segment = record.getSegment();
        IGeoBase[] bases = makeGeoBases(segment, isLeft);
        if (bases == null) {
            return new int[] {NO_SAC};
        }
        // first base from the SWE string key, second from m_soundex
        int[] sacs = getGeo2Sac(bases[0]);
        addGeo2SacRecords(bases[1], sacs);
        addAdditionalGeo2SacRecords(record, isLeft, sacs);
        return sacs;
    }

    private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord record,
                                             boolean isLeftSide, int[] sacs) throws
            DataSourceException {
        // Each of the following checks ends the method early without adding records: no town on
        // the side, no matching geo info, an empty town on the match, or no postcode on the side.
        ISegmentDataSourceRecord segment = record.getSegment();
        String areaName3 = getAreaName3(segment, isLeftSide);
        if (areaName3 == null) {
            return;
        }
        Address address = constructGeoInfoSearchingAddress(segment, isLeftSide);
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(address);
        if (matchedRecord == null) {
            return;
        }
        SWE_GeoInfoFetcherImpl SWEGeoInfoFetcher = (SWE_GeoInfoFetcherImpl)
                                                   m_geoInfoFetcher;
        String town = matchedRecord.getAreaName3();
        if (StringUtilities.isEmpty(town)) {
            return;
        }
        town = town.trim();
        String postcode = isLeftSide ? segment.getLeftPostCode1() :
                          segment.getRightPostCode1();
        if (StringUtilities.isEmpty(postcode)) {
            return;
        }
        // The post2sac SAC takes precedence when alias bases are registered below; only when it is
        // NO_SAC are the SACs already mapped to each alias base in geo2sac used instead.
        int sacFromPost2Sac = getSacFromPost2Sac(record, isLeftSide);
        ArrayList localityList = new ArrayList();
        int index = 0;
        for (index = 0; index < localityList.size(); index++) {
            SWE_GeoInfoRecord tempRecord =
                    (SWE_GeoInfoRecord) localityList.get(index);
            String[] localityAliases = tempRecord.getAltAreaName4Array();
            if (localityAliases == null) {
                continue;
            }
            IGeoBase[] geoBases = makeGeoBases(localityAliases);
            // the aliases may all be empty, giving no geo bases
            if (geoBases != null) {
                for (int j = 0; j < geoBases.length; j++) {
                    if (sacFromPost2Sac != NO_SAC) {
                        addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
                    } else {
                        //get from geo2sac
                        Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
                        if (o != null) {
                            UserDictSacData userSacData = new UserDictSacData(o);
                            addGeo2SacRecords(geoBases[j],
                                              userSacData.getSacs());
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds one geo2sac data record from the SAC and base and adds it to the inherited output
     * set.
     */
    private void addGeo2SacRecord(IGeoBase base, int sac) {
        addRecordToSet(makeGeo2SacDataRecordType(sac, base));
    }

    /**
     * Registers the base once per SAC, in array order; NO_SAC entries in the array are added like
     * any other value.
     */
    private void addGeo2SacRecords(IGeoBase base, int[] sacs) {
        for (int i = 0; i < sacs.length; i++) {
            addGeo2SacRecord(base, sacs[i]);
        }
    }

    // override
    protected void populateAlternateDataItems(MMJRangeRecord
                                              recordToBePopulated,
                                              IRangeDataSourceRecord input, int sourceNum) throws
            DataSourceException {
        // Only the place name gets an alternate data item. It is keyed for search by the soundex
        // of the name and for browsing by its collation key, both under the source number, with
        // alternate type 0.
        String placeName = recordToBePopulated.getPlaceName();

        if (placeName != null) {
            MapMarkerIndexKey searchKey =
                    new MiSoundexStreetDataIndexKey(sourceNum,
                    makeSoundexKey(placeName));
            MapMarkerIndexKey browseKey =
                    makePlaceBrowseKey(sourceNum, placeName);
            if (searchKey != null || browseKey != null) {
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                placeRecord.setAlternateDataID(placeName);
                AlternateDataItem placeItem = new AlternateDataItem((byte) 0,
                        placeRecord, searchKey,
                        browseKey);
                recordToBePopulated.addAlternateDataItem(placeItem);
            }
        }
    }

    /**
     * The first argument is the source number passed in by populateAlternateDataItems. The first
     * normalized character is taken from the trimmed string, while the collation key uses the
     * string as given.
     */
    private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, String
            fullString) {
        MapMarkerBrowseMultiLevelIndexKey key = null;
        char c = SWE_ScoringHelper.getFirstNormChar(fullString.trim());
        int[] collationKey = m_generator.getCollationKey(fullString);
        key = new MapMarkerBrowseMultiLevelIndexKey(sac,
                c,
                collationKey);
        return key;
    }

    // override
    @Override
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String
            alternateBrowseString, int sourceNum) {
        // Builds a browse key in the same layout as makePlaceBrowseKey: source number, first
        // normalized character of the trimmed string, then the collation key of the untrimmed
        // string.
        String keyBase = alternateBrowseString;
        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        char c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
        return new MapMarkerBrowseMultiLevelIndexKey(sourceNum, c,
                mainCollationKey);
    }

    // override
    @Override
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int
            sourceNum) {
        // A street without a main address gets no browse keys (null). Otherwise it gets one key
        // per key base, so two keys in the order of getKeyBases.
        ArrayList keyBases = getKeyBases(address);
        if (keyBases == null) {
            return null;
        }

        ArrayList keys = new ArrayList(keyBases.size());
        Iterator iter = keyBases.iterator();
        while (iter.hasNext()) {
            String keyBase = (String) iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = SWE_ScoringHelper.getFirstNormChar(keyBase.trim());
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sourceNum, c,
                    mainCollationKey));
        }
        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }

    /**
     * Two browse bases are produced: the uppercased main address, and the uppercased form returned
     * by SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces with false, so a street can be
     * browsed by either form.
     */
    private ArrayList getKeyBases(Address address) {
        if (StringUtilities.isEmpty(address.getMainAddress())) {
            return null;
        }

        String mainKey = address.getMainAddress().toUpperCase();
        ArrayList keys = new ArrayList(2);
        keys.add(mainKey);
        keys.add(SWE_AddressUtils.getFormattedStreetAddressWithoutSpaces(address,
                false).toUpperCase());
        return keys;
    }

    // override
    @Override
    public Object convert(IDataSourceRecord datasource) throws
            DataCreationException {
        // A null argument drains the records buffered by an earlier call, one per call, until none
        // remain and null is returned. Callers therefore pass each source record once and then
        // pass null repeatedly.
        if (datasource == null) {
            if (hasNextDataRecord()) {
                return getNextDataRecord();
            } else {
                return null;
            }
        }

        IStreetDataSourceRecord input =
                (IStreetDataSourceRecord) datasource;
        List addressList = null;

        try {
            if ((input.hasMainAddress() &&
                 stringExists(input.getMainAddress()))) {
                // Index 0 of the list is the main address and any later entries are alternate
                // names; step 7 relies on this order.
                addressList = getAllPossibleMainAddresses(input);
                if ((addressList == null) || (addressList.size() == 0)) {
                    // no street nane
                    DataCreationLogger.getLogger().logInternalError(
                            "SWE_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
                    return null;
                }
            } else {
                // no street name at all -- log to the errorlog and return null
                DataCreationLogger.getLogger().logInternalError(
                        "SWE_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }
        } catch (DataSourceException DSEx) {
            // Source errors while reading the addresses are wrapped with code 101, the same code
            // used for the later creation steps.
            throw new DataCreationException(101, DSEx);
        }

        int leftSacs[] = getLeftSacs(input);
        int rightSacs[] = getRightSacs(input);
        // Must run before the counts below, because getCommonSacs replaces shared values in
        // leftSacs and rightSacs with NO_SAC. A SAC present on both sides is therefore counted
        // once, as common.
        int commonSacs[] = getCommonSacs(leftSacs, rightSacs);

        // Step 2: Check the rawData to see what the unique sacs are
        int leftUniqueSacCount = getNumberOfNonNoSacs(leftSacs);
        int rightUniqueSacCount = getNumberOfNonNoSacs(rightSacs);
        int commonUniqueSacCount = getNumberOfNonNoSacs(commonSacs);
        int totalUniqueSacCount = leftUniqueSacCount + rightUniqueSacCount +
                                  commonUniqueSacCount;
        if (totalUniqueSacCount == 0) {
            DataCreationLogger.getLogger().logInternalError(
                    "StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            return null;
        }

        // Step 3: Initialize the array used to hold the additional data records.
        boolean isAlternateNameList = false;
        if (addressList.size() > 1) {
            isAlternateNameList = true;
        }

        // The buffer holds every record except the returned one: one per SAC for each address
        // name, minus one. Example: 2 SACs and 3 names give 2 * 3 - 1 = 5 slots.
        if ((totalUniqueSacCount == 1) && (isAlternateNameList == false)) {
            // This is just a single streetRecord so we don't need an array of the
            // size. However, we'll still set m_nextDataRecordIndex to -1
            // so that we'll know not to cycle through the array grabbing the data
            // when it is requested.
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // More than 1 streetrecord getting generated, so we should track
            // each new streetrecord we create.
            m_dataRecords =
                    new Object[
                    (totalUniqueSacCount * addressList.size() - 1)];
        }

        // Step 4: Add a number of MMJStreetRecords to m_dataRecords based on the
        // Common Sacs.
        MMJStreetRecord tempStreetRecord = null;
        m_nextDataRecordIndex = 0; // Start from first element; 0 is the
        // "starting" index used.
        int tempNewIndex = 0; // Track where the next MMJStreetRecord goes in
        // m_dataRecords. The first record created is returned
        // directly and is not stored in the array.


        if (commonSacs != null) {
            // The first record created, whether for a common, left or right SAC, is the one
            // returned; each later one fills the next buffer slot from 0. Common SACs apply to
            // both sides, left-only SACs pass NO_SAC for the right side, and right-only SACs the
            // reverse.
            for (int i = 0; i < commonSacs.length; i++) {
                if (tempStreetRecord == null) {
                    // No MMJStreetRecord has been created yet, so try to create one.
                    try {
                        tempStreetRecord =
                                createStreetRecord(input, commonSacs[i],
                                                   commonSacs[i]);
                    } catch (DataSourceException DSEx) {
                        throw new DataCreationException(101, DSEx);
                    }
                } else { // streetRecord has already been created so create alternate
                    // one and stick it in the m_dataRecords.
                    try {
                        m_dataRecords[tempNewIndex] =
                                createStreetRecord(input, commonSacs[i],
                                                   commonSacs[i]);
                        tempNewIndex++;
                    } catch (DataSourceException DSEx) {
                        throw new DataCreationException(101, DSEx);
                    }
                }
            } // End loop
        } // End checking if commonSacs has significance

        // Step 5: Populate additional MMJStreetRecords based on the unique
        // left sacs.
        if (leftUniqueSacCount > 0) {
            for (int i = 0; i < leftSacs.length; i++) {
                if (leftSacs[i] != NO_SAC) {
                    if (tempStreetRecord == null) {
                        // No MMJStreetRecord has been created yet, so try to create one.
                        try {
                            // We know that this will be on the left side.
                            tempStreetRecord =
                                    createStreetRecord(input, leftSacs[i],
                                                       NO_SAC);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(101, DSEx);
                        }
                    } else { // streetRecord has already been created so create alternate
                        // one and stick it in the m_dataRecords.
                        try {
                            // We know that this will be on the left side.
                            m_dataRecords[tempNewIndex] =
                                    createStreetRecord(input, leftSacs[i],
                                                       NO_SAC);
                            tempNewIndex++;
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(101, DSEx);
                        }
                    }
                }
            }
        }

        // Step 6: Populate additional MMJStreetRecords based on the unique
        // right sacs.
        if (rightUniqueSacCount > 0) {
            for (int i = 0; i < rightSacs.length; i++) {
                if (rightSacs[i] != NO_SAC) {
                    if (tempStreetRecord == null) {
                        // No MMJStreetRecord has been created yet, so try to create one.
                        try {
                            // We know that this will be on the right side.
                            tempStreetRecord =
                                    createStreetRecord(input, NO_SAC,
                                                       rightSacs[i]);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(101, DSEx);
                        }
                    } else { // streetRecord has already been created so create alternate
                        // one and stick it in the m_dataRecords.
                        try {
                            // We know that this will be on the right side.
                            m_dataRecords[tempNewIndex] =
                                    createStreetRecord(input, NO_SAC,
                                                       rightSacs[i]);
                            tempNewIndex++;
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(101, DSEx);
                        }
                    }
                }
            }
        }

        // Step 7: Now iterate through the alternateName list, and using the
        // created streets, fill in the header data for all the streetRecords.
        if (isAlternateNameList) {
            try {

                // Create the first ones from tempStreetRecord
                for (int k = 0; k < addressList.size() - 1; k++) {  // skip the main address at index 0
                    // Alternate-name copies of the returned record fill the slots right after the
                    // T - 1 per-SAC records, where T is the unique SAC count. Example: T = 2 and 3
                    // names place them at slots 1 and 2.
                    m_dataRecords[totalUniqueSacCount + k - 1] =
                            createAlternateStreetRecord(tempStreetRecord, input,
                            (Address)
                            addressList.get(
                                    k + 1));
                }
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(101, DSEx);
            }

            // Create the rest from the street records stored in m_dataRecords;
            for (int i = 1; i < totalUniqueSacCount; i++) { // Start at 1 since "0" is
                // "starter" element
                try {
                    for (int k = 0; k < addressList.size() - 1; k++) {  // skip the main address at index 0
                        // The copies of buffered record i - 1 start at T - 1 + i * (n - 1), where
                        // n is the number of names. Example: T = 2 and n = 3 place the copies of
                        // slot 0 at slots 3 and 4, the last slot of the five.
                        m_dataRecords[totalUniqueSacCount - 1
                                + i * (addressList.size() - 1) + k] =
                                createAlternateStreetRecord(
                                (MMJStreetRecord) m_dataRecords[i - 1], input,
                                (Address)
                                addressList.get(
                                        k + 1));
                    }
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(101, DSEx);
                }
            }
        }
        return tempStreetRecord;
    }

    /**
     * Returns the number of SAC codes that are not equal to NO_SAC.
     *
     */
    private int getNumberOfNonNoSacs(int sacs[]) {
        // Counts the entries that are not NO_SAC; a null array counts as 0.
        if (sacs == null) {
            return 0;
        }
        int tempSacCount = 0;
        for (int i = 0; i < sacs.length; i++) {
            if (sacs[i] != NO_SAC) {
                tempSacCount++;
            }
        }
        return tempSacCount;
    }

    /**
     * Returns the SACs found on both sides, or null when none are shared. As a side effect it sets
     * each matched pair to NO_SAC in both input arrays. Example: left {5, 7} and right {7, 9} give
     * {7}, leaving left {5, NO_SAC} and right {NO_SAC, 9}.
     */
    private int[] getCommonSacs(int leftSacs[], int rightSacs[]) {
        // populate common sacs

        // This smaller length will allow for setting up the smallest capacity
        // array of common sacs that is possible. We cannot populate more than
        // the shortest array's lenght even if all elements are in common.
        int tempCommon[] = null;
        if (leftSacs.length < rightSacs.length) {
            tempCommon = new int[leftSacs.length];
        } else {
            tempCommon = new int[rightSacs.length];
        }
        // Set all the values to NO_SACS so we know which values can be removed
        // when we're ready to put them in the final common list.
        for (int i = 0; i < tempCommon.length; i++) {
            tempCommon[i] = NO_SAC;
        }

        int common = 0;
        boolean foundCommon = false;
        for (int l = 0; l < leftSacs.length; l++) {
            for (int r = 0; r < rightSacs.length; r++) {
                // Check if left sac value is equal to right sac value and that
                // the value is not NO_SAC.
                if ((leftSacs[l] == rightSacs[r]) && (leftSacs[l] != NO_SAC)) {
                    foundCommon = true;
                    tempCommon[common] = leftSacs[l];
                    common++;
                    // Remove the one being used as not to add it to either the left or
                    // right lists by setting them to NO_SAC.
                    leftSacs[l] = rightSacs[r] = NO_SAC;
                }
            }
        }
        if (foundCommon) { // populate common
            int tempIndex = 0;
            // The scratch array may hold trailing NO_SAC slots, so the result is sized to the
            // actual count and filled in order.
            int tempRecord = getNumberOfNonNoSacs(tempCommon);
            int commonSacs[] = new int[tempRecord];
            for (int i = 0; i < tempCommon.length; i++) {
                if (tempCommon[i] != NO_SAC) {
                    commonSacs[tempIndex] = tempCommon[i];
                    tempIndex++;
                }
            }
            return commonSacs;
        }

        return null;
    }

    // override
    @Override
    public Address parseStreet(Address mainAddress) {
        // A non-empty street_suffix field becomes the post address. Generic field 1 and area name
        // 4 are always cleared, so neither reaches the stored street.
        Address submittedAddress = super.parseStreet(mainAddress);
        HashMap map = submittedAddress.getAdditionalFields();
        // Now set the streetSuffix to be the Post Address;
        String streetSuffix = (String) map.get("street_suffix");
        if (streetSuffix != null && !streetSuffix.equalsIgnoreCase("")) {
            submittedAddress.setPostAddress(streetSuffix);
        }

        submittedAddress.setGenericField1(null);
        submittedAddress.setAreaName4(null);

        return submittedAddress;
    }

    @Override
    protected String makeMainAddressString(String mainAddr, String
                                           houseNumber) {
        // The house number is ignored, so the main address string is just the street name.
        return mainAddr;
    }

    @Override
    protected MMJRangeRecord makeRangeRecordType() {
        // Range records are created as SWE_MMJRangeRecord, so range output for this convertor uses
        // that type.
        return new SWE_MMJRangeRecord();
    }

}
