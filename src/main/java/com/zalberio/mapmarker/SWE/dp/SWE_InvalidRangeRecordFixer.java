package com.zalberio.mapmarker.SWE.dp;

import com.zalberio.mapmarker.SWE.dp.binary.SWE_MMJRangeRecord;
import com.zalberio.mapmarker.common.ParsedNumber;

import java.util.ArrayList;
import java.util.List;

/**
 * Replaces a range whose two house numbers have different forms (2 to 4B) by two artificial
 * one-house ranges, one for each end, on the same side, with the same place name and parity.
 */
public class SWE_InvalidRangeRecordFixer
{
    /**
     * A range can be fixed when both of its house numbers are known.
     */
    public boolean isFixable(SWE_MMJRangeRecord range)
    {
        return isKnown(range.getFromHouse()) && isKnown(range.getToHouse());
    }

    public List getReplacementRanges(SWE_MMJRangeRecord range)
    {
        List result = new ArrayList(2);
        result.add(makeRange(range, range.getFromHouse()));
        result.add(makeRange(range, range.getToHouse()));
        return result;
    }

    private static boolean isKnown(ParsedNumber house)
    {
        return house != null && house.getCombinedAddressNumber() != null
            && house.getCombinedAddressNumber().length() > 0;
    }

    private static SWE_MMJRangeRecord makeRange(SWE_MMJRangeRecord range, ParsedNumber house)
    {
        SWE_MMJRangeRecord result = new SWE_MMJRangeRecord();
        result.setFromHouse(house.getCombinedAddressNumber());
        result.setToHouse(house.getCombinedAddressNumber());
        result.setPlaceName(range.getPlaceName());
        result.setOddEven(range.getOddEven());
        if (range.isLeft())
            result.setLeft();
        else
            result.setRight();
        result.setArtificialRange(true);
        return result;
    }
}
