package com.zalberio.mapmarker.USA.dp.binary;

import com.zalberio.mapmarker.USA.RangeCompressedInfo;
import com.zalberio.mapmarker.USA.RangeHouseZip4Info;
import com.zalberio.mapmarker.common.ParsedNumber;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerBinaryIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;

import java.io.IOException;

/**
 * The USA version of a range file record
 *
 */
public class USA_MMJRangeRecord extends MMJRangeRecord {
    /**
     * Zip4 values are kept as strings. areZip4ValuesNumeric() derives their short forms once and
     * caches them.
     */
    private String m_lowZip4  = null;
    private String m_highZip4 = null;
    
    private char m_recordType = 0;
    private boolean m_LACS    = false;
    /**
     * baseAlt starts true while the other flags start false, so a record whose flags were never
     * set encodes with baseAlt true in getExtendedInfo().
     */
    private boolean m_baseAlt = true;

    private String m_carrierRoute = null;

    private byte m_extendedInfo          = 0;
    private boolean m_extendedInfoEncoded = false;

    /**
     * The numeric house fields are filled at most once, by areHousesNumeric(). Later changes to
     * the from or to house are not reflected in them.
     */
    private boolean m_housesNumeric   = false;
    private boolean m_numericHousesTested = false;
    private int m_numericFromHouse  = 0;
    private int m_numericToHouse    = 0;

    /**
     * Each offset means something only while its use flag is true; otherwise it stays 0.
     */
    private short m_lowHouseOffset = 0;
    private boolean m_useLowHouseOffset = false;
    private short m_highHouseOffset  = 0;
    private boolean m_useHighHouseOffset = false;
    private boolean m_housesEqual = false;

    private short m_encodedCarrierRoute     = 0;
    private boolean m_carrierRouteEncoded = false;

    private RangeCompressedInfo m_compressedInfo = new RangeCompressedInfo(); 
    private RangeHouseZip4Info m_houseZip4Info   = new RangeHouseZip4Info(); 

    /**
     * The numeric zip4 fields are filled at most once, by areZip4ValuesNumeric().
     */
    private boolean m_zip4Numeric = false;
    private boolean m_testedZip4Numeric = false;
    private short m_numericLowZip4  = 0;
    private short m_numericHighZip4 = 0;

    private byte m_lowZip4Offset = 0;
    private boolean m_useLowZip4Offset = false;
    private byte m_highZip4Offset = 0;
    private boolean m_useHighZip4Offset = false;
    private boolean m_zip4sEqual = false;
    private boolean m_useSegmentSideCompressedValue = false;
    
    /**
     * NO_OFFSET (-1) marks a last line or urbanization offset that was not found, so -1 can never
     * stand for a real offset.
     */
    static long NO_OFFSET = -1;
    static short NO_OFFSET_OFFSET = -1;
    private String m_lastLineKey = null;
    private String m_urbanizationKey = null;

    /**
     * Each lookup runs at most once per record. The Determined flag is set before searching, so a
     * miss or a failed search leaves NO_OFFSET for this record.
     */
    private long m_lastLineOffset = NO_OFFSET;
    private boolean m_lastLineOffsetDetermined = false;
    private short m_lastLineOffsetOffset = NO_OFFSET_OFFSET;
    private boolean m_useLastLineOffsetOffset = false;

    private long m_urbOffset = NO_OFFSET;
    private boolean m_urbOffsetDetermined = false;
    private short m_urbOffsetOffset  = NO_OFFSET_OFFSET;
    private boolean m_useUrbOffsetOffset  = false;

    /**
     * These static most-recently-used caches are shared by every range record. The newest key sits
     * at index 0 and there are at most 40 entries. Filled slots always form a prefix with nulls
     * after them.
     */
    private static CityStateIndexCacheItem [] m_lastLineCache = new CityStateIndexCacheItem[40];
    private static CityStateIndexCacheItem [] m_urbCache = new CityStateIndexCacheItem[40];
    
    /** 
     * Set the low Zip4 value in this range record. 
     * 
     * @param lowZip4 the new low Zip4 value.
     */
    public void setLowZip4(String lowZip4) {
        m_lowZip4 = lowZip4;
    }

    /** 
     * Get the low Zip4 value from this range record. 
     *
     * @return lowZip4 the low Zip4 value.
     */
    public String getLowZip4() {
        return m_lowZip4;
    }

    /** 
     * Set the high Zip4 value in this range record. 
     * 
     * @param highZip4 the new high Zip4 value.
     */
    public void setHighZip4(String highZip4) {
        m_highZip4 = highZip4;
    }

    /** 
     * Get the high Zip4 value from this range record. 
     *
     * @return highZip4 the high Zip4 value.
     */
    public String getHighZip4() {
        return m_highZip4;
    }

    /** 
     * Set the recordType value in this range record. 
     * 
     * @param recordType the new recordType value.
     */
    public void setRecordType(char recordType) {
        m_recordType = recordType;
    }

    /** 
     * Get the recordType value from this range record. 
     *
     * @return recordType the recordType value.
     */
    public char getRecordType() {
        return m_recordType;
    }

    /**     
     * Set the LACS flag in this range record. 
     * 
     * @param LACS the new LACS flag value.
     */
    public void setLACS(boolean LACS) {
        m_LACS = LACS;
    }

    /** 
     * Get the LACS flag from this range record. 
     *
     * @return LACS the LACS flag.
     */
    public boolean getLACS() {
        return m_LACS;
    }

    /**     
     * Set the baseAlt flag in this range record. 
     * 
     * @param baseAlt the new baseAlt flag value.
     */
    public void setBaseAlt(boolean baseAlt) {
        m_baseAlt = baseAlt;
    }

    /** 
     * Get the baseAlt flag from this range record. 
     *
     * @return baseAlt the baseAlt flag.
     */
    public boolean getBaseAlt() {
        return m_baseAlt;
    }

    /**     
     * Set the carrierRoute in this range record. 
     * 
     * @param carrierRoute the carrierRoute value.
     */
    public void setCarrierRoute(String carrierRoute) {
        m_carrierRoute = carrierRoute;
    }

    /** 
     * Get the carrierRoute from this range record. 
     *
     * @return carrierRoute the carrierRoute value.
     */
    public String getCarrierRoute() {
        return m_carrierRoute;
    }
        
    /** 
     * Get the extended encoded information from this range record. 
     *
     * @return byte encoded representation to the extended information within this range record.
     */
    public byte getExtendedInfo() {
        // Packs record type, baseAlt, LACS and the odd/even value into one byte. getOddEven() is
        // narrowed to a byte first.
        if (!m_extendedInfoEncoded) {
            m_extendedInfo = USA_RangeInfoEncoder.encode(getRecordType(),
                                                         getBaseAlt(),
                                                         getLACS(),
                                                         (byte)getOddEven());
        }
        return m_extendedInfo;
    }

    /** 
     * Determine whether the house values in this house range are numeric or 
     * contain additional non-numeric values.
     *
     * @return boolean True if all of the the house values in this house range are numeric.
     */
    public boolean areHousesNumeric() {
        // The tested flag is set before the test. A range with a non-numeric house is checked only
        // once, and its numeric houses stay 0.
        if (!m_numericHousesTested) {
            m_numericHousesTested = true;
            if (getFromHouse().isPureNumeric() && getToHouse().isPureNumeric()) {
                m_housesNumeric = true;
                m_numericFromHouse = (int)getFromHouse().getAddressNumber();
                m_numericToHouse = (int)getToHouse().getAddressNumber();
            }
        }
        return m_housesNumeric;
    }

    /** 
     * Get the numeric from house after performing checks to verify
     * that there are no non-numeric characters in the house numbers.
     * 
     * Use the areHousesNumeric check to see if there are non-numeric 
     * values before attempting to get the numeric value of a house.
     *
     * @return the numeric representation of getFromHouse()
     */
    public int getNumericFromHouse() {
        // Returns 0 until areHousesNumeric() has run and found both houses numeric.
        return m_numericFromHouse;
    }
    
    /** 
     * Get the numeric to house after performing checks to verify
     * that there are no non-numeric characters in the house numbers.
     * 
     * Use the areHousesNumeric check to see if there are non-numeric 
     * values before attempting to get the numeric value of a house.
     *
     * @return the numeric representation of getToHouse()
     */
    public int getNumericToHouse() {
        return m_numericToHouse;
    }

    /** 
     * Get the high house offset after performing a check for numeric house values.
     *
     * @see useHighHouseOffset
     * @return the high house offset value
     */
    public short getHighHouseOffset() {
        return m_highHouseOffset;
    }

    /** 
     * Gets the boolean flag that determines whether the high house offset value 
     * should be used or skipped.
     *
     * @return the boolean flag
     */
    public boolean useHighHouseOffset() {
        return m_useHighHouseOffset;
    }

    /** 
     * Gets the low house offset after performing a check for numeric house values.
     *
     * @see useLowHouseOffset
     * @return the low house offset value
     */
    public short getLowHouseOffset() {
        return m_lowHouseOffset;
    }

    /** 
     * Gets the boolean flag that determines whether the low house offset value 
     * should be used or skipped.
     *
     * @return the boolean flag
     */
    public boolean useLowHouseOffset() {
        return m_useLowHouseOffset;
    }

    /** 
     * Gets the boolean flag that determines whether the from house is equal to the
     * to house.
     *
     * @return the boolean flag
     */
    public boolean areHousesEqual() {
        return m_housesEqual;
    }

    /** 
     * Get the encoded carrierRoute value for this range.
     *
     * @see USA_RangeInfoEncoder
     * @return the encoded carrier route
     */
    public short getEncodedCarrierRoute() {
        // A null carrier route encodes as 0, and compressRange() treats 0 as nothing to compare.
        if (getCarrierRoute() != null) {
            if (!m_carrierRouteEncoded) {
                m_carrierRouteEncoded = true;
                m_encodedCarrierRoute = USA_RangeInfoEncoder.encodeCarrierRoute(getCarrierRoute());
            }
            
            return m_encodedCarrierRoute;
        }
        return 0;
    }

    /** 
     * Checks the low zip4 and high zip4 values and returns a boolean flag indicating 
     * whether the values contain only numeric values.  The low and high zip4 numeric values
     * can be obtained by calling getLowZip4Numeric and getHighZip4Numeric.
     * <p>
     * This method must be called prior to the the getLowZip4Numeric and getHighZip4Numeric methods
     * because it calculates the numeric low zip4 and high zip4 values.
     *
     * @see getLowZip4Numeric, getHighZip4Numeric
     * @return boolean flag indicating whether both low and high zip4 values are numeric
     */ 
    public boolean areZip4ValuesNumeric() {
        // Both strings must be non-null and parse as a Java short (-32768..32767); for example
        // "0042" gives 42. If the high value fails to parse, the flag stays false but the low
        // value already parsed is kept.
        if (!m_testedZip4Numeric) {
            m_testedZip4Numeric = true;

            if (getLowZip4() != null && getHighZip4() != null) {
                try {
                    m_numericLowZip4 = Short.parseShort(getLowZip4());
                    m_numericHighZip4 = Short.parseShort(getHighZip4());
                    m_zip4Numeric = true;
                }
                catch (NumberFormatException e) {
                    m_zip4Numeric = false;
                }
            }
        }
        return m_zip4Numeric;
    }

    /** 
     * Gets the numeric low zip4 value.
     *
     * @see areZip4ValuesNumeric for more information
     * @return the numeric low zip4 value
     */ 
    public short getLowZip4Numeric() {
        return m_numericLowZip4;
    }

    /** 
     * Gets the numeric high zip4 value.
     *
     * @see areZip4ValuesNumeric for more information
     * @return the numeric high zip4 value
     */ 
    public short getHighZip4Numeric() {
        return m_numericHighZip4;
    }

    /** 
     * Gets the value used to determine the low zip4 value using an offset from 
     * the previous range's low zip4 value.  
     *
     * @see areZip4ValuesNumeric, getLowZip4Numeric 
     * @return byte used for low zip4 offset
     */ 
    public byte getLowZip4Offset() {
        return m_lowZip4Offset;
    }

    /** 
     * Gets the boolean flag that determines whether to use the low zip4 offset.
     *
     * @return the boolean flag
     */ 
    public boolean useLowZip4Offset() {
        return m_useLowZip4Offset;
    }

    /** 
     * Gets the value used to determine the high zip4 value using an offset from 
     * the low zip4 value.  
     *
     * @see areZip4ValuesNumeric, getHighZip4Numeric
     * @return byte used for high zip4 offset
     */ 
    public byte getHighZip4Offset() {
        return m_highZip4Offset;
    }

    /** 
     * Gets the boolean flag that determines whether to use the high zip4 offset.
     *
     * @return the boolean flag
     */ 
    public boolean useHighZip4Offset() {
        return m_useHighZip4Offset;
    }

    /** 
     * Gets the boolean flag that determines whether the low zip4 equals the high zip4.
     *
     * @return the boolean flag
     */ 
    public boolean areZip4sEqual() {
        return m_zip4sEqual;
    }

    /**
     * Gets the boolean flag that tells whether this range was compressed against a previous range,
     * so that the segment side compressed value applies.
     *
     * @return the boolean flag
     */
    public boolean useSegmentSideCompressedValue() {
        return m_useSegmentSideCompressedValue;
    }

    /** 
     * Sets the lastLine key value.  The last line key is used to retrieve the last line
     * offset.  
     *
     * @see getLastLineKey
     * @param lastLineKey the string to use for a last line offset lookup
     */
    public void setLastLineKey(String lastLineKey) {
        m_lastLineKey = lastLineKey;
    }

    /**
     * Get the last line key.
     *
     * @return the lastLineKey that gets used for the last line lookup
     */
    public String getLastLineKey() {
        return m_lastLineKey;
    }

    /** 
     * Sets the urbanization key value.  The urbanization key is used to retrieve the 
     * urbanization offset.  
     *
     * @see getUrbanizationKey
     * @param urbanizationKey the string to use for an urbanization offset lookup
     */
    public void setUrbanizationKey(String urbanizationKey) {
        m_urbanizationKey = urbanizationKey;
    }

    /**
     * Get the urbanization key 
     * 
     * @return the urbanizationKey used for the urbanization offset lookup
     */
    public String getUrbanizationKey() {
        return m_urbanizationKey;
    }

    /** search a cache, moving a found item to the front */
    private long searchCache(CityStateIndexCacheItem [] cache, String key) {
        // A null slot ends the search because entries are packed at the front. A hit moves to
        // index 0 and the entries before it shift back one, e.g. a hit at 3 moves slots 0..2 to
        // 1..3.
        for (byte i = 0; i < cache.length; i++) {
            if (cache[i] != null) {
                // Stored keys are never null, because both lookup paths check the key before
                // inserting it.
                if (cache[i].m_key.equals(key)) {
                    CityStateIndexCacheItem found = cache[i];
                    if (i > 0) {
                        for (byte j = i; j > 0; j--) {
                            cache[j] = cache[j - 1];
                        }
                        cache[0] = found;
                    }
                    return found.getOffset();
                }
            } else {
                break;
            }
        }
        // -1 doubles as the miss marker, so a cached offset of -1 would be read as a miss.
        return NO_OFFSET;
    }

    /** insert into the front of a cache, dropping the last item */
    private void insertIntoCache(CityStateIndexCacheItem [] cache, String key, long offset) {
        CityStateIndexCacheItem newItem = new CityStateIndexCacheItem(key, offset);
        // Shifting from the end moves each entry before it is overwritten, and the entry at the
        // last index is dropped. No existing copy of the key is looked for; callers insert only
        // after a miss.
        for (byte i = (byte)(cache.length - 1); i > 0; i--) {
            cache[i] = cache[i-1];
        }
        cache[0] = newItem;
    }
    
    /** search the last line key cache */
    private long searchLastLineCache(String key) {
        return searchCache(m_lastLineCache, key);
    }

    /** insert the key into the last line key cache */
    private void insertIntoLastLineCache(String key, long offset) {
        insertIntoCache(m_lastLineCache, key, offset);
    }

    /** search the urbanization key cache */
    private long searchUrbCache(String key) {
        return searchCache(m_urbCache, key);
    }

    /** insert the key into the urbanization key cache */
    private void insertIntoUrbCache(String key, long offset) {
        insertIntoCache(m_urbCache, key, offset);
    }

    /** 
     * Get the last line offset using a file based last line key index.  
     *
     * This method initially performs a check in the static last line cache
     * to determine whether the last line index offset has been previously found
     * and therefore stored in the cache.
     *
     * @param lastLineIndexFile a file based index for the last line using the 
     * lastLineKey String as its index key.
     * @return the last line offset associated with this low range record.
     * @throws DataCreationException when the index lookup fails
     */
    public long getLastLineOffset(MapMarkerBinaryIndexFile lastLineIndexFile) throws DataCreationException {
        if (!m_lastLineOffsetDetermined) {
            m_lastLineOffsetDetermined = true;

            if (getLastLineKey() != null) {
                String lastLineKey = getLastLineKey();
                long offset = searchLastLineCache(lastLineKey);
                // A cache hit returns without touching the index file. On a miss the file is
                // searched, so it must not be null then.
                if (offset != NO_OFFSET) {
                    m_lastLineOffset = offset;
                    return m_lastLineOffset;
                } else {
                    MiStringIndexKey key = new MiStringIndexKey(getLastLineKey());
                    MapMarkerIndexSingleValue value = null;
                    try {
                        value = (MapMarkerIndexSingleValue) lastLineIndexFile.search(key);
                    }
                    catch(IOException ioe) {
                        // The I/O failure is wrapped with code 400. The Determined flag is already
                        // set, so a later call on this record returns NO_OFFSET without searching
                        // again.
                        throw new DataCreationException(400, ioe);
                    }

                    // A key missing from the index leaves NO_OFFSET and is not cached, so later
                    // records with the same key search the file again.
                    if (value != null) {
                        m_lastLineOffset = value.getOffset();
                        insertIntoLastLineCache(lastLineKey, m_lastLineOffset);
                    }
                }
            }
        }
        return m_lastLineOffset;
    }

    /** 
     * Get the urbanization offset using a file based urbanization key index.  
     *
     * This method initially performs a check in the static urbanization cache
     * to determine whether the urbanization index offset has been previously found
     * and therefore stored in the cache.
     *
     * @param urbanizationIndexFile a file based index for the urbanization using the 
     * urbanizationKey String as its index key.
     * @return the urbanization offset associated with this low range record.
     * @throws DataCreationException when the index lookup fails
     */
    public long getUrbanizationOffset(MapMarkerBinaryIndexFile urbanizationIndexFile) throws DataCreationException {
        if (!m_urbOffsetDetermined) {
            m_urbOffsetDetermined = true;

            // A null urbanization index is allowed. The offset stays NO_OFFSET, and because the
            // flag is already set it is never looked up for this record.
            if (urbanizationIndexFile == null) {
                return m_urbOffset;
            }
            if (getUrbanizationKey() != null) {
                String cityStateKey = getUrbanizationKey();
                long offset = searchUrbCache(cityStateKey);
                if (offset != NO_OFFSET) {
                    m_urbOffset = offset;
                    return m_urbOffset;
                } else {
                    MiStringIndexKey key = new MiStringIndexKey(getUrbanizationKey());
                    MapMarkerIndexSingleValue value = null;
                    try {
                        value = (MapMarkerIndexSingleValue) urbanizationIndexFile.search(key);
                    }
                    catch(IOException ioe) {
                        // An I/O failure here is reported as USA_DataCreationException with code
                        // 3004.
                        throw new USA_DataCreationException(USA_DataCreationException.CITYURB_INDEX, ioe);
                    }

                    // A key missing from the index leaves NO_OFFSET and is not cached.
                    if (value != null) {
                        m_urbOffset = value.getOffset();
                        insertIntoUrbCache(cityStateKey, m_urbOffset);
                    }
                }
            }
        }
        return m_urbOffset;
    }

    /** 
     * Get the last line offset for this low range record.
     * <p/>
     * Before this method is called, you should call the getLastLineOffset(MapMarkerBinaryIndexFile)
     * method to set the lastLine offset.
     * 
     * @return the lastLine offset associated internally with this address
     */
    public long getLastLineOffset() {
        return m_lastLineOffset;
    }

    /** 
     * Check if this low range record has a lastLine offset associated with it.
     * 
     * @return whether this low range record as an associated last line offset.
     */
    public boolean hasLastLineOffset() {
        return m_lastLineOffset != NO_OFFSET;
    }

    /** 
     * Get the urbanization offset for this low range record.
     * <p/>
     * Before this method is called, you should call the getUrbanizationOffset(MapMarkerBinaryIndexFile)
     * method to set the urbanization offset.
     * 
     * @return the urbanization offset associated internally with this address
     */
    public long getUrbanizationOffset() {
        return m_urbOffset;
    }

    /** 
     * Check if this low range record has a urbanization offset associated with it.
     * 
     * @return whether this low range record as an associated urbanization offset.
     */
    public boolean hasUrbanizationOffset() {
        return m_urbOffset != NO_OFFSET;
    }

    /** 
     * Get the last line offset offset for this low range record.
     * <p/>
     * Before this method is called, you should call the compressRange method
     * to set the lastLine offset offset value.
     * 
     * @return the last line offset offset associated internally with this address
     */
    public short getLastLineOffsetOffset() {
        return m_lastLineOffsetOffset;
    }

    /** 
     * Check if this low range record uses a lastLine offset offset associated with it.
     * 
     * @return whether this low range record uses an last line offset offset.
     */
    public boolean useLastLineOffsetOffset() {
        return m_useLastLineOffsetOffset;
    }

    /** 
     * Get the urbanization offset offset for this low range record.
     * <p/>
     * Before this method is called, you should call the compressRange method
     * to set the urbanization offset offset value.
     * 
     * @return the urbanization offset offset associated internally with this address
     */
    public short getUrbanizationOffsetOffset() {
        return m_urbOffsetOffset;
    }

    /** 
     * Check if this low range record uses a urbanization offset offset associated with it.
     * 
     * @return whether this low range record uses an urbanization offset offset.
     */
    public boolean useUrbanizationOffsetOffset() {
        return m_useUrbOffsetOffset;
    }

    /**
     * Prepare this range record for compression with a few storage optimizations.
     * <p/>
     * If lastLine and urbanization lookups are used by the current implementation
     * the supplied lastLineIndexFile and urbIndexFile should NOT be null.
     *
     * @param lastLineIndexFile a file based index on the lastLine.
     * @param urbIndexFile a file based index on the urbanization.
     * @throws DataCreationException when an IOException occurrs
     */
    public void prepareForCompression(MapMarkerBinaryIndexFile lastLineIndexFile,
                                      MapMarkerBinaryIndexFile urbIndexFile) throws DataCreationException {
        // Both equality flags only ever go from false to true; nothing here resets them.
        if (getFromHouse() != null && getFromHouse().equals(getToHouse())) {
            m_housesEqual = true;
        }
        
        if (getLowZip4() != null && getLowZip4().equals(getHighZip4())) {
            m_zip4sEqual = true;
        }

        /* When writing, store the odd/even only if it can't be
        * calculated on the fly
        */
        if (getOddEven() != 0) {
            // Only non-numeric house ranges are examined. Their odd/even value survives only if
            // both end houses report the same value as the range; otherwise it is cleared to 0,
            // which also changes what getExtendedInfo() encodes.
            if (!areHousesNumeric()) {
                if (getOddEven() == getFromHouse().isRangeOddEvenBoth() && 
                    getOddEven() == getToHouse().isRangeOddEvenBoth()) {
                    /* It can be calculated as being either odd or even, 
                    *  so the extended info won't store it
                    */
                }
                else {
                    setOddEven(0);
                }
            }
        }

        if (areHousesNumeric() && !areHousesEqual()) {
            // The high house offset is to minus from, e.g. from 100 to 198 gives 98. It is kept
            // only if it fits in a short.
            int diff = m_numericToHouse - m_numericFromHouse;
            if (diff <= Short.MAX_VALUE && diff >= Short.MIN_VALUE) {
                m_highHouseOffset = (short)diff;
                m_useHighHouseOffset = true;
            }
        }

        if (areZip4ValuesNumeric() && !areZip4sEqual()) {
            // The high zip4 offset must fit in a signed byte. For example 0100 to 0150 gives 50
            // and is kept; 0100 to 0300 gives 200 and is not.
            short diff = (short)(m_numericHighZip4 - m_numericLowZip4); 
            if (diff <= Byte.MAX_VALUE && diff >= Byte.MIN_VALUE) {
                m_highZip4Offset = (byte)diff;
                m_useHighZip4Offset = true;
            }
        }

        // These lookups must run here. compressRange() reads the offsets only through the
        // no-argument getters and never searches the indexes itself.
        getLastLineOffset(lastLineIndexFile);
        getUrbanizationOffset(urbIndexFile);
    }

    /** 
     * Compress this range with another range
     * 
     * This method provides storage optimizations for the individual attributes
     * that can be stored in a range record, based on how they differ from the previous range.
     *
     * @param previousRange the previous range to use for compression storage optimizations.
     */
    public void compressRange(USA_MMJRangeRecord previousRange) {
        // A first range has no predecessor and keeps every attribute stored in full;
        // m_useSegmentSideCompressedValue stays false.
        if (previousRange == null) {
            return;
        }
        
        m_useSegmentSideCompressedValue = true;

        // 0 means no carrier route, so two ranges that both lack one are not marked equal.
        if (getEncodedCarrierRoute() != 0 && getEncodedCarrierRoute() == previousRange.getEncodedCarrierRoute()) {
            m_compressedInfo.setCarrierRouteEqual(true);
        }
        
        // An extended info byte of 0 is never marked equal either.
        if (getExtendedInfo() != 0 && getExtendedInfo() == previousRange.getExtendedInfo()) {
            m_compressedInfo.setEncodedInfoEqual(true);
        }

        if (getLowZip4() != null && getHighZip4() != null && 
                previousRange.getLowZip4() != null && previousRange.getHighZip4() != null) {
            // An exact low and high zip4 match wins. Otherwise the low zip4 is coded against the
            // previous low: -1, +1 and +2 use flags, and other differences in -128..127 go into
            // the offset, e.g. 0105 after 0100 stores 5.
            if (getLowZip4().equals(previousRange.getLowZip4()) && 
                    getHighZip4().equals(previousRange.getHighZip4())) {
                m_compressedInfo.setZip4Equal(true);
            }
            else if (areZip4ValuesNumeric() && previousRange.areZip4ValuesNumeric()) {
                short diff = (short) (getLowZip4Numeric() - previousRange.getLowZip4Numeric());
                switch (diff) {
                    case -1: {
                        m_houseZip4Info.setLowZip4MinusOne();
                        break;
                    }
                    case 1: {
                        m_houseZip4Info.setLowZip4PlusOne();
                        break;
                    }
                    case 2: {
                        m_houseZip4Info.setLowZip4PlusTwo();
                        break;
                    }
                    default: {
                        if (diff <= Byte.MAX_VALUE && diff >= Byte.MIN_VALUE) {
                            m_lowZip4Offset = (byte)diff;
                            m_useLowZip4Offset = true;
                        }
                    }
                }
            }
        }

        // The low house is coded against the previous from house: 0, +1 and +2 use flags. Other
        // differences that fit in a short become the offset, e.g. 150 after 100 stores 50; wider
        // gaps store nothing.
        if (areHousesNumeric() && previousRange.areHousesNumeric()) {
            int diff = m_numericFromHouse - previousRange.m_numericFromHouse;
            switch (diff) {
                case 0: {
                    m_houseZip4Info.setLowHouseEqualsLow();
                    break;
                }
                case 1: {
                    m_houseZip4Info.setLowHousePlusOne();
                    break;
                }
                case 2: {
                    m_houseZip4Info.setLowHousePlusTwo();
                    break;
                }
                default: {
                    if (diff <= Short.MAX_VALUE && diff >= Short.MIN_VALUE) {
                        m_lowHouseOffset = (short)diff;
                        m_useLowHouseOffset = true;
                    } 
                }
            }
        }

        if (areHousesNumeric() && !areHousesEqual()) {
            if (previousRange.areHousesNumeric()) {
                // A to house 1 or 2 above the previous to house replaces the high house offset
                // from prepareForCompression() with a flag.
                switch(getNumericToHouse() - previousRange.getNumericToHouse()) {
                    case 1: {
                        m_houseZip4Info.setHighHousePlusOne();
                        m_useHighHouseOffset = false;
                        m_highHouseOffset = 0;
                        break;
                    }
                    case 2: {
                        m_houseZip4Info.setHighHousePlusTwo();
                        m_useHighHouseOffset = false;
                        m_highHouseOffset = 0;
                        break;
                    }
                    default: {
                    }
                }
            }

            // If high house info is already present and the offset from prepareForCompression() is
            // exactly 98 (e.g. from 100 to 198), a flag replaces the stored offset.
            if (m_houseZip4Info.hasHighHouseInfo() && useHighHouseOffset() &&
                    getHighHouseOffset() == 98) {
                m_houseZip4Info.setHighHouseLowPlus98();
                m_useHighHouseOffset = false;
                m_highHouseOffset = 0;
            }
        }

        // Both house/zip4 infos are encoded to ints and compared. Equal codes let this record
        // reuse the previous record's info.
        if (m_houseZip4Info.containsInfo() && previousRange.getRangeHouseZip4Info().containsInfo()) {
            int thisEncoded = RangeHouseZip4Encoder.encode(m_houseZip4Info);
            int previousEncoded = RangeHouseZip4Encoder.encode(previousRange.getRangeHouseZip4Info());
            if (thisEncoded == previousEncoded) {
                m_compressedInfo.setRangeHouseZip4InfoEqual(true);
            }
        }

        if (isLeft() == previousRange.isLeft()) {
            /* The default is false, so a value of true means that it would be equal to the 
                * previous left or right range.
                */
            m_compressedInfo.setSegmentSideEqual(true);
        }

        // An offset equal to the previous one gets a flag. Otherwise a difference that fits in a
        // short is stored, e.g. 5000 after 4800 stores 200. Neither happens when either side is
        // NO_OFFSET.
        if (getLastLineOffset() != NO_OFFSET && getLastLineOffset() == previousRange.getLastLineOffset()) {
            m_compressedInfo.setLastLineOffsetEqual(true);
        }
        else if (getLastLineOffset() != NO_OFFSET && previousRange.getLastLineOffset() != NO_OFFSET) {
            int diff = (int)(getLastLineOffset() - previousRange.getLastLineOffset());
            if (diff <= Short.MAX_VALUE && diff >= Short.MIN_VALUE) {
                m_lastLineOffsetOffset = (short)diff;
                m_useLastLineOffsetOffset = true;
            }
        }
        
        // Follows the same rule as the last line offset above.
        if (getUrbanizationOffset() != NO_OFFSET && getUrbanizationOffset() == previousRange.getUrbanizationOffset()) {
            m_compressedInfo.setUrbanizationOffsetEqual(true);
        }
        else if (getUrbanizationOffset() != NO_OFFSET && previousRange.getUrbanizationOffset() != NO_OFFSET) {
            int diff = (int)(getUrbanizationOffset() - previousRange.getUrbanizationOffset());
            if (diff <= Short.MAX_VALUE && diff >= Short.MIN_VALUE) {
                m_urbOffsetOffset = (short)diff;
                m_useUrbOffsetOffset = true;
            }
        }
    }

    /** 
     * Get the range compressed info object that contains information about this record
     * that can be used for compression purposes.  
     *
     * This object gets used to compress - optimize - the storage space for this object
     * and should provide enough information to uniquely identify duplicate records so
     * that they can be stored more efficiently.  By comparing this record to a previous
     * range, this record can store the UNIQUE additional information that might be needed.
     * Then when the record gets read back in, it can reference the properly stored values
     * from this record or from the previous record.  In most cases, MOST of the values 
     * that are stored in this record are the same values as in the previous record and therefore
     * don't have to be stored.
     *
     * @return the object that contains all of the compressed info for this range record
     */
    public RangeCompressedInfo getRangeCompressedInfo() {
        return m_compressedInfo;
    }

    /** 
     * Gets the USA house range containing more detailed house related information.
     *
     * @return USA house range object containing the compressed house range info
     */
    public RangeHouseZip4Info getRangeHouseZip4Info() {
        return m_houseZip4Info;
    }
    
    /**
     * Swap the to and from values for this house range.
     * Swapping the from and to values can only be done before
     * the house range is returned to the user since it will cause
     * the to and from houses  to be reversed.
     */
    public void swapFromAndTo() {
        // Swaps the inherited fields directly. Numeric houses and equality flags computed earlier
        // are not updated.
        ParsedNumber temp = m_fromHouse;
        m_fromHouse = m_toHouse;
        m_toHouse = temp;
    }

    /**
     * Swap the left and right side of the house range
     */
    public void switchSide() {
        m_leftSide = !m_leftSide;
    }    
    
    /**
     * A key/offset pair held in the static caches, never changed after construction.
     */
    private static class CityStateIndexCacheItem {
        private String m_key;
        private long m_offset;

        public CityStateIndexCacheItem(String key, long offset) {
            m_key = key;
            m_offset = offset;
        }

        public long getOffset() {
            return m_offset;
        }

        /**
         * Compares hash codes first, then string equality. searchCache() compares keys directly
         * and does not call this method.
         */
        public boolean equals(CityStateIndexCacheItem item) {
            if (m_key.hashCode() == item.m_key.hashCode()) {
                return (m_key.equals(item.m_key));
            }
            return false;
        }
    }
}
