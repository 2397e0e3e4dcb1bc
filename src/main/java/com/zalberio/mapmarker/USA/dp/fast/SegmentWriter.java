/*
 * Encodes one street segment record into a compact binary form, mostly as differences from the
 * previously written segment. write converts the record to a SegmentInfo, then calls the encoders
 * for postal codes, FIPS, census blocks and suffixes in turn. Each encoder appends zero or more
 * bytes to a buffer and returns an encoding whose mask tells how those bytes should be read. The
 * masks are combined into a three-byte header that is written ahead of the buffered body. The
 * StreetDataStatObject passed in carries the previous segment between calls, so segments must be
 * written in the order they will be read.
 */
package com.zalberio.mapmarker.USA.dp.fast;

import com.zalberio.mapmarker.USA.dp.binary.USA_CompressedSegment;
import com.zalberio.mapmarker.USA.dp.binary.USA_MMJSegmentRecord;
import com.zalberio.mapmarker.common.dp.binary.MMJRangeRecord;
import com.zalberio.midev.geometry.DirectPosition;

import java.io.ByteArrayOutputStream;
import java.io.DataOutput;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.List;

public class SegmentWriter
{

    public static void write(USA_MMJSegmentRecord src, StreetDataStatObject statObjs, DataOutput sink)
        throws IOException
    {
        // Range state is reset for each segment, so range encoding never refers back to a previous
        // segment's ranges.
        statObjs.setLastRangeInfo(new RangeInfo());
        statObjs.setCurrentRangeInfo(new RangeInfo());
        // The body is buffered because the range/point mask is known only after ranges and points
        // are written, yet the header holding it must come first in the output.
        ByteArrayOutputStream byteData = new ByteArrayOutputStream();
        DataOutputStream transSink = new DataOutputStream(byteData);
        SegmentInfo curSegment = convert(src, statObjs.getMetadata().getZipCodeTable());
        // Postal codes, FIPS and the right block are encoded against the previous segment, while
        // the left block is encoded against this segment's own right block.
        PostalEncoding postalEnc = writePostalCodes(curSegment.getLeftPostalOffset(), curSegment.getRightPostalOffset(), statObjs.getLastSegmentInfo().getLeftPostalOffset(), transSink);
        FipsEncoding fipsEnc = writeFIPS(curSegment.getLeftFIPSIndex(), curSegment.getRightFIPSIndex(), statObjs.getLastSegmentInfo().getLeftFIPSIndex(), statObjs.getLastSegmentInfo().getRightFIPSIndex(), transSink);
        BlockEncoding rightBlockEnc = writeBlock(curSegment.getRightBlock(), statObjs.getLastSegmentInfo().getRightBlock(), transSink);
        BlockEncoding leftBlockEnc = writeBlock(curSegment.getLeftBlock(), curSegment.getRightBlock(), transSink);
        SuffixEncoding suffEnc = writeSuffix(curSegment.getLeftSuffix(), curSegment.getRightSuffix(), transSink);
        HouseNumberEncoding hsEnc = getHouseNumberEncoding(curSegment);
        int offsetInfo = 0;
        // The masks are combined in a fixed order, so a reader must unpack them in the same order.
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, postalEnc.getMask(), 5);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, fipsEnc.getMask(), 2);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, rightBlockEnc.getMask(), 11);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, leftBlockEnc.getMask(), 11);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, suffEnc.getMask(), 8);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, hsEnc.getMask(), 5);
        // The current segment is stored before ranges are written, so it can be reached through
        // statObjs during that step.
        statObjs.setCurrentSegmentInfo(curSegment);
        int rangePointEnc = writeRangesAndPoints(src, statObjs, transSink);
        offsetInfo = DataUtilities.appendSubCode(offsetInfo, rangePointEnc, 3);
        transSink.flush();
        DataUtilities.writeThreeByteValue(sink, offsetInfo);
        sink.write(byteData.toByteArray());
        // This segment becomes the reference for the next call to write.
        statObjs.setLastSegmentInfo(curSegment);
    }

    private static SegmentInfo convert(USA_MMJSegmentRecord rec, ZipCodeTable zipTable)
    {
        SegmentInfo info = new SegmentInfo();
        info.setLeftPostalOffset(zipTable.getZipIndex(rec.getLeftPostalCode1()));
        info.setRightPostalOffset(zipTable.getZipIndex(rec.getRightPostalCode1()));
        info.setLeftFIPSIndex(rec.getLeftFIPSIndex());
        info.setRightFIPSIndex(rec.getRightFIPSIndex());
        // Characters 5 to 13 of a census string hold the block number, and an optional fifteenth
        // character holds the suffix. A null string or one shorter than 14 characters leaves both
        // unset, and non-digits in the block throw NumberFormatException.
        String leftCensus = rec.getLeftCensusInfoString();
        String rightCensus = rec.getRightCensusInfoString();
        if(leftCensus != null && leftCensus.length() >= 14)
        {
            int block = Integer.parseInt(leftCensus.substring(5, 14));
            info.setLeftBlock(block);
            if(leftCensus.length() == 15)
                info.setLeftSuffix(leftCensus.charAt(14));
        }
        if(rightCensus != null && rightCensus.length() >= 14)
        {
            int block = Integer.parseInt(rightCensus.substring(5, 14));
            info.setRightBlock(block);
            if(rightCensus.length() == 15)
                info.setRightSuffix(rightCensus.charAt(14));
        }
        setHouseSides(rec, info);
        return info;
    }

    private static void setHouseSides(USA_MMJSegmentRecord rec, SegmentInfo info)
    {
        // A left range clears allRightOddEven and a right range clears allLeftOddEven. An odd/even
        // code of 0 or 1 clears the Even flag for its side.
        boolean allLeftOddEven = true;
        boolean allRightOddEven = true;
        boolean allRightEven = true;
        boolean allLeftEven = true;
        if(rec.getRanges() != null && rec.getRanges().size() != 0)
        {
            java.util.Iterator it;
            for(it = rec.getRanges().iterator(); it.hasNext();)
            {
                MMJRangeRecord range = (MMJRangeRecord)it.next();
                if(range.isLeft())
                {
                    allRightOddEven = false;
                    switch(range.getOddEven())
                    {
                    case 0: // '\0'
                    case 1: // '\001'
                        allLeftEven = false;
                        break;
                    }
                } else
                {
                    allLeftOddEven = false;
                    switch(range.getOddEven())
                    {
                    case 0: // '\0'
                    case 1: // '\001'
                        allRightEven = false;
                        break;
                    }
                }
            }

            // The checks run in priority order, so a segment whose ranges are all on the left gets
            // ALL_RANGES_ON_LEFT even if they are also all even. Null or empty ranges give OTHER.
            if(allLeftOddEven)
                info.setHouseSides(HouseNumberEncoding.ALL_RANGES_ON_LEFT.getMask());
            else
            if(allRightOddEven)
                info.setHouseSides(HouseNumberEncoding.ALL_RANGES_ON_RIGHT.getMask());
            else
            if(allRightEven)
                info.setHouseSides(HouseNumberEncoding.ALL_ODD_ON_LEFT.getMask());
            else
            if(allLeftEven)
                info.setHouseSides(HouseNumberEncoding.ALL_ODD_ON_RIGHT.getMask());
            else
                info.setHouseSides(HouseNumberEncoding.OTHER.getMask());
        } else
        {
            info.setHouseSides(HouseNumberEncoding.OTHER.getMask());
            return;
        }
    }

    private static int writeRangesAndPoints(USA_MMJSegmentRecord rec, StreetDataStatObject statObjs, DataOutput sink)
        throws IOException
    {
        List ranges = rec.getRanges();
        List points = rec.getPoints();
        boolean rangePoint = false;
        boolean segPoint = false;
        // Points are written as a compressed segment scaled by the metadata's powers of ten,
        // before any ranges.
        if(points != null && points.size() > 0)
        {
            segPoint = true;
            DirectPosition pos[] = new DirectPosition[points.size()];
            for(int t = 0; t < pos.length; t++)
                pos[t] = (DirectPosition)points.get(t);

            USA_CompressedSegment seg = new USA_CompressedSegment(pos, statObjs.getMetadata().getXPow10(), statObjs.getMetadata().getYPow10());
            if(rec.getOrigin() != null)
                seg.setOrigin(rec.getOrigin());
            seg.write(sink);
        }
        if(ranges != null && ranges.size() > 0)
        {
            rangePoint = true;
            // The range count is written as a short ahead of the ranges so the reader knows how
            // many follow.
            sink.writeShort(ranges.size());
            for(java.util.Iterator it3 = ranges.iterator(); it3.hasNext(); RangeDataWriter.writeRange((USA_DBFRangeRecord)it3.next(), statObjs, sink));
        }
        // 0 means both points and ranges, 1 means ranges only, and 2 means points only. A record
        // with neither throws, having written nothing.
        if(rangePoint && segPoint)
            return 0;
        if(rangePoint)
            return 1;
        if(segPoint)
            return 2;
        else
            throw new IllegalArgumentException();
    }

    public static PostalEncoding writePostalCodes(int left, int right, int refLeft, DataOutput sink)
        throws IOException
    {
        PostalEncoding encoding;
        // Only the left code is compared with the previous segment. For example, left=10 and
        // right=10 after refLeft=10 writes nothing, while right=300 with left=10 writes three
        // bytes.
        if(left == refLeft && left == right)
            encoding = PostalEncoding.ALL_THE_SAME;
        else
        if(left == refLeft && right < 256)
        {
            sink.writeByte((byte)right);
            encoding = PostalEncoding.SAME_CUR_PREV_1_BYTE_RIGHT;
        } else
        if(left == right && left < 256)
        {
            sink.writeByte((byte)left);
            encoding = PostalEncoding.SAME_L_R_1_BYTE_LEFT;
        } else
        if(left == right && left < 512)
        {
            // Codes 256 to 511 keep only their low 8 bits here, so 300 is written as 44; the mask
            // tells the two cases apart.
            sink.writeByte((byte)left);
            encoding = PostalEncoding.SAME_L_R_1_BYTE_LEFT_OFFSET;
        } else
        if(left < 4096 && right < 4096)
        {
            int val = 0;
            val = DataUtilities.appendSubCode(val, left, 4096);
            val = DataUtilities.appendSubCode(val, right, 4096);
            DataUtilities.writeThreeByteValue(sink, val);
            encoding = PostalEncoding.USE_3_BYTES;
        } else
        {
            // Postal indexes of 4096 or more cannot be encoded.
            throw new IllegalArgumentException();
        }
        return encoding;
    }

    public static FipsEncoding writeFIPS(int left, int right, int refLeft, int refRight, DataOutput sink)
        throws IOException
    {
        FipsEncoding encoding;
        if(left == refLeft && right == refRight)
            encoding = FipsEncoding.COMMON;
        else
        {
            int fips = 0;
            // Both FIPS indexes are combined and written as a single byte.
            fips = DataUtilities.appendSubCode(fips, left, 16);
            fips = DataUtilities.appendSubCode(fips, right, 16);
            sink.writeByte((byte)fips);
            encoding = FipsEncoding.UNCOMMON;
        }
        return encoding;
    }

    public static BlockEncoding writeBlock(int curBlock, int refBlock, DataOutput sink)
        throws IOException
    {
        BlockEncoding encoding;
        // Differences of up to ±3 are carried by the mask alone and write no bytes. Larger
        // differences take the smallest width that fits: ref 1000 and cur 1100 gives delta 100,
        // written as ONE_BYTE. The small-delta checks must stay ahead of the width checks.
        if(curBlock == refBlock)
            encoding = BlockEncoding.EQUAL;
        else
        if(curBlock == refBlock + 1)
            encoding = BlockEncoding.EQUAL_PLUS_1;
        else
        if(curBlock == refBlock - 1)
            encoding = BlockEncoding.EQUAL_MINUS_1;
        else
        if(curBlock == refBlock + 2)
            encoding = BlockEncoding.EQUAL_PLUS_2;
        else
        if(curBlock == refBlock - 2)
            encoding = BlockEncoding.EQUAL_MINUS_2;
        else
        if(curBlock == refBlock + 3)
            encoding = BlockEncoding.EQUAL_PLUS_3;
        else
        if(curBlock == refBlock - 3)
            encoding = BlockEncoding.EQUAL_MINUS_3;
        else
        if(Math.abs(curBlock - refBlock) < 127)
        {
            sink.writeByte((byte)(curBlock - refBlock));
            encoding = BlockEncoding.ONE_BYTE;
        } else
        if(Math.abs(curBlock - refBlock) < 32767)
        {
            sink.writeShort((short)(curBlock - refBlock));
            encoding = BlockEncoding.TWO_BYTE;
        } else
        if(Math.abs(curBlock - refBlock) < 0x800000)
        {
            DataUtilities.writeThreeByteValue(sink, curBlock - refBlock);
            encoding = BlockEncoding.THREE_BYTE;
        } else
        {
            sink.writeInt(curBlock - refBlock);
            encoding = BlockEncoding.FOUR_BYTE;
        }
        return encoding;
    }

    public static SuffixEncoding writeSuffix(char left, char right, DataOutput sink)
        throws IOException
    {
        SuffixEncoding suffEnc;
        // A char of 0 means no suffix. The most common pairs are carried by the mask alone and
        // write no bytes.
        if(left == 0 && right == 0)
            suffEnc = SuffixEncoding.BOTH_NULL;
        else
        if(left == 'A' && right == 0)
            suffEnc = SuffixEncoding.LEFT_A_RIGHT_NULL;
        else
        if(left == 0 && right == 'A')
            suffEnc = SuffixEncoding.LEFT_NULL_RIGHT_A;
        else
        if(left == 'A' && right == 'A')
            suffEnc = SuffixEncoding.BOTH_A;
        else
        if(left == 0 && right == 'B')
            suffEnc = SuffixEncoding.LEFT_NULL_RIGHT_B;
        else
        if(left == 0 || left >= 'A' && left <= 'O')
            if(right == 0 || right >= 'A' && right <= 'O')
            {
                int sub = 0;
                // Letters A to O map to 1 to 15 and an absent suffix maps to 0, so left 'C' with
                // no right suffix gives the pair 3 and 0 in one byte.
                sub = DataUtilities.appendSubCode(sub, left != 0 ? (left - 65) + 1 : 0, 16);
                sub = DataUtilities.appendSubCode(sub, right != 0 ? (right - 65) + 1 : 0, 16);
                sink.writeByte((byte)sub);
                suffEnc = SuffixEncoding.ONE_BYTE;
                return suffEnc;
            } else
            {
                sink.writeByte(left);
                sink.writeByte(right);
                suffEnc = SuffixEncoding.TWO_BYTE;
                return suffEnc;
            }
        else
        {
            // Any other suffix is written as the low 8 bits of each char.
            sink.writeByte(left);
            sink.writeByte(right);
            suffEnc = SuffixEncoding.TWO_BYTE;
        }
        return suffEnc;
    }

    public static HouseNumberEncoding getHouseNumberEncoding(SegmentInfo segInfo)
    {
        // Turns the side code chosen in setHouseSides back into its encoding constant.
        return HouseNumberEncoding.getEncoding((byte)segInfo.getHouseSides());
    }
}
