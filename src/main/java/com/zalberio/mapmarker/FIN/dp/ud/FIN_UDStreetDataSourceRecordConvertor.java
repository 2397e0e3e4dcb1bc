package com.zalberio.mapmarker.FIN.dp.ud;

import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.ud.EMEA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.FIN.FIN_AddressUtils;
import com.zalberio.mapmarker.FIN.FIN_InternalCandidateAddress;
import com.zalberio.mapmarker.FIN.FIN_ScoringHelper;
import com.zalberio.mapmarker.FIN.dp.binary.FIN_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.FIN.parser.FIN_AddressTerm;
import com.zalberio.mapmarker.FIN.parser.FIN_ParsePostAddressRule;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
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
import com.zalberio.mapmarker.common.dp.binary.AlternateDataItem;
import com.zalberio.mapmarker.common.dp.binary.AlternateDataRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.GeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.IGeoBase;
import com.zalberio.mapmarker.common.dp.binary.IPostalBase;
import com.zalberio.mapmarker.common.dp.binary.MMJGeoInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord;
import com.zalberio.mapmarker.common.dp.binary.StandardPostalBase;
import com.zalberio.mapmarker.common.dp.binary.UserDictSacData;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBrowseMultiLevelIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiSoundexStreetDataIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.core.parser.IParser;
import com.zalberio.mapmarker.generic.soundex.GenericSoundex;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;

/**
 * User Dictionary Street Data Source Record Convertor.
 * <p>
 * At each segment, the matched geoinfo for the left and the right side is put
 * into the geoinfo index. Also, for each segment some more geographies are put
 * into geo2sac: <li>the alternative language names of the matched town; <li>the
 * aliased localities found for the town and the outward post code.
 */
public class FIN_UDStreetDataSourceRecordConvertor extends
        EMEA_UDStreetDataSourceRecordConvertor {
    /**
     * geo info fetcher
     */
    private FIN_GeoInfoFetcherImpl m_geoInfoFetcher;

    /**
     * geo info record handler
     */
    private IUDNonStreetDataHandler m_geoInfoHandler;

    /**
     * Constructor
     * 
     * @param dataProperties data properties
     * @param post2SacHandler post2sac data handler
     * @param geo2SacHandler geo2sac data handler
     * @param soundex soundex
     * @param generator collation key generator
     * @param parser address parser
     * @param parserConstraints parser constraints
     * @param geoInfoHandler geo info handler
     * @throws DataCreationException data creation error
     */
    public FIN_UDStreetDataSourceRecordConvertor(Properties dataProperties,
            UDPost2SacDataHandler post2SacHandler,
            UDGeo2SacDataHandler geo2SacHandler, Soundex soundex,
            CollationKeyGenerator generator, IParser parser,
            Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler)
            throws DataCreationException {
        super(soundex, dataProperties, generator, parser, parserConstraints,
                post2SacHandler, geo2SacHandler);
        m_geoInfoHandler = geoInfoHandler;

        String dataSetPath = dataProperties.getProperty("dataSetPath");
        if (dataSetPath != null) {
            try {
                // set username and password for geoinfo dictionary as null
                m_geoInfoFetcher = new FIN_GeoInfoFetcherImpl(dataSetPath,
                        null, null);
            } catch (Throwable t) {
                // Any Throwable from opening the geoinfo dictionary, including an Error, aborts
                // construction as DataCreationException. Without a dataSetPath no fetcher is
                // created.
                throw new DataCreationException(t);
            }
        }
    }

    /**
     * close tasks
     * 
     */
    public void close() {
        // close geoinfo fetcher
        try {
            // Clearing the field makes a second close a no-op. A DataAccessException raised while
            // closing is swallowed.
            if (m_geoInfoFetcher != null) {
                m_geoInfoFetcher.close();
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException DAEx) {
            // ignored on close
        }
    }

    /**
     * method for segment data source record convertor
     */
    @Override
    protected MMJSegmentRecord convertSegmentRecord(
            ISegmentDataSourceRecord input, int sac, boolean convertLeft,
            boolean convertRight) throws DataSourceException {
        MMJSegmentRecord record = super.convertSegmentRecord(input, sac,
                convertLeft, convertRight);

		// candidate needs left and right geoinfo, geoinfo index record will be
		// created.
        if (convertLeft && convertRight && isLeftRightSameForAddingGeoInfoRecord(input)) {
            // remap right to left, because left and right have the same
            // comparison set
            addGeoInfoRecordIntoHandler(input, true);

            return record;
        }

        // candidate only needs the left or the right geoinfo, geoinfo index
		// record will be created.
        if (convertLeft) {
            addGeoInfoRecordIntoHandler(input, true);
        }

        if (convertRight) {
            addGeoInfoRecordIntoHandler(input, false);
        }

        return record;
    }

    /**
     * check if left and right is same for adding geoinfo record. They can be
     * same only if both of them is not null or both of them is null.
     * 
     * @param input segment data source record
     * @return boolean result
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(
            ISegmentDataSourceRecord input) throws DataSourceException {
        // A field present on one side and absent on the other still counts as equal when the
        // present value is empty. Two present values are compared case-insensitively, and two
        // empty values are equal.
        if (input.hasLeftAreaName1()) {
            if (input.hasRightAreaName1()) {
                if (!compareString(input.getLeftAreaName1(), input
                        .getRightAreaName1())) {
                    return false;
                }
            }
            else {
                if (!FIN_AddressUtils.isEmpty(input.getLeftAreaName1())) {
                    return false;
                }
            }
        }
        else { // left area name1 is null
            if (input.hasRightAreaName1()) {
                if (!FIN_AddressUtils.isEmpty(input.getRightAreaName1())) {
                    return false;
                }
            }
        }

        if (input.hasLeftAreaName2()) {
            if (input.hasRightAreaName2()) {
                if (!compareString(input.getLeftAreaName2(), input
                        .getRightAreaName2())) {
                    return false;
                }
            }
            else {
                if (!FIN_AddressUtils.isEmpty(input.getLeftAreaName2())) {
                    return false;
                }
            }
        }
        else { // left area name2 is null
            if (input.hasRightAreaName2()) {
                if (!FIN_AddressUtils.isEmpty(input.getRightAreaName2())) {
                    return false;
                }
            }
        }

        if (input.hasLeftAreaName3()) {
            if (input.hasRightAreaName3()) {
                if (!compareString(input.getLeftAreaName3(), input
                        .getRightAreaName3())) {
                    return false;
                }
            }
            else {
                if (!FIN_AddressUtils.isEmpty(input.getLeftAreaName3())) {
                    return false;
                }
            }
        }
        else { // left area name3 is null
            if (input.hasRightAreaName3()) {
                if (!FIN_AddressUtils.isEmpty(input.getRightAreaName3())) {
                    return false;
                }
            }
        }

        if (input.hasLeftAreaName4()) {
            if (input.hasRightAreaName4()) {
                if (!compareString(input.getLeftAreaName4(), input
                        .getRightAreaName4())) {
                    return false;
                }
            }
            else {
                if (!FIN_AddressUtils.isEmpty(input.getLeftAreaName4())) {
                    return false;
                }
            }
        }
        else { // left area name4 is null
            if (input.hasRightAreaName4()) {
                if (!FIN_AddressUtils.isEmpty(input.getRightAreaName4())) {
                    return false;
                }
            }
        }

        if (input.hasLeftPostCode1()) {
            if (input.hasRightPostCode1()) {
                if (!compareString(input.getLeftPostCode1(), input
                        .getRightPostCode1())) {
                    return false;
                }
            }
            else {
                if (!FIN_AddressUtils.isEmpty(input.getLeftPostCode1())) {
                    return false;
                }
            }
        }
        else { // left postcode1 is null
            if (input.hasRightPostCode1()) {
                if (!FIN_AddressUtils.isEmpty(input.getRightPostCode1())) {
                    return false;
                }
            }
        }

        // Reached only when area names 1 to 4 and post code 1 all agree.
        return true;
    }

    /**
     * look up geoinfo record
     * 
     * @param addr
     *          address for query
     * @return matched geoinfo record
     */
    private EMEA_GeoInfoRecord lookupGeoInfoRecord(Address addr) throws DataSourceException {
        if (addr == null) {
            return null;
        }

        // this address has no town to search for
        if (FIN_AddressUtils.isEmpty(addr.getAreaName3())) {
            // Candidates are filtered on the town, so an address without area name 3 can never
            // match. A null return here also guarantees callers a non-empty area name 3.
            return null;
        }

        List possibles;
        try {
            // The fetcher is only created when the dataSetPath property is set. Any Throwable from
            // the lookup, including an Error, is rethrown as DataSourceException.
            possibles = m_geoInfoFetcher.getGeoInfoCandidates(addr, null);
        }
        catch (Throwable t) {
            // we throw all errors as generic data source exceptions
            throw new DataSourceException("error reading geoinfo");
        }

        if (possibles == null) { // not found
            return null;
        }

        // search best candidate:
        // there maybe several points matched with different accuracy,
        // and we try to find best one:
        // 1)town, province and area name 2 match
        // 2)town and province match
        // 3)town and province match, but area name 4 differs
        // 4)town match
        // if 1) exists find it, else if 2) exists find it,
        // else if 3) exists find it, else if 4) exists find it
        EMEA_GeoInfoRecord exactMatchedRecord = null;
        // Within each level a later candidate overwrites an earlier one, so the last match of that
        // level wins. Only an exact match stops the scan.
        EMEA_GeoInfoRecord firstLevelMatchedRecord = null;
        EMEA_GeoInfoRecord secondLevelMatchedRecord = null;
        EMEA_GeoInfoRecord thridLevelMatchedRecord = null;

        for (int index = 0; index < possibles.size(); index++) {
            InternalGeographicCandidate cand = (InternalGeographicCandidate) possibles
                    .get(index);
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) cand
                    .getGeoInfoRecord();

            // filter town
            if (!isTownValidAndMatched(record, addr)) {
                continue;
            }

            // match province.
			// Only town and province both matched, a exact match candidate will
			// be returned
            if (compareProvince(record.getAreaName1(), addr.getAreaName1())) // match
                                                                            // province
            {
                // match area name 4
                if (!FIN_AddressUtils.isEmpty(addr.getAreaName4())
                        && !compareString(record.getAreaName4(), addr
                                .getAreaName4())) // match area name 4
                {
                    // Town and province match, but the address gives an area name 4 that differs
                    // from the record. This ranks below a plain town and province match.
                    secondLevelMatchedRecord = record;
                    continue;
                }

                // match other fields, finally we find a exact match geoinfo
                if (compareString(record.getAreaName2(), addr.getAreaName2())) {
                    exactMatchedRecord = record;
                    break; // find exact match geoinfo
                }

                // find a match geoinfo on town and province
                firstLevelMatchedRecord = record;
            }
            else { // not match province
                // The town matches but the province does not. This is the lowest level and is
                // returned only when nothing better was found.
                thridLevelMatchedRecord = record;
            }
        }

        // return the best candidate geoinfo
        if (exactMatchedRecord != null) {
            return exactMatchedRecord;
        }
        else if (firstLevelMatchedRecord != null) {
            return firstLevelMatchedRecord;
        }
        else if (secondLevelMatchedRecord != null) {
            return secondLevelMatchedRecord;
        }
        else {
            return thridLevelMatchedRecord;
        }
    }

    /**
     * compare province
     * 
     * @param province1 source province name
     * @param province2 target province name
     * @return compare result
     */
    private boolean compareProvince(String province1, String province2) {
        if (compareString(province1, province2)) {
            return true;
        }

        return false;
    }

    /**
     * construct searching address
     * 
     * @param input segment data source record
     * @param bLeft left side flag
     * @return address
     */
    private Address constructGeoInfoSearchingAddress(
            ISegmentDataSourceRecord input, boolean bLeft)
            throws DataSourceException {
        Address addr = new AddressImpl();

        if (bLeft) {
            if (input.hasLeftPostCode1()) {
                addr.setPostCode1(input.getLeftPostCode1());
            }

            if (input.hasLeftAreaName4()) {
                addr.setAreaName4(input.getLeftAreaName4());
            }

            if (input.hasLeftAreaName3()) {
                addr.setAreaName3(input.getLeftAreaName3());
            }

            if (input.hasLeftAreaName2()) {
                addr.setAreaName2(input.getLeftAreaName2());
            }

            if (input.hasLeftAreaName1()) {
                addr.setAreaName1(input.getLeftAreaName1());
            }
        }
        else { // right side
            if (input.hasRightPostCode1()) {
                addr.setPostCode1(input.getRightPostCode1());
            }

            if (input.hasRightAreaName4()) {
                addr.setAreaName4(input.getRightAreaName4());
            }

            if (input.hasRightAreaName3()) {
                addr.setAreaName3(input.getRightAreaName3());
            }

            if (input.hasRightAreaName2()) {
                addr.setAreaName2(input.getRightAreaName2());
            }

            if (input.hasRightAreaName1()) {
                addr.setAreaName1(input.getRightAreaName1());
            }
        }

        return addr;
    }

    /**
     * get exact geoinfo and add it into index
     * 
     * @param input segment data source record
     * @param bLeft left side flag
     */
    private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input,
            boolean bLeft) throws DataSourceException {
        // construct address for searching geoinfo
        Address addr = constructGeoInfoSearchingAddress(input, bLeft);

        // look up related record in geoinfo
        EMEA_GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if (matchedRecord == null) {
            return;
        }

        // put full canonical address into index
        StringBuffer buf = new StringBuffer(20);
        // The parts are joined without separators in the order area name 4, 3, 2, 1, with null
        // parts skipped. Example: town "Town", area name 2 "Reg" and no other parts give the key
        // "TOWNREG".
        buf.append(addr.getAreaName4() == null ? ""
                : FIN_AddressTerm.removeDiacritics(addr.getAreaName4()));
        buf.append(addr.getAreaName3() == null ? ""
                : FIN_AddressTerm.removeDiacritics(addr.getAreaName3()));
        buf.append(addr.getAreaName2() == null ? ""
                : FIN_AddressTerm.removeDiacritics(addr.getAreaName2()));
        buf.append(addr.getAreaName1() == null ? ""
                : FIN_AddressTerm.removeDiacritics(addr.getAreaName1()));

        MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString()
                .toUpperCase().trim(), 0);
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // put town into index
        key = makeExactGeoInfoKey(FIN_AddressTerm.removeDiacritics(addr
                .getAreaName3().toUpperCase()), 0);
        mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);
        
        // the aliases are queried with the diacritics removed town and the
        // outward code of the post code; the geoinfo post code is preferred
        String postalCode1ForSearching;
        // The geoinfo record's post code is preferred. The segment's own post code is only used
        // when the record has none.
        if (FIN_AddressUtils.isEmpty(matchedRecord.getPostCode()))
        {
           postalCode1ForSearching = addr.getPostCode1();
        }
        else
        {
        	postalCode1ForSearching = matchedRecord.getPostCode();
        }
        
        // post is empty
        if (FIN_AddressUtils.isEmpty(postalCode1ForSearching)) {
            return;
        }
        
        // The alias key is the upper-cased town without diacritics, one space, then the outward
        // part of the post code.
        String searchKey = FIN_AddressTerm.removeDiacritics(addr
                .getAreaName3().toUpperCase()) + " "
                + FIN_ParsePostAddressRule.getOutwardSortingCode(postalCode1ForSearching);
 

        List localityRecordList = m_geoInfoFetcher.getGeoInfoAlias(searchKey);
        if (localityRecordList == null) {
            return;
        }

        // put matched records into index.
        for (int index = 0; index < localityRecordList.size(); index++) {
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) localityRecordList
                    .get(index);
            // makeExactGeoInfoKey ignores the index, so every alias record found for a town and
            // post code is stored under the same key, searchKey.
            key = makeExactGeoInfoKey(searchKey, index);
            mmjRecord = new MMJGeoInfoRecord(record, key);
            m_geoInfoHandler.addRecord(mmjRecord);
        }
    }

    /**
     * check the town is valid and match
     * 
     * @param record geoinfo record
     * @param addr address for search
     * @return boolean match result
     */
    private boolean isTownValidAndMatched(EMEA_GeoInfoRecord record, Address addr) {
        // town is empty
        String recordTown = record.getAreaName3();
        if (FIN_AddressUtils.isEmpty(recordTown)) {
            return false;
        }

        // town is empty
        String addrTown = addr.getAreaName3();
        if (FIN_AddressUtils.isEmpty(addrTown)) {
            return false;
        }

        // return match result
        return recordTown.equalsIgnoreCase(addrTown);
    }

    /**
     * create a new instance of exact MiStringIndexKey
     * 
     * @param strKey string key
     * @param index number index, not used
     * @return a new instance of exact MiStringIndexKey
     */
    private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index) {
        // The index argument has no effect on the key.
        return new MiStringIndexKey(strKey);
    }

    @Override
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord input,
            boolean left) throws DataSourceException {
        String postCode = null;

        // Only one of the two branches can apply, because left is either true or false.
        if (left && input.hasLeftPostCode1()
                && stringExists(input.getLeftPostCode1()))
            postCode = input.getLeftPostCode1().trim(); // leading and trailing
                                                        // white space needs to
                                                        // be removed to ensure
                                                        // correct processing
                                                        // later.
        if (!left && input.hasRightPostCode1()
                && stringExists(input.getRightPostCode1()))
            postCode = input.getRightPostCode1().trim();

        IPostalBase base = null;
        // A missing or blank post code gives a null base. Otherwise the base is built from the
        // outward part of the trimmed code only.
        if (!FIN_AddressUtils.isEmpty(postCode)) {
            base = new StandardPostalBase(FIN_ParsePostAddressRule
                    .getOutwardSortingCode(postCode));
        }

        return base;
    }

    /** creates IGeoBase instances from the given input at town level.
     * @param input
     * @param left
     * @return the array of IGeoBase information
     * @throws DataSourceException
     */
    private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord input, boolean left)
            throws DataSourceException {

        // areaname3 is used for the geography
        String areaName3 = getAreaName3(input, left);

        return makeGeoBases(areaName3, (short) 3);
    }

    private IGeoBase[] makeGeoBases(String geoBaseStr, short flag) {

        IGeoBase[] bases = null;
        // A null, empty or all-whitespace name gives null, not an empty array. Otherwise exactly
        // two bases are returned: index 0 with the string key and index 1 with the soundex key.
        if (!FIN_AddressUtils.isEmpty(geoBaseStr)) {
            geoBaseStr = geoBaseStr.trim();
            if (!FIN_AddressUtils.isEmpty(geoBaseStr)) {
                bases = new IGeoBase[2];
                // common terms are removed from the name, falling back to the
                // full name; then two IGeoBase's are created from it, the first
                // with the string key, the second with the soundex key
                String shortGeoBaseStr = FIN_AddressTerm
                        .removeCommonTerms(geoBaseStr);
                if (shortGeoBaseStr == null){
                    shortGeoBaseStr = geoBaseStr;
                }
                // m_soundex must be a GenericSoundex here, or the cast throws ClassCastException.
                ISoundexKey sndxKey = ((GenericSoundex) m_soundex)
                        .getStringKey(shortGeoBaseStr);
                bases[0] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);
                sndxKey = m_soundex.getSoundex(shortGeoBaseStr);
                bases[1] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);
            }
        }

        return bases;
    }

    /** not supported; makeGeoBases is used instead
     */
    @Override
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left) {
        // Always throws. Callers in this class use makeGeoBases, which yields both a string-key
        // and a soundex-key base.
        throw new UnsupportedOperationException();
    }

    private String getAreaName3(ISegmentDataSourceRecord input, boolean left)
            throws DataSourceException {
        String areaName3 = null;
        // Returns null when the chosen side has no area name 3 or stringExists rejects it.
        if (left && input.hasLeftAreaName3()
                && stringExists(input.getLeftAreaName3()))
            areaName3 = input.getLeftAreaName3();
        else if (!left && input.hasRightAreaName3()
                && stringExists(input.getRightAreaName3()))
            areaName3 = input.getRightAreaName3();

        return areaName3;
    }

    private boolean compareString(String src, String target) {
        // Null and empty count as the same value. Non-empty values are compared ignoring case.
        if (FIN_AddressUtils.isEmpty(src) && FIN_AddressUtils.isEmpty(target)) {
            return true;
        }

        // one is not null or empty
        if (FIN_AddressUtils.isEmpty(src) || FIN_AddressUtils.isEmpty(target)) {
            return false;
        }

        // both are not null or empty
        return src.equalsIgnoreCase(target);
    }

    /**
     * Constructs an array of sac values that are accessible via the given
     * address using a geo-only lookup. Note that the caller needs to
     * distinguish between the two sides of the street, so that the segment the
     * address relates to can be properly identified. This is achieved by using
     * the <CODE>left</CODE> parameter - if true then the street's left
     * side is checked, otherwise the right side is checked.
     * 
     * @param input input to process to obtain the sac data.
     * @param left if true then the left of the street is used, otherwise the
     *          right side.
     * @return the array of valid sac values of all values are NO_SAC.
     * @throws DataSourceException
     *           if there is an error accessing the data values.
     */
    @Override
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input,
            boolean left) throws DataSourceException {

        // Without a usable town on this side, a single-element NO_SAC array is returned.
        IGeoBase[] bases = makeGeoBases(input.getSegment(), left);
        if (bases == null) {
            return new int[] { NO_SAC };
        }

        // sacs are looked up with the string key base, then the soundex key
        // base is added with the same sacs
        int[] sacs = this.getGeo2Sac(bases[0]);
        // The sacs come from the string-key base only. The soundex-key base is then recorded with
        // those same sacs.
        addGeo2SacRecords(bases[1], sacs);

        // add rest of alternate geographies, if exist
        addAdditionalGeo2SacRecords(input, left, sacs);

        return sacs;
    }

    /**
     * add additional geo2sac records related to input into geo2sac handler
     * 
     * @param input
     *          street data source
     * @param left
     *          it is from the left street side
     * @param sacs
     *          sacs array, which is to match
     */
    private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input,
            boolean left, int[] sacs) throws DataSourceException {
        ISegmentDataSourceRecord segment = input.getSegment();

        // get area name3
        String areaName3 = getAreaName3(segment, left);

        // town is not existing in segment address
        if (areaName3 == null) {
            return;
        }

        // construct address for searching geoinfo
        Address addr = constructGeoInfoSearchingAddress(segment, left);

        // look up matched geoinfo in geoinfo
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);
        if (matchedRecord == null) {
            return;
        }

        FIN_GeoInfoFetcherImpl FINGeoInfoFetcher = m_geoInfoFetcher;

        // get original town which is getting from geoinfo
        String town = matchedRecord.getAreaName3();

        if (FIN_AddressUtils.isEmpty(town)) {
            return;
        }

        town = town.trim();

        // 1. put alternative language names of the town
        ArrayList list = (ArrayList) FINGeoInfoFetcher.getAltLangNames(town);
        if (list != null) {
            for (int index = 0; index < list.size(); index++) {

                // Alternative-language names are added as town-level bases (flag 3) with the sacs
                // already found for the matched town.
                IGeoBase[] bases = makeGeoBases((String) list.get(index),
                        (short) 3);

                if (bases != null) {
                    for (int j = 0; j < bases.length; j++) {

                        // using the geoinfo match result
                        addGeo2SacRecords(bases[j], sacs);
                    }
                }
            }
        }

        // get post code
        String postcode = left ? segment.getLeftPostCode1() : segment
                .getRightPostCode1();

        if (FIN_AddressUtils.isEmpty(postcode)) {
            return;
        }
        
        // get sac from post2sac, which is normally matched from original post code 
        int sacFromPost2Sac = getSacFromPost2Sac(input, left);

        // 2. put aliased localities found for the town and outward post code
        ArrayList localityList = FINGeoInfoFetcher.getGeoInfoAlias(
                FIN_AddressTerm.removeDiacritics(town.toUpperCase()) + " " + FIN_ParsePostAddressRule.getOutwardSortingCode(postcode));
        if (localityList == null) {
            return;
        }

        // put all records' alternative name into geo2sac
        for (int index = 0; index < localityList.size(); index++) {
            EMEA_GeoInfoRecord tempRecord = (EMEA_GeoInfoRecord) localityList
                    .get(index);

            String localityAlias = tempRecord.getAliasedLocality();
            if (localityAlias != null) {
                // Aliased localities are added with flag 4, while the town names use flag 3.
                IGeoBase[] geoBases = makeGeoBases(localityAlias,
                        (short) 4);

                if (geoBases != null) {
                    for (int j = 0; j < geoBases.length; j++) {

                        // use the post2sac sac if there is one, otherwise the
                        // sacs already known for the geography
                        if (sacFromPost2Sac != NO_SAC) {
                            addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
                        } else {
                            Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
                            if (o != null) {
                                UserDictSacData userSacData = new UserDictSacData(o);
                                addGeo2SacRecords(geoBases[j], userSacData.getSacs());
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * add geo2sac record
     * 
     * @param base igeobase
     * @param sac sac
     */
    private void addGeo2SacRecord(IGeoBase base, int sac) {
        // add the record
        addRecordToSet(makeGeo2SacDataRecordType(sac, base));
    }

    /**
     * add a list of geo2sac records with same igeobase
     * 
     * @param base igeobase
     * @param sacs sacs to add
     */
    private void addGeo2SacRecords(IGeoBase base, int[] sacs) {
        for (int i = 0; i < sacs.length; i++) {
            addGeo2SacRecord(base, sacs[i]);
        }
    }

    //	----------------------override base class for add AlternateDataItems
    protected void populateAlternateDataItems(MMJRangeRecord range,
            IRangeDataSourceRecord input, int sac) throws DataSourceException {

        // create and add AlternateDataItem to the range for place name
        String placeName = range.getPlaceName();
        if (placeName != null) {
            // Each place name gets a soundex search key and a collation browse key, both scoped to
            // the sac.
            MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac,
                    makeSoundexKey(placeName)); // create key for place name
            // search
            MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName); // create
                                                                              // key
                                                                              // for
                                                                              // place
                                                                              // name
            if (searchKey != null || browseKey != null) {
                // case for maching place name in parsed address
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                // for displaying place name
                placeRecord.setAlternateDataID(placeName);

                // create AlternateDataItem with place name
                AlternateDataItem placeItem = new AlternateDataItem(
                        (byte) 0,
                        placeRecord, searchKey, browseKey);

                range.addAlternateDataItem(placeItem); // add Place Name in
                // AlternateDataItem
            }
        }

    }

    // for searching place name
    private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac,
            String browseString) {

        // StreetBrowseKey
        MapMarkerBrowseMultiLevelIndexKey key = null;

        // get the 1st character of key which should really only be a letter....
        // character normalization is still required (e.g. an accented letter
        // to its base letter)
        char c = FIN_ScoringHelper.getFirstNormChar(browseString.trim());

        int[] collationKey = m_generator.getCollationKey(browseString);
        key = new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);

        return key;
    }

    /**
     * This method creates a MapMarkerBrowseMultiLevelIndexKey from the alternate
     * browsestring and the supplied sac value.
     */
    @Override
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(
            String alternateBrowseString, int sac) {
        // no soundex conversion is used, only the collation key
        String keyBase = alternateBrowseString;
        // The key is built from the collation key of the raw string plus its first normalized
        // character. No soundex is applied.
        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        char c = FIN_ScoringHelper.getFirstNormChar(keyBase.trim());

        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
    }

    // browse keys for the main address, pre address, post address and the
    // formatted street address
    @Override
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac) {
        // no soundex conversion is used, only the collation key
        ArrayList keyBases = getKeyBases(address);
        // A street without a main address gets no browse keys at all.
        if (keyBases == null) {
            return null;
        }

        ArrayList keys = new ArrayList(keyBases.size());
        Iterator iter = keyBases.iterator();
        while (iter.hasNext()) {
            String keyBase = (String) iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = FIN_ScoringHelper.getFirstNormChar(keyBase.trim());
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c,
                    mainCollationKey));
        }

        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }

    private ArrayList getKeyBases(Address address) {
        if (FIN_AddressUtils.isEmpty(address.getMainAddress()))
            return null;

        // Keys are upper-cased and ordered main, pre, post, then the formatted street address.
        // Equal strings are not merged, so duplicate keys can appear.
        String mainKey = address.getMainAddress().toUpperCase();
        ArrayList keys = new ArrayList(1);
        keys.add(mainKey);
        String preKey = address.getPreAddress();
        if (!FIN_AddressUtils.isEmpty(preKey))
            keys.add(preKey.toUpperCase());

        String postKey = address.getPostAddress();
        if (!FIN_AddressUtils.isEmpty(postKey))
            keys.add(postKey.toUpperCase());

        keys.add(FIN_AddressUtils.getFormattedStreetAddress(address, false)
                .toUpperCase()); // formatted street address
        return keys;
    }

    // checks whether the parsed address reassembles to the original street
    public boolean canReassembleAddress(String original_street, Address parsed) {
        String parsed_street = FIN_InternalCandidateAddress
                .reconstructAddress(new InternalCandidateAddress(parsed), false);
        // The comparison ignores case only. Any other difference in the rebuilt text counts as a
        // failure.
        return parsed_street.equalsIgnoreCase(original_street);
    }

    /**
     * Converts a <CODE>IStreetDataSourceRecord</CODE> to a corresponding
     * <CODE>MMJStreetRecord</CODE>.
     * 
     * @param inputData an input object to be converted.
     * @return the output object.
     * @throws DataCreationException ...
     * @precondition <CODE>inputData</CODE> is a <CODE>IStreetDataSourceRecord</CODE>
     *               instance.
     * @postcondition return_value is a <CODE>MMJStreetRecord</CODE> instance.
     *                <CODE>com.zalberio.mapmarker.common.dp.binary.MMJStreetRecord</CODE>
     */
    @Override
    public Object convert(IDataSourceRecord inputData)
            throws DataCreationException {

        // CheckInputDataType
        if (inputData == null) {
            // A null input does not start a new street. It hands out the next record queued by an
            // earlier call, and returns null once the queue is empty.
            if (hasNextDataRecord()) {
                return getNextDataRecord();
            } else {
                return null;
            }
        }

        // TypeCast from the IDataSourceRecord to the
        // com.zalberio.mapmarker.common.dp.IStreetDataSourceRecord
        IStreetDataSourceRecord input = (IStreetDataSourceRecord) inputData;

        // Extract informations from IStreetDataSourceRecord.
        // To avoid excess white space problem
        List addressList = null;
        try {
            if (!input.hasMainAddress()
                    || !stringExists(input.getMainAddress())) {
                // All streets should have main addresses.
                DataCreationLogger
                        .getLogger()
                        .logInternalError(
                                "FIN_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                // A record without a usable main address produces no output rather than an
                // exception.
                return null;
            }

            addressList = getAllPossibleMainAddresses(input);
            if (addressList == null || addressList.size() == 0) {
                DataCreationLogger
                        .getLogger()
                        .logInternalError(
                                "FIN_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        } catch (DataSourceException DSEx) {
            throw new DataCreationException(
                    101, DSEx);
        }

        int[] leftSacs = getLeftSacs(input);
        int[] rightSacs = getRightSacs(input);

        // getCommonSacs overwrites every shared sac with NO_SAC in both leftSacs and rightSacs.
        // The side counts below are taken after this call, so a shared sac is counted once as
        // common and not again per side. Example: left {5, 7}, right {7, 9} gives common {7}, left
        // {5, NO_SAC}, right {NO_SAC, 9}, so uniqueSacs is 1 + 1 + 1 = 3.
        int[] commonSacs = getCommonSacs(leftSacs, rightSacs);

        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

        int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;

        if (uniqueSacs == 0) {
            // No unique sacs on either side of the street
            DataCreationLogger
                    .getLogger()
                    .logInternalError(
                            "StreetDataSourceRecordConvertorImpl:: No unique sacs on either side of the street.");
            // Without at least one sac on either side no record can be built, so the street is
            // skipped.
            return null; // Unless we have at least one sac then we can't
            // generate a MMJ.
        }

        // One record is built for each sac and each address, and the first is returned directly,
        // so m_dataRecords holds uniqueSacs * addresses - 1 entries. Example: 2 sacs and 3
        // addresses give 5 slots. With one sac and one address nothing is queued.
        boolean useAlternate = addressList.size() > 1;

        // If there is only one sac and no alternate address then we don't
        // need to use the dataRecords array.

        if (uniqueSacs == 1 && !useAlternate) {
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else {
            // One element for each sac and each address. Combine left and
            // right sacs into common sacs where they are common.
            // 1 is removed because we return one of them at the end
            m_dataRecords = new Object[(uniqueSacs * addressList.size()) - 1];
        }
        MMJStreetRecord record = null;
        // The read position is reset for every new street, so later null calls drain from the
        // start of this street's queue.
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0; //index for populating m_dataRecords

        if (commonSacs != null) // for each of the common sacs, create the
        // names
        {
            for (int i = 0; i < commonSacs.length; i++) {
                if (record == null) {
                    // record is used to hold the first data converter created.
                    // m_dataRecords is used as a stack to store the rest of the
                    // data converters.
                    try {
                        record = createStreetRecord(input,
                                commonSacs[i], commonSacs[i]);
                    } catch (DataSourceException DSEx) {
                        throw new DataCreationException(
                                101, DSEx);
                    }
                } else {
                    try {
                        m_dataRecords[dataRecordsIndex++] = createStreetRecord(
                                input, commonSacs[i], commonSacs[i]);
                    } catch (DataSourceException DSEx) {
                        throw new DataCreationException(
                                101, DSEx);
                    }
                }
            }
        }
        if (uniqueLeftSacs > 0) { // for each of the left sacs, create the names
            // and create a RecordType with each name.
            for (int i = 0; i < leftSacs.length; i++) {

                if (leftSacs[i] != NO_SAC) {
                    if (record == null) // record is used to hold the first data
                    {
                        // converter created. m_dataRecords is used as a stack
                        // to store the rest of the data converters.

                        try {
                            record = createStreetRecord(input,
                                    leftSacs[i], NO_SAC);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(
                                    101, DSEx);
                        }
                    } else {
                        try {
                            m_dataRecords[dataRecordsIndex++] = createStreetRecord(
                                    input, leftSacs[i], NO_SAC);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(
                                    101, DSEx);
                        }
                    }
                }
            }

        }

        if (uniqueRightSacs > 0) { // for each of the right sacs, create the
            // names and create a RecordType with each name.

            for (int i = 0; i < rightSacs.length; i++) {

                if (rightSacs[i] != NO_SAC) {
                    if (record == null) // record is used to hold the first data
                    {
                        // converter created. m_dataRecords is used as a stack
                        // to store the rest of the data converters.

                        try {
                            record = createStreetRecord(input,
                                    NO_SAC, rightSacs[i]);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(
                                    101, DSEx);
                        }
                    } else {
                        try {
                            m_dataRecords[dataRecordsIndex++] = createStreetRecord(
                                    input, NO_SAC, rightSacs[i]);
                        } catch (DataSourceException DSEx) {
                            throw new DataCreationException(
                                    101, DSEx);
                        }
                    }
                }
            }
        }

        // The uniqueSacs - 1 main records take indices 0 to uniqueSacs - 2. The returned record's
        // alternates are written from index uniqueSacs - 1 on. Example: with 2 sacs and 3
        // addresses, index 0 is the second sac's record and indices 1 and 2 are the alternates of
        // the returned record.
        if (useAlternate) {
            try {
                for (int altNum = 0; altNum < addressList.size() - 1; altNum++)
                    m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(
                            record, input, (Address) addressList
                                    .get(altNum + 1));
            } catch (DataSourceException DSEx) {
                throw new DataCreationException(
                        101, DSEx);
            }

            // This loop runs only when there is more than one sac. It builds alternates from the
            // records already stored in m_dataRecords.
            for (int i = 1; i < uniqueSacs; i++) {
                try {
                    for (int altNum = 0; altNum < addressList.size() - 1; altNum++)
                        m_dataRecords[uniqueSacs - 1 + i * (addressList.size() - 1) + altNum] = createAlternateStreetRecord(
                                (MMJStreetRecord) m_dataRecords[i - 1],
                                input, (Address) addressList.get(altNum + 1));
                } catch (DataSourceException DSEx) {
                    throw new DataCreationException(
                            101, DSEx);
                }
            }
        }
        return record;
    }

    private int getNumberOfNonNoSacs(int[] sacs) {
        // A null array counts as zero sacs.
        if (sacs == null) {
            return 0;
        }

        int count = 0;

        for (int i = 0; i < sacs.length; i++) {
            if (sacs[i] != NO_SAC) {
                count++;
            }
        }

        return count;
    }

    /**
     * @param leftSacs
     * @param rightSacs
     * @return the common sacs
     */
    private int[] getCommonSacs(int[] leftSacs, int[] rightSacs) {
        int[] tempCommonSacs;

        if (leftSacs.length < rightSacs.length) {
            tempCommonSacs = new int[leftSacs.length];
        } else {
            tempCommonSacs = new int[rightSacs.length];
        }

        for (int i = 0; i < tempCommonSacs.length; i++) // initialise all common
        // sacs to be NO_SAC
        {
            tempCommonSacs[i] = NO_SAC;
        }

        int commonIndex = 0;
        boolean foundCommon = false;

        for (int l = 0; l < leftSacs.length; l++) {
            for (int r = 0; r < rightSacs.length; r++) {
                // Each match sets the pair to NO_SAC on both sides, so one right sac pairs with at
                // most one left sac. The common count therefore never exceeds the shorter array,
                // which is the size of tempCommonSacs.
                if (leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC) {
                    foundCommon = true;
                    tempCommonSacs[commonIndex] = leftSacs[l];
                    ++commonIndex;

                    leftSacs[l] = rightSacs[r] = NO_SAC; // set the common sacs
                    // in left and right
                    // sacs to be NO_SAC
                }
            }
        }

        if (foundCommon) {
            // Strip out the NO_SACs in the common sacs

            int commonCount = 0;
            int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
            int[] finalCommonSacs = new int[totalCommonSacs];

            for (int i = 0; i < tempCommonSacs.length; i++) {
                if (tempCommonSacs[i] != NO_SAC) {
                    finalCommonSacs[commonCount] = tempCommonSacs[i];
                    ++commonCount;
                }
            }

            return finalCommonSacs;
        }

        // Null, not an empty array, means no sac is shared. The caller checks for null before
        // iterating.
        return null;
    }

    @Override
    public Address parseStreet(Address input) {

        Address addr = super.parseStreet(input);

        // get the street number
        HashMap fields = addr.getAdditionalFields();
        String addrNum = (String) fields.get("street_num");

        // A non-empty street_num moves into the post address. This pairs with
        // makeMainAddressString, which keeps the house number out of the main address.
        if (addrNum != null && !addrNum.equalsIgnoreCase("")) {
            addr.setPostAddress(addrNum);
        }
        // Generic field 1 and area name 4 are always cleared, whatever the parser set.
        addr.setGenericField1(null);
        addr.setAreaName4(null);

        return addr;
    }

    @Override
    protected String makeMainAddressString(String street, String houseNumber) {
        // The house number is ignored, so the main address is the street name alone.
        return street; // don't append a house number to the main address
    }
}
