package com.zalberio.mapmarker.CAN.dp;

import com.zalberio.mapmarker.common.dp.binary.MMJRangeUnitRecord;

import java.util.Iterator;
import java.util.List;

/**
 * Range record for merged CAN data, adding province, municipality, route service and pbkey to the
 * base range.
 */
public class CAN_MergedRangeRecord extends CAN_MMJRangeRecord
{
    private String m_province;
    private String m_municipality;
    private String m_routeServiceType;
    /**
     * -1 marks no route service number. hasRouteServiceNumber treats any value up to 0 as absent.
     */
    private short m_routeServiceNumber = -1;
    private String pbkey;

    public void setProvince(String province)
    {
        m_province = province;
    }
    public String getProvince()
    {
        return m_province;
    }

    public void setMunicipality(String municipality)
    {
        m_municipality = municipality;
    }
    public String getMunicipality()
    {
        return m_municipality;
    }

    public void setRouteServiceType(String routeServiceType)
    {
        m_routeServiceType = routeServiceType;
    }
    public String getRouteServiceType()
    {
        return m_routeServiceType;
    }

    public void setRouteServiceNumber(short routeServiceNumber)
    {
        m_routeServiceNumber = routeServiceNumber;
    }
    public boolean hasRouteServiceNumber()
    {
        return m_routeServiceNumber > 0;
    }
    public short getRouteServiceNumber()
    {
        return m_routeServiceNumber;
    }

    public String getPbkey() {
        return pbkey;
    }

    public void setPbkey(String pbkey) {
        this.pbkey = pbkey;
    }

    public boolean hasPbkey() {
        return pbkey != null && !pbkey.isEmpty();
    }

    /**
     * Determines if the given range represents the same range as this one does.
     *
     * @param that the range to compare with this one.
     * @return true if <code>that</code> represents the same range as this one does.
     */
    public boolean representSameRange(CAN_MergedRangeRecord that)
    {
        // A same range has the same parity, house numbers, route service type and number, and
        // pbkey. Province, municipality and LDU are not compared. From and to house must be
        // non-null on this record.
        if (this.getOddEven() != that.getOddEven())
        {
            return false;
        }
        if (!this.getFromHouse().equals(that.getFromHouse()))
        {
            return false;
        }
        if (!this.getToHouse().equals(that.getToHouse()))
        {
            return false;
        }
        if (!stringsEqual(this.m_routeServiceType, that.m_routeServiceType))
        {
            return false;
        }
        if (!stringsEqual(this.pbkey, that.pbkey))
        {
            return false;
        }
        return this.m_routeServiceNumber == that.m_routeServiceNumber;
    }

    /**
     * Determines if two range records can be combined.
     *
     * @param that the range to combine with this one.
     * @return true if <code>that</code> can be combined with this one.
     */
    public boolean canCombine(CAN_MergedRangeRecord that)
    {
        // compare province
        if (!stringsEqual(this.getProvince(), that.getProvince()))
        {
            // Province, municipality, route service type and number must all match before LDUs are
            // considered. Nulls match nulls.
            return false;
        }
        // compare municipality
        if (!stringsEqual(this.getMunicipality(), that.getMunicipality()))
        {
            return false;
        }
        // compare route service type
        if (!stringsEqual(this.m_routeServiceType, that.m_routeServiceType))
        {
            return false;
        }
        // compare route service number
        if (this.m_routeServiceNumber != that.m_routeServiceNumber)
        {
            return false;
        }
        // compare LDU (differing LDUs can only be combined when that range has units)
        if ((this.getLDU() != null) && (this.getLDU().equals(that.getLDU())))
        {
            return true;
        }
        else if (this.getLDU() == null && that.getLDU() == null)
        {
            return true;
        }
        else if ((this.getLDU() == null) || (that.getLDU() == null) || (that.getRangeUnits() == null))
        {
            // This is reached when the LDUs differ or only one is null. The ranges combine only
            // when both LDUs are set and that range has units, because combine gives those units
            // that range's LDU.
            return false;
        }
        return true;
    }

    /**
     * Combines <code>that</code> into this range.  All units from <code>that</code> are added to
     * this range, and their LDU and place name values are set from <code>that</code> where they differ
     * from this range.
     *
     * @param that the range to combine with this range.
     */
    public void combine(CAN_MergedRangeRecord that)
    {
        // Each unit of that range takes that range's LDU and place name where these differ from
        // this range's, so the units keep their source values once attached here. They are
        // appended after this range's existing units.
        List units = that.getRangeUnits();
        if (units != null)
        {
            // update LDU and place name values for the new units
            Iterator unitIterator = units.iterator();
            while (unitIterator.hasNext())
            {
                CAN_MMJRangeUnitRecord unit = (CAN_MMJRangeUnitRecord)unitIterator.next();

                if(!stringsEqual(this.getLDU(), that.getLDU()))
                {
                    unit.setLDU(that.getLDU());
                }
                if(!stringsEqual(this.getPlaceName(), that.getPlaceName()))
                {
                    unit.setPlaceName(that.getPlaceName());
                }
            }
            // add the new units
            this.addUnits(units);
        }
    }

    /**
     * Combines any adjacent range units that represent the same unit.
     */
    public void combineUnits()
    {
        // Fewer than two units leaves nothing to merge.
        List units = this.getRangeUnits();
        if (units == null || units.size() < 2)
        {
            return;
        }
        // remove the repeats

        Iterator iterator = units.iterator();
        // Each unit is compared with the last one kept, so only adjacent repeats are removed: A,
        // A, A, B, A becomes A, B, A. The unit list must support removal through its iterator.
        CAN_MMJRangeUnitRecord lastUnit = (CAN_MMJRangeUnitRecord)iterator.next();

        while (iterator.hasNext())
        {
            CAN_MMJRangeUnitRecord unit = (CAN_MMJRangeUnitRecord)iterator.next();
            if (lastUnit.representSameUnit(unit))
            {
                iterator.remove();
            }
            else
            {
                lastUnit = unit;
            }
        }
    }

    private void addUnits(List units)
    {
        Iterator iterator = units.iterator();
        while (iterator.hasNext())
        {
            this.addRangeUnit((MMJRangeUnitRecord)iterator.next());
        }
    }

    /**
     * Determines if two strings are equal, accounting for null values.
     *
     * @param str1 the first string to compare.
     * @param str2 the second string to compare.
     * @return true if the two strings are equal or both are null.
     */
    @SuppressWarnings({"StringEquality"})
    private boolean stringsEqual(String str1, String str2)
    {
        if (str1 != null)
        {
            return str1.equals(str2);
        }
        return str2 == null;
    }
}
