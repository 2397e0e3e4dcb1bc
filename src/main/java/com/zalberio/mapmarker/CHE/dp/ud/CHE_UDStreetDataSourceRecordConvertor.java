/*
 * Converts user-dictionary street source records into binary street, segment, range and geo-to-SAC
 * records for the Swiss data set, building on the EMEA convertor. convert() resolves the SACs on
 * each side of a street, either read straight from the input or derived from post-to-SAC and
 * geo-to-SAC lookups, and splits them into common, left-only and right-only sets. It builds one
 * street record per SAC, plus alternate records when the street has several main addresses,
 * returns the first and queues the rest in m_dataRecords for later calls with null input. Segment
 * conversion looks up matching geo info records through the geo info fetcher and passes them to
 * the geo info handler. Geo-to-SAC derivation also registers alternate-language names and locality
 * aliases. close() releases the fetcher.
 */
package com.zalberio.mapmarker.CHE.dp.ud;

import com.zalberio.mapmarker.CHE.CHESwissSoundex;
import com.zalberio.mapmarker.CHE.CHE_AddressUtils;
import com.zalberio.mapmarker.CHE.CHE_InternalCandidateAddress;
import com.zalberio.mapmarker.CHE.CHE_InternalGeographicCandidate;
import com.zalberio.mapmarker.CHE.CHE_ScoringHelper;
import com.zalberio.mapmarker.CHE.dp.IAPRangeAttributeDataSourceRecord;
import com.zalberio.mapmarker.CHE.dp.binary.CHE_GeoInfoFetcherImpl;
import com.zalberio.mapmarker.CHE.dp.binary.ap.CHE_MMJAPRangeRecord;
import com.zalberio.mapmarker.CHE.parser.CHE_ParsePostAddressRule;
import com.zalberio.mapmarker.CHE.parser.CHE_PreParseHandler;
import com.zalberio.mapmarker.Constraints;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoBase;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoAliasKeyCreator;
import com.zalberio.mapmarker.EMEA.dp.binary.EMEA_GeoInfoRecord;
import com.zalberio.mapmarker.EMEA.dp.ud.EMEA_UDStreetDataSourceRecordConvertor;
import com.zalberio.mapmarker.common.Address;
import com.zalberio.mapmarker.common.AddressImpl;
import com.zalberio.mapmarker.common.CollationKeyGenerator;
import com.zalberio.mapmarker.common.ISoundexKey;
import com.zalberio.mapmarker.common.InternalCandidateAddress;
import com.zalberio.mapmarker.common.InternalGeographicCandidate;
import com.zalberio.mapmarker.common.MiSoundexKey;
import com.zalberio.mapmarker.common.ParsedNumber;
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
import java.util.Map;
import java.util.Properties;

public class CHE_UDStreetDataSourceRecordConvertor extends EMEA_UDStreetDataSourceRecordConvertor
{
    /**
     * Opened by either constructor only when the properties contain dataSetPath, and nulled by
     * close(). The geo info lookups below dereference it, so they depend on that property being
     * set and on close() not having run.
     */
    private CHE_GeoInfoFetcherImpl m_geoInfoFetcher;
    /**
     * Receives every MMJGeoInfoRecord built by addGeoInfoRecordIntoHandler while segments are
     * converted.
     */
    private IUDNonStreetDataHandler m_geoInfoHandler;
    /**
     * Language-keyed GenericSoundex instances, set by the second constructor or setSoundexMap and
     * read by getProperSoundex.
     */
    private Map m_soundexMap;

    /**
     * Chooses the AP range record type and the copying of AP attributes; the same flag is passed
     * on to the geo info fetcher.
     */
    private boolean isAPData = false;
    /**
     * Cache for getLanguage; once set, it is returned for every later string.
     */
    String m_soundexLanguage = null;

    
    /**
     * Passes the single soundex to the parent. Any Throwable from opening the fetcher is wrapped
     * in DataCreationException, so construction fails rather than leaving a half-built convertor.
     */
    public CHE_UDStreetDataSourceRecordConvertor(Properties dataProperties, UDPost2SacDataHandler post2SacHandler,
        UDGeo2SacDataHandler geo2SacHandler, Soundex soundex, CollationKeyGenerator generator, IParser parser,
        Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler, boolean isAPDataRecord) 
    	throws DataCreationException
    {
        super(soundex, dataProperties, generator, parser, parserConstraints, post2SacHandler, geo2SacHandler);
        m_geoInfoHandler = geoInfoHandler;
        isAPData = isAPDataRecord;
        String dataSetPath = dataProperties.getProperty("dataSetPath");
        if (dataSetPath != null)
        {
            try
            {
                m_geoInfoFetcher = new CHE_GeoInfoFetcherImpl(dataSetPath, null, null, isAPDataRecord);
            } catch (Throwable t)
            {
                throw new DataCreationException(t);
            }
        }
    }

    
    /**
     * Passes a null soundex to the parent and keeps the per-language map instead. Apart from that,
     * it sets up the same handler, AP flag and fetcher as the other constructor.
     */
    public CHE_UDStreetDataSourceRecordConvertor(Properties dataProperties, UDPost2SacDataHandler post2SacHandler,
        UDGeo2SacDataHandler geo2SacHandler, Map soundexMap, CollationKeyGenerator generator, IParser parser,
        Constraints parserConstraints, IUDNonStreetDataHandler geoInfoHandler, boolean isAPDataRecord) 
    	throws DataCreationException
    {
        super(
            null,
            dataProperties,
            generator,
            parser,
            parserConstraints,
            post2SacHandler,
            geo2SacHandler);
        m_soundexMap = soundexMap;
        m_geoInfoHandler = geoInfoHandler;
        isAPData = isAPDataRecord;
        String dataSetPath = dataProperties.getProperty("dataSetPath");
        if (dataSetPath != null)
        {
            try
            {
                m_geoInfoFetcher = new CHE_GeoInfoFetcherImpl(dataSetPath, null, null, isAPDataRecord);
            } catch (Throwable t)
            {
                throw new DataCreationException(t);
            }
        }
    }

        
    /**
     * Nulling the field after a successful close makes a second close() a no-op. If close()
     * throws, the field keeps its reference.
     */
    public void close()
    {
        try
        {
            if (m_geoInfoFetcher != null)
            {
                m_geoInfoFetcher.close();
                m_geoInfoFetcher = null;
            }
        } catch (DataAccessException ex)
        {
            // failures while closing are ignored
        }
    }
    
    /**
     * When isAPData is set, ranges are created as CHE_MMJAPRangeRecord, which can also carry
     * position accuracy and a point ID.
     */
    protected MMJRangeRecord makeRangeRecordType()
    {
        if(true == isAPData)
            return new CHE_MMJAPRangeRecord();
        return super.makeRangeRecordType();
    }
    
    /**
     * In AP mode, the parent's result is cast to CHE_MMJAPRangeRecord and the input to
     * IAPRangeAttributeDataSourceRecord. Both casts therefore require AP-typed objects, and a
     * mismatch throws ClassCastException. Optional attributes are copied only when the input
     * reports them as present.
     */
    protected MMJRangeRecord convertRangeRecord(IRangeDataSourceRecord input, int sac) throws DataSourceException
    {
        if(!isAPData)
            return super.convertRangeRecord(input, sac);
        
        CHE_MMJAPRangeRecord rangeRecord = (CHE_MMJAPRangeRecord)super.convertRangeRecord(input, sac);
        // This cast runs before the null check, so AP input must have the AP type even when the
        // parent returns no record.
        IAPRangeAttributeDataSourceRecord rangeSource = (IAPRangeAttributeDataSourceRecord)input;
        
        if(rangeRecord != null)
        {   
            if(rangeSource.hasPositionAccuracy())
                rangeRecord.setPositionAccuracy(rangeSource.getPositionAccuracy());
            
            if(rangeSource.hasPointID())
                rangeRecord.setPoinID(rangeSource.getPointID());
            // Runs after the attributes are copied, on the same record, to normalise both house
            // numbers.
            modifyRangeFromnTo(rangeRecord);
        }
        
        return rangeRecord;
    }
    
    // Drops a blank number separator when the house number carries a suffix.
    private void modifyRangeFromnTo(CHE_MMJAPRangeRecord rangeRecord)
    {
        // The separator is cleared only when it is exactly one space and a suffix is present. A
        // number with a "-" separator, or a single space but no suffix, keeps its separator. Both
        // house numbers must be non-null.
        ParsedNumber fromNum = rangeRecord.getFromHouse();
        if(fromNum.hasNumberSeparator() && fromNum.hasAddressSuffix() && " ".equals(fromNum.getNumberSeparator()))
            fromNum.setNumberSeparator(null);
        
        ParsedNumber toNum = rangeRecord.getToHouse();
        if(toNum.hasNumberSeparator() && toNum.hasAddressSuffix() && " ".equals(toNum.getNumberSeparator()))
            toNum.setNumberSeparator(null);
    }

    
    /**
     * Converts the segment through the parent, then adds geo info records for each requested side
     * as a side effect. The returned record does not depend on the geo info step.
     */
    protected MMJSegmentRecord convertSegmentRecord(ISegmentDataSourceRecord input, int sac, boolean convertLeft,
        boolean convertRight) throws DataSourceException
    {
        MMJSegmentRecord record = super.convertSegmentRecord(input, sac, convertLeft, convertRight);
        // When both sides are requested and every compared area name and the post code match, only
        // the left side is looked up. This avoids registering the same geo info twice for a street
        // whose sides share one locality.
        if (convertLeft && convertRight && isLeftRightSameForAddingGeoInfoRecord(input))
        {
            addGeoInfoRecordIntoHandler(input, true);
            return record;
        }
        if (convertLeft)
        {
            addGeoInfoRecordIntoHandler(input, true);
        }
        if (convertRight)
        {
             addGeoInfoRecordIntoHandler(input, false);
        }
        return record;
    }

    
    /**
     * Compares area names 1 to 4 and post code 1, returning false on the first difference. When
     * only one side has a field, the pair counts as equal only if that value is empty. For
     * example, left area name 3 "Bern" with no right value gives false, while an empty left value
     * with no right value passes. Present values on both sides go through compareString, so "BERN"
     * and "bern" match.
     */
    private boolean isLeftRightSameForAddingGeoInfoRecord(ISegmentDataSourceRecord input) throws DataSourceException
    {
        if (input.hasLeftAreaName1())
        {
            if (input.hasRightAreaName1())
            {
                if (!compareString(input.getLeftAreaName1(), input.getRightAreaName1()))
                {
                    return false;
                }
            } else if (!CHE_AddressUtils.isEmpty(input.getLeftAreaName1()))
            {
                return false;
            }
        } else if (input.hasRightAreaName1() && !CHE_AddressUtils.isEmpty(input.getRightAreaName1()))
        {
            return false;
        }
        if (input.hasLeftAreaName2())
        {
            if (input.hasRightAreaName2())
            {
                if (!compareString(input.getLeftAreaName2(), input.getRightAreaName2()))
                {
                    return false;
                }
            } else if (!CHE_AddressUtils.isEmpty(input.getLeftAreaName2()))
            {
                return false;
            }
        } else if (input.hasRightAreaName2() && !CHE_AddressUtils.isEmpty(input.getRightAreaName2()))
        {
            return false;
        }
        if (input.hasLeftAreaName3())
        {
            if (input.hasRightAreaName3())
            {
                if (!compareString(input.getLeftAreaName3(), input.getRightAreaName3()))
                {
                    return false;
                }
            } else if (!CHE_AddressUtils.isEmpty(input.getLeftAreaName3()))
            {
                return false;
            }
        } else if (input.hasRightAreaName3() && !CHE_AddressUtils.isEmpty(input.getRightAreaName3()))
        {
            return false;
        }
        if (input.hasLeftAreaName4())
        {
            if (input.hasRightAreaName4())
            {
                if (!compareString(input.getLeftAreaName4(), input.getRightAreaName4()))
                {
                    return false;
                }
            } else if (!CHE_AddressUtils.isEmpty(input.getLeftAreaName4()))
            {
                return false;
            }
        } else if (input.hasRightAreaName4() && !CHE_AddressUtils.isEmpty(input.getRightAreaName4()))
        {
            return false;
        }
        if (input.hasLeftPostCode1())
        {
            if (input.hasRightPostCode1())
            {
                if (!compareString(input.getLeftPostCode1(), input.getRightPostCode1()))
                {
                    return false;
                }
            } else if (!CHE_AddressUtils.isEmpty(input.getLeftPostCode1()))
            {
                return false;
            }
        } else if (input.hasRightPostCode1() && !CHE_AddressUtils.isEmpty(input.getRightPostCode1()))
        {
            return false;
        }

        return true;
    }

    
    /**
     * Returns the best matching geo info record for the address, or null when there is no address,
     * no area name 3 or no candidate whose town matches. Any Throwable raised while fetching or
     * wrapping candidates becomes a DataSourceException whose message includes the address.
     */
    private EMEA_GeoInfoRecord lookupGeoInfoRecord(Address addr) throws DataSourceException
    {
        if (addr == null)
            return null;

        if (CHE_AddressUtils.isEmpty(addr.getAreaName3()))
            return null; // no locality to look up

        List possibles;
        try
        {

            // The first alias key joins area names 4, 3, 2 and 1 in that order, with null treated
            // as empty. For example, area name 4 "Nord", area name 3 "Bern", no area name 2 and
            // area name 1 "BE" give "NordBernBE".
            String combinedKey = (addr.getAreaName4() == null) ? "" : addr.getAreaName4();
            combinedKey += (addr.getAreaName3() == null) ? "" : addr.getAreaName3();
            combinedKey += (addr.getAreaName2() == null) ? "" : addr.getAreaName2();
            combinedKey += (addr.getAreaName1() == null) ? "" : addr.getAreaName1();

            possibles = m_geoInfoFetcher.getGeoInfoAlias(combinedKey);

            int listSize = possibles.size();
            // When the combined key finds nothing, the lookup falls back to the bare locality
            // name.
            if (listSize < 1)
            {
                possibles = m_geoInfoFetcher.getGeoInfoAlias(addr.getAreaName3());
            }

            listSize = possibles.size();
            // The last fallback keys by locality plus post code 1 through the shared EMEA key
            // creator.
            if (listSize < 1)
            {
                possibles =
                    m_geoInfoFetcher.getGeoInfoAlias(EMEA_GeoInfoAliasKeyCreator.createKey(addr.getAreaName3(), addr
                        .getPostCode1()));
                listSize = possibles.size();
            }

            // The raw records are wrapped as candidates carrying the address country; the ranking
            // loop below reads the record back out of each candidate.
            possibles = makeGeoInfoCandidate(addr, possibles);


        } catch (Throwable t)
        {
            throw new DataSourceException("error reading geoinfo" + addr);
        }

        if (possibles == null)
            return null;

        // pick the best matching record
        EMEA_GeoInfoRecord exactMatchedRecord = null;
        EMEA_GeoInfoRecord firstLevelMatchedRecord = null;
        EMEA_GeoInfoRecord secondLevelMatchedRecord = null;
        EMEA_GeoInfoRecord thridLevelMatchedRecord = null;

        // Candidates are ranked in four levels. A town mismatch drops the candidate. A differing
        // area name 1 gives the third level, and a differing area name 4 gives the second level,
        // checked only when the address has one. A differing area name 2 gives the first level,
        // and a full match is exact. The loop stops at the first exact match. Lower levels are
        // overwritten, so the last candidate in list order at each level is kept.
        for (int index = 0; index < possibles.size(); index++)
        {
            InternalGeographicCandidate cand = (InternalGeographicCandidate) possibles.get(index);
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) cand.getGeoInfoRecord();

            if (!isTownValidAndMatched(record, addr))
                continue;// Locality Mismatch
            if (!compareProvince(record.getAreaName1(), addr.getAreaName1()))
            {
                thridLevelMatchedRecord = record; // only the locality matched
                continue;
            }
            if (!CHE_AddressUtils.isEmpty(addr.getAreaName4())
                && !compareString(record.getAreaName4(), addr.getAreaName4()))
            {
                secondLevelMatchedRecord = record; // area name 4 differs
                continue;
            }
            if (compareString(record.getAreaName2(), addr.getAreaName2()))
            {
                exactMatchedRecord = record; // exact matched Record (all
                                             // field matched)
                break;
            } else
            {
                firstLevelMatchedRecord = record; // only area name 2 differs
                continue;
            }
        }

        // Returns by level, best first. For example, one candidate with a different area name 1
        // and another matching everything except area name 2 yields the second, which is first
        // level.
        if (exactMatchedRecord != null)
            return exactMatchedRecord;

        if (firstLevelMatchedRecord != null)
            return firstLevelMatchedRecord;

        if (secondLevelMatchedRecord != null)
            return secondLevelMatchedRecord;

        return thridLevelMatchedRecord;// locality matched only, or null
    }

    
    /**
     * Uses the same rule as compareString: two empty values match, one empty value does not, and
     * otherwise case is ignored.
     */
    private boolean compareProvince(String province1, String province2)
    {
        if (compareString(province1, province2))
            return true;

        return false;
    }

    
    /**
     * Copies into a new address only the fields that the input flags as present for the chosen
     * side. Absent fields are left as AddressImpl initialises them, and the country is not set
     * here.
     */
    private Address constructGeoInfoSearchingAddress(ISegmentDataSourceRecord input, boolean bLeft)
        throws DataSourceException
    {
        Address addr = new AddressImpl();
        if (bLeft)
        {
            if (input.hasLeftPostCode1())
                addr.setPostCode1(input.getLeftPostCode1());
            if (input.hasLeftAreaName4())
                addr.setAreaName4(input.getLeftAreaName4());
            if (input.hasLeftAreaName3())
                addr.setAreaName3(input.getLeftAreaName3());
            if (input.hasLeftAreaName2())
                addr.setAreaName2(input.getLeftAreaName2());
            if (input.hasLeftAreaName1())
                addr.setAreaName1(input.getLeftAreaName1());
        } else
        {
            if (input.hasRightPostCode1())
                addr.setPostCode1(input.getRightPostCode1());
            if (input.hasRightAreaName4())
                addr.setAreaName4(input.getRightAreaName4());
            if (input.hasRightAreaName3())
                addr.setAreaName3(input.getRightAreaName3());
            if (input.hasRightAreaName2())
                addr.setAreaName2(input.getRightAreaName2());
            if (input.hasRightAreaName1())
                addr.setAreaName1(input.getRightAreaName1());
        }
        return addr;
    }

    
    /**
     * Registers the side's matched geo info record under two string keys. The first is the
     * upper-cased join of area names 4, 3, 2 and 1, and the second is area name 3 as given. It
     * then adds every alias record for that locality and post code. Nothing is added when
     * lookupGeoInfoRecord finds no match.
     */
    private void addGeoInfoRecordIntoHandler(ISegmentDataSourceRecord input, boolean bLeft) throws DataSourceException
    {
        Address addr = constructGeoInfoSearchingAddress(input, bLeft); // address of the requested side

        EMEA_GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);

        if (matchedRecord == null)
            return; 
        
        StringBuffer buf = new StringBuffer(20);
        buf.append((addr.getAreaName4() == null) ? "" : addr.getAreaName4());
        buf.append((addr.getAreaName3() == null) ? "" : addr.getAreaName3());
        buf.append((addr.getAreaName2() == null) ? "" : addr.getAreaName2());
        buf.append((addr.getAreaName1() == null) ? "" : addr.getAreaName1());
        // The join order matches the combined alias key built in lookupGeoInfoRecord, but here the
        // result is upper-cased before it becomes a key.
        MapMarkerIndexKey key = makeExactGeoInfoKey(buf.toString().toUpperCase(), 0);
        MMJGeoInfoRecord mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // also key the matched record by the locality name alone
        key = makeExactGeoInfoKey(addr.getAreaName3(), 0);
        mmjRecord = new MMJGeoInfoRecord(matchedRecord, key);
        m_geoInfoHandler.addRecord(mmjRecord);

        // The matched record's post code wins; the address's own post code is used only when the
        // record has none. With neither, the method ends after the two keys above.
        String postalCode1ForSearching = null;
        if (CHE_AddressUtils.isEmpty(matchedRecord.getPostCode()))
        {
            postalCode1ForSearching = addr.getPostCode1();
        } else
        {
            postalCode1ForSearching = matchedRecord.getPostCode();
        }

        if (CHE_AddressUtils.isEmpty(postalCode1ForSearching))
            return;

        String searchKey = EMEA_GeoInfoAliasKeyCreator.createKey(addr.getAreaName3(), postalCode1ForSearching);
        List localityRecordList = m_geoInfoFetcher.getGeoInfoAlias(searchKey);

        if (localityRecordList == null)
            return;

        // makeExactGeoInfoKey builds the key from the string alone, so every alias record from
        // this list is stored under the same searchKey.
        for (int index = 0; index < localityRecordList.size(); index++)
        {
            EMEA_GeoInfoRecord record = (EMEA_GeoInfoRecord) localityRecordList.get(index);
            key = makeExactGeoInfoKey(searchKey, index);
            mmjRecord = new MMJGeoInfoRecord(record, key);
            m_geoInfoHandler.addRecord(mmjRecord);
        }
    }

    
    /**
     * A record matches only when both town names are non-empty and equal ignoring case. A
     * candidate with an empty town is rejected even when the address town is also empty.
     */
    private boolean isTownValidAndMatched(EMEA_GeoInfoRecord record, Address addr)
    {
        String recordTown = record.getAreaName3();
        if (CHE_AddressUtils.isEmpty(recordTown))
            return false;

        String addrTown = addr.getAreaName3();
        if (CHE_AddressUtils.isEmpty(addrTown))
            return false;

        return recordTown.equalsIgnoreCase(addrTown);
    }

    
    /**
     * The returned key wraps strIndex alone; the index argument does not change it.
     */
    private MapMarkerIndexKey makeExactGeoInfoKey(String strKey, int index)
    {
        return new MiStringIndexKey(strKey);
    }

    
    /**
     * Takes the trimmed post code 1 of the requested side and keeps at most its first four
     * characters, the length of a Swiss postal code. For example, " 80012 " becomes "8001".
     * Returns null when that side has no usable post code.
     */
    protected IPostalBase makePostalBase(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
    {
        String postcode = null;
        if (left && input.hasLeftPostCode1() && stringExists(input.getLeftPostCode1()))
        {
            postcode = input.getLeftPostCode1().trim();
        }

        if (!left && input.hasRightPostCode1() && stringExists(input.getRightPostCode1()))
        {
            postcode = input.getRightPostCode1().trim();
        }

        IPostalBase base = null;
        if (!CHE_AddressUtils.isEmpty(postcode))
        {
            if (postcode.length() > 4)
                postcode = postcode.substring(0, 4);

            base = new StandardPostalBase(postcode);
        }

        return base;
    }

    
    /**
     * Geo bases for a segment side come from its area name 3 only. Flag 3 is used, the same value
     * the alternate-language names use below.
     */
    private IGeoBase[] makeGeoBases(ISegmentDataSourceRecord input, boolean left) 
    	throws DataSourceException
    {
        String areaName3 = getAreaName3(input, left);
        return makeGeoBases(areaName3, (short) 3);
    }

    
    /**
     * Returns null for a null, empty or whitespace-only name. Otherwise it builds two bases from
     * the name with common words removed, falling back to the trimmed name when removal yields
     * null. Index 0 uses makeSoundexKey, which subclasses may override, and index 1 always uses
     * the Swiss soundex instance. Both keys must be MiSoundexKey instances for the casts.
     */
    private IGeoBase[] makeGeoBases(String geoBaseStr, short flag)
    {
        IGeoBase[] bases = null;

        if (!CHE_AddressUtils.isEmpty(geoBaseStr))
        {
            geoBaseStr = geoBaseStr.trim();

            if (!CHE_AddressUtils.isEmpty(geoBaseStr))
            {
                bases = new IGeoBase[2];
                String shortGeoBaseStr = CHE_ParsePostAddressRule.removeCommonWords(geoBaseStr);
                if (shortGeoBaseStr == null)
                    shortGeoBaseStr = geoBaseStr;

                ISoundexKey sndxKey = makeSoundexKey(shortGeoBaseStr);
                bases[0] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);

                sndxKey = CHESwissSoundex.getSoundexInstance().getSoundex(shortGeoBaseStr);
                bases[1] = new EMEA_GeoBase((MiSoundexKey) sndxKey, flag);
            }
        }

        return bases;
    }

    
    /**
     * Single-base construction is not supported in this class. Geo-to-SAC derivation here goes
     * through makeGeoBases, which yields two bases per name.
     */
    protected IGeoBase makeGeoBase(ISegmentDataSourceRecord input, boolean left)
    {
        throw new UnsupportedOperationException();
    }

    
    /**
     * Returns the untrimmed area name 3 of the requested side, or null when that side lacks a
     * usable value.
     */
    private String getAreaName3(ISegmentDataSourceRecord input, boolean left) throws DataSourceException
    {
        String areaName3 = null;
        if (left && input.hasLeftAreaName3() && stringExists(input.getLeftAreaName3()))
        {
            areaName3 = input.getLeftAreaName3();
        } else if (!left && input.hasRightAreaName3() && stringExists(input.getRightAreaName3()))
        {
            areaName3 = input.getRightAreaName3();
        }
        return areaName3;
    }

    /**
     * Two empty values are equal and one empty value never matches. Otherwise case is ignored, so
     * "Zug" equals "ZUG".
     */
    private boolean compareString(String src, String target)
    {
        if (CHE_AddressUtils.isEmpty(src) && CHE_AddressUtils.isEmpty(target))
            return true;

        if (CHE_AddressUtils.isEmpty(src) || CHE_AddressUtils.isEmpty(target))
            return false; // one of them is empty

        return src.equalsIgnoreCase(target);

    }

    
    /**
     * Only the SACs found for the first base are returned. The second base and the additional
     * records are registered against them as side effects through addRecordToSet. A side with no
     * usable area name 3 yields a single NO_SAC.
     */
    protected int[] getSacsFromGeo2Sac(IStreetDataSourceRecord input, boolean left) throws DataSourceException
    {
        IGeoBase[] bases = makeGeoBases(input.getSegment(), left);
        if (bases == null)
        {
            int[] sacs = { NO_SAC };
            return sacs;
        }

        int[] sacs = getGeo2Sac(bases[0]);
        addGeo2SacRecords(bases[1], sacs);

        addAdditionalGeo2SacRecords(input, left, sacs);
        return sacs;
    }

    
    /**
     * For the side's matched locality, registers geo-to-SAC records for each alternate-language
     * name against all given SACs. It then does the same for each locality alias found under
     * locality plus post code. It returns early when the side has no area name 3, no matched
     * record, no town on that record or no post code.
     */
    private void addAdditionalGeo2SacRecords(IStreetDataSourceRecord input, boolean left, int[] sacs)
        throws DataSourceException
    {
        ISegmentDataSourceRecord segment;
        segment = input.getSegment();
        String areaName3 = getAreaName3(segment, left);
        if (areaName3 == null)
            return;

        Address addr = constructGeoInfoSearchingAddress(segment, left); // address of the requested side
        GeoInfoRecord matchedRecord = lookupGeoInfoRecord(addr);

        if (matchedRecord == null)
            return; // no valid Locality for searching

        CHE_GeoInfoFetcherImpl CHEGeoInfoFetcher = m_geoInfoFetcher;
        String town = matchedRecord.getAreaName3(); // locality of the matched record
        if (CHE_AddressUtils.isEmpty(town))
            return; // the values in input record is invalid

        town = town.trim();

        // The fetcher's result must be an ArrayList for this cast. A null list skips the alternate
        // names but still lets the alias step run.
        ArrayList list = (ArrayList) CHEGeoInfoFetcher.getAltLangNames(town);
        if (list != null)
        {
            for (int index = 0; index < list.size(); index++)
            {
                IGeoBase[] bases = makeGeoBases((String) list.get(index), (short) 3);
                if (bases != null)
                {
                    for (int j = 0; j < bases.length; j++)
                    {
                        addGeo2SacRecords(bases[j], sacs);
                    }
                }
            }
        }

        // The post code is read from the segment without its presence flag; an empty value ends
        // the method before the alias step.
        String postcode = left ? segment.getLeftPostCode1() : segment.getRightPostCode1();
        if (CHE_AddressUtils.isEmpty(postcode))
            return; // the values in input record is invalid

        int sacFromPost2Sac = getSacFromPost2Sac(input, left);
        // all alias records for this town and postcode
        ArrayList localityList =
            CHEGeoInfoFetcher.getGeoInfoAlias(EMEA_GeoInfoAliasKeyCreator.createKey(town, postcode));
        for (int index = 0; index < localityList.size(); index++)
        {
            EMEA_GeoInfoRecord tempRecord = (EMEA_GeoInfoRecord) localityList.get(index);
            String localityAlias = tempRecord.getAliasedLocality();
            if (localityAlias == null)
                continue;

            // Aliases use flag 4, distinct from the 3 used for area names.
            IGeoBase[] geoBases = makeGeoBases(localityAlias, (short) 4);
            if (geoBases != null)
            {
                for (int j = 0; j < geoBases.length; j++)
                {
                    // With a post-to-SAC result, each alias base gets exactly that SAC. Without
                    // one, it reuses whatever SACs the geo-to-SAC store already holds for the base
                    // and adds nothing when there are none.
                    if (sacFromPost2Sac != NO_SAC)
                        addGeo2SacRecord(geoBases[j], sacFromPost2Sac);
                    else
                    {
                        Object o = m_geo2sac.getSacForGeoBase(geoBases[j]);
                        if (o != null)
                        {
                            UserDictSacData userSacData = new UserDictSacData(o);
                            addGeo2SacRecords(geoBases[j], userSacData.getSacs());
                        }
                    }
                }

            }
        }

    }

    
    /**
     * Builds the record with the parent's geo-to-SAC record factory and adds it to the output set.
     */
    private void addGeo2SacRecord(IGeoBase base, int sac)
    {
        addRecordToSet(makeGeo2SacDataRecordType(sac, base));
    }

    
    /**
     * Registers the base once per SAC in the array, in array order.
     */
    private void addGeo2SacRecords(IGeoBase base, int[] sacs)
    {

        for (int i = 0; i < sacs.length; i++)
        {
            addGeo2SacRecord(base, sacs[i]);
        }
    }

    /**
     * Adds one alternate data item per range that has a place name. The item carries a soundex
     * search key scoped to the SAC and a browse key, and uses the place name as its alternate data
     * ID with type byte 0.
     */
    protected void populateAlternateDataItems(MMJRangeRecord range, IRangeDataSourceRecord input, int sac)
        throws DataSourceException
    {
        String placeName = range.getPlaceName();
        if (placeName != null)
        {
            MapMarkerIndexKey searchKey = new MiSoundexStreetDataIndexKey(sac, makeSoundexKey(placeName));

            MapMarkerIndexKey browseKey = makePlaceBrowseKey(sac, placeName);
            if (searchKey != null || browseKey != null)
            {
                AlternateDataRecord placeRecord = new AlternateDataRecord();
                placeRecord.setAlternateDataID(placeName);
                AlternateDataItem placeItem = new AlternateDataItem((byte) 0, placeRecord, searchKey, browseKey);
                range.addAlternateDataItem(placeItem);
            }
        }


    }

    
    /**
     * A browse key combines the SAC, the first normalised character of the string and its
     * collation key from the shared generator.
     */
    private MapMarkerBrowseMultiLevelIndexKey makePlaceBrowseKey(int sac, String browseString)
    {
        char c = CHE_ScoringHelper.getFirstNormChar(browseString);
        int[] collationKey = m_generator.getCollationKey(browseString);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, collationKey);
    }

    
    /**
     * Builds the same shape of key as makePlaceBrowseKey.
     */
    protected MapMarkerIndexKey makeAlternateTypeBrowseKey(String alternateBrowseString, int sac)
    {
        String keyBase = alternateBrowseString;
        int[] mainCollationKey = m_generator.getCollationKey(keyBase);
        char c = CHE_ScoringHelper.getFirstNormChar(keyBase);
        return new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey);
    }

    
    /**
     * Produces one browse key per key base, in the order getKeyBases lists them, or null when the
     * address has no main address.
     */
    protected MapMarkerIndexKey[] makeStreetBrowseKeys(Address address, int sac)
    {
        ArrayList keyBases = getKeyBases(address);
        if (keyBases == null)
            return null;

        ArrayList keys = new ArrayList(keyBases.size());

        Iterator iter = keyBases.iterator();
        while (iter.hasNext())
        {
            String keyBase = (String) iter.next();
            int[] mainCollationKey = m_generator.getCollationKey(keyBase);
            char c = CHE_ScoringHelper.getFirstNormChar(keyBase);
            keys.add(new MapMarkerBrowseMultiLevelIndexKey(sac, c, mainCollationKey));
        }
        MapMarkerIndexKey[] keyArray = new MapMarkerIndexKey[keys.size()];
        return (MapMarkerIndexKey[]) keys.toArray(keyArray);
    }
    
    /**
     * Lists, all upper-cased: the main address, then the pre-address and post-address when
     * present, then the formatted full street from CHE_AddressUtils. A street with only a main
     * address therefore yields two key bases.
     */
    private ArrayList getKeyBases(Address address)
    {
        if (CHE_AddressUtils.isEmpty(address.getMainAddress()))
            return null;

        String mainKey = address.getMainAddress().toUpperCase();
        ArrayList keys = new ArrayList(1);
        keys.add(mainKey);

        String preKey = address.getPreAddress();
        if (!CHE_AddressUtils.isEmpty(preKey))
            keys.add(preKey.toUpperCase());

        String postKey = address.getPostAddress();
        if (!CHE_AddressUtils.isEmpty(postKey))
            keys.add(postKey.toUpperCase());
        keys.add(CHE_AddressUtils.getFormattedStreetAddress(address, false).toUpperCase());
        return keys;
    }

    
    /**
     * Rebuilds the street text from the parsed address and compares it with the original ignoring
     * case. It always stores the original under "original_street_name" in the parsed address's
     * additional fields, whichever way the comparison goes. Any existing additional-fields map
     * must be a HashMap for the cast.
     */
    public boolean canReassembleAddress(String original_street, Address parsed)
    {
        String parsed_street = CHE_InternalCandidateAddress.reconstructAddress(new InternalCandidateAddress(parsed));
        Map additionalFMap = parsed.getAdditionalFields();
        if(additionalFMap == null)
        	additionalFMap = new HashMap();
        
        additionalFMap.put("original_street_name", original_street);
        parsed.setAdditionalFields((HashMap)additionalFMap);
        
        return parsed_street.equalsIgnoreCase(original_street);
    }
    
    
    /**
     * Called once per input record and then repeatedly with null to drain the queue. The first
     * street record is returned directly, and every further SAC record and alternate-address
     * record goes into m_dataRecords. A missing main address, no parsed main addresses or no known
     * SAC on either side returns null after logging.
     */
    public Object convert(IDataSourceRecord inputData) throws DataCreationException
    {
        // Either the next record exists as the product of a previous data
        // input record
        // or this a call to initialize the conversion.
        if (inputData == null)
        {
            if (hasNextDataRecord())
                return getNextDataRecord();
            else
                return null;
        }

        IStreetDataSourceRecord input = (IStreetDataSourceRecord) inputData;

        List addressList = null;
        try
        {
            if (!input.hasMainAddress() || !stringExists(input.getMainAddress()))
            {
                DataCreationLogger
                    .getLogger()
                    .logInternalError(
                        "CHE_UDStreetDataSourceRecordConvertorImpl:: All streets should have main addresses.");
                return null;
            }
            addressList = getAllPossibleMainAddresses(input);
            if (addressList == null || addressList.size() == 0)
            {
                DataCreationLogger.getLogger().logInternalError(
                    "CHE_UDStreetDataSourceRecordConvertorImpl:: No main adddress found.");
                return null;
            }
        }
        catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        // Get all necessary Sacs based on segment directionality
        int[] leftSacs = getLeftSacs(input);
        int[] rightSacs = getRightSacs(input);

        // getCommonSacs sets matched entries to NO_SAC in both side arrays, so the per-side counts
        // below exclude common SACs. For example, left {12, 34} and right {12} give common {12},
        // left-only 1 and right-only 0, for two unique SACs.
        int[] commonSacs = getCommonSacs(leftSacs, rightSacs);
    
        // Count the entries that are not NO_SAC on each side and in common.
        int uniqueLeftSacs = getNumberOfNonNoSacs(leftSacs);
        int uniqueRightSacs = getNumberOfNonNoSacs(rightSacs);
        int uniqueCommonSacs = getNumberOfNonNoSacs(commonSacs);

        int uniqueSacs = uniqueLeftSacs + uniqueRightSacs + uniqueCommonSacs;
        
        if (uniqueSacs == 0)
        {
            DataCreationLogger.getLogger().logInternalError(
                "StreetDataSourceRecordConvertorImpl:: No unique sacs on "
                    + "either side of the street.");

            return null;
        }
        
        boolean useAlternate = addressList.size() > 1;
        if (uniqueSacs == 1 && !useAlternate)
        {
            // Only one unique SAC on both sides for a single address
            m_dataRecords = null;
            m_nextDataRecordIndex = -1;
        } else
        {
            // The queue holds every SAC and address combination except the returned one. For
            // example, two SACs and three addresses give five slots: slot 0 holds the second SAC
            // record, slots 1 and 2 hold the first record's alternates, and slots 3 and 4 hold the
            // second record's alternates.
            m_dataRecords =  new Object[ (uniqueSacs * addressList.size()) - 1];
        }

        // Produce the first SAC
        MMJStreetRecord record = null;
        m_nextDataRecordIndex = 0;
        int dataRecordsIndex = 0;
       
        // Common SACs produce records carrying the same SAC on both sides, so their segment geo
        // info is converted for both sides at once.
        if (commonSacs != null)
        {
            for (int i = 0; i < commonSacs.length; i++)
            {
                if (record == null)
                {
                    try
                    {
                        record = createStreetRecord(input, commonSacs[i], commonSacs[i]);
                    } catch (DataSourceException DSEx)
                    {
                        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                    }
                } else
                {
                    try
                    {
                        m_dataRecords[dataRecordsIndex] = createStreetRecord(input, commonSacs[i],
                            commonSacs[i]);
                        dataRecordsIndex++;
                    } catch (DataSourceException DSEx)
                    {
                        throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                    }
                }
            }
        }

        // Insert the left-only sac records.
        if(uniqueLeftSacs > 0)
        {
            for (int i = 0; i < leftSacs.length; i++)
            {
                if (leftSacs[i] != NO_SAC)
                {
                    if (record == null)
                    {
                        try
                        {
                            record = createStreetRecord(input, leftSacs[i], NO_SAC);
                        } catch (DataSourceException DSEx)
                        {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    } 
                    else
                    {
                            // Create the left side SAC only.
                            try
                            {
                                m_dataRecords[dataRecordsIndex] = 
                                    createStreetRecord(input, leftSacs[i], NO_SAC);
                                dataRecordsIndex++;
                            } 
                            catch (DataSourceException DSEx)
                            {
                                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                            }
                    }
                }
            }
        }
                    
        // Insert the right-only sac records at the end.
        if(uniqueRightSacs > 0)
        {
            for (int i = 0; i < rightSacs.length; i++)
            {
                if (rightSacs[i] != NO_SAC)
                {
                    if (record == null)
                    {
                        try
                        {
                            record = createStreetRecord(input, NO_SAC, rightSacs[i]);
                        } 
                        catch (DataSourceException DSEx)
                        {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    } 
                    else
                    {
                        try
                        {
                                    m_dataRecords[dataRecordsIndex] = 
                                        createStreetRecord(input, NO_SAC, rightSacs[i]);
                                    dataRecordsIndex++;
                        } 
                        catch (DataSourceException DSEx)
                        {
                            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                        }
                    }
                }
            }
        }

        // Produce alternate addresses for this record, if any were found
        if (useAlternate)
        {
            // Create alternate records for first record
            try
            {
                // The first record's alternates start right after the other SAC records, at slot
                // uniqueSacs - 1.
                for (int altNum = 0; altNum < addressList.size() - 1; altNum++)
                    m_dataRecords[uniqueSacs + altNum - 1] = createAlternateStreetRecord(record, input,
                        (Address) addressList.get(altNum + 1));
            } catch (DataSourceException DSEx)
            {
                throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
            }

            // Create alternate records for each additional SAC record
            for (int i = 1; i < uniqueSacs; i++)
            {
                try
                {
                    for (int altNum = 0; altNum < addressList.size() - 1; altNum++)
                        m_dataRecords[uniqueSacs + i * (addressList.size() - 1) + altNum - 1] = createAlternateStreetRecord(
                            (MMJStreetRecord) m_dataRecords[i - 1], input, (Address) addressList
                                .get(altNum + 1));
                } catch (DataSourceException DSEx)
                {
                    throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
                }
            }
        }
        return record;
    }

    
    /**
     * Null counts as zero, and NO_SAC entries are skipped.
     */
    private int getNumberOfNonNoSacs(int[] sacs)
    {
        if(sacs == null) return 0;
        
        int count = 0;
        for (int i = 0; i < sacs.length; i++)
        {
            if (sacs[i] != NO_SAC)
            {
                count++;
            }
        }
        return count;
    }

    
    /**
     * Pairs equal SACs from the two sides and clears each paired entry in both input arrays. Each
     * entry is thus used at most once, and the callers' arrays change. For example, left {5, 5}
     * and right {5} give common {5}, with left becoming {NO_SAC, 5}. Returns a compacted array, or
     * null when nothing matched.
     */
    private int[] getCommonSacs(int[] leftSacs, int[] rightSacs)
    {
        int tempCommonSacs[];
        // Sizing by the shorter side is enough because each match uses up one entry from each
        // side.
        if (leftSacs.length < rightSacs.length)
            tempCommonSacs = new int[leftSacs.length];
        else
            tempCommonSacs = new int[rightSacs.length];

        for (int i = 0; i < tempCommonSacs.length; i++)
        {
            tempCommonSacs[i] = NO_SAC;
        }
        int commonIndex = 0;

        int l, r;
        boolean foundCommon = false;
        for (l = 0; l < leftSacs.length; l++)
        {
            for (r = 0; r < rightSacs.length; r++)
            {
                if (leftSacs[l] == rightSacs[r] && leftSacs[l] != NO_SAC)
                                {
                        foundCommon = true;
                        tempCommonSacs[commonIndex] = leftSacs[l];
                        commonIndex++;
                        leftSacs[l] = rightSacs[r] = NO_SAC;
                }
            }
        }

        int commonCount = 0;
        if (foundCommon)
        {
                // Get the count to right sized the array.
                int totalCommonSacs = getNumberOfNonNoSacs(tempCommonSacs);
                
                int[] finalCommonSacs = new int[totalCommonSacs];
                for (int i = 0; i < tempCommonSacs.length; i++)
                {
                        if (tempCommonSacs[i] != NO_SAC)
                        {
                                finalCommonSacs[commonCount] = tempCommonSacs[i];
                                commonCount++;
                        }
                }
                return finalCommonSacs;
        }
        return null;
    }
   
    /**
     * Keeps the list order and wraps each record with the address country, which the ranking loop
     * reads back through getGeoInfoRecord.
     */
    private List makeGeoInfoCandidate(Address addr, List list)
    {
        List candidateList = new ArrayList();
        InternalGeographicCandidate candidate = null;
        Iterator iter = list.iterator();
        while (iter.hasNext())
        {
                candidate = new CHE_InternalGeographicCandidate();
            candidate.setCountry(addr.getCountry());
            candidate.setGeoInfoRecord((GeoInfoRecord) iter.next());
            candidateList.add(candidate);
        }
        return candidateList;
    } 

    /**
     * The house number is ignored, so the main address keeps only the street text.
     */
    protected String makeMainAddressString(String street, String houseNumber)
    {
        return street;
    }
    
    /**
     * Only the first call runs the pre-parse handler. Every later call returns that first result,
     * whatever string it is given.
     */
    private String getLanguage(String string)
    {
        String langugage = null;
        if(m_soundexLanguage == null)
        {
            langugage  = new CHE_PreParseHandler().preParse(string, null);
            m_soundexLanguage = langugage;
        }
        else
        {
            langugage = m_soundexLanguage;
        }
        return langugage;
    }
    
    public void setSoundexMap(HashMap map)
    {
        // Copies the mappings, so later changes to the caller's map are not seen here.
        m_soundexMap = new HashMap(map);
    }
    
    public GenericSoundex getProperSoundex(String language)
    {
        // Returns null for an unknown language. It requires the map from the second constructor or
        // setSoundexMap, because the first constructor leaves it unset.
        return (GenericSoundex)m_soundexMap.get(language);
    }
    
    protected ISoundexKey makeSoundexKey(String soundexSource)
    {
        // Always uses the Swiss soundex singleton, not the soundex passed to the first
        // constructor.
        return CHESwissSoundex.getSoundexInstance().getSoundex(soundexSource);
    }

    /**
     * A SAC present on the input wins. A value of 0 becomes -1, and any other value is cut to its
     * first three characters, so 12345 gives 123. A non-zero value with fewer than three
     * characters makes substring throw. Without a SAC on the input, post-to-SAC and geo-to-SAC
     * results are merged by getFinalSacs.
     */
    protected int[] getLeftSacs(IStreetDataSourceRecord input) throws DataCreationException
    {
        try
        {
            if (input.hasLeftSAC())
            {
                String leftSac = String.valueOf(input.getLeftSAC());
                int value = -1;
                if( Integer.valueOf(leftSac).intValue() != 0)
                {
                    value =  Integer.valueOf(leftSac.substring(0,3));
                    
                }
                return new int[] { value };
            }
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        // We can't directly get a sac if we are here.
        // So we have to use the POST_2_SAC and GEO_2_SAC.

        int sacFromPost2Sac;
        try
        {
            sacFromPost2Sac = getSacFromPost2Sac(input, true);
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }

        int[] sacsFromGeo2Sac;
        try
        {
            sacsFromGeo2Sac = getSacsFromGeo2Sac(input, true);
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }

        return getFinalSacs(sacFromPost2Sac, sacsFromGeo2Sac);
    }

    /**
     * With a post-to-SAC result: it alone is returned when any geo SAC equals it, {post, first geo
     * SAC} when they differ, and {post} when the first geo SAC is NO_SAC. Without one, only the
     * first geo SAC is used. For example, post 12 with geo {34, 12} gives {12}, and with geo {34}
     * gives {12, 34}. The geo array must not be empty.
     */
    private int[] getFinalSacs(int sacFromPost2Sac, int[] sacsFromGeo2Sac)
    {
        if (sacFromPost2Sac != NO_SAC)
        {
            for (int i = 0; i < sacsFromGeo2Sac.length; i++)
            {
                if (sacFromPost2Sac == sacsFromGeo2Sac[i])
                {
                    return new int[] { sacFromPost2Sac };
                }
            }
            if (sacsFromGeo2Sac[0] != NO_SAC)
            {
                return new int[]{sacFromPost2Sac, sacsFromGeo2Sac[0] };
            }

            return new int[] { sacFromPost2Sac };
        }
        
        if ((sacsFromGeo2Sac[0] != NO_SAC))
        {
            return new int[] { sacsFromGeo2Sac[0]};
        }

        
        return new int[]{ NO_SAC}; // We don't know any sacs, even useless ones!
    }

    /**
     * Mirrors getLeftSacs for the right side, including the 0 to -1 rule and the three-character
     * cut.
     */
    protected int[] getRightSacs(IStreetDataSourceRecord input) throws DataCreationException
    {
        try
        {
            if (input.hasRightSAC())
            {
                String rightSac = String.valueOf(input.getRightSAC());
                int value = -1;
                if( Integer.valueOf(rightSac).intValue() != 0)
                {
                    value =  Integer.valueOf(rightSac.substring(0,3));
                }
  
                return new int[] { value };
            }
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.STREET_RECORD, DSEx);
        }

        // We can't directly get a sac if we are here.
        // So we have to use the POST_2_SAC and GEO_2_SAC.

        int sacFromPost2Sac;
        try
        {
            sacFromPost2Sac = getSacFromPost2Sac(input, false);
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }

        int[] sacsFromGeo2Sac;
        try
        {
            sacsFromGeo2Sac = getSacsFromGeo2Sac(input, false);
        } catch (DataSourceException DSEx)
        {
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, DSEx);
        }

        return getFinalSacs(sacFromPost2Sac, sacsFromGeo2Sac);
    }  
    
    /**
     * The record's SAC is the left one unless it is NO_SAC. Parsing failure, a missing search key
     * or a missing segment each return null. A null from here leaves the caller's first record
     * unset or stores null in the queue.
     */
    protected MMJStreetRecord createStreetRecord(IStreetDataSourceRecord input, int leftSac, int rightSac)
        throws DataSourceException, DataCreationException
    {
        int inputSAC;
        if (leftSac != NO_SAC)
        {
            inputSAC = leftSac;
        } else
        {
            inputSAC = rightSac;
        }

        Address preParsed = makePreParsedAddress(input);
        // makeMainAddressString in this class returns the street unchanged, so the house number
        // argument has no effect.
        preParsed.setMainAddress(makeMainAddressString(preParsed.getMainAddress(), "100"));

        Address parsed = getParsedStreet(input, preParsed);
        if (parsed == null)
        {
            return null;
        }

        String original_street = input.getMainAddress();
        // When the parsed form cannot rebuild the original text, the original is kept in generic
        // field 4 for exact matching.
        if (!canReassembleAddress(original_street, parsed))
        {
            // Need to keep the original form for exact matches:
            parsed.setGenericField4(original_street);
        }
        
        MMJStreetRecord record = makeStreetRecordType();
        record.setAddress(parsed);
        record.setSac(inputSAC);
        record.setKey(makeStreetSearchKey(parsed, inputSAC));
        if (record.getKey() == null)
        {
            DataCreationLogger.getLogger().logError(
                "Could not generate a search key for address "
                    + "'" + input.getMainAddress() + "'");
            return null;
        }

        assignBrowseKeys(record);

        ISegmentDataSourceRecord inputSegment = input.getSegment();
        // The side flags control which sides the overridden convertSegmentRecord registers geo
        // info for. A common SAC sets both, a one-sided SAC only its own.
        MMJSegmentRecord segment =
            convertSegmentRecord(inputSegment, inputSAC, leftSac != NO_SAC, rightSac != NO_SAC);

        if (segment != null)
        {
            record.setSegment(segment);
            // Ranges for both sides are always added to the segment, whichever sides carry the
            // SAC.
            addRangesToSegment(segment, inputSegment, inputSAC, true, true);
            populateAlternateDataItems(record, input, inputSAC);
                    return record;
        } 
        return null;
    }

}
