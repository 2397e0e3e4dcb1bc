/*
 * Compacts Canadian street segments, post-info items and ranges while they are being written. Area
 * names are replaced by offsets looked up in a geoinfo string index, and census codes are packed
 * into short, byte or int slots. Postal-code parts are stored in encoded form. The three
 * populateLocal* overrides run against a geoinfo index, so setGeoInfoPath followed by
 * setUpGeoInfoLookup, or else setGeoInfoIndex, must come before any segment is processed. The same
 * index serves every lookupGeoInfoOffset call.
 */
package com.zalberio.mapmarker.CAN.dp.binary;

import com.zalberio.mapmarker.CAN.AddressUtils;
import com.zalberio.mapmarker.CAN.dp.CAN_MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.DataCreationException;
import com.zalberio.mapmarker.common.dp.binary.DataCreationLogger;
import com.zalberio.mapmarker.common.dp.binary.FrequentDataFileStrings;
import com.zalberio.mapmarker.common.dp.binary.GenericDataItem;
import com.zalberio.mapmarker.common.dp.binary.GenericRange;
import com.zalberio.mapmarker.common.dp.binary.GenericSegment;
import com.zalberio.mapmarker.common.dp.binary.GenericStreetBuilder;
import com.zalberio.mapmarker.common.dp.binary.IDataFileDataItem;
import com.zalberio.mapmarker.common.dp.binary.MMJComplexDataFileMetadata;
import com.zalberio.mapmarker.common.dp.binary.MMJETypeArraySizeExceededException;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.PostInfoDataItem;
import com.zalberio.mapmarker.common.dp.binary.PostInfoRecord;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexKey;
import com.zalberio.mapmarker.common.dp.binary.index.MapMarkerIndexSingleValue;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexFile;
import com.zalberio.mapmarker.common.dp.binary.index.MiStringIndexKey;
import com.zalberio.mapmarker.utils.StringUtilities;

import java.io.IOException;

public class CAN_GenericStreetBuilder extends GenericStreetBuilder
{
    /**
     * Index searched by lookupGeoInfoOffset; the default instance is not opened until
     * setUpGeoInfoLookup runs, and setGeoInfoIndex can replace it.
     */
    private MiStringIndexFile m_geoIndex = new MiStringIndexFile();
    /**
     * Directory holding geoinfo.jdx; only read by setUpGeoInfoLookup, so it must be set first.
     */
    private String m_geoinfoPath;

    public CAN_GenericStreetBuilder()
    {
    }

    public void setGeoInfoPath(String geoInfoPath)
    {
        m_geoinfoPath = geoInfoPath;
    }

    /**
     * Set up geoInfo lookups
     */
    public void setUpGeoInfoLookup() throws DataCreationException
    {
        try
        {
            // Opens geoinfo.jdx inside the configured directory; an IOException is logged and
            // rethrown as a DataCreationException tagged GEOINFO_INDEX_FILE.
            m_geoIndex.open(StringUtilities.appendToPath(m_geoinfoPath,"geoinfo.jdx"));
        }
        catch (IOException ex)
        {
            DataCreationLogger.getLogger().logStackTrace(ex);
            throw new DataCreationException(DataCreationException.GEOINFO_INDEX_FILE,ex);
        }
    }

    /**
     * Replaces the index outright, so the caller decides whether it is already open;
     * setUpGeoInfoLookup is then not needed.
     */
    public void setGeoInfoIndex(MiStringIndexFile geoIndex)
    {
        m_geoIndex = geoIndex;
    }

    /**
     * Swaps a segment's area-name strings for geoinfo offsets, then packs its census codes. The
     * geoinfo part takes one of three paths: both sides fully equal (one shared offset), same
     * areaName1 but different areaName3 (a lookup per side), or anything else (only one side, left
     * preferred). Strings 14, 4 and 5 are moved or dropped depending on which lookups hit. A
     * type-array overflow is logged and wrapped as SEGMENT_RECORD.
     */
    protected void populateLocalSegmentInfo(MMJSegmentRecord segmentRecord,
                                            IDataFileDataItem segmentItem,
                                            MMJComplexDataFileMetadata metadata) throws
                                                                                 DataCreationException
    {
        GenericSegment segment = (GenericSegment) segmentItem;
        CAN_MMJSegmentRecord can = (CAN_MMJSegmentRecord) segmentRecord;

        try
        {

            // The names are trimmed before being tested, so a name made only of spaces becomes ""
            // and counts as missing in stringExists.
            String leftAreaName1 = segmentRecord.getLeftAreaName1();
            String leftAreaName3 = segmentRecord.getLeftAreaName3();
            String rightAreaName1 = segmentRecord.getRightAreaName1();
            String rightAreaName3 = segmentRecord.getRightAreaName3();

            if (leftAreaName1 != null)
            {
                leftAreaName1 = leftAreaName1.trim();
            }
            if (leftAreaName3 != null)
            {
                leftAreaName3 = leftAreaName3.trim();
            }
            if (rightAreaName1 != null)
            {
                rightAreaName1 = rightAreaName1.trim();
            }
            if (rightAreaName3 != null)
            {
                rightAreaName3 = rightAreaName3.trim();
            }

            // This branch needs all four names present and equal areaName1 on both sides; the
            // inner test then splits on whether areaName3 also matches.
            if (stringExists(leftAreaName1) && stringExists(leftAreaName3) &&
                stringExists(rightAreaName1) && stringExists(rightAreaName3) &&
                leftAreaName1.equals(rightAreaName1))
            {

                // Segment areanames match entirely
                if (leftAreaName1.equals(rightAreaName1) &&
                    leftAreaName3.equals(rightAreaName3))
                {
                    // Both sides resolve to the same key, so one lookup serves the whole segment.
                    long geoOffset = lookupGeoInfoOffset(leftAreaName1,
                        leftAreaName3);
                    if (geoOffset > 0)
                    {
                        // The shared offset goes into long slot 0 rather than the per-side slots
                        // 62 and 61. Strings 16 and 14 are dropped only when the offset is
                        // positive; on a miss, -1 or 0, the segment keeps its strings.
                        segment.putLong((short) 0,
                                        geoOffset);

                        // remove the strings
                        segment.removeString((short) 16);
                        segment.removeString((short) 14);
                        // The left and right info is the same so no sides are required
                    }

                }
                else
                {
                    // Areanames dont match so then we need to check the boundary.

                    // Now we need to look up in Geoinfo if we have anything
                    // for both boundaries
                    boolean bFoundLeft = false;
                    boolean bFoundRight = false;

                    // Each side is looked up separately; a positive offset marks that side as
                    // found.
                    long leftOffset = lookupGeoInfoOffset(leftAreaName1,
                        leftAreaName3);
                    if (leftOffset > 0)
                    {
                        bFoundLeft = true;

                        // Long slot 62 is SEGMENT_LONG_LEFT_GEOINFO; string 8 is dropped once the
                        // left offset replaces it.
                        segment.putLong((short) 62, leftOffset);
                        segment.removeString((short) 8);

                    }

                    // Slot 61 is SEGMENT_LONG_RIGHT_GEOINFO, and string 9 plays the same role on
                    // the right as string 8 does on the left.
                    long rightOffset = lookupGeoInfoOffset(rightAreaName1,
                        rightAreaName3);
                    if (rightOffset > 0)
                    {
                        bFoundRight = true;
                        segment.putLong((short) 61, rightOffset);
                        segment.removeString((short) 9);

                    }

                    // Now we know if we found left and right boundary
                    if (bFoundLeft && bFoundRight)
                    {
                        // both sides were found in geoinfo, so we remove the city
                        if (segment.hasString((short) 14))
                        {
                            // With both offsets stored, string 14 is removed if present; only when
                            // it is absent are the side strings 4 and 5 removed instead.
                            segment.removeString((short) 14);
                        }
                        else
                        {

                            // else just clear the left and right
                            if (segment.hasString((short) 4))
                            {
                                segment.removeString((short) 4);
                            }
                            if (segment.hasString((short) 5))
                            {
                                segment.removeString((short) 5);
                            }
                        }

                    }
                    else if (bFoundLeft)
                    {
                        // we know found left but not right so we remove the left cityname from the temp field
                        // and convert into the right

                        if (segment.hasString((short) 14))
                        {
                            // Only the left side resolved, so the string held in 14 moves into 5,
                            // the right-hand slot; without 14, string 4 is removed.
                            String replaceRightAreaName1 = segment.getString((
                                short) 14);
                            segment.removeString((short) 14);
                            segment.putString((short) 5,
                                              replaceRightAreaName1);
                        }
                        else
                        {

                            if (segment.hasString((short) 4))
                            {
                                segment.removeString((short) 4);
                            }

                        }

                    }
                    else if (bFoundRight)
                    {
                        // we know we found right but not left so just use the stored cityname
                        // as the leftcityname in the segment.
                        if (segment.hasString((short) 14))
                        {
                            // The mirror case: string 14 moves into 4, the left-hand slot, or
                            // string 5 is removed when 14 is absent.
                            String replaceLeftAreaName1 = segment.getString((short) 14);
                            segment.removeString((short) 14);
                            segment.putString((short) 4,
                                              replaceLeftAreaName1);
                        }
                        else if (segment.hasString((short) 5))
                        {
                            // just remove it
                            segment.removeString((short) 5);
                        }

                    }

                }

            }
            else
            {
                // the left or right string doesnt match
                // process the left geoinfo, or the right one if the left is missing.

                if (stringExists(leftAreaName1) && stringExists(leftAreaName3))
                {
                    // Left wins whenever both left names exist, even if the right pair is also
                    // complete; the right side is only tried when a left name is missing.
                    long leftOffset = lookupGeoInfoOffset(leftAreaName1,
                        leftAreaName3);
                    if (leftOffset > 0)
                    {
                        // After storing the left offset, string 4 is removed if present, otherwise
                        // string 14 is moved to 5. String 8 is removed in either case.
                        segment.putLong((short) 62, leftOffset);

                        if (segment.hasString((short) 4))
                        {
                            segment.removeString((short) 4);
                        }
                        else
                        {

                            // move the stored cityname to the right
                            if (segment.hasString((short) 14))
                            {
                                String replaceRightAreaName1 = segment.getString((
                                    short) 14);
                                segment.removeString((short) 14);
                                segment.putString((short) 5,
                                    replaceRightAreaName1);
                            }
                        }

                        // clear the left areaname strings
                        segment.removeString((short) 8);

                    }
                }
                else
                {
                    // look at the right side info

                    if (stringExists(rightAreaName1) && stringExists(rightAreaName3))
                    {

                        // Mirror of the left-only path: offset into slot 61, then drop 5 or move
                        // 14 into 4, then drop 9.
                        long rightOffset = lookupGeoInfoOffset(rightAreaName1,
                            rightAreaName3);
                        if (rightOffset > 0)
                        {
                            segment.putLong((short) 61, rightOffset);

                            if (segment.hasString((short) 5))
                            {
                                segment.removeString((short) 5);
                            }
                            else
                            {

                                // move the stored cityname to the left
                                if (segment.hasString((short) 14))
                                {
                                    String replaceLeftAreaName1 = segment.getString((
                                        short) 14);
                                    segment.removeString((short) 14);
                                    segment.putString((short) 4,
                                        replaceLeftAreaName1);
                                }
                            }

                            // clear the right areaname strings
                            segment.removeString((short) 9);

                        }
                    }
                }
            }

            // Populate the census data
            // Shorts
            putShortKeys(segment, can.getLeftCMA(), can.getRightCMA(), 56, 52, 60);
            // Each call passes left, right and both slot numbers, which match the
            // STREET_SHORT_CENSUS_*_LEFT, _RIGHT and unsided constants (CMA 56/52/60, CSD
            // 55/51/59, CD 57/53/61).
            putShortKeys(segment, can.getLeftCSD(), can.getRightCSD(), 55, 51 ,59);
            putShortKeys(segment, can.getLeftCD() , can.getRightCD() , 57, 53, 61);

            // Adjust the left and right DA to be four digits
            String leftS = can.getLeftDA();
            // An eight-character DA keeps only its last four characters, so "35201234" becomes
            // "1234". Other lengths are passed through unchanged, and a value Short.parseShort
            // rejects throws NumberFormatException, which this method does not catch.
            String rightS = can.getRightDA();
            if (leftS != null && leftS.length() == 8)
            {
                leftS = leftS.substring(4);
            }
            if (rightS != null && rightS.length() == 8)
            {
                rightS = rightS.substring(4);
            }

            // DA uses short slots 58/54/62 and CT uses int slots 61/60/62, matching the
            // STREET_SHORT_CENSUS_DA* and STREET_INT_CENSUS_CT* constants.
            putShortKeys(segment, leftS, rightS , 58, 54, 62);
            // Ints
            putIntKeys(segment, can.getLeftCT(), can.getRightCT(), 61, 60, 62);
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            // The exception is logged in three parts before wrapping, so the message and stack
            // trace reach the log even if the caller discards the wrapper.
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD,e);
        }

    }

    /**
     * Replaces post-info strings with compact codes. String 0 becomes the encoded FSA and string 1
     * the encoded LDU. String 4 becomes a frequent-string byte, and string 2 is dropped when it
     * agrees with the province code. Census DA, CMA, CSD and CT go into the narrowest slot type
     * that holds them, and the range-file pointer is stored last. Type-array overflow and
     * NumberFormatException are both wrapped in DataCreationException.
     */
    protected void populateLocalPostInfo(PostInfoRecord record,
                                         IDataFileDataItem postInfoItem,
                                         MMJComplexDataFileMetadata metadata) throws DataCreationException
    {
        PostInfoDataItem postInfo = (PostInfoDataItem) postInfoItem;

        try
        {
            //Null partials can exist, we should be paranoid
            if (record.getPostalCode1() != null)
            {
                // A missing string is only logged; the encoded short is written regardless, so the
                // item may gain the short without losing a string.
                if (postInfo.hasString(0))
                {
                    postInfo.removeString(0);
                }
                else
                {
                    DataCreationLogger.getLogger().logInternalError("Unable to find FSA in postinfo item");
                }
                // Short slot 56 holds whatever DataEncoder.encodeFSA returns for the first
                // postal-code part.
                postInfo.putShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_FSA, DataEncoder.encodeFSA(record.getPostalCode1()));
            }
            if (record.getPostalCode2() != null)
            {
                if (postInfo.hasString(1))
                {
                    postInfo.removeString(1);
                }
                else
                {
                    DataCreationLogger.getLogger().logInternalError("Unable to find LDU in postinfo item");
                }
                postInfo.putShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_ENCODED_LDU, DataEncoder.encodeLDU(record.getPostalCode2()));
            }
            if (record.getAreaName3() != null)
            {
                // Looks the name up in frequent-string table 0; -1 means not frequent, and then
                // string 4 is left in place.
                int index = metadata.getFrequentStrings().getStringNumber(0,
                        record.getAreaName3());
                if (index != -1)
                {
                    if (postInfo.hasString(4))
                    {
                        postInfo.removeString(4);
                    }
                    else
                    {
                        DataCreationLogger.getLogger().logInternalError("Unable to find areaName3 in postinfo item");
                    }
                    // Byte slot 61 holds the table index in the form
                    // FrequentDataFileStrings.convertIndexToByte gives.
                    postInfo.putByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CITY_NAME,
                        FrequentDataFileStrings.convertIndexToByte(index));
                }
            }

            // Populate Census Data for the postal code
            CAN_PostInfoRecord CANPostInfo = (CAN_PostInfoRecord)record;
            // Only an eight-character DA is split; any other length skips the province, CD and DA
            // slots and the province-name check.
            String wholeDA = CANPostInfo.getCensusDA();
            if (wholeDA != null && wholeDA.length() == 8)
            {
                // Split up the DA into its various pieces
                // Province, CD , (CMA/CSD) , DA
                String provCodeStr = wholeDA.substring(0,2);
                String CDLeftOver = wholeDA.substring(2,4);
                String DAStr = wholeDA.substring(4);

                // For "35201234", the province is "35" (byte 35, slot 62), CD is "20" (byte slot
                // 60) and DA is "1234".
                byte provCode = Byte.parseByte(provCodeStr);
                // Store the province Code
                postInfo.putByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_PROVINCE_CODE, provCode);

                // Store the CD
                postInfo.putByte(CAN_InternalCandidateConstants.POSTINFO_BYTE_CD_OTHER, Byte.parseByte(CDLeftOver));

                // Store the DA
                short DA = Short.parseShort(DAStr);
                // DA 1234 exceeds 255, so it goes to short slot 60; "0042" would parse to 42 and
                // go to unsigned-byte slot 60. Each slot is a separate array per type, so the
                // shared number 60 does not clash.
                if (DA <= 255)
                {
                    postInfo.putUnsignedByte(CAN_InternalCandidateConstants.POSTINFO_UNSIGNED_BYTE_DA, DA);
                }
                else
                {
                    postInfo.putShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_CENSUS_DA , DA);
                }

                // verify that the province code is correct and remove the province name if so
                String province = AddressUtils.getProvinceForCode( provCode );

                // String 2 is removed only when the name equals the name for the stored code; on a
                // mismatch the string is kept and both values are logged.
                if (record.getAreaName1() != null)
                {
                    if (record.getAreaName1().equals(province))
                    {
                        if (postInfo.hasString(2))
                        {
                            postInfo.removeString(2);
                        }
                        else
                        {
                            DataCreationLogger.getLogger().logInternalError("Unable to get areaName1 from postInfo item");
                        }
                    }
                    else
                    {
                        //log mismatch of ProvCODE and PROVName
                        DataCreationLogger.getLogger().logInternalError("Province code is: " + provCodeStr + " which should be province: " + province + " but record has " + record.getAreaName1());
                    }

                }

            }

            // Populate other census data

            String tmp = ((CAN_PostInfoRecord)record).getCensusCMA();
            // CMA goes to unsigned-byte slot 59 when at most 255, else short slot 58; CSD follows
            // the same rule with slots 62 and 57.
            if(tmp != null && tmp.length() != 0)
            {
                short cma = Short.parseShort(tmp);
                if (cma <= 255)
                {
                    postInfo.putUnsignedByte(CAN_InternalCandidateConstants.POSTINFO_UNSIGNED_BYTE_CMA,cma);
                }
                else
                {
                    postInfo.putShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_CENSUS_CMA , cma);
                }
            }
            tmp = ((CAN_PostInfoRecord)record).getCensusCSD();

            if(tmp != null && tmp.length() != 0)
            {
                short csd = Short.parseShort(tmp);
                if (csd <= 255)
                {
                    postInfo.putUnsignedByte(CAN_InternalCandidateConstants.POSTINFO_UNSIGNED_BYTE_CSD, csd);
                }
                else
                {
                    postInfo.putShort(CAN_InternalCandidateConstants.POSTINFO_SHORT_CENSUS_CSD , csd);
                }
            }

            tmp = ((CAN_PostInfoRecord)record).getCensusCT();
            if(tmp != null && tmp.length() != 0)
            {
                // CT has three widths. For example, 200 goes to unsigned-byte slot 61, 5050 to
                // unsigned-short slot 62, and 70000 to int slot 59.
                int ct = Integer.parseInt(tmp);
                if (ct <= 255)
                {
                    postInfo.putUnsignedByte(CAN_InternalCandidateConstants.POSTINFO_UNSIGNED_BYTE_CT, (short)ct);
                }
                else if (ct <= 65535)
                {
                    postInfo.putUnsignedShort(CAN_InternalCandidateConstants.POSTINFO_UNSIGNED_SHORT_CT, ct);
                }
                else
                {
                    postInfo.putInt(CAN_InternalCandidateConstants.POSTINFO_INT_CENSUS_CT , ct);
                }
            }

        }
        catch (MMJETypeArraySizeExceededException ex)
        {
            // Unlike the segment path, neither exception is logged here; the wrapper has no
            // record-type code.
            throw new DataCreationException(ex);
        }
        catch (NumberFormatException ex)
        {
            throw new DataCreationException(ex);
        }


        // add in the rangefileptr
        int ptr = ((CAN_PostInfoRecord) record).getRangeFilePtr();

        // A negative pointer means there is no range entry, so the int slot is left unset.
        if (ptr >= 0)
        {
            try
            {
                postInfo.putInt(CAN_InternalCandidateConstants.POSTINFO_INT_RANGES_INDEX, ptr);
            }
            catch (MMJETypeArraySizeExceededException ex1)
            {
                throw new DataCreationException(DataCreationException.POSTINFO_RECORD, ex1);
            }
        }
    }

    /**
     * Writes a left/right pair of numeric strings into short slots. Equal values collapse to
     * bothKey alone, differing values take leftKey and rightKey, and a lone value goes to its own
     * side's key. For example, left "123" and right "123" store 123 in bothKey only, while left ""
     * and right "7" store 7 in rightKey. When both strings are null or empty, nothing is written.
     */
    private void putShortKeys(GenericDataItem gs, String leftString, String rightString, int leftKey, int rightKey , int bothKey)
     throws MMJETypeArraySizeExceededException
    {
        if (leftString != null && leftString.length() != 0)
        {
            // Short.parseShort throws NumberFormatException for non-numeric text or values outside
            // -32768..32767, and this method does not catch it.
            short left = Short.parseShort(leftString);
            if (rightString != null && rightString.length() != 0)
            {
                short right = Short.parseShort(rightString);
                if (left == right)
                {
                    // Equal - lump into a bothkey
                    gs.putShort(bothKey, left);
                }
                else
                {
                    // Both but not alike - put in separate keys
                    gs.putShort(leftKey, left);
                    gs.putShort(rightKey, right);
                }
            }
            else
            {
                // Right has no info
                gs.putShort(leftKey, left);
            }
        }
        else
        {
            if (rightString != null && rightString.length() != 0)
            {
                // Right only
                short right = Short.parseShort(rightString);
                gs.putShort(rightKey, right);
            }
            // If both absent do nothing
        }
    }

    /**
     * Same collapsing rule as putShortKeys, but parsed with Integer.parseInt and stored through
     * putInt.
     */
    private void putIntKeys(GenericDataItem gs, String leftString, String rightString, int leftKey, int rightKey , int bothKey)
     throws MMJETypeArraySizeExceededException
    {
        if (leftString != null && leftString.length() != 0)
        {
            int left = Integer.parseInt(leftString);
            if (rightString != null && rightString.length() != 0)
            {
                int right = Integer.parseInt(rightString);
                if (left == right)
                {
                    // Equal - lump into a bothkey
                    gs.putInt(bothKey, left);
                }
                else
                {
                    // Both but not alike - put in separate keys
                    gs.putInt(leftKey, left);
                    gs.putInt(rightKey, right);
                }
            }
            else
            {
                // Right has no info
                gs.putInt(leftKey, left);
            }
        }
        else
        {
            if (rightString != null && rightString.length() != 0)
            {
                // Right only
                int right = Integer.parseInt(rightString);
                gs.putInt(rightKey, right);
            }
            // If both absent do nothing
        }
    }

    /**
     * Range items only gain the LDU string, in slot 62 (RANGE_STRING_LDU), and only when it is
     * non-empty. An overflow is logged and wrapped with the SEGMENT_RECORD code.
     */
    @Override
    protected void populateLocalRangeInfo(MMJRangeRecord record,
                                          IDataFileDataItem rangeItem,
                                          MMJComplexDataFileMetadata metadata
                                          ) throws DataCreationException
    {
        GenericRange range = (GenericRange) rangeItem;
        CAN_MMJRangeRecord can = (CAN_MMJRangeRecord) record;

        try
        {
            // we need to fix up the LDU
            String ldu = can.getLDU();

            if (ldu != null && ldu.length() != 0)
            {
                // we fix up only if the ldu is there
                range.putString(CAN_InternalCandidateConstants.RANGE_STRING_LDU,
                    ldu);
            }
        }
        catch (MMJETypeArraySizeExceededException e)
        {
            DataCreationLogger.getLogger().logInternalError("Unable to populate segment data.");
            DataCreationLogger.getLogger().logInternalError(e.getMessage());
            DataCreationLogger.getLogger().logStackTrace(e);
            throw new DataCreationException(DataCreationException.SEGMENT_RECORD, e);
        }

    }

    /**
     * Helper routine for above.
     * @return boolean
     * @param str String
     */
    private boolean stringExists(String str)
    {
        // Whitespace-only text counts as present here, which is why populateLocalSegmentInfo trims
        // first.
        if (str == null || str.length() == 0)
        {
            return false;
        }
        return true;
    }

    /**
     *
     * @param an1 String
     * @param an3 String
     * @return long  the offset of the key to return - ignores the type file
     */
    private long lookupGeoInfoOffset(String an1, String an3) throws DataCreationException
    {
        // The key is the two names joined with no separator, so "AB" + "CD" and "A" + "BCD" both
        // search for "ABCD".
        String geoLookupString = an1 + an3;

        MapMarkerIndexKey key = new MiStringIndexKey(geoLookupString);
        try
        {
            MapMarkerIndexSingleValue val =
                (MapMarkerIndexSingleValue) m_geoIndex.search(key);

            // A miss returns -1. Callers accept only values above 0, so a stored offset of 0 is
            // treated the same as a miss.
            if (val == null)
            {
                return -1;
            }
            else
            {
                return val.getOffset();
            }

        }
        catch (Exception e)
        {
            // Any failure from search, including a cast failure on the returned value, is rethrown
            // as GEOINFO_RECORD.
            DataCreationLogger.getLogger().logInternalError("Problem building generic segment.  Unable to lookup areaName in geoinfo.");
            throw new DataCreationException(DataCreationException.GEOINFO_RECORD,e);
        }

    }



}
